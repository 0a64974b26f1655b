package androidx.appcompat.widget

import app.keyboard.menu.ThemeListHolder
import app.keyboard.menu.ThemeMenuAction

/** The more card of the downloaded row: the app's themes. */
@Suppress("UNUSED_PARAMETER")
class b_2(holder: ThemeListHolder, id: Int) : ThemeMenuAction(holder, "my_theme_more", app.home.MainActivity::class.java)
