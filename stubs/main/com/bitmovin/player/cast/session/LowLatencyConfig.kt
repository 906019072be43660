// Stand-in for the video player SDK (not served here): the cast module names the latency component
// by this package.
package com.bitmovin.player.cast.session

internal typealias LowLatencyConfig = com.bitmovin.player.component.latency.LowLatencyConfig
