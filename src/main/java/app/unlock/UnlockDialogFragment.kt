/*
 * Runs an unlock-and-download dialog that delegates work to an UnlockPresenter and turns its
 * callbacks into visibility changes on the sheet's views. Arguments choose whether it opens
 * showing the unlock content or a progress bar. Progress and success then arrive through
 * ProgressListener methods and a DownloadListener. The presenter must be assigned before the view
 * is set up, because every presenter call is a safe call and is silently skipped while it is null.
 */
package app.unlock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import base.DialogFragmentBase
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.UnlockSheetBinding
import download.DownloadListener
import presenter.ProgressListener
import presenter.UnlockPresenter
import ui.hide
import ui.show

class UnlockDialogFragment : DialogFragmentBase<UnlockSheetBinding>(), ProgressListener {
    /**
     * Set when Apply is pressed and cleared on ready or error, so each press triggers at most one
     * permission request.
     */
    private var pendingApply = false

    /**
     * Registered with the lifecycle helper in setUpViews and removed in onDestroyView, so these
     * callbacks only touch the binding while the view exists.
     */
    private val unlockListener = object : DownloadListener() {
        override fun onDownloadReady(oid: String) {
            if (pendingApply) {
                pendingApply = false
                presenter?.lifecycleHelper()?.requestPermission(requireActivity())
            }
        }

        // Hides every control and leaves only the presenter's title before notifying the
        // presenter.
        override fun onDownloadSuccess(oid: String) {
            super.onDownloadSuccess(oid)
            binding.apply {
                hide(btnDownload)
                hide(llUnlockContent)
                hide(progressBarDownload.root)
                hide(btnApply)
                tvUnlockTitle.text = presenter?.title()
            }
            presenter?.onSuccess()
        }

        override fun onDownloadError(oid: String, errorMsg: String) {
            pendingApply = false
        }
    }

    var presenter: UnlockPresenter? = null

    override fun initFromArguments() {
        // Mode 1 opens directly in the downloading state; any other value, including a missing
        // argument that defaults to 0, shows the unlock content.
        val mode = arguments?.getInt("key_mode_params", 0) ?: 0
        binding.apply {
            when (mode) {
                1 -> {
                    tvUnlockTitle.text = getString(R.string.keyboards_downloading)
                    hide(llUnlockContent)
                    progressBarDownload.root.visibility = View.VISIBLE
                }
                else -> {
                    llUnlockContent.visibility = View.VISIBLE
                    hide(progressBarDownload.root)
                }
            }
            // Apply stays hidden until showDownloadSuccess, and a non-empty argument only relabels
            // it.
            hide(btnApply)
            val btnTitle = arguments?.getString("extra_apply_btn_title")
            if (!btnTitle.isNullOrEmpty()) {
                btnApply.text = btnTitle
            }
        }
        presenter?.attachView(this)
    }

    override fun setUpViews() {
        presenter?.lifecycleHelper()?.addListener(unlockListener)
        presenter?.adPresenter()?.loadAd(binding.cardUnlockAd, requireActivity())
        binding.btnUnlockAd.setOnClickListener {
            presenter?.reportClick()
        }
        binding.btnApply.setOnClickListener {
            pendingApply = true
            presenter?.apply(requireActivity(), it)
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): UnlockSheetBinding {
        return UnlockSheetBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.KeyboardUnlockDialog)
    }

    override fun showDownloadSuccess() {
        binding.apply {
            hide(btnDownload)
            tvUnlockTitle.text = getString(R.string.download_success_tip)
            val applyTip = arguments?.getString("extra_apply_title")
            // A non-empty "extra_apply_title" replaces the default success tip set just above.
            if (!applyTip.isNullOrEmpty()) {
                tvUnlockTitle.text = applyTip
            }
            hide(progressBarDownload.root)
            hide(llUnlockContent)
            show(btnApply)
        }
    }

    override fun showLoading() {
        binding.apply {
            hide(btnDownload)
            hide(btnApply)
            hide(llUnlockContent)
            show(progressBarDownload.root)
        }
    }

    override fun updateProgress(progress: Int) {
        binding.apply {
            // Progress can arrive without a prior showLoading, so the first update reveals the bar
            // itself.
            if (progressBarDownload.root.visibility != View.VISIBLE) {
                show(progressBarDownload.root)
            }
            progressBarDownload.progressBar.progress = progress
        }
    }

    override fun onDestroyView() {
        // Detaching first stops the presenter and helper from calling into a view that is being
        // torn down.
        presenter?.attachView(null)
        presenter?.lifecycleHelper()?.removeListener(unlockListener)
        super.onDestroyView()
    }

    companion object {
        val emptyArgs = bundleOf()
    }

}
