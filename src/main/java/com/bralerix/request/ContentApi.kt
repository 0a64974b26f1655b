/*
 * Declares the content server's GET requests for Retrofit: each path is resolved against the base
 * url that RequestManager picks, and each answer is wrapped in ResultData. RequestManager.api
 * builds an implementation of this interface, and RequestManager.request sends the returned Call,
 * routing success, 404 and failures to its callback.
 */
package com.bralerix.request

import com.bralerix.data.model.BritenixItem
import com.bralerix.data.model.EmojiBoardData
import com.bralerix.data.model.HomeData
import com.bralerix.data.model.PageData
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.RecommendData
import com.bralerix.data.model.ThemeDetail
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.model.EmoticonPack
import com.bralerix.model.StickerPack
import com.quaberia.diy.theme.res.bg.model.DiyBackgroundItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.Sound
import com.bralerix.data.model.partner.AppLuckEntry
import com.bralerix.model.app.ResultData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The content server's requests. */
interface ContentApi {
    @GET("home/tabs")
    fun homeTabs(): Call<ResultData<List<HomeData>>>

    /**
     * Paged: page and size go out as query parameters, and the returned PageData's hasMore says
     * whether another page exists.
     */
    @GET("home/themes")
    fun themes(@Query("tab") tab: String, @Query("page") page: Int, @Query("size") size: Int): Call<ResultData<PageData<PageItem>>>

    @GET("apps/more")
    fun moreApps(): Call<ResultData<List<PageItem>>>

    @GET("app/exchange")
    fun appExchange(): Call<ResultData<com.bralerix.ui.dialog.appexchange.AppContent>>

    @GET("partner/entry")
    fun partnerEntry(): Call<ResultData<AppLuckEntry>>

    @GET("theme/detail")
    fun themeDetail(@Query("key") key: String): Call<ResultData<ThemeDetail>>

    @GET("diy/backgrounds")
    fun diyBackgrounds(): Call<ResultData<List<DiyBackgroundItem>>>

    @GET("diy/buttons")
    fun diyButtons(): Call<ResultData<List<DiyButtonItem>>>

    @GET("diy/effects")
    fun diyEffects(): Call<ResultData<List<ButtonEffectItem>>>

    @GET("diy/sounds")
    fun diySounds(): Call<ResultData<List<Sound>>>

    /**
     * The type is sent as given; BritenixItem's types are 1 kaomoji, 2 text art and 3 quote.
     */
    @GET("britenix/detail")
    fun britenix(@Query("key") key: String, @Query("type") type: Int): Call<ResultData<BritenixItem>>

    @GET("sticker/detail")
    fun stickerPack(@Query("key") key: String): Call<ResultData<StickerPack>>

    /**
     * Used by EmoticonContentViewModel, which treats a 404 or an empty data field as a pack the
     * server no longer has.
     */
    @GET("emoticon/detail")
    fun emoticonPack(@Query("key") key: String): Call<ResultData<EmoticonPack>>

    @GET("wallpaper/tabs")
    fun wallpaperTabs(): Call<ResultData<List<HomeData>>>

    @GET("wallpaper/list")
    fun wallpapers(@Query("tab") tab: String, @Query("page") page: Int, @Query("size") size: Int): Call<ResultData<PageData<Wallpaper>>>

    @GET("wallpaper/detail")
    fun wallpaper(@Query("key") key: String): Call<ResultData<Wallpaper>>

    /**
     * The page name goes out under the query name page, not as a page number.
     */
    @GET("recommend")
    fun recommend(@Query("page") pageName: String): Call<ResultData<RecommendData>>

    @GET("keyboard/colors")
    fun colorGroups(): Call<ResultData<com.bralerix.zallerio.model.ZalleRioEntity>>

    @GET("keyboard/emoji")
    fun emojiBoard(): Call<ResultData<EmojiBoardData>>

    /**
     * Only a size is sent and no page, so this asks for a single list.
     */
    @GET("sticker/recent")
    fun recentStickers(@Query("size") size: Int): Call<ResultData<List<PageItem>>>
}
