package remoteconfig

import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners when the remote config has changed. */
object ChangeNotifier {
    fun interface Listener {
        fun onConfigChanged()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun notifyChanged() = listeners.forEach { it.onConfigChanged() }
}
