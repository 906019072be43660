// Stand-in for the video player SDK (not served here): the player made for a cast receiver
// application itself; it runs without the CoreModuleKey component.
package com.bitmovin.player

import android.content.Context
import com.bitmovin.player.config.PlayerConfiguration

class CastPlayerMarker(context: Context, playerConfiguration: PlayerConfiguration) :
    BitmovinPlayer(context, playerConfiguration, false)
