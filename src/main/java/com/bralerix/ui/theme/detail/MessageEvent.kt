package com.bralerix.ui.theme.detail

/** An event on the app's EventBus: [what] says which (46: a theme pack was installed). */
class MessageEvent(val what: Int, val obj: Any?)
