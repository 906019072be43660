/*
 * Provides two helpers: one emits a ConfigurationUpdatedEvent on an optional event bus, and the
 * other reads a license key from the app's manifest metadata. Both public methods delegate to
 * private ones.
 */
package com.bitmovin.player.license

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.events2.EventBus
import org.slf4j.LoggerFactory

internal object PlayerLicenseUtil {
    private val logger by lazy { LoggerFactory.getLogger(LicenseChecker::class.java) }

    fun emitConfigurationUpdated(configuration: Configuration, eventBus: EventBus?) {
        postConfigurationUpdated(configuration, eventBus)
    }

    private fun postConfigurationUpdated(configuration: Configuration, eventBus: EventBus?) {
        // With a null bus nothing is emitted and no error is raised.
        eventBus?.emitEvent(ConfigurationUpdatedEvent(configuration))
    }

    fun getLicenseKey(context: Context): String? {
        return readLicenseKey(context)
    }

    private fun readLicenseKey(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.applicationContext.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle != null) {
                // Returns null if the key is absent or is not stored as a string.
                return bundle.getString("BITMOVIN_PLAYER_LICENSE_KEY")
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            // This is logged at debug level only, and the method then falls through to return
            // null.
            logger.debug("Package name could not be resolved", exception)
        }

        return null
    }
}
