package setup

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

/** Whether this app's input method is enabled and selected, read from the system each time. */
object KeyboardSetupChecker {

    fun isEnabled(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.enabledInputMethodList.any { it.packageName == context.packageName }
    }

    fun isSelected(context: Context): Boolean {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        return id != null && ComponentName.unflattenFromString(id)?.packageName == context.packageName
    }

    /** True while the keyboard is not enabled or not selected; a fragment's null context counts as not set up. */
    fun needsSetup(context: Context?) = context == null || !isEnabled(context) || !isSelected(context)
}
