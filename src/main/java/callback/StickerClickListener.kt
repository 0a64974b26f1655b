package callback

/** Hears the taps on a sticker list. */
interface StickerClickListener
