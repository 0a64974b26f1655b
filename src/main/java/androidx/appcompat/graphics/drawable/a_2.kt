package androidx.appcompat.graphics.drawable

import oh.ClipboardEvent
import org.greenrobot.eventbus.EventBus

/** Posts a keyboard event: 3 when the emoji board opens from the toolbar, 4 when search does. */
object a_2 {
    @JvmStatic
    fun i(type: Int, data: Any?, bus: EventBus) = bus.post(ClipboardEvent(type, data))
}
