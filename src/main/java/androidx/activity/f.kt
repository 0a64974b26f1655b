package androidx.activity

import app.keyboard.menu.ThemeListHolder
import app.keyboard.menu.ThemeMenuAction

/** The theme list's add card: the theme store. */
@Suppress("UNUSED_PARAMETER")
class f(holder: ThemeListHolder, id: Int) : ThemeMenuAction(holder, "theme_add", app.home.MainActivity::class.java)
