package app.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ro.LiveDataValue

class SplashViewModel : ViewModel() {
    /** Set when loading has finished. */
    val showSplashLiveData = MutableLiveData<LiveDataValue<Boolean>>()

    /** The splash is done with ads once loading has finished. */
    val adDismissLiveData: LiveData<LiveDataValue<Boolean>> = showSplashLiveData
}
