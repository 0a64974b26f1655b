package transform

/** Rounds a picture's corners by the radius given in pixels. */
typealias RoundedCornersTransform = com.bumptech.glide.load.resource.bitmap.RoundedCorners
