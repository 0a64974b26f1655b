package com.quaberia.diy.theme.complete.model

import android.graphics.Bitmap
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.track.TrackSpec

/**
 * A theme the maker hands to the complete and part-save pages: the theme, its report parameters,
 * the part types that may be saved ("0".."3", comma separated) and its background pictures.
 */
class DiyCompleteTheme(
    val theme: CustomTheme2?,
    val track: TrackSpec?,
    var unlockedTypes: String?,
    val imageBitmap: Bitmap?,
    val adjustImageBitmap: Bitmap?,
    val defaultImageBitmap: Bitmap?,
)
