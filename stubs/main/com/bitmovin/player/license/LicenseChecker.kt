// Stand-in for the video player SDK (not served here): the player's licence check. The check
// itself is not rebuilt; the vendored PlayerLicenseUtil names this class as the category of its
// log.
package com.bitmovin.player.license

internal class LicenseChecker
