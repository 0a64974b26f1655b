package cl

/** The activity that hosts the splash: told where to go once the splash is done. */
interface SplashHost {
    fun onNoData()
    fun onDataReady(data: String)
}
