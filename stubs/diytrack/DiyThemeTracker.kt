/* Part of the analytics stand-in (see g2/Analytics.kt): the DIY maker's events. */
package diytrack

import com.bralerix.plugin.track.TrackSpec
import track.Tracker

/** Why the maker was left. */
sealed class ExitReason(val name: String)

object ExitDirectly : ExitReason("exit_directly")

object ExitWithoutSave : ExitReason("exit_without_save")

object DiyThemeTracker {
    private var track = TrackSpec()

    /** What the user picked in the maker, in order. */
    val selectedItems = ArrayList<String>()
    val shownTabs = HashSet<String>()

    fun reset() {
        track = TrackSpec()
        selectedItems.clear()
        shownTabs.clear()
    }

    fun updateTrack(spec: TrackSpec) = track.params.putAll(spec.params)

    fun buildTrackSpec() = TrackSpec().also { it.params.putAll(track.params) }

    fun reportExit(spec: TrackSpec, reason: ExitReason) = Tracker.report("diy_theme_page", reason.name, spec)

    fun reportExitWithChanges(spec: TrackSpec, selected: Collection<*>, reason: ExitReason) =
        Tracker.report("diy_theme_page", reason.name, spec.also { it.putExtra("selected", selected.joinToString(",")) })

    fun reportExitCancel() = Tracker.report("diy_theme_page", "exit_cancel", buildTrackSpec())
}
