/*
 * A concrete handler that adds nothing, so the base fullscreen behaviour can be created directly.
 */
package com.fpt.fpttv.player.screenhandler

import android.app.Activity

class BasicScreenHandler(activity: Activity) : BaseFullscreenHandler(activity)
