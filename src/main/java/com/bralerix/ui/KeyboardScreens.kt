/*
 * Three plain keyboard settings screens, all built in code without layouts. The language chooser
 * lists the locales declared by the input method's subtypes and saves the tapped one, and the
 * settings page keeps two boolean layout flags. Both write to the keyboard_settings preferences
 * that SettingsActivity.prefs opens from the app context. The web page screen loads a url from its
 * intent.
 */
package com.bralerix.ui

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.bralerix.plugin.manager.App
import com.ikeyboard.theme.galaxy.butterfly.R
import java.util.Locale

/** The keyboard's languages, from its input method's subtypes; a tap makes one the keyboard's. */
class LanguageChooserActivity : AppCompatActivity() {
    lateinit var locales: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_language)
        val parser = resources.getXml(R.xml.method)
        // Walks every parser event up to END_DOCUMENT and keeps the android-namespace
        // imeSubtypeLocale attribute from each element that has one; elements without it give null
        // and are dropped.
        locales = generateSequence { parser.next().takeIf { it != org.xmlpull.v1.XmlPullParser.END_DOCUMENT } }
            .mapNotNull { parser.getAttributeValue("http://schemas.android.com/apk/res/android", "imeSubtypeLocale") }.toList()
        val list = ListView(this)
        // Stored codes use underscores, so en_US becomes the tag en-US and is shown by its display
        // name.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, locales.map { Locale.forLanguageTag(it.replace('_', '-')).displayName })
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // With nothing saved, the first locale is checked; the saved value is the raw subtype
        // code, not the display name.
        list.setItemChecked(locales.indexOf(SettingsActivity.prefs().getString(SettingsActivity.KEY_LANGUAGE, locales.firstOrNull())), true)
        list.setOnItemClickListener { _, _, position, _ -> SettingsActivity.prefs().edit().putString(SettingsActivity.KEY_LANGUAGE, locales[position]).apply() }
        setContentView(list)
    }
}

/** The keyboard's own settings: one-handed and split layouts. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_settings)
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf(KEY_ONE_HAND to R.string.setting_one_hand, KEY_SPLIT to R.string.setting_split).forEach { (key, label) ->
            page.addView(CheckBox(this).apply {
                setText(label)
                isChecked = prefs().getBoolean(key, false)
                // Each box writes its own key on every change, and defaults to off.
                setOnCheckedChangeListener { _, checked -> prefs().edit().putBoolean(key, checked).apply() }
            })
        }
        setContentView(page)
    }

    companion object {
        const val KEY_ONE_HAND = "one_hand_mode"
        const val KEY_SPLIT = "split_mode"
        const val KEY_LANGUAGE = "language"

        fun prefs() = App.getContext().getSharedPreferences("keyboard_settings", Context.MODE_PRIVATE)
    }
}

/** A web page: the "url" extra under the "title" extra. */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val page = WebView(this)
        page.webViewClient = WebViewClient()
        setContentView(page)
        intent.getStringExtra("url")?.let(page::loadUrl)
    }
}
