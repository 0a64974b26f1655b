package host

/** A screen that shows the recommended lists and hears when the user scrolls or asks for more. */
interface RecommendHost {
    fun onRecommendInteraction()
}
