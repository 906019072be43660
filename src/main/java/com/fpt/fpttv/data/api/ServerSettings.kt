/*
 * Each setting is read from a JVM system property every time its getter runs, so a property set at
 * run time applies to the next read. A missing property falls back to a default.
 */
package com.fpt.fpttv.data.api

/**
 * The server addresses and the request-signing key, in one place. They stand where the app read
 * them from a native library that is not part of this tree; each is a JVM system property whose
 * default points at the backend stand-in on this machine (127.0.0.1:18080).
 */
object ServerSettings {
    /**
     * Property names; set one with System.setProperty before the matching getter is read.
     */
    const val KEY_BASE_URL = "app.server.baseUrl"
    const val KEY_LOG_URL = "app.server.logUrl"
    const val KEY_DRM_LICENSE_URL = "app.server.drmLicenseUrl"
    const val KEY_SIGN_KEY = "app.server.signKey"

    /**
     * This ends with a slash because drmLicenseUrl appends drm/license directly to the base URL.
     * logUrl and drmLicenseUrl fall back to the base URL, so overriding only the base moves them
     * too.
     */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:18080/"

    /** Base URL of every API service except the log service. */
    val baseUrl: String
        get() = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL)

    /** Base URL of the log service (its endpoint is `topics/ott/`). */
    val logUrl: String
        get() = System.getProperty(KEY_LOG_URL, baseUrl)

    /** DRM licence URL handed to the player. */
    val drmLicenseUrl: String
        get() = System.getProperty(KEY_DRM_LICENSE_URL, baseUrl + "drm/license")

    /** Key that signs the fast sign-in and IP lookup requests (HMAC-SHA512 of the code sent beside it). */
    val signKey: String
        get() = System.getProperty(KEY_SIGN_KEY, "stand-in-key")
}
