package com.bralerix.menu.model

import android.view.View
import androidx.annotation.DrawableRes

/** An action card of the theme list: its background (a colour or a drawable), icon and action. */
class ActionItem(val background: Int, val backgroundIsColor: Boolean, @DrawableRes val icon: Int, val action: View.OnClickListener)

/** A theme card of the theme list. */
class KeyboardThemeItem(val theme: xh.SoundIconProvider)
