package diy.resource.ui

/** The maker hears its tabs' lists scroll: down hides the preview button, idle shows it. */
interface OnDiyResChangedListener {
    fun onScrollDown()
    fun onScrollIdle()
}
