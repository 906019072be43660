// Stand-in for the video player SDK (not served here): gives the cast framework's shared context.
package com.bitmovin.player.util

import android.content.Context
import com.google.android.gms.cast.framework.CastContext

class CastContextProvider private constructor() {
    fun getCastContext(context: Context): CastContext = CastContext.getSharedInstance(context)

    companion object {
        private val instance = CastContextProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
