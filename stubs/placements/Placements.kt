/* Part of the ad network stand-in (see wd/AdManager.kt): the rewarded ad that unlocks content. */
package placements

object UnlockRewardAd : wd.Ad("unlock_reward")
