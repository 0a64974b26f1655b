/*
 * Stand-in for the app's content server: a small HTTP server on this machine (127.0.0.1, a free
 * port) that answers the requests of com.bralerix.request.ContentApi (themes and their packs,
 * sticker packs and their files, emoticon packs, kaomoji / text art / quote items and their files,
 * wallpapers, the DIY maker's resources and key sounds, the recommended lists, promoted apps and
 * the exchange offer, the partner offer, the keyboard's emoji board and colour list) from the data file
 * stubs/content/content.json, and serves the images in stubs/content/img. Lists, pages and
 * lookups are computed from each request; image addresses point back at this server.
 */
package contentserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/**
 * Serves JSON, images, zips and generated WAV tones from content.json over a loopback HttpServer
 * on a free port. answer() first handles the binary paths, then builds a JSON result that is
 * wrapped as {code, message, data}, with 404 when no result is found. Image addresses are built
 * from baseUrl, so they carry this server's port.
 */
class ContentServer(private val root: File = File("stubs/content")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val data = Gson().fromJson(File(root, "content.json").readText(), JsonObject::class.java)

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        if (path.startsWith("img/")) {
            val file = File(root, path)
            if (!file.isFile) return send(exchange, 404, "image/png", ByteArray(0))
            return send(exchange, 200, "image/png", file.readBytes())
        }
        if (path == "diy/sound") {
            val sound = diy("sounds").firstOrNull { it["name"].asString == query["name"] } ?: return send(exchange, 404, "audio/wav", ByteArray(0))
            return send(exchange, 200, "audio/wav", tone(sound["freq"].asInt))
        }
        if (path == "theme/pack" || path == "sticker/pack" || path == "britenix/file") {
            val item = when (path) {
                "theme/pack" -> theme(query["key"])?.let(::pack)
                "sticker/pack" -> stickerPack(query["key"])?.let(::stickerFile)
                else -> britenix(query["key"], query["type"])?.toString()?.toByteArray()
            }
            return send(exchange, if (item == null) 404 else 200, "application/zip", item ?: ByteArray(0))
        }
        val result: JsonElement? = when (path) {
            "home/tabs" -> withImages(data.getAsJsonArray("tabs"))
            "home/themes" -> page("themes", query["tab"], query["page"]?.toIntOrNull() ?: 0, query["size"]?.toIntOrNull() ?: 10)
            "theme/detail" -> theme(query["key"])?.let(::themeDetail)
            "britenix/detail" -> britenix(query["key"], query["type"])?.deepCopy()?.apply {
                add("content", JsonArray().apply { get("content").asJsonArray.forEach { text -> add(JsonObject().apply { add("content", text) }) } })
                addProperty("downloadUrl", baseUrl + "britenix/file?key=" + get("key").asString + "&type=" + get("type").asString)
            }
            "diy/backgrounds" -> JsonArray().apply {
                diy("backgrounds").forEach { bg ->
                    add(JsonObject().apply {
                        add("key", bg["key"])
                        add("locked", bg["locked"])
                        addProperty("thumbUrl", baseUrl + "img/" + bg["thumb"].asString)
                        add("diyContent", JsonObject().apply { addProperty("resourceURL", baseUrl + "img/" + bg["image"].asString) })
                    })
                }
            }
            "diy/buttons", "diy/effects" -> withImages(JsonArray().apply { diy(path.substringAfter('/')).forEach(::add) })
            "diy/sounds" -> JsonArray().apply {
                diy("sounds").forEach { sound ->
                    add(JsonObject().apply {
                        addProperty("type", 5)
                        add("name", sound["name"])
                        add("locked", sound["locked"])
                        addProperty("preview", baseUrl + "img/" + sound["thumb"].asString)
                        addProperty("url", baseUrl + "diy/sound?name=" + sound["name"].asString)
                    })
                }
            }
            "sticker/detail" -> stickerPack(query["key"])?.let(::stickerDetail)
            "emoticon/detail" -> tagged("emoticons") { it["key"].asString == query["key"] }.firstOrNull()?.asJsonObject?.deepCopy()?.also {
                it["avatar"]?.let { avatar -> it.addProperty("avatar", baseUrl + "img/" + avatar.asString) }
            }
            "wallpaper/tabs" -> withImages(data.getAsJsonArray("wallpaperTabs"))
            "wallpaper/list" -> page("wallpapers", query["tab"], query["page"]?.toIntOrNull() ?: 0, query["size"]?.toIntOrNull() ?: 10)
            "wallpaper/detail" -> withImages(tagged("wallpapers") { it["key"].asString == query["key"] }).firstOrNull()
            "recommend" -> JsonObject().apply {
                add("titles", data.getAsJsonArray("recommendTitles"))
                add("stickers", withImages(data.getAsJsonArray("stickers")))
                add("themes", withImages(tagged("themes") { theme -> theme["tags"].asJsonArray.any { it.asString == "hot" } }))
                add("textArts", withImages(tagged("britenix") { it["type"].asInt == 2 }))
            }
            "sticker/recent" -> withImages(JsonArray().apply {
                data.getAsJsonArray("stickers").sortedByDescending { it.asJsonObject["date"].asString }
                    .take(query["size"]?.toIntOrNull() ?: 0).forEach { add(it) }
            })
            "keyboard/colors" -> JsonObject().apply {
                add("list", JsonArray().apply {
                    data.getAsJsonArray("colorGroups").forEach { group ->
                        add(group.asJsonObject.deepCopy().also { it.addProperty("colorMap", it["colorMap"].toString()) })
                    }
                })
            }
            "keyboard/emoji" -> JsonObject().apply {
                add("stickers", withImages(data.getAsJsonArray("stickers")))
                add("emoticons", JsonArray().apply {
                    data.getAsJsonArray("emoticons").forEach {
                        add(it.asJsonObject.deepCopy().also { e -> e["avatar"]?.let { a -> e.addProperty("thumbUrl", baseUrl + "img/" + a.asString) } })
                    }
                })
                add("kaomoji", withImages(tagged("britenix") { it["type"].asInt == 1 }))
            }
            "apps/more" -> withImages(data.getAsJsonArray("moreApps"))
            "app/exchange" -> data.getAsJsonObject("exchange").deepCopy().also { it.addProperty("picUrl", baseUrl + "img/" + it["pic"].asString) }
            "partner/entry" -> data.getAsJsonObject("partner").deepCopy().also {
                it.getAsJsonObject("creative").addProperty("src", baseUrl + it["creative"].asJsonObject["src"].asString)
            }
            else -> null
        }
        val body = JsonObject()
        body.addProperty("code", if (result == null) 404 else 0)
        body.addProperty("message", if (result == null) "not found: $path" else "ok")
        body.add("data", result)
        send(exchange, if (result == null) 404 else 200, "application/json", body.toString().toByteArray())
    }

    /** The entries of [list] tagged [tab], page [page] of [size]. */
    private fun page(list: String, tab: String?, page: Int, size: Int): JsonElement? {
        if (tab == null || size <= 0) return null
        val tagged = tagged(list) { item ->
            item["tags"].asJsonArray.any { it.asString == tab } || item["author"]?.let { it.isJsonPrimitive && it.asString == tab } == true
        }
        return JsonObject().apply {
            add("list", withImages(JsonArray().apply { tagged.drop(page * size).take(size).forEach { add(it) } }))
            addProperty("hasMore", (page + 1) * size < tagged.size())
        }
    }

    private fun tagged(list: String, filter: (JsonObject) -> Boolean) =
        JsonArray().apply { data.getAsJsonArray(list).filter { filter(it.asJsonObject) }.forEach { add(it) } }

    private fun theme(key: String?) = tagged("themes") { it["key"].asString == key }.firstOrNull()?.asJsonObject

    /** A theme's detail: its designer, banner, locked flag, and its pack's address and size. */
    private fun themeDetail(theme: JsonObject) = JsonObject().apply {
        addProperty("key", theme["key"].asString)
        addProperty("name", theme["title"].asString)
        addProperty("pkg_name", theme["packageName"].asString)
        val designer = tagged("designers") { it["key"] == theme["author"] }.first().asJsonObject.deepCopy()
        designer.addProperty("avatar", baseUrl + "img/" + designer["avatar"].asString)
        add("author", designer)
        addProperty("banner", baseUrl + "img/" + theme["thumb"].asString)
        addProperty("size", pack(theme).size)
        addProperty("locked", theme["locked"].asBoolean)
        addProperty("downloadUrl", baseUrl + "theme/pack?key=" + theme["key"].asString)
    }

    /**
     * A theme's pack: a zip of its theme.json, its keyboard background, and content bytes that
     * make up the pack's size.
     */
    private fun pack(theme: JsonObject): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("theme.json"))
            val json = JsonObject().apply {
                addProperty("name", theme["title"].asString)
                addProperty("pkgName", theme["packageName"].asString)
                theme["gravity"]?.let { add("gravity", it) }
            }
            zip.write(json.toString().toByteArray())
            theme["gravity"]?.asJsonArray?.forEach { icon ->
                zip.putNextEntry(ZipEntry(icon.asJsonObject["image"].asString + ".png"))
                zip.write(File(root, "img/" + icon.asJsonObject["image"].asString + ".png").readBytes())
            }
            zip.putNextEntry(ZipEntry("keyboardBackground.png"))
            zip.write(File(root, "img/" + theme["thumb"].asString).readBytes())
            zip.putNextEntry(ZipEntry("content.bin"))
            zip.write(Random(theme["key"].asString.hashCode()).nextBytes(theme["packSize"].asInt))
        }
        return bytes.toByteArray()
    }

    private fun diy(list: String) = data.getAsJsonObject("diy").getAsJsonArray(list).map { it.asJsonObject }

    /** A key sound: a fifth of a second of a sine tone at [freq] Hz, as 8-bit mono WAV. */
    private fun tone(freq: Int): ByteArray {
        val rate = 8000
        val samples = ByteArray(rate / 5) { i -> (128 + 100 * Math.sin(2 * Math.PI * freq * i / rate)).toInt().toByte() }
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + samples.size).put("WAVEfmt ".toByteArray()).putInt(16)
            putShort(1).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
            put("data".toByteArray()).putInt(samples.size)
        }
        return header.array() + samples
    }

    /** The kaomoji (type 1), text art (2) or quote (3) item [key]. */
    private fun britenix(key: String?, type: String?) =
        tagged("britenix") { it["key"].asString == key && it["type"].asString == type }.firstOrNull()?.asJsonObject

    private fun stickerPack(key: String?) = tagged("stickers") { it["key"].asString == key }.firstOrNull()?.asJsonObject

    /** A sticker pack's detail: its stickers' images, locked flag and pack file's address. */
    private fun stickerDetail(pack: JsonObject) = withImages(JsonArray().apply { add(pack) })[0].asJsonObject.apply {
        val stickers = JsonArray()
        pack["images"].asJsonArray.forEachIndexed { i, image ->
            stickers.add(JsonObject().apply {
                addProperty("key", "${pack["key"].asString}_$i")
                add("image", JsonObject().apply { addProperty("url", baseUrl + "img/" + image.asString) })
            })
        }
        add("stickerContent", JsonObject().apply { add("stickerConfigs", stickers) })
        addProperty("downloadUrl", baseUrl + "sticker/pack?key=" + pack["key"].asString)
    }

    /** A sticker pack's file: a zip of its stickers' images. */
    private fun stickerFile(pack: JsonObject): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            pack["images"].asJsonArray.forEachIndexed { i, image ->
                zip.putNextEntry(ZipEntry("$i.png"))
                zip.write(File(root, "img/" + image.asString).readBytes())
            }
        }
        return bytes.toByteArray()
    }

    /** Copies of [items] whose thumbnail names are made addresses on this server. */
    private fun withImages(items: JsonArray) = JsonArray().apply {
        items.forEach { item ->
            add(item.asJsonObject.deepCopy().also {
                it.addProperty("thumbUrl", baseUrl + "img/" + it["thumb"].asString)
                it["image"]?.let { image -> it.add("content", JsonObject().apply { addProperty("imageUrl", baseUrl + "img/" + image.asString) }) }
            })
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
