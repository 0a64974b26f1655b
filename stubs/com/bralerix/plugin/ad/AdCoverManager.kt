/*
 * Part of the ad network stand-in (see wd/AdManager.kt): tells a screen while a full-screen ad
 * covers it, so that it can hide its own ad container.
 */
package com.bralerix.plugin.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList

object AdCoverManager {
    interface AdCoverListener {
        fun onCoverShown()
        fun onCoverClosed()
    }

    private val listeners = CopyOnWriteArrayList<AdCoverListener>()

    /** Whether a full-screen ad covers the app now. */
    val covered = MutableStateFlow(false)

    /** Tells [listener] of covers until [owner] is destroyed. */
    fun observe(owner: LifecycleOwner, listener: AdCoverListener) {
        listeners += listener
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners -= listener
        })
    }

    internal fun cover(shown: Boolean) {
        covered.value = shown
        listeners.forEach { if (shown) it.onCoverShown() else it.onCoverClosed() }
    }
}
