/*
 * Popup that loads a Britenix resource from the fragment arguments, lists its content lines and
 * drives the unlock flow. setupViews reads the key and type, builds the adapter, sizes the card
 * and wires the ad cover. observeData reads those fields, so setupViews has to run before it.
 * Tapping a row leads to keyboard setup, to an UnlockDialogFragment with this dialog as presenter,
 * or straight to the tryout screen, depending on the view model's state. Download progress and
 * readiness are forwarded to the listener that the sheet registers through setCallback.
 */
package app.britenix

import androidx.viewbinding.ViewBinding
import ad.AdPresenter
import ad.PermissionHelper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.invisible
import app.ui.visible
import app.unlock.UnlockDialogFragment
import base.DialogFragmentBase
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import databinding.DialogKaomojiPreviewBinding
import zallerio.data.RectItemDecoration
import df.DensityUtils
import extras.SourceExtras
import helper.ScreenHelper
import setup.KeyboardSetupChecker
import il.BritenixContentItem
import il.BritenixDetailViewModel
import placement.InterstitialPlacement
import placement.PreviewNativePlacement
import placement.UnlockNativePlacement
import placement.UnlockRewardPlacement
import source.SourceInfo
import unlock.ProgressListener
import unlock.UnlockPresenter
import java.lang.ref.WeakReference

class BritenixPreviewDialog : DialogFragmentBase<ViewBinding>(), UnlockPresenter {
    companion object {
        const val DEFAULT_CODE = 0
    }

    private var resKey: String? = null
    /**
     * Defaults to 1, which also makes the adapter use grid rows that have no click, so the row
     * callback only fires for other types.
     */
    private var resType: Int = 1
    private var previewAdapter: BritenixPreviewAdapter? = null
    /**
     * Held weakly so this dialog does not keep the listener alive; every use goes through get()
     * and is skipped once the listener is gone.
     */
    private var callbackRef: WeakReference<ProgressListener>? = null
    private val viewModel: BritenixDetailViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = DialogKaomojiPreviewBinding.inflate(inflater, container, false)

    /**
     * Throws if read before inflation or after viewBinding is cleared.
     */
    private val binding: DialogKaomojiPreviewBinding
        get() = viewBinding!! as DialogKaomojiPreviewBinding

    override fun setupViews() {
        // The source is null when the dialog has no arguments.
        viewModel.setSource("popup", arguments?.let {
            SourceExtras.getSource(it)
        })
        // the card takes two thirds of the screen height
        binding.cvContent.run {
            layoutParams = binding.cvContent.layoutParams.also {
                // The multiplication comes first, so a 1920 px screen gives 1920 * 2 / 3 = 1280
                // px.
                it.height = ScreenHelper.getScreenHeight(requireContext()) * 2 / 3
            }
        }
        resKey = arguments?.getString("res_key")
        // A missing bundle or a missing key both fall back to 1.
        resType = arguments?.getInt("res_type", 1) ?: 1
        previewAdapter = BritenixPreviewAdapter(resType) {
            // The setup check comes first, so nothing unlocks or opens until the keyboard is set
            // up. The setup source maps types 1, 2 and 3 to britenix, textart and quote, and any
            // other type to "0".
            if (KeyboardSetupChecker.needsSetup(context)) {
                startActivity(
                    SetupKeyboardActivity.newIntent(
                        requireContext(),
                        SourceInfo.create(
                            when (resType) {
                                1 -> "britenix"
                                2 -> "textart"
                                3 -> "quote"
                                else -> "0"
                            },
                            "other"
                        )
                    )
                )
            } else {
                // LOCKED opens the sheet in mode 0 and logs the click. DOWNLOADED skips the sheet
                // and applies the item directly. Any other state opens the sheet in mode 1 and
                // starts unlocking at once, so the sheet can show progress.
                when (viewModel.unlockState()) {
                    BritenixDetailViewModel.LOCKED -> {
                        viewModel.track("unlock_click")
                        showUnlockSheet(0)
                        viewModel.log("show")
                    }

                    BritenixDetailViewModel.DOWNLOADED -> {
                        openTryout()
                    }

                    else -> {
                        showUnlockSheet(1)
                        viewModel.requestUnlock()
                    }
                }
            }
        }
        // A three-column grid is used only for type 1, matching the adapter's grid rows; all other
        // types get a vertical list.
        binding.rvResList.layoutManager = previewAdapter?.let {
            if (it.viewType == 1) GridLayoutManager(requireContext(), 3) else LinearLayoutManager(requireContext())
        }
        binding.rvResList.adapter = previewAdapter
        val padding = DensityUtils.dpToPx(
            requireContext(), 4f
        )
        binding.rvResList.addItemDecoration(
            RectItemDecoration(
                Rect(0, padding, 0, 0),
                Rect(0, padding, 0, padding),
                Rect(0, padding, 0, 0)
            )
        )
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        // Retry reloads with the same key and type read from the arguments.
        binding.viewDetailStatus.setRetryListener {
            viewModel.load(resKey, resType)
        }
        // currentIndex is captured right after reset, so the listener keeps reporting the index
        // from setup time. The nullable cast lets the cover callbacks do nothing once the binding
        // is gone.
        AdCoverManager.run {
            reset()
            val index = currentIndex
            register(getViewLifecycleOwner(), object : AdCoverManager.Listener {
                override fun getIndex(): Int {
                    return index
                }

                override fun onCoverShow() {
                    (viewBinding as DialogKaomojiPreviewBinding?)?.adContainer?.invisible()
                }

                override fun onCoverHide() {
                    (viewBinding as DialogKaomojiPreviewBinding?)?.adContainer?.visible()
                }
            })
        }
    }

    override fun observeData() {
        viewModel.loading.observe(this) {
            binding.viewDetailStatus.setLoadingVisible(it)
            // Content stays hidden for as long as loading is true.
            binding.flContentLayout.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        viewModel.error.observe(this) {
            // Content is hidden on any error emission, even one that clears the error; it only
            // comes back through a later loading or item update.
            binding.flContentLayout.visibility = View.INVISIBLE
            binding.viewDetailStatus.setErrorVisible(it)
        }
        viewModel.item.observe(this) {
            binding.flContentLayout.visibility = if (it == null) View.INVISIBLE else View.VISIBLE
            binding.tvTitle.text = it?.title
            // A null item or null content submits null, which empties the list.
            previewAdapter?.submitList(it?.content?.let { contents ->
                contents.map { content ->
                    BritenixContentItem(content)
                }
            })
        }
        viewModel.progress.observe(this) {
            callbackRef?.get()?.updateProgress(it)
            // At 100 the listener gets the final progress update first and then the success call.
            if (it == 100) {
                callbackRef?.get()?.showDownloadSuccess()
            }
        }
        viewModel.complete.observe(this) {
            if (it == null) return@observe
            // Null values are ignored; only READY notifies the listener.
            if (it == BritenixDetailViewModel.READY) {
                callbackRef?.get()?.notifyReady()
            }
        }
        // Starts the load with the key and type read in setupViews; a missing key is passed on as
        // null.
        viewModel.load(resKey, resType)
    }

    /**
     * The mode reaches the sheet as key_mode_params, 0 from the LOCKED state and 1 otherwise.
     * openTryout later finds the sheet by this tag to dismiss it, and nothing is shown while the
     * dialog has no activity.
     */
    fun showUnlockSheet(mode: Int) {
        activity?.let { host ->
            UnlockDialogFragment().apply {
                presenter = this@BritenixPreviewDialog
                arguments = bundleOf().apply {
                    putInt("key_mode_params", mode)
                }
            }.showSafely(
                host.supportFragmentManager, "UnlockSheetFragment"
            )
        }
    }

    override val title: String
        get() = getString(R.string.keyboards_unlock_title)

    override fun onUnlock() {
        viewModel.track("unlock")
        viewModel.requestUnlock()
    }

    /**
     * Types 1, 2 and 3 map to tryout codes 16, 17 and 18, and any other type maps to 15. The group
     * key is null if the item has not loaded.
     */
    override fun openTryout() {
        activity?.let {
            viewModel.track("apply")
            val intent = TryoutKeyboardActivity.newIntent(
                it, when (resType) {
                    1 -> 16
                    2 -> 17
                    3 -> 18
                    else -> 15
                }, "", null
            )
            intent.putExtra(
                "extra_britenix_group_key", viewModel.item.value?.kbGroupKey
            )

            it.startActivity(intent)
            // Sent after the tryout starts. dismissAllowingStateLoss avoids an exception if state
            // was already saved; the unlock sheet goes with this popup.
            LocalBroadcastManager.getInstance(it.applicationContext)
                .sendBroadcast(Intent("action_close_download_activity"))
            (it.supportFragmentManager.findFragmentByTag("UnlockSheetFragment") as? UnlockDialogFragment)?.dismissAllowingStateLoss()
            dismissAllowingStateLoss()
        }
    }

    override val bannerPlacement: PermissionHelper
        get() = UnlockRewardPlacement.Default.loader

    override val adPlacement: AdPresenter
        get() = UnlockNativePlacement.Default.loader

    /**
     * Preloads the interstitial and both unlock placements as soon as the dialog is created with a
     * host activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            InterstitialPlacement.Default.loader.preload(it)
            UnlockRewardPlacement.Default.loader.preload(it)
            UnlockNativePlacement.Default.loader.preload(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the cover registration made in setupViews.
        AdCoverManager.release()
    }

    override fun onResume() {
        super.onResume()
        // The preview native ad is shown again on every resume, into the container that the ad
        // cover callbacks hide and show.
        PreviewNativePlacement.Default.loader.show(binding.adContainer, requireActivity())
    }

    override fun setCallback(callback: ProgressListener) {
        callbackRef = WeakReference(callback)
    }

    /**
     * The query is only logged through the view model.
     */
    override fun search(query: String) {
        viewModel.log(query)
    }
}
