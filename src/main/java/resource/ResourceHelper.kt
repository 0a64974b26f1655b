/*
 * Loads drawables and strings through the view model's application context, so no activity is
 * needed.
 */
package resource

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel

/** Resources read through a view model's application. */
object ResourceHelper {
    fun getDrawable(viewModel: AndroidViewModel, res: Int) = ContextCompat.getDrawable(viewModel.getApplication(), res)

    fun getString(viewModel: AndroidViewModel, res: Int): String = viewModel.getApplication<android.app.Application>().getString(res)
}
