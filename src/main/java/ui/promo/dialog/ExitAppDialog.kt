/*
 * Asks the user to confirm leaving. The OK button finishes the hosting activity, while the no
 * button and the back key only close the dialog. A show event is tracked in onCreate, once per
 * fragment creation, and the back key is caught by a listener attached when the dialog is built.
 */
package ui.promo.dialog

import analytics.eventParams
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseBindingDialogFragment
import databinding.ExitAppDialogBinding
import tracking.EventTracker

class ExitAppDialog : BaseBindingDialogFragment<ExitAppDialogBinding>() {

    companion object {
        const val defaultValue = 0
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ExitAppDialogBinding {
        return ExitAppDialogBinding.inflate(inflater, parent, false)
    }

    override fun bindListeners() {
        binding.okTV.setOnClickListener {
            requireActivity().finish()
        }
        binding.noTV.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.track(context, "exit_pop", "show", requireContext().eventParams())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener(ExitKeyListener())
        }
    }

    private inner class ExitKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Any back event, down or up, closes the dialog and is consumed, so the activity never
            // receives it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss()
                return true
            }
            return false
        }

    }
}
