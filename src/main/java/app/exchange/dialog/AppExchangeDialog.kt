/*
 * Fetches a promoted-app record from the content server and, when one comes back, shows it in a
 * dialog. The dialog's style, title, second line, button logging and back-key behaviour all depend
 * on the exchange type passed in. The companion's show runs the request; on success with data,
 * newInstance packs the content, entry label and type into the arguments bundle and the dialog is
 * shown. A failure, no network or missing data runs the caller's onNone instead. The lazy
 * properties read those arguments back once, and initData uses them to build a highlighted title,
 * load the picture, wire the buttons and log a show event, all with the parameters from
 * buildAnalyticsParams.
 */
package app.exchange.dialog

import analytics.Analytics
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import base.BaseBindingDialogFragment
import com.bumptech.glide.Glide
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.dialog.appexchange.AppContent
import com.bralerix.ui.dialog.appexchange.AppExchangeApply
import com.bralerix.ui.dialog.appexchange.AppExchangeStay
import com.bralerix.ui.dialog.appexchange.AppExchangeType
import databinding.AppExchangeDialogBinding
import event.AnalyticsParams
import click.clicks
import retrofit2.Call

class AppExchangeDialog : BaseBindingDialogFragment<AppExchangeDialogBinding>() {

    companion object {
        /**
         * These keys must match the ones the lazy properties read below; a mismatch leaves content
         * or exchangeType null and the title empty.
         */
        fun newInstance(content: AppContent, enterType: String, type: AppExchangeType) = AppExchangeDialog().apply {
            arguments = bundleOf("data" to content, "enter_type" to enterType, "app_exchange_type" to type)
        }

        /** Shows the app the content server promotes now, if it promotes one; else runs [onNone]. */
        fun show(activity: FragmentActivity, enterType: String, type: AppExchangeType, onNone: () -> Unit = {}) =
            RequestManager.request(RequestManager.api.appExchange(), object : RequestManager.Callback() {
                // The result is cast without a check; a null result and a result with null data
                // both end in onNone, so the dialog never opens without content.
                override fun onSuccess(call: Call<*>, result: Any?) {
                    @Suppress("UNCHECKED_CAST")
                    val content = (result as ResultData<AppContent>?)?.data ?: return onNone()
                    // Showing after the fragment manager has saved state would throw, so the
                    // dialog is skipped here, and onNone is not called in that case either.
                    if (!activity.supportFragmentManager.isStateSaved) newInstance(content, enterType, type).show(activity.supportFragmentManager, "app_exchange")
                }

                override fun onFailure(call: Call<*>) = onNone()

                override fun onNoNetwork() = onNone()
            })
    }

    /**
     * Read from the arguments on first access only; it is null if the argument is missing or is
     * not an AppContent.
     */
    val content: AppContent? by lazy {
        arguments?.getParcelable<Parcelable>("data") as? AppContent
    }

    /**
     * Falls back to an empty string so the enter_type analytics parameter is always present.
     */
    private val enterType: String by lazy {
        arguments?.getString("enter_type") ?: ""
    }

    val exchangeType: AppExchangeType? by lazy {
        arguments?.getParcelable<Parcelable>("app_exchange_type") as? AppExchangeType
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): AppExchangeDialogBinding {
        return AppExchangeDialogBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the apply type gets a frameless, fullscreen, transparent style; setStyle has to run
        // here, before onCreateDialog builds the dialog.
        if (exchangeType == AppExchangeApply) {
            setStyle(STYLE_NO_FRAME, R.style.FullscreenTransparentDialog)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the stay type intercepts the back key; other types keep the dialog's default back
        // handling.
        if (exchangeType == AppExchangeStay) {
            dialog.setOnKeyListener(StayKeyListener())
        }
        return dialog
    }

    override fun initData() {
        // A null or unmatched type gives an empty message, so the title view stays blank.
        val msg = when (exchangeType) {
            AppExchangeStay -> {
                String.format(getString(R.string.app_exchange_title_stay), content?.title)
            }
            AppExchangeApply -> {
                String.format(getString(R.string.app_exchange_title_1), content?.title)
            }
            else -> {
                ""
            }
        }
        // start is where the title sits in the formatted text. For example, message "Try Foo now"
        // with title "Foo" gives start 4 and end 7. A null title searches for an empty string and
        // gets 0, and a title missing from the text gives -1.
        val start: Int = msg.indexOf(content?.title ?: "")
        val end = start + (content?.title?.length ?: 0)
        val spannableString = SpannableString(msg)
        // Color.parseColor throws on a null or malformed colour, and setSpan throws on a -1 start;
        // runCatching drops the remaining spans in that case and the plain text is still shown.
        runCatching {
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor(content?.color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The bold span runs from the title's start to the end of the whole message, not just
            // over the title.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                msg.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvTitle1.text = spannableString

        // The second title line appears only for the apply type.
        binding.tvTitle2.visibility =
            if (exchangeType == AppExchangeApply) View.VISIBLE else View.GONE

        Glide.with(this)
            .load(content?.picUrl)
            .into(binding.ivPicture)

        // Closing with state loss allowed keeps a tap that lands after the state is saved from
        // throwing.
        binding.ivClose.clicks { dismissAllowingStateLoss() }

        binding.tvLater.clicks { dismissAllowingStateLoss() }

        // Logs click_get for apply, start for stay and nothing for any other type, then closes in
        // every case.
        binding.tvGet.clicks {
            when (exchangeType) {
                AppExchangeApply -> {
                    Analytics.log(
                        "app_exchange",
                        "click_get",
                        buildAnalyticsParams()
                    )
                }
                AppExchangeStay -> {
                    Analytics.log(
                        "app_exchange",
                        "start",
                        buildAnalyticsParams()
                    )
                }
                else -> {
                }
            }
            dismissAllowingStateLoss()
        }
        // A show event is logged each time initData runs.
        Analytics.log(
            "app_exchange",
            "show",
            buildAnalyticsParams()
        )
    }

    /**
     * enter_type is always added; pop_title and package_name are added only when content and that
     * field are non-null.
     */
    fun buildAnalyticsParams(): AnalyticsParams.AnalyticsParamsBuilder {
        val paramsBuilder = AnalyticsParams.AnalyticsParamsBuilder()
        paramsBuilder.put("enter_type", enterType)
        content?.let { item -> item.title?.let { paramsBuilder.put("pop_title", it) } }
        content?.let { item -> item.packageName?.let { paramsBuilder.put("package_name", it) } }
        return paramsBuilder
    }

    /**
     * For the stay type, releasing back finishes the hosting activity rather than just closing the
     * dialog. Only the key-up is consumed; the key-down and all other keys return false and go on
     * to the dialog's normal handling.
     */
    internal inner class StayKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                requireActivity().finish()
                return true
            }
            return false
        }
    }
}
