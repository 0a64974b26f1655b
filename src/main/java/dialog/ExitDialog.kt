package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.galaxy.butterfly.R

/** Asks the user to confirm leaving a page: left leaves, right stays; both close the dialog. */
class ExitDialog : DialogFragment() {

    interface OnMySelfListener {
        fun onLeft()
        fun onRight()
        fun onShowCancelAd()
    }

    var listener: OnMySelfListener? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_exit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnLeft).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onLeft()
        }
        view.findViewById<View>(R.id.btnRight).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onRight()
        }
    }

    /** Shows at once, so isShowing is true on return; a dialog already added or a saved state shows nothing. */
    fun showDialog(manager: FragmentManager, tag: String) {
        if (isAdded || manager.isStateSaved) return
        showNow(manager, tag)
    }
}
