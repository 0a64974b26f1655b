/*
 * Shows a preview of one wallpaper inside a detail host activity and drives the view from three
 * view models. The fragment-scoped detail model loads the wallpaper from the arguments and
 * publishes loading, error, image, content and lock state, and the observers map these onto the
 * binding. The activity-scoped state model sends apply and unlock events, and only the fragment
 * whose wallpaper matches the shared current one handles them. Applying opens a set-as dialog, and
 * its fragment result opens the result activity either at once or on the next onResume, through
 * resultPending.
 */
package app.wallpaper.preview

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import base.BaseBindingFragment

import com.bumptech.glide.Glide
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.ui.result.WallpaperResultActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity

import databinding.WallpaperPreviewBinding

import helpers.ResourceUtils

import ro.LiveDataObserver

import kotlinx.coroutines.launch

import setas.SetAsFragment

import state.WallpaperStateViewModel

import df.DensityUtils

class WallpaperPreviewFragment : BaseBindingFragment<WallpaperPreviewBinding>() {

    companion object {
        const val KEY_ENTRY_FROM = "extra_entry_from"
        const val KEY_PREVIEW_WALLPAPER = "extra_preview_wallpaper"
        const val REQUEST_SET_AS = "wallpaper_set"
    }

    /**
     * Created in setupListeners and disabled in onDestroyView. It passes each raw orientation
     * reading to the preview model: degrees from 0 to 359, or ORIENTATION_UNKNOWN when the device
     * lies flat.
     */
    var orientationListener: OrientationEventListener? = null

    /**
     * The detail and preview models are scoped to this fragment, so each page has its own. The
     * state model is scoped to the activity and shared by every preview fragment in the host.
     */
    val detailViewModel: WallpaperDetailViewModel by viewModels()
    val stateViewModel: WallpaperStateViewModel by activityViewModels()
    val previewViewModel: WallpaperPreviewViewModel by viewModels()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): WallpaperPreviewBinding {
        return WallpaperPreviewBinding.inflate(inflater, container, false)
    }

    override fun observeViewModels() {
        detailViewModel.loading.observe(viewLifecycleOwner) {
            binding.loadingView.isVisible = it
            binding.loadingBar.isVisible = it
        }
        detailViewModel.loadError.observe(viewLifecycleOwner) {
            binding.statusView.setErrorVisible(it)
            // The retry listener is set again on each error emission. Retrying calls
            // loadPreviewWallpaper, which reads the wallpaper from the arguments again.
            binding.statusView.setRetryListener { loadPreviewWallpaper() }
        }
        detailViewModel.wallpaper.observe(viewLifecycleOwner) {
            // Internal wallpapers load from a resource URI built from resources instead of from a
            // remote URL.
            if (it.isInternalWallpaper()) {
                Glide.with(binding.ivPreview)
                    .load(ResourceUtils.getResourceUri(resources))
                    .into(binding.ivPreview)
            } else {
                // The thumbnail request shows first until the full image arrives, and dontAnimate
                // stops a crossfade between the two.
                Glide.with(binding.ivPreview)
                    .load(it.content.imageUrl)
                    .thumbnail(
                        Glide.with(binding.ivPreview)
                            .load(it.thumbUrl)
                    )
                    .dontAnimate()
                    .into(binding.ivPreview)
            }
        }
        detailViewModel.wallpaperContent.observe(viewLifecycleOwner) { wallpaper ->
            val from = activity?.intent?.getIntExtra(KEY_ENTRY_FROM, -1)
            val key = detailViewModel.currentWallpaper
            previewViewModel.apply {
                this.from = from
                // The preview model gets a key and starts previewWallpaper only when a current
                // wallpaper exists. The launch uses that model's own scope, not this fragment's.
                key?.let {
                    this.key = it
                    viewModelScope.launch {
                        previewWallpaper(it)
                    }
                }
            }

            // 处理壁纸资源
            val layoutWidth = binding.wallpaperLayout.width
            val screenWidth = DensityUtils.getScreenWidth(binding.wallpaperLayout.context)
            // The scale maps screen-sized content onto the layout. For example, a 540 px layout on
            // a 1080 px screen gives 0.5.
            binding.wallpaperLayout.viewScale = layoutWidth.toFloat() / screenWidth
            binding.wallpaperLayout.setData(wallpaper)

            // onPreviewReady runs 300 ms after the content is set, posted through ivPreview onto
            // the main thread.
            binding.ivPreview.postDelayed({
                detailViewModel.onPreviewReady()
            }, 300)
        }
        // Both buttons are hidden first so at most one shows. LOCKED shows unlock, FREE and
        // UNLOCKED show setup, and any other value shows neither.
        detailViewModel.unlockState.observe(viewLifecycleOwner) {
            binding.ivSetup.isVisible = false
            binding.ivUnlock.isVisible = false
            when (it) {
                WallpaperDetailViewModel.LOCKED -> binding.ivUnlock.isVisible = true
                WallpaperDetailViewModel.FREE -> binding.ivSetup.isVisible = true
                WallpaperDetailViewModel.UNLOCKED -> binding.ivSetup.isVisible = true
            }
        }
        // This observer is bound to the view, so a new view does not add another, and the event
        // comes from an activity-scoped model. Each preview fragment receives it, so only the one
        // whose wallpaper matches the shared current one acts.
        stateViewModel.applyEvent.observe(viewLifecycleOwner) {
            if (stateViewModel.currentWallpaper != detailViewModel.currentWallpaper) return@observe
            showSetAsDialog()
            detailViewModel.reportDetailEvent(arguments, "apply_click")
        }
        // The same match check stops other pages from marking their own wallpaper unlocked.
        stateViewModel.unlockedEvent.observe(viewLifecycleOwner) {
            if (stateViewModel.currentWallpaper != detailViewModel.currentWallpaper) return@observe
            detailViewModel.onWallpaperUnlocked()
            detailViewModel.reportPreviewEvent(arguments, "unlock")
        }
        stateViewModel.unlockClickEvent.observe(viewLifecycleOwner) {
            if (stateViewModel.currentWallpaper != detailViewModel.currentWallpaper) return@observe
            detailViewModel.reportDetailEvent(arguments, "unlock_click")
        }
        previewViewModel.previewGuideVisible.observe(viewLifecycleOwner, LiveDataObserver {
            binding.layoutPreviewGuid.isVisible = it
        })
        previewViewModel.findMoreEvent.observe(viewLifecycleOwner, LiveDataObserver {
            // The find-more banner is suppressed while the unlock dialog or the set-as dialog
            // exists in the parent fragment manager. "set_as" is the tag showSetAsDialog uses.
            val unlockFragment = parentFragmentManager.findFragmentByTag("unlock")
            val setAsFragment = parentFragmentManager.findFragmentByTag("set_as")
            val isVisible = unlockFragment != null || setAsFragment != null
            if (isVisible) return@LiveDataObserver
            // Using the nullable realBinding drops the event when no view binding exists.
            realBinding?.tvFindMore?.let { view ->
                view.isVisible = true
                // The banner slides in from one view-width to the right. For example, a 300 px
                // view starts at translationX 300 and ends at 0.
                ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0f).start()
                detailViewModel.reportFindMoreEvent(arguments, "show")
            }
        })
    }

    override fun setupListeners() {
        binding.ivSetup.setOnClickListener {
        }
        binding.ivUnlock.setOnClickListener {
        }
        binding.tvFindMore.setOnClickListener {
        }
        binding.layoutPreviewGuid.setOnClickListener {
        }
        // 监听手机方向变化
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                previewViewModel.handleOrientationChanged(orientation)
            }
        }
        orientationListener?.enable()
    }

    /**
     * Set by the set-as result when this fragment is not resumed. onResume consumes and clears it,
     * so the result page opens only once.
     */
    var resultPending = false

    /**
     * 关闭host activity
     */
    fun closeHostActivity(keepAlive: Boolean) {
        // Acts only when hosted by WallpaperDetailNewActivity. Otherwise it returns without
        // broadcasting or finishing.
        val hostActivity = activity as? WallpaperDetailNewActivity ?: return
        // The local broadcast reaches only receivers in this app process. isKeepAlive is set
        // before finish so the activity can read it while it closes.
        LocalBroadcastManager.getInstance(hostActivity.applicationContext).sendBroadcast(
            Intent("action_close_download_activity")
        )
        hostActivity.isKeepAlive = keepAlive
        hostActivity.finish()
    }

    /**
     * 打开壁纸结果页
     */
    fun openResultActivity() {
        // Does nothing when detached. After the result activity starts, the host is finished with
        // keepAlive false.
        WallpaperResultActivity.start(activity ?: return, detailViewModel.currentWallpaper)
        closeHostActivity(false)
    }

    fun loadPreviewWallpaper() {
        val preview =
            arguments?.getParcelable<Wallpaper>(KEY_PREVIEW_WALLPAPER) ?: return
        detailViewModel.loadData(preview)
    }

    fun showSetAsDialog() {
        // Registered each time this runs, replacing any earlier listener for the same key. It is
        // registered before the null check below, so it exists even when no dialog is shown.
        setFragmentResultListener(REQUEST_SET_AS) { _, _ ->
            // Opens the result page now if this page is on screen, else when it resumes.
            resultPending = !isResumed
            if (isResumed) openResultActivity()
        }
        val wallpaper = detailViewModel.currentWallpaper ?: return
        val pageName = arguments?.getString("page_name")
        val setAsFragment = SetAsFragment()
        setAsFragment.arguments = bundleOf(
            "wallpaper" to wallpaper,
            "page_name" to pageName,
            "extra_hide_nav_bar" to false
        )
        setAsFragment.showDialog(parentFragmentManager, "set_as")
        detailViewModel.reportPreviewEvent(arguments, "apply_click")
    }

    override fun onDestroyView() {
        // The layout is released before super.onDestroyView, while binding still refers to the
        // view.
        binding.wallpaperLayout.release()
        orientationListener?.disable()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding.wallpaperLayout.hide()
    }

    override fun onResume() {
        super.onResume()
        // The first load and the "show" report happen only while no wallpaper is loaded, so later
        // resumes skip both.
        if (detailViewModel.currentWallpaper == null) {
            loadPreviewWallpaper()
            detailViewModel.reportPreviewEvent(arguments, "show")
        }
        // Paired with hide in onPause, so the layout is active only while the fragment is resumed.
        binding.wallpaperLayout.show()

        if (resultPending) {
            resultPending = false
            openResultActivity()
        }
    }
}
