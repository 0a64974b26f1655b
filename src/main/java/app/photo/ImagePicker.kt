/*
 * Lets a fragment obtain a cropped image from either the gallery or the camera and passes it to
 * callback. All five result launchers are registered in the constructor, so an ImagePicker must be
 * built before the fragment starts, as the Activity Result API requires. The gallery and camera
 * flows each request a permission first, then open their source, then send the chosen or captured
 * URI to ImageCropActivity. Only a successful crop that returns a data URI reaches
 * onImageSelected.
 */
package app.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.util.ActivityLaunchers
import app.util.AppDirs
import com.bralerix.themecreator.crop.ImageCropActivity
import java.io.File

class ImagePicker(private val compatFragment: Fragment) {

    interface Callback {
        fun onImageSelected(uri: Uri)
    }

    var callback: Callback? = null
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val storagePermissionLauncher: ActivityResultLauncher<Array<String>>
    private val cameraLauncher: ActivityResultLauncher<Intent>
    private val cropLauncher: ActivityResultLauncher<Intent>
    private val albumLauncher: ActivityResultLauncher<String>
    private var cameraUri: Uri? = null
    private var ready = false

    init {
        // The camera opens only if every requested permission was granted. A denial ends the flow
        // without any notice.
        permissionLauncher = compatFragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            if (results.values.all { it }) {
                launchCamera()
            }
        }
        cropLauncher = compatFragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.data?.let { selectedUri -> callback?.onImageSelected(selectedUri) }
            }
        }
        albumLauncher = compatFragment.registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) {
            // A null result means the user left the picker without choosing anything.
            if (it != null) {
                startCrop(it)
            }
        }
        cameraLauncher = compatFragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                // launchCamera sets cameraUri before the intent goes out, and the capture is
                // written there through EXTRA_OUTPUT, so the result intent's data isn't used.
                if (cameraUri != null) {
                    startCrop(cameraUri!!)
                }
            }
        }
        storagePermissionLauncher = compatFragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            when {
                // Exactly one granted entry is required. Since only one permission is requested,
                // this means that permission was granted.
                it.filterValues { value -> value }.size == 1 -> {
                    albumLauncher.launch("image/*")
                }
            }
        }
        ready = true
    }

    /** Asks for the photos permission, then opens the gallery. */
    fun pickFromAlbum() = storagePermissionLauncher.launch(
        arrayOf(if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE),
    )

    /** Asks for the camera permission, then opens the camera. */
    fun takePhoto() = permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))

    fun launchCamera() {
        val activity = compatFragment.requireActivity()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Every capture targets this same path in the camera cache subfolder.
        val photoFile = File(AppDirs.cacheSubDir(activity, "camera"), "camera.jpg")
        // 兼容 Android 版本，Android 7.0 + 使用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If the FileProvider lookup throws, for instance when the file's directory isn't
            // covered by the provider's configured paths, a plain file URI is used instead.
            cameraUri = try {
                FileProvider.getUriForFile(activity, "com.ikeyboard.theme.galaxy.butterfly.provider.files", photoFile)
            } catch (ignore: Exception) {
                Uri.fromFile(photoFile)
            }
        } else {
            cameraUri = Uri.fromFile(photoFile)
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        ActivityLaunchers.launch(cameraLauncher, captureIntent)
    }

    fun startCrop(sourceUri: Uri) {
        val activity = compatFragment.requireActivity()
        val cropIntent = Intent(activity, ImageCropActivity::class.java)
        cropIntent.data = sourceUri
        cropLauncher.launch(cropIntent)
    }

    fun getString(@StringRes id: Int, vararg formatArgs: Any) : String {
        return compatFragment.getString(id, *formatArgs)
    }
}
