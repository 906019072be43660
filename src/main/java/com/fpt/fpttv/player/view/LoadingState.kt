/*
 * Immutable holder of three loading-display values, with fields exposed directly to Java.
 */
package com.fpt.fpttv.player.view

data class LoadingState(
    @JvmField val isShowing: Boolean,
    @JvmField val isShowBackground: Boolean,
    @JvmField val posterUrl: String
)
