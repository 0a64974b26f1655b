/* Part of the ad network stand-in (see wd/AdManager.kt): the DIY maker's placements. */
package ads

object DiyApplyAd : wd.Ad("diy_apply")

object DiyBannerAd : wd.NativeAd("diy_banner")

object DiyEditAd : wd.Ad("diy_edit")

object DiyEnterAd : wd.Ad("diy_enter")

object DiyExitAd : wd.Ad("diy_exit")

object DiyRewardAd : wd.Ad("diy_reward")

object DiySaveAd : wd.Ad("diy_save")

object DiyUnlockAd : wd.Ad("diy_unlock")

object PartSaveNativeAd : wd.NativeAd("diy_part_save_native")
