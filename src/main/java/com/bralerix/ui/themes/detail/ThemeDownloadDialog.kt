/*
 * A dialog whose text, progress bar and button follow the dialogState of a
 * ResourceDownloadViewModel shared with the host activity. Each factory puts a start state into
 * the arguments, and the dialog hands that state to the model on first creation. From then on the
 * model drives the dialog: the button calls watchAd until the state is DONE, then calls apply and
 * closes the dialog.
 */
package com.bralerix.ui.themes.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.ikeyboard.theme.galaxy.butterfly.R
import download.ResourceDownloadViewModel

/**
 * The dialog of a resource's unlock and download: it offers the rewarded ad, then shows the
 * download's progress, then offers to apply.
 */
class ThemeDownloadDialog : DialogFragment() {
    /**
     * Scoped to the activity, so the activity and this dialog read and change the same state.
     */
    private val model: ResourceDownloadViewModel by activityViewModels()

    fun isShowing() = dialog?.isShowing == true

    fun showDialog(manager: FragmentManager, tag: String) {
        // Skips showing once the manager has saved its state, which would otherwise throw.
        if (!manager.isStateSaved) show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_download, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on first creation; after recreation the shared model already holds the current
        // state.
        if (savedInstanceState == null) model.updateDialogState(requireArguments().getInt(KEY_STATE))
        val title = view.findViewById<TextView>(R.id.tv_dialog_title)
        val progress = view.findViewById<ProgressBar>(R.id.pb_dialog_progress)
        val action = view.findViewById<TextView>(R.id.tv_dialog_action)
        model.dialogState.observe(viewLifecycleOwner) { state ->
            title.setText(
                when (state) {
                    ResourceDownloadViewModel.UNLOCK_FAILED -> R.string.unlock_failed
                    ResourceDownloadViewModel.DOWNLOADING -> R.string.downloading
                    ResourceDownloadViewModel.DONE -> R.string.download_done
                    else -> R.string.unlock_with_ad
                },
            )
            progress.isVisible = state == ResourceDownloadViewModel.DOWNLOADING
            // The button is hidden only while downloading; in every other state it offers
            // watch_ad, or apply once DONE.
            action.isVisible = state != ResourceDownloadViewModel.DOWNLOADING
            action.setText(if (state == ResourceDownloadViewModel.DONE) R.string.apply else R.string.watch_ad)
        }
        model.progress.observe(viewLifecycleOwner) { progress.progress = it }
        model.adLoading.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.pb_dialog_ad).isVisible = it }
        action.setOnClickListener {
            // Reads the model's state at click time, not the state the dialog opened with.
            if (model.dialogState.value == ResourceDownloadViewModel.DONE) {
                model.apply()
                dismiss()
            } else {
                model.watchAd()
            }
        }
    }

    companion object {
        private const val KEY_STATE = "state"

        fun newDownloadDialog() = dialogIn(ResourceDownloadViewModel.DOWNLOADING)

        fun newUnlockDialog() = dialogIn(ResourceDownloadViewModel.UNLOCK)

        private fun dialogIn(state: Int) = ThemeDownloadDialog().apply { arguments = bundleOf(KEY_STATE to state) }
    }
}
