package oh

/** A keyboard event on the event bus: 17 pastes the text [data] into the field. */
class ClipboardEvent(@JvmField val type: Int, @JvmField val data: Any?)
