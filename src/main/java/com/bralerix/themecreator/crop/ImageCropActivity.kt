/*
 * Opens the image named by the launching intent's data URI in a crop view, then returns the URI of
 * the saved crop to the caller. initViews reads that URI and an optional viewport ratio extra.
 * observeViewModel binds the view model's bitmap, finish and result streams to the screen and
 * starts the image load. That load reads imageUri, which stays Uri.EMPTY unless initViews has
 * already stored the intent's data.
 */
package com.bralerix.themecreator.crop

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import base.BindingActivity
import databinding.ActivityImageScissorBinding
import kotlinx.coroutines.launch
import viewmodel.ImageCropViewModel

class ImageCropActivity : BindingActivity<ActivityImageScissorBinding>() {

    companion object {
        /**
         * A null uri leaves the intent without data, and initViews then finishes the activity.
         */
        fun createIntent(context: Context, uri: Uri?): Intent {
            val intent = Intent(context, ImageCropActivity::class.java)
            intent.data = uri

            return intent
        }

        const val DEFAULT_ID = 0
    }

    private var imageUri: Uri = Uri.EMPTY

    override fun getScreenName() = "ImageCrop"

    private val viewModel by viewModels<ImageCropViewModel>()

    override fun createBinding() = ActivityImageScissorBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        viewModel.bitmapLiveData.observe(this) { binding.cropView.setImageBitmap(it) }
        viewModel.finishEvent.observe(this) { this.finish() }
        // A null result is ignored; a non-null URI goes back to the caller with RESULT_OK before
        // the screen closes.
        viewModel.resultUri.observe(this) {
            it?.run {
                val intent = Intent()
                intent.data = this
                setResult(RESULT_OK, intent)
                supportFinishAfterTransition()
            }
        }

        binding.btnApply.setOnClickListener { viewModel.saveTo() }
        // The load runs in the view model's scope, which can outlive this activity, so it gets the
        // application context instead of the activity.
        val appContext = applicationContext
        viewModel.viewModelScope.launch { viewModel.loadImage(appContext, imageUri) }
    }

    override fun initViews() {
        // A missing intent or missing data finishes the activity; when only the data is missing,
        // the ratio setup below still runs.
        intent?.run {
            if (this.data == null) {
                finish()
            } else {
                imageUri = data ?: Uri.EMPTY
            }

            // Both branches fall back to the same 1.3636364f, so only a present float extra
            // changes the ratio.
            val viewportRatio = if (hasExtra("ViewportRatio")) {
                getFloatExtra("ViewportRatio", 1.3636364f)
            } else {
                1.3636364f
            }
            binding.cropView.setViewportRatio(viewportRatio)

        } ?: finish()
    }
}
