package com.bralerix.data.model.keyboard

import com.bralerix.data.model.Item

/** The preview of this app's own keyboard theme, shown at the top of the first home tab. */
class PreviewItem(val packageName: String) : Item
