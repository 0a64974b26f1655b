package com.bralerix.ikeyboarduirestruct.pageddragdropgrid

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The root of the layout menu page. */
class SettingsLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
