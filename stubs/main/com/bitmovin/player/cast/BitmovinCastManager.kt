// Stand-in for the video player SDK (not served here): the app's choice to cast and to which kind
// of receiver; players set up cast only once it is initialised.
package com.bitmovin.player.cast

class BitmovinCastManager private constructor(val googleCastReceiverVersion: GoogleCastReceiverVersion) {
    companion object {
        @Volatile
        private var instance: BitmovinCastManager? = null

        @JvmStatic
        @JvmOverloads
        fun initialize(googleCastReceiverVersion: GoogleCastReceiverVersion = GoogleCastReceiverVersion.CAF_V3) {
            instance = BitmovinCastManager(googleCastReceiverVersion)
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): BitmovinCastManager =
            instance ?: throw IllegalStateException("BitmovinCastManager.initialize() was not called")
    }
}
