/*
 * Decides which parts of a completed DIY theme may be saved, and shows the save dialog that offers
 * to unlock the rest. loadTheme starts with the part types not listed as locked, adds those
 * DiyUnlockManager reports, and update writes the joined set back to the theme and posts whether
 * any locked part is still missing. updateUnlockState adds the part being unlocked, or all locked
 * parts, after a reward. DownloadDialogFragment shares this view model with the activity, and it
 * closes itself when the state goes from locked to unlocked.
 */
package com.quaberia.diy.theme.complete

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ikeyboard.theme.galaxy.butterfly.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import jj.DataHolder
import hc.DiyUnlockManager
import mi.AdPresenter
import ro.LiveDataValue
import ro.post

/** A locked part being unlocked on its own. */
class LockedPart(val type: String)

/**
 * Which parts of the completed theme may be saved: those not taken from locked resources, and
 * those a rewarded ad unlocked. Only the reward of mi.AdPresenter unlocks.
 */
class DiyUnlockViewModel : ViewModel() {
    val showAction = MutableLiveData<Boolean>()
    /**
     * Insertion-ordered, so the joined string keeps the order types were added in.
     */
    val unlockedTypes = LinkedHashSet<String>()
    val loading: LiveData<Boolean> = MutableLiveData()
    val startUnlockEvent: LiveData<LiveDataValue<Boolean>> = MutableLiveData()
    val unlockResult: LiveData<Boolean> = MutableLiveData()
    val allUnlockedEvent: LiveData<LiveDataValue<Unit>> = MutableLiveData()
    val startDownloadEvent = MutableLiveData<LiveDataValue<Boolean>>()
    val unlockStateEvent = MutableLiveData<LiveDataValue<Pair<String, Boolean>>>()

    /** Whether some parts are still locked. */
    val locked: LiveData<Boolean> = MutableLiveData()
    var isWaitingAd = false
    var unlockType = 0
    var unlockingItem: LockedPart? = null
    var theme: DiyCompleteTheme? = null
        private set
    /**
     * Empty when no theme is loaded, which counts as nothing locked.
     */
    val lockedParts get() = theme?.theme?.lockedParts.orEmpty()

    fun loadTheme(context: Context, theme: DiyCompleteTheme?) {
        loading.post(true)
        this.theme = theme
        // A null theme or timestamp gives the key "null".
        DiyUnlockManager.themeKey = theme?.theme?.timeStamp.toString()
        // Subtraction runs before addition: with lockedParts ["1", "3"], the set gets "0" and "2",
        // plus whatever the manager reports.
        unlockedTypes += (0..3).map(Int::toString) - lockedParts + DiyUnlockManager.unlockedTypes()
        update()
        loading.post(false)
        // Posted after every load, whether parts are still locked or not.
        allUnlockedEvent.post(LiveDataValue(Unit))
    }

    fun updateUnlockState(unlocked: Boolean) {
        if (!unlocked) return
        // Unlocks only the item being unlocked, or every locked part when no item is set.
        unlockedTypes += unlockingItem?.let { listOf(it.type) } ?: lockedParts
        update()
        if (locked.value == false) allUnlockedEvent.post(LiveDataValue(Unit))
    }

    private fun update() {
        // For example "0,2,1", in insertion order.
        theme?.unlockedTypes = unlockedTypes.joinToString(",")
        // Stays locked until every locked part's type is in the set.
        locked.post(!unlockedTypes.containsAll(lockedParts))
    }

    /** Shows the rewarded ad, or waits for it to load. */
    fun watchAd(activity: Activity) {
        isWaitingAd = true
        // When the ad is not loaded yet, it is only loaded here; isWaitingAd marks that a show is
        // still wanted.
        if (AdPresenter.isLoaded()) AdPresenter.show(activity) else AdPresenter.load(activity)
    }

    fun onAdLoadFailed() {
        Toast.makeText(com.bralerix.plugin.manager.App.getContext(), R.string.no_ad_available, Toast.LENGTH_SHORT).show()
        unlockResult.post(false)
    }
}

/**
 * The complete page's save dialog: it shows the save going on or, while parts are locked, offers
 * to unlock them with a rewarded ad or to save the unlocked parts alone.
 */
class DownloadDialogFragment : DialogFragment() {
    private val viewModel: DiyUnlockViewModel by activityViewModels()
    /**
     * Lets the observer tell a change to unlocked apart from a dialog that opens already unlocked.
     */
    private var wasLocked = false

    fun isShowing() = dialog?.isShowing == true

    fun showDialog(manager: FragmentManager, tag: String) {
        if (!manager.isStateSaved) show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_diy_save, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnWatchAd).setOnClickListener { viewModel.watchAd(requireActivity()) }
        view.findViewById<View>(R.id.btnSavePart).setOnClickListener {
            // The theme is stored under "key_save_part" before the save activity starts.
            DataHolder.put("key_save_part", viewModel.theme)
            startActivity(Intent(requireContext(), DiyPartSaveActivity::class.java))
            dismiss()
        }
        viewModel.locked.observe(viewLifecycleOwner) { locked ->
            if (wasLocked && !locked) return@observe dismiss()
            wasLocked = locked
            view.findViewById<TextView>(R.id.tvDialogTitle).setText(if (locked) R.string.diy_parts_locked else R.string.diy_save_theme_progress_text)
            view.findViewById<View>(R.id.llLockedActions).isVisible = locked
            view.findViewById<View>(R.id.pbSaving).isVisible = !locked
        }
    }
}
