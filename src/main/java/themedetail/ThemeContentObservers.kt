/*
 * Function objects that each take one value and turn it into a change on the
 * ThemeContentActivity's binding, a toast, or a move to a designer's page. The values are of the
 * kinds ThemeContentViewModel posts: the detail, the pack's download state, progress, ad loading,
 * string resources and authors. Both designer navigators go through DesignerActivity.start. That
 * call opens nothing for an author without a key. DesignerActivity then hosts a HomePageFragment
 * for that key.
 */
package themedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.gone
import app.ui.visible
import com.bralerix.data.model.Author
import com.bralerix.data.model.ThemeDetail
import com.bralerix.plugin.manager.App
import com.bralerix.ui.theme.detail.ThemeContentActivity
import pager.HomePageFragment
import state.ThemeDownloadState

/** Shows the theme's name. */
class ThemeDetailBinder(private val activity: ThemeContentActivity) : (ThemeDetail?) -> Unit {
    override fun invoke(detail: ThemeDetail?) {
        activity.binding.tvThemeName.text = detail?.name
    }
}

/** Shows the one action the pack's state allows: download, unlock, the progress, or apply. */
class ThemeDownloadStateBinder(private val activity: ThemeContentActivity) : (ThemeDownloadState?) -> Unit {
    override fun invoke(state: ThemeDownloadState?) = with(activity.binding) {
        // All four action views are hidden first, so that the view of the previous state never
        // stays visible next to the new one.
        listOf(tvThemeDownload, viewAdUnlock, progressLayout, tvThemeApply).forEach { it.gone() }
        when (state) {
            ThemeDownloadState.FREE -> tvThemeDownload.visible()
            ThemeDownloadState.REWARD_UNLOCK -> viewAdUnlock.visible()
            ThemeDownloadState.DOWNLOADING -> progressLayout.visible()
            ThemeDownloadState.DOWNLOADED -> tvThemeApply.visible()
            // With no state yet, all four stay hidden.
            null -> Unit
        }
    }
}

/**
 * Writes the progress and its label, so 42 shows as "42%".
 */
class DownloadProgressBinder(private val activity: ThemeContentActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.binding.setProgress(progress)
        activity.binding.setProgressText("$progress%")
    }
}

/** Shows that the rewarded ad is loading. */
class AdLoadingBinder(private val activity: ThemeContentActivity) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        activity.binding.adLoading.visibility = if (loading) View.VISIBLE else View.GONE
    }
}

object StatusMessageHandler : (Int) -> Unit {
    /**
     * The value is a string resource id, shown as a short toast.
     */
    override fun invoke(message: Int) = Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show()
}

/** Opens the designer's page. */
class DesignerPageNavigator(private val activity: ThemeContentActivity) : (Author?) -> Unit {
    override fun invoke(author: Author?) {
        author?.let { DesignerActivity.start(activity, it) }
    }
}

/** Opens the user's own designer page. */
class SelfDesignerNavigator(private val activity: ThemeContentActivity) : (Boolean) -> Unit {
    override fun invoke(self: Boolean) {
        // Opens a page only when [self] is true and the view model has a current designer.
        activity.viewModel.currentDesigner?.takeIf { self }?.let { DesignerActivity.start(activity, it) }
    }
}

/** A designer's page: the themes the content server lists under the designer's key. */
class DesignerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the page it already holds, so adding it
        // again would stack a second one.
        if (savedInstanceState != null) return
        // A missing key extra throws here, while a missing name becomes an empty string.
        val page = HomePageFragment.newInstance(intent.getStringExtra(EXTRA_KEY)!!, intent.getStringExtra(EXTRA_NAME).orEmpty(), false)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commit()
    }

    companion object {
        private const val EXTRA_KEY = "designer_key"
        private const val EXTRA_NAME = "designer_name"

        fun start(context: Context, author: Author) {
            // An author without a key opens no page.
            val key = author.key ?: return
            context.startActivity(Intent(context, DesignerActivity::class.java).putExtra(EXTRA_KEY, key).putExtra(EXTRA_NAME, author.name))
        }
    }
}
