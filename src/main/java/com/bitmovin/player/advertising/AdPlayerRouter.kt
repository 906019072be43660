/*
 * Presents several ad players as one: loadAd goes only to the player registered for the slot's ad
 * type, while play, pause, stop and release go to every player, and isAd is true when any player
 * reports an ad.
 */
package com.bitmovin.player.advertising

import com.bitmovin.player.config.advertising.AdSourceType

internal class AdPlayerRouter(
    private val players: Map<AdSourceType, AdPlayer>,
) : AdPlayer {
    override fun loadAd(scheduledAdItem: AdSlot) {
        players[AdTypes.typeOf(scheduledAdItem)]?.loadAd(scheduledAdItem) ?: AdLogger.logger.error(
            "no ad player registered for ad type ${AdTypes.typeOf(scheduledAdItem)}",
        )
    }

    override fun isAd(): Boolean = players.values.any { it.isAd() }

    override fun pause() {
        players.values.forEach { player -> player.pause() }
    }

    override fun play() {
        players.values.forEach { player -> player.play() }
    }

    override fun release() {
        players.values.forEach { player -> player.release() }
    }

    override fun stop() {
        players.values.forEach { player -> player.stop() }
    }
}
