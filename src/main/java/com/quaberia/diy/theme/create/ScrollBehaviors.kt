package com.quaberia.diy.theme.create

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

/**
 * Material 1.4's behavior does not tell whether its view is down; its slideUp does nothing for a
 * view already up, so the view is always taken as possibly down.
 */
val HideBottomViewOnScrollBehavior<*>.isScrolledDown get() = true
