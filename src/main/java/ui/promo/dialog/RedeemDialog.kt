/*
 * Shows a redeem popup that starts RedeemHelper.load for the hosting activity and reveals its list
 * area once the root view's queued work runs. The more-apps button, the close button and the back
 * key all only dismiss it. A show event is tracked in onCreate, once per fragment creation, and
 * the back-key listener is attached when the dialog is built in onCreateDialog.
 */
package ui.promo.dialog

import adloader.RedeemHelper
import analytics.eventParams
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import base.BaseBindingDialogFragment
import databinding.RedeemDialogBinding
import kotlinx.coroutines.launch
import tracking.EventTracker

class RedeemDialog: BaseBindingDialogFragment<RedeemDialogBinding>() {
    companion object {
        const val defaultValue = 0
    }
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): RedeemDialogBinding {
        return RedeemDialogBinding.inflate(inflater, parent, false)
    }

    override fun bindListeners() {
        binding.moreAppsTV.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.closeIV.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        // Posting defers making the list visible until the root view handles its queued messages,
        // rather than during initData itself.
        binding.root.post {
            binding.listLayout.visibility = View.VISIBLE
        }
        RedeemHelper.load(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.track(context, "redeem_pop", "show", requireContext().eventParams())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener(RedeemKeyListener())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the fragment's lifecycle scope, so it is cancelled if the fragment is destroyed
        // first. It hides the progress bar without waiting for any result from RedeemHelper.
        lifecycleScope.launch {
            binding.loadingPB.visibility = View.GONE
        }
    }

    private inner class RedeemKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Any back event, down or up, dismisses the dialog and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss()
                return true
            }
            return false
        }
    }
}
