package image

/** Rounds a picture's corners by the radius given in pixels. */
typealias RoundedCornersTransformation = com.bumptech.glide.load.resource.bitmap.RoundedCorners
