/*
 * Part of the ad network stand-in (see wd/AdManager.kt): tells a screen while a full-screen ad
 * covers it, so that it can hide its own ad container. A dialog's listener hears only while its
 * index is the current one.
 */
package com.bralerix.plugin.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList

object AdCoverManager {
    /** Either pair of names may be overridden: onCoverShown / onCoverClosed or onCoverShow / onCoverDismiss. */
    interface AdCoverListener {
        fun onCoverShown() = onCoverShow()
        fun onCoverClosed() = onCoverDismiss()
        fun onCoverShow() {}
        fun onCoverDismiss() {}
    }

    /** A dialog's listener. */
    interface Listener : AdCoverListener {
        fun getIndex(): Int
        fun onCoverHide()
        override fun onCoverDismiss() = onCoverHide()
    }

    private val listeners = CopyOnWriteArrayList<AdCoverListener>()

    /** Whether a full-screen ad covers the app now. */
    val covered = MutableStateFlow(false)

    /** The index of the dialog on top. */
    var currentIndex = 0
        private set

    /** Tells [listener] of covers until [owner] is destroyed. */
    fun observe(owner: LifecycleOwner, listener: AdCoverListener) {
        listeners += listener
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners -= listener
        })
    }

    fun register(owner: LifecycleOwner, listener: AdCoverListener) = observe(owner, listener)

    /** A new dialog comes on top. */
    fun reset() {
        currentIndex++
    }

    /** The dialog on top is gone. */
    fun release() {
        listeners.removeAll { it is Listener && it.getIndex() == currentIndex }
        currentIndex--
    }

    internal fun cover(shown: Boolean) {
        covered.value = shown
        listeners.filter { it !is Listener || it.getIndex() == currentIndex }
            .forEach { if (shown) it.onCoverShown() else it.onCoverClosed() }
    }
}
