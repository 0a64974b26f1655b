/* Part of the ad network stand-in (see wd/AdManager.kt): the theme detail's ad and the preview popup's placements. */
package placement

object AdPlacements {
    val themeDetail = wd.Ad("theme_detail")
}

object InterstitialPlacement {
    object Default {
        val loader = wd.Ad("preview_interstitial")
    }
}

object PreviewNativePlacement {
    object Default {
        val loader = wd.NativeAd("preview_native")
    }
}

object UnlockNativePlacement {
    object Default {
        val loader = ad.AdPresenter("unlock_native")
    }
}

object UnlockRewardPlacement {
    object Default {
        val loader = ad.PermissionHelper("unlock_reward_preview")
    }
}
