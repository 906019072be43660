// Stand-in for the video player SDK (not served here): the stored offline DRM licence of a
// downloaded source has expired.
package com.bitmovin.player

class DrmLicenseKeyExpiredException(message: String) : Exception(message)
