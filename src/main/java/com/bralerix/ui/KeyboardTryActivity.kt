package com.bralerix.ui

/** The try-out screen, opened by a resource's name (extras "type", "name", "key_locked", "index"). */
typealias KeyboardTryActivity = com.bralerix.ui.tryout.TryoutKeyboardActivity
