package com.bralerix.model

/** One sticker of a pack: its image, and a smaller preview when there is one. */
class Sticker2(val key: String?, val image: Image?) {
    class Image(val url: String?, val preview: String?) {
        val validPreview get() = preview?.takeIf { it.isNotBlank() } ?: url
    }
}

class StickerContent(val stickerConfigs: List<Sticker2>?)

/** A sticker pack as the content server gives it; [downloadUrl] is its pack file's. */
class StickerPack(
    val key: String,
    val title: String?,
    val thumbUrl: String?,
    val locked: Boolean,
    val downloadUrl: String,
    val stickerContent: StickerContent?,
)

/** An emoticon pack: its icon, or none, and its emoticons. */
class EmoticonPack(val key: String, val title: String?, val avatar: String?, val emoticons: ArrayList<String>?)
