// Stand-in for the video player SDK (not served here): loads the ads of a slot (from the slot's
// current source) and tells its listener when that fails.
package com.bitmovin.player.advertising

import com.bitmovin.player.model.advertising.AdConfiguration

internal interface AdLoader {
    fun setListener(listener: AdLoadListener?)
    fun loadAd(scheduledAdItem: AdSlot?)
    fun release()
}

internal interface AdLoadListener {
    fun onAdLoadError(scheduledAdItem: AdSlot?, errorCode: Int, message: String?, data: AdConfiguration?)
}
