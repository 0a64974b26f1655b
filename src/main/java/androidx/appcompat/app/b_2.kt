package androidx.appcompat.app

import app.keyboard.menu.ThemeListHolder
import app.keyboard.menu.ThemeMenuAction

/** The more card of the DIY row: the app's themes. */
@Suppress("UNUSED_PARAMETER")
class b_2(holder: ThemeListHolder, id: Int) : ThemeMenuAction(holder, "custom_theme_more", app.home.MainActivity::class.java)
