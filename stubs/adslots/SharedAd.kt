/* Part of the ad network stand-in (see wd/AdManager.kt): the placement screens share. */
package adslots

object SharedAd : wd.Ad("shared")
