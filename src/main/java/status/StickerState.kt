package status

/** A sticker content page: loading, showing its pack, failing on the network, or the pack withdrawn (RETURN). */
enum class StickerState { LOADING, CONTENT, NETWORK_ERROR, RETURN }
