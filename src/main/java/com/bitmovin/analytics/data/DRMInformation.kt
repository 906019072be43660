/*
 * Pairs a DRM load time with a nullable DRM type name.
 */
package com.bitmovin.analytics.data

data class DRMInformation(val loadTime: Long, val type: String?)
