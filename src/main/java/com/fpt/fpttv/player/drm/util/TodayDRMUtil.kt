/*
 * Builds the Widevine configuration for the player. The DRM info is encoded and sent as the
 * x-dt-custom-data header to the license URL, and each license reply is passed through
 * DRMPrepareLicenseCallback before use.
 */
package com.fpt.fpttv.player.drm.util

import android.os.Parcel

import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.player.drm.model.DRMInfo

object TodayDRMUtil {
    fun createConfig(drmInfo: DRMInfo, isLiveEvent: Boolean): WidevineConfiguration {        
        val data = BaseDaggerActivity_MembersInjector.toBase64(drmInfo)
        val config = DRMConfiguration.Builder()
            .uuid(WidevineConfiguration.UUID)
            .licenseUrl(getLA("PRODUCT" == "DEV" || "PRODUCT" == "STAGING"))
            .putHttpHeader("x-dt-custom-data", data)
            .build() as WidevineConfiguration
        // DRM sessions are kept alive only for non-live sources.
        config.setKeepDrmSessionsAlive(!isLiveEvent)
        // The callback's constructor does not read this parcel.
        config.setPrepareLicenseCallback(DRMPrepareLicenseCallback(Parcel.obtain()))
        return config
    }

    /**
     * Uses the current account id with fixed session and merchant values, and treats the source as
     * a live event, so sessions are not kept alive.
     */
    fun createConfig() = createConfig(DRMInfo(AppConfig.INSTANCE.accountId, "p1", "fpt_ptv"), true)

    /**
     * Returns the license URL, from ServerSettings.
     */
    fun getLA(isDev: Boolean): String = com.fpt.fpttv.data.api.ServerSettings.drmLicenseUrl
}
