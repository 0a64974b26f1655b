/*
 * Shows a yes/no question built from settings held in the companion object. The companion's
 * setters store the texts, a colour and the negative action, and positiveAction is assigned
 * directly. build() copies all of them into a new dialog's own fields. Setter calls made after
 * build() leave that dialog unchanged, but each later build reuses the last values set. Once the
 * dialog shows, its own click handlers go on the buttons, so a click closes it only when the
 * action returns true.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A question with a positive and a negative answer. Its companion is the builder: set the texts
 * and actions, then build() the dialog. An action answering true closes the dialog.
 */
class CommonConfirmDialog : DialogFragment() {
    private var content = ""
    private var positiveText = ""
    private var negativeText = ""
    private var positiveColor = 0
    private var onPositive: () -> Boolean = { true }
    private var onNegative: () -> Boolean = { true }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext()).setMessage(content)
            .setPositiveButton(positiveText, null).setNegativeButton(negativeText, null).create()
        // The buttons exist only after the dialog shows. Replacing their click listeners here
        // stops the platform from closing the dialog on every click, so the action's result
        // decides instead.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                // 0 means no colour was set; any other value is read as a colour resource id and
                // resolved with the button's context.
                if (positiveColor != 0) setTextColor(ContextCompat.getColor(context, positiveColor))
                setOnClickListener { if (onPositive()) dismiss() }
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { if (onNegative()) dismiss() }
        }
        return dialog
    }

    fun showDialog(manager: FragmentManager, tag: String) {
        // Once the manager's state is saved, a show transaction would throw, so the dialog is
        // skipped rather than shown.
        if (!manager.isStateSaved) show(manager, tag)
    }

    companion object {
        private var content = ""
        private var positiveText = ""
        private var negativeText = ""
        private var positiveColor = 0
        private var negativeAction: () -> Boolean = { true }
        var positiveAction: () -> Boolean = { true }

        fun setContent(text: String) {
            content = text
        }

        fun setPositiveText(text: String) {
            positiveText = text
        }

        fun setNegativeText(text: String) {
            negativeText = text
        }

        fun setPositiveTextColor(@ColorRes color: Int) {
            positiveColor = color
        }

        fun setNegativeAction(action: () -> Boolean) {
            negativeAction = action
        }

        fun build() = CommonConfirmDialog().also {
            it.content = content
            it.positiveText = positiveText
            it.negativeText = negativeText
            it.positiveColor = positiveColor
            it.onPositive = positiveAction
            it.onNegative = negativeAction
        }
    }
}
