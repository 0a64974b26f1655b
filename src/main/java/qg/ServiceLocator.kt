/*
 * Maps each service type to a single instance created with the object.
 */
package qg

import pg.SettingsService

enum class ServiceType { SERVICE_SETTING }

/** The keyboard's services by type. */
object ServiceLocator {
    private val settings = SettingsService()

    @JvmStatic
    fun getService(type: ServiceType): Any = when (type) {
        ServiceType.SERVICE_SETTING -> settings
    }
}
