package ai

/** A theme's gravity icons, as its theme.json lists them. */
class GravityConfig {
    /** One icon: the theme picture [image], round or square, and its body's [density]. */
    class Item(@JvmField val image: String, @JvmField val circle: Boolean, @JvmField val density: Float)
}
