package androidx.activity

import app.keyboard.menu.ThemeListHolder
import app.keyboard.menu.ThemeMenuAction

/** The theme list's customize card: the DIY theme maker. */
@Suppress("UNUSED_PARAMETER")
class d_2(holder: ThemeListHolder, id: Int) : ThemeMenuAction(holder, "theme_customize", com.quaberia.diy.theme.create.CreateThemeActivity::class.java)
