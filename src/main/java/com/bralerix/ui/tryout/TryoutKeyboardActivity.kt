package com.bralerix.ui.tryout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.exchange.dialog.AppExchangeDialog
import com.bralerix.model.ThemeInfo
import com.bralerix.ui.dialog.appexchange.AppExchangeApply
import com.bralerix.ui.themes.detail.ThemeDetailHelper
import com.ikeyboard.theme.galaxy.butterfly.R
import xh.ThemeResolver

/**
 * A text field to try the keyboard in; the title names the theme package, resource or tryout type
 * it was opened for. Opened to apply a theme (tryout type 3), it makes that theme the current one
 * and shows the app the content server promotes; opened to try a downloaded theme by its name
 * (type "theme"), it makes that theme the current one.
 */
class TryoutKeyboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tryout_keyboard)
        val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
        if (intent.getIntExtra(KEY_TRYOUT_TYPE, 0) == TYPE_APPLY_THEME && packageName != null) {
            ThemeDetailHelper.prepare(packageName)
            if (savedInstanceState == null) AppExchangeDialog.show(this, "apply", AppExchangeApply)
        }
        if (intent.getStringExtra("type") == "theme") {
            ThemeResolver.Holder.INSTANCE.getSkins().find { it.kbName == intent.getStringExtra("name") }?.let { ThemeDetailHelper.prepare(it.pkgName!!) }
        }
        val subject = packageName ?: intent.getStringExtra("name") ?: intent.getIntExtra(KEY_TRYOUT_TYPE, 0).toString()
        findViewById<TextView>(R.id.tvTryoutTitle).text = getString(R.string.tryout_title, subject)
        findViewById<EditText>(R.id.etTryout).requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    companion object {
        private const val KEY_TRYOUT_TYPE = "key_tryout_type"
        private const val KEY_PACKAGE_NAME = "key_package_name"
        private const val KEY_SOURCE = "key_source"
        private const val TYPE_APPLY_THEME = 3

        /** Tries the theme of [packageName]; a Bundle [extra] is added to the intent's extras. */
        fun newIntent(context: Context, packageName: String, source: String, extra: Any?) =
            intent(context, source, extra).putExtra(KEY_PACKAGE_NAME, packageName)

        /** Tries the saved DIY [theme] (source "diy"). */
        fun newIntent(context: Context, source: String, theme: ThemeInfo?, extra: Any?) =
            intent(context, source, extra).putExtra(KEY_PACKAGE_NAME, theme?.pkgName)

        /** Tries the keyboard for a content type code (11 sticker, 15 default, 16 britenix, 17 text art, 18 quote). */
        fun newIntent(context: Context, keyboardType: Int, source: String, extra: Any?) =
            intent(context, source, extra).putExtra(KEY_TRYOUT_TYPE, keyboardType)

        private fun intent(context: Context, source: String, extra: Any?): Intent {
            val intent = Intent(context, TryoutKeyboardActivity::class.java).putExtra(KEY_SOURCE, source)
            (extra as? Bundle)?.let { intent.putExtras(it) }
            return intent
        }
    }
}
