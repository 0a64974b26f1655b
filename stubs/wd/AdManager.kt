/*
 * Stand-in for the ad network. No ad ever loads: every load reports "no fill" to its listeners.
 * Only a test's own call ([AdManager.fill], [Ad.dismiss], [Ad.reward]) makes an ad fill, close
 * and reward. Every placement the app names is an [Ad] with its own oid.
 */
package wd

import android.app.Activity
import com.bralerix.plugin.ad.AdCoverManager
import gl.AdGate
import jd.AdEventCallback
import java.util.concurrent.CopyOnWriteArrayList

object AdManager {
    private val ads = HashMap<String, Ad>()

    /** False in the app; only a test sets it, to make the next loads fill. */
    @JvmStatic
    var fill = false

    @JvmStatic
    fun getAd(oid: String): Ad? = ads[oid]

    internal fun register(ad: Ad) {
        ads[ad.oid] = ad
    }
}

open class Ad(val oid: String) {
    private val listeners = CopyOnWriteArrayList<AdEventCallback>()
    private var loaded = false
    var isShown = false
        private set

    init {
        AdManager.register(this)
    }

    fun addListener(listener: AdEventCallback) {
        if (listener !in listeners) listeners += listener
    }

    fun removeListener(listener: AdEventCallback) {
        listeners -= listener
    }

    fun addListener(listener: ListenerAdapter) = addListener(listener.callback)

    fun removeListener(listener: ListenerAdapter) = removeListener(listener.callback)

    fun isLoaded() = loaded

    fun isAvailable(any: Any?): Boolean = loaded

    fun load(activity: Activity?) {
        if (loaded) return
        if (AdManager.fill) {
            loaded = true
            listeners.forEach { it.onAdLoaded(oid) }
        } else {
            listeners.forEach { it.onAdFailed(oid, "no fill") }
        }
    }

    fun preload(activity: Activity?) = load(activity)

    fun loadAd(activity: Activity?, extra: Any?) = load(activity)

    fun load(activity: Activity?, extra: Any?) = load(activity)

    fun loadIfNeeded(activity: Activity?) = load(activity)

    /** Shows the loaded ad; false when none is loaded. */
    fun tryShow(activity: Activity?): Boolean {
        if (!loaded) return false
        loaded = false
        isShown = true
        AdGate.isShowingAd = true
        AdCoverManager.cover(true)
        listeners.forEach { it.onAdShown(oid) }
        return true
    }

    /** Shows the ad, loading it first when needed. */
    fun showAd(activity: Activity?) {
        load(activity)
        tryShow(activity)
    }

    fun show(activity: Activity?) = showAd(activity)

    fun release() {
        loaded = false
    }

    /** A test's call: the user earns the reward of the ad on screen. */
    fun reward() {
        if (isShown) listeners.forEach { it.onAdRewarded(oid) }
    }

    /** A test's call: the user closes the ad on screen. */
    fun dismiss() {
        if (!isShown) return
        isShown = false
        AdGate.isShowingAd = false
        AdCoverManager.cover(false)
        listeners.forEach { it.onAdDismissed(oid) }
    }
}

/** A native ad placement: once loaded, [show] puts the ad into a container. */
open class NativeAd(oid: String) : Ad(oid) {
    fun show(container: android.view.ViewGroup) {
        if (!isLoaded()) return
        container.removeAllViews()
        container.addView(android.widget.TextView(container.context).apply { text = oid })
    }

    fun show(container: android.view.ViewGroup, activity: Activity?) = show(container)

    fun showIn(container: android.view.ViewGroup, activity: Activity?) = show(container)

    /** A banner placement: shown in its container once loaded. */
    fun loadBanner(container: android.view.ViewGroup, activity: Activity?) {
        load(activity)
        show(container)
    }

    fun showBanner(container: android.view.ViewGroup, activity: Activity?) = show(container)
}

/** A listener of the app's own shape, heard through the network's callback. */
interface ListenerAdapter {
    val callback: AdEventCallback
}
