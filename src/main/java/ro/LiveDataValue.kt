package ro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A LiveData value that is handled once: later observers and re-deliveries skip it. */
class LiveDataValue<T>(private val value: T) {
    var handled = false
        private set

    fun take(): T? = if (handled) null else value.also { handled = true }
}

/** Runs [block] with each [LiveDataValue] not handled yet. */
class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<LiveDataValue<T>> {
    override fun onChanged(value: LiveDataValue<T>) {
        if (value.handled) return
        @Suppress("UNCHECKED_CAST")
        block(value.take() as T)
    }
}

/** Sets the value of a LiveData that its owner created as a MutableLiveData and hands out read-only. */
fun <T> LiveData<T>.post(value: T) {
    (this as MutableLiveData<T>).value = value
}
