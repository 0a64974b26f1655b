/*
 * Stand-in for the keyboard engine: the input-method service, whose typing engine is not rebuilt.
 * It lets the system list and choose this app's keyboard.
 */
package com.android.inputmethod.latin

import android.inputmethodservice.InputMethodService

class LatinIME : InputMethodService()
