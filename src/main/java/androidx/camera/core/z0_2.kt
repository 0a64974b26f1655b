package androidx.camera.core

import app.keyboard.menu.ThemeListHolder
import com.kika.modulesystem.workman.WorkMan

/** The theme list's last step after the themes are read: its rows are filled again. */
@Suppress("UNUSED_PARAMETER")
class z0_2(private val holder: ThemeListHolder, id: Int) : WorkMan.Work {
    override fun run(input: Any?): Any? {
        holder.refreshItems()
        return null
    }
}
