/*
 * Binds the views of the settings page, the exit dialog and its app cells, the redeem dialog and
 * the app exchange dialog. Each binding finds its views once when it is built. All but the
 * settings page take a parent and an attach flag for LayoutInflater.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.galaxy.butterfly.R

/** View binding of R.layout.activity_app_settings. */
class ActivityAppSettingsBinding(private val rootView: View) : ViewBinding {
    val toolBar: Toolbar = rootView.findViewById(R.id.toolBar)
    val recyclerList1: RecyclerView = rootView.findViewById(R.id.recyclerList1)

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with no parent, so the caller sets the root as the activity's content.
         */
        fun inflate(inflater: LayoutInflater) = ActivityAppSettingsBinding(inflater.inflate(R.layout.activity_app_settings, null, false))
    }
}

/** View binding of R.layout.exit_app_dialog. */
class ExitAppDialogBinding(private val rootView: View) : ViewBinding {
    val okTV: View = rootView.findViewById(R.id.okTV)
    val noTV: View = rootView.findViewById(R.id.noTV)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ExitAppDialogBinding(inflater.inflate(R.layout.exit_app_dialog, parent, attachToParent))
    }
}

/** View binding of R.layout.redeem_dialog. */
class RedeemDialogBinding(private val rootView: View) : ViewBinding {
    val moreAppsTV: View = rootView.findViewById(R.id.moreAppsTV)
    val closeIV: View = rootView.findViewById(R.id.closeIV)
    val listLayout: View = rootView.findViewById(R.id.listLayout)
    val loadingPB: View = rootView.findViewById(R.id.loadingPB)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RedeemDialogBinding(inflater.inflate(R.layout.redeem_dialog, parent, attachToParent))
    }
}

/** View binding of R.layout.exit_app_apps_item. */
class ExitAppAppsItemBinding(private val rootView: View) : ViewBinding {
    /**
     * The cell's root is itself the ImageView, so the binding casts rootView instead of searching.
     * If the layout's root becomes another kind of view, the constructor throws
     * ClassCastException.
     */
    val previewIV: ImageView = rootView as ImageView

    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true, inflate returns the parent, which is a ViewGroup and never an
         * ImageView, so the cast in previewIV fails. This binding therefore works only with
         * attachToParent false.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ExitAppAppsItemBinding(inflater.inflate(R.layout.exit_app_apps_item, parent, attachToParent))
    }
}

/** View binding of R.layout.app_exchange_dialog. */
class AppExchangeDialogBinding(private val rootView: View) : ViewBinding {
    /**
     * Only the first title is typed as TextView; tvTitle2 is exposed as a plain View, so setting
     * its text needs a cast.
     */
    val tvTitle1: TextView = rootView.findViewById(R.id.tvTitle1)
    val tvTitle2: View = rootView.findViewById(R.id.tvTitle2)
    val ivPicture: ImageView = rootView.findViewById(R.id.ivPicture)
    val ivClose: View = rootView.findViewById(R.id.ivClose)
    val tvLater: View = rootView.findViewById(R.id.tvLater)
    val tvGet: View = rootView.findViewById(R.id.tvGet)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AppExchangeDialogBinding(inflater.inflate(R.layout.app_exchange_dialog, parent, attachToParent))
    }
}
