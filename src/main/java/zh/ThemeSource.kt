package zh

import ai.GravityConfig
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bralerix.plugin.manager.App
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import xh.SoundIconProvider
import java.io.File
import java.util.zip.ZipFile

/** A theme pack downloaded into the app's files: a zip whose theme.json names the theme. */
class ThemeSource(pkgName: String?, kbName: String?, val file: File, private val json: JsonObject = JsonObject()) :
    SoundIconProvider(pkgName, kbName) {
    /** The pack's picture [name].png, or null when it has none. */
    override fun getDrawable(name: String): Drawable? = ZipFile(file).use { zip ->
        zip.getEntry("$name.png")?.let { entry -> BitmapDrawable(App.getContext().resources, zip.getInputStream(entry)) }
    }

    /** The colour theme.json gives under [key], as a number. */
    override fun getColor(key: String): Int? = json[key]?.asInt

    /** The gravity icons theme.json lists under "gravity". */
    override fun getGravityIcons(): Iterable<GravityConfig.Item> =
        json["gravity"]?.let { Gson().fromJson(it, Array<GravityConfig.Item>::class.java).toList() }.orEmpty()

    companion object {
        fun read(file: File): ThemeSource = ZipFile(file).use { zip ->
            val json = JsonParser.parseString(zip.getInputStream(zip.getEntry("theme.json")).reader().readText()).asJsonObject
            ThemeSource(json["pkgName"].asString, json["name"].asString, file, json)
        }
    }
}
