package com.bralerix.ui.detail

import com.bralerix.plugin.ad.AdCoverManager
import placements.DetailNativeAd

/** Each time a full-screen ad stops covering the detail, its native ad is shown again. */
suspend fun StickerDetailActivity.observeCover(): Nothing = AdCoverManager.covered.collect { covered ->
    if (!covered) realBinding?.let { DetailNativeAd.show(it.adContainer, this) }
}
