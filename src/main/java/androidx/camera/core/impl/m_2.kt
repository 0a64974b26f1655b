package androidx.camera.core.impl

import app.keyboard.menu.ThemeListHolder
import app.keyboard.menu.ThemeMenuAction

/** The theme list's store card: the theme store. */
@Suppress("UNUSED_PARAMETER")
class m_2(holder: ThemeListHolder, id: Int) : ThemeMenuAction(holder, "theme_store", app.home.MainActivity::class.java)
