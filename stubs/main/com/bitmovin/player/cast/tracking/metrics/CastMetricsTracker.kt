// Stand-in for the video player SDK (not served here): the cast module names the metrics component
// by this package.
package com.bitmovin.player.cast.tracking.metrics

internal typealias CastMetricsTracker = com.bitmovin.player.component.quality.metrics.CastMetricsTracker
