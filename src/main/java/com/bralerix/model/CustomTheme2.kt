package com.bralerix.model

import android.graphics.Bitmap
import android.graphics.Color
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import xh.ThemeResolver
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * A theme made in the DIY maker: its background picture's file, its keys' colours, its key
 * effect and sound, and the parts (0 background, 1 buttons, 2 effect, 3 sound) taken from locked
 * resources.
 */
class CustomTheme2 {
    var name = "DIY"
    var backgroundPath: String? = null
    var keyColor = Color.parseColor("#553A2A6E")
    var textColor = Color.WHITE
    var effectColor: Int? = null
    var sound: String? = null
    var lockedParts = HashSet<String>()
    var timeStamp = System.currentTimeMillis()
    var isSaved = false

    /** This theme with the parts not in [usable] ("0".."3") set back to the plain ones. */
    fun partOf(usable: Collection<String>) = CustomTheme2().also {
        it.name = name
        if ("1" in usable) {
            it.keyColor = keyColor
            it.textColor = textColor
        }
        if ("2" in usable) it.effectColor = effectColor
        if ("3" in usable) it.sound = sound
        it.timeStamp = timeStamp
    }
}

/** A keyboard theme as the saved-theme page shows it. */
class ThemeInfo(val name: String?, val pkgName: String, val customTheme: CustomTheme2?)

/** The DIY themes saved as packs of the keyboard's themes (xh.ThemeResolver). */
object DiyThemeStore {
    /** Writes [theme] with its [background] as a new pack, and makes it known to the keyboard. */
    fun save(theme: CustomTheme2, background: Bitmap?): ThemeInfo {
        val pkgName = "diy_${theme.timeStamp}"
        val json = JsonObject().apply {
            addProperty("name", theme.name)
            addProperty("pkgName", pkgName)
            addProperty("keyColor", theme.keyColor)
            addProperty("textColor", theme.textColor)
            addProperty("colorSuggested", theme.textColor)
            theme.effectColor?.let { addProperty("effectColor", it) }
            addProperty("sound", theme.sound)
        }
        val file = ThemeResolver.packFile(pkgName).apply { parentFile?.mkdirs() }
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("theme.json"))
            zip.write(json.toString().toByteArray())
            background?.let {
                zip.putNextEntry(ZipEntry("keyboardBackground.png"))
                it.compress(Bitmap.CompressFormat.PNG, 100, zip)
            }
        }
        theme.isSaved = true
        ThemeResolver.Holder.INSTANCE.reload()
        return ThemeInfo(theme.name, pkgName, theme)
    }

    /** The saved DIY theme [pkgName], or null when there is none. */
    fun load(pkgName: String): ThemeInfo? = runCatching {
        ZipFile(ThemeResolver.packFile(pkgName)).use { zip ->
            val json = JsonParser.parseString(zip.getInputStream(zip.getEntry("theme.json")).reader().readText()).asJsonObject
            val theme = CustomTheme2().apply {
                name = json["name"].asString
                keyColor = json["keyColor"].asInt
                textColor = json["textColor"].asInt
                effectColor = json["effectColor"]?.asInt
                sound = json["sound"]?.takeIf { it.isJsonPrimitive }?.asString
                timeStamp = pkgName.removePrefix("diy_").toLongOrNull() ?: 0
                isSaved = true
            }
            ThemeInfo(theme.name, pkgName, theme)
        }
    }.getOrNull()
}
