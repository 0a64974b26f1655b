package viewmodel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** The factory of an activity's view models, which may take the application. */
object ViewModelFactories {
    fun create(activity: ComponentActivity): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory(activity.application)
}
