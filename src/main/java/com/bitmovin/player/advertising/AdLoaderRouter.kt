/*
 * Routes ad loading to the loader registered for each slot's ad type and adds waterfalling on
 * failure. Each loader reports errors to an internal listener, which either resets the slot to
 * NOT_LOADED and sends it back through loadAd, or marks it ERROR and forwards the error to the
 * listener given to setListener.
 */
package com.bitmovin.player.advertising

import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdConfiguration

internal class AdLoaderRouter(
    private val loaders: Map<AdSourceType, AdLoader>,
) : AdLoader {
    private var listener: AdLoadListener? = null

    private val waterfallListener = object : AdLoadListener {
        override fun onAdLoadError(
            scheduledAdItem: AdSlot?,
            errorCode: Int,
            message: String?,
            data: AdConfiguration?,
        ) {
            // A null slot, or one whose canWaterfall is false, is a final failure, and the
            // external listener is still called with that null slot.
            if (scheduledAdItem != null && scheduledAdItem.canWaterfall) {
                with(scheduledAdItem) {
                    AdTypes.logger.debug("failed to load ad, try waterfalling: ${scheduledAdItem.adItem.sources[waterfallingIndex].tag}")
                    loadStatus = AdLoadStatus.NOT_LOADED
                }
                loadAd(scheduledAdItem)
            } else {
                if (scheduledAdItem != null) {
                    scheduledAdItem.loadStatus = AdLoadStatus.ERROR
                }
                listener?.onAdLoadError(scheduledAdItem, errorCode, message, data)
            }
        }
    }

    init {
        loaders.values.forEach { loader ->
            loader.setListener(waterfallListener)
        }
    }

    override fun setListener(listener: AdLoadListener?) {
        this.listener = listener
    }

    override fun release() {
        loaders.values.forEach { it.release() }
        listener = null
    }

    override fun loadAd(scheduledAdItem: AdSlot?) {
        if (scheduledAdItem == null) {
            return
        }

        // Because loadAd returns Unit, the elvis branch runs only when no loader is registered for
        // the type; the slot is then left unchanged and no listener is told.
        loaders[AdTypes.typeOf(scheduledAdItem)]?.loadAd(scheduledAdItem)
            ?: AdTypes.logger.error("no ad loader registered for ad type ${AdTypes.typeOf(scheduledAdItem)}")
    }
}
