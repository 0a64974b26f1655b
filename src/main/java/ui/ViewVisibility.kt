/*
 * Plain function forms of the gone and visible view extensions.
 */
package ui

import android.view.View
import app.ui.gone
import app.ui.visible

fun hide(view: View) = view.gone()

fun show(view: View) = view.visible()
