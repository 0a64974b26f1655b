/*
 * Shows the app's settings menu as a list and turns each tapped row into an action, chosen by the
 * row's numeric itemId. Rows come from the view model's items LiveData and are copied into the
 * adapter. Taps on items 3, 1 and 5 first go through launchSetupKeyboard, which opens the setup
 * screen instead when the keyboard still needs setup. Most branches also log an app_menu analytics
 * event. The consent row with itemId 14 is appended to viewModel.list by onUserConsentUpdated and,
 * when tapped, opens the privacy options form.
 */
package com.bralerix.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import appsettings.AppSettingsViewModel
import appsettings.ConsentFormClosedListener
import app.settings.SettingsAdapter
import appsettings.SettingsItem
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.google.android.ump.UserMessagingPlatform
import com.ikeyboard.theme.galaxy.butterfly.R
import com.bralerix.event.app.Analysis
import com.bralerix.ui.LanguageChooserActivity
import com.bralerix.ui.SettingsActivity
import com.bralerix.ui.WebViewActivity
import consent.AdGate
import databinding.ActivityAppSettingsBinding
import extensions.launchSafely
import guide.GuideBundle
import input.InputState
import loader.SettingsLoader
import resource.ResourceHelper
import setup.KeyboardSetupChecker
import xh.ThemeResolver
import java.util.Locale

class AppSettingsActivity : BindingActivity<ActivityAppSettingsBinding>(), AdGate.AdHost {
    val viewModel by viewModels<AppSettingsViewModel>()
    val adapter = SettingsAdapter()
    /**
     * Registered as a field initializer, so it exists before the activity starts, as the activity
     * result API requires; launchSetupKeyboard launches the setup screen through it.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun createBinding() = ActivityAppSettingsBinding.inflate(layoutInflater)

    override fun setupViews() {
        binding.recyclerList1.adapter = adapter
        binding.toolBar.setNavigationOnClickListener { onBackPressed() }
        AdGate.attach(this, 3)
    }

    override fun bindObservers() {
        // A null list is ignored, so the adapter keeps its last rows; otherwise the adapter's
        // contents are replaced wholesale and fully redrawn, since no per-item diff is computed.
        viewModel.items.observe(this) {
            if (it == null) return@observe
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
        }
        adapter.onItemClick = {
            when (it.itemId) {
                7 -> {
                    // The FAQ address combines the configuration locale's language, the default
                    // locale's country (US if reading it throws), a fixed version, the device
                    // manufacturer and the faq type; WebViewActivity receives it under the url
                    // extra, with the title under title.
                    val locale = resources.configuration.locale
                    var url = ("https://api.keyboard.example/assets/getAssets?packageName="
                            + "com.neon.led.theme.keyboard"
                            + "&lang=" + locale.language
                            + "&country=")
                    try {
                        url += Locale.getDefault().country
                    } catch (ex: Exception) {
                        url += "US"
                    }
                    url += "&version=0"
                    url += "&phone=" + Build.MANUFACTURER
                    url += "&type=faq"
                    val title = getString(R.string.title_faq)
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("url", url)
                    startActivity(intent)
                    Analysis.logEvent(this, "app_menu", "help", "item")
                }
                3 -> {
                    // Runs only when no setup is needed; the language chooser then opens only if
                    // InputState already holds theme values, and the event is logged only in that
                    // case, so otherwise the tap does nothing.
                    if (!launchSetupKeyboard()) {
                        if (InputState.INSTANCE.themeValues != null) {
                            startActivity(Intent().apply {
                                setClass(this@AppSettingsActivity, LanguageChooserActivity::class.java)
                                // Starts the chooser in a task and clears any activities above an
                                // existing instance of it.
                                flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            })
                            Analysis.logEvent(this, "app_menu", "language", "item")
                        }
                    }
                }
                1 -> {
                    if(!launchSetupKeyboard()) {
                        val intent = Intent()
                        // Opens the system user dictionary screen through its settings action
                        // rather than an in-app class.
                        intent.action = "android.settings.USER_DICTIONARY_SETTINGS"
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        Analysis.logEvent(this, "app_menu", "personal_dictionary", "item")
                    }
                }
                14 -> {
                    UserMessagingPlatform.showPrivacyOptionsForm(this, ConsentFormClosedListener)
                }
                5 -> {
                    if (!launchSetupKeyboard()) {
                        // The event is logged whether the settings screen opens or the
                        // load-failure toast is shown.
                        if (SettingsLoader.isLoaded()) {
                            startActivity(Intent(this, SettingsActivity::class.java))
                        } else {
                            showToast(R.string.setting_load_failed)
                        }
                        Analysis.logEvent(this, "app_menu", "settings", "item")
                    }
                }
                6 -> {
                    val email = getString(R.string.email)
                    val subject = getString(R.string.title_feedback)
                    // Any exception while building or starting the mailto intent, such as no app
                    // handling SENDTO, is dropped; the feedback event is logged either way.
                    try {
                        val uri = Uri.parse("mailto:$email")
                        val intent = Intent("android.intent.action.SENDTO").apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            data = uri
                            putExtra(Intent.EXTRA_SUBJECT, subject)
                            putExtra(Intent.EXTRA_TEXT, "")
                        }
                        startActivity(intent)
                    } catch (ex: Exception) {
                    }
                    Analysis.logEvent(this, "app_menu", "feedback", "item")
                }
                9 -> {
                    startActivity(Intent(this, AboutActivity::class.java))
                    Analysis.logEvent(this, "app_menu", "about", "item")
                }
                11 -> {
                    try {
                        // The share text is the formatted about_share_content string followed
                        // directly by the store link; a failure is printed and the share event is
                        // still logged.
                        val content = getString(R.string.about_share_content,
                            getString(R.string.app_name)) + "https://play.google.com/store/apps/details?id=com.ikeyboard.theme.galaxy.butterfly"
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, content)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(Intent.createChooser(
                            intent, resources.getString(R.string.title_about)))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    Analysis.logEvent(this, "app_menu", "share", "item")
                }
            }
        }
    }

    /**
     * Returns true after starting SetupKeyboardActivity, and callers then skip their own action.
     * Returns false only when no setup is needed.
     */
    fun launchSetupKeyboard(): Boolean {
        if (!KeyboardSetupChecker.needsSetup(this)) return false
        val source = "settings"
        // The bundle marks the setup screen as opened from settings and carries the current
        // theme's package and keyboard names, or empty strings when no theme is resolved.
        val current = ThemeResolver.Holder.INSTANCE.current
        val detail = current?.pkgName ?: ""
        val kbName = current?.kbName ?: ""
        val extra = GuideBundle.create(source, detail, kbName, "0", "other")
        val intent = Intent(this, SetupKeyboardActivity::class.java).apply {
            putExtra("extra_bundle", extra)
        }
        resultLauncher.launchSafely(intent)
        return true
    }

    override fun getContentType() = 0

    /**
     * When privacyOptionsRequired is true, stores the consent row in userConsentItem and appends it at most once
     * to the end of viewModel.list.
     */
    override fun onUserConsentUpdated(privacyOptionsRequired: Boolean) {
        if (privacyOptionsRequired) {
            val listData = viewModel.list
            val value = listData.value
            // Only a value that is already a MutableList is edited in place; any other value
            // yields a new empty list, so nothing is appended in that case.
            val data: MutableList<SettingsItem> = if (value is MutableList<*>) {
                @Suppress("UNCHECKED_CAST")
                value as MutableList<SettingsItem>
            } else {
                mutableListOf()
            }
            val lastItem = if (data.isNotEmpty()) data.last() else null
            // The row is stored in userConsentItem on every call with true, even when it is not
            // appended.
            val userConsent = SettingsItem(14,
                ResourceHelper.getDrawable(viewModel, R.drawable.menu_user_consent),
                ResourceHelper.getString(viewModel, R.string.text_user_consent))
            viewModel.userConsentItem = userConsent
            // Worked case: rows with ids [9, 6, 11] become [9, 6, 11, 14], and a second call sees
            // 14 last and adds nothing; an empty list also adds nothing. Reassigning the same list
            // to the LiveData is what notifies observers of list.
            if (lastItem == null || lastItem.itemId == 14) {
            } else {
                data.add(userConsent)
                listData.value = data
            }
        }
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AppSettingsActivity::class.java))
        }
    }
}
