/* Part of the ad network stand-in (see wd/AdManager.kt): the theme detail's ad. */
package placement

object AdPlacements {
    val themeDetail = wd.Ad("theme_detail")
}
