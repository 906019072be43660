// Stand-in for the video player SDK (not served here): the VR API of a player over a VR viewing
// state: gyroscope and touch control switches, their orientation providers, the viewing direction
// (moved by deltas), stereo, and when direction-change events are due. The player's own acts on
// the local player's state and changes nothing while casting.
package com.bitmovin.player.vr

import com.bitmovin.player.LocalPlayer
import com.bitmovin.player.VrConfigAccessorA
import com.bitmovin.player.VrConfigAccessorB
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.component.vr.VrController
import com.bitmovin.player.component.vr.VrState
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.vr.orientation.OrientationProvider

internal class VrApiImpl private constructor(
    private val controller: () -> VrController,
    private val interval: VrConfigAccessorA?,
    private val threshold: VrConfigAccessorB?,
    private val isCasting: () -> Boolean
) : VrApi {
    constructor(vrController: VrController) : this({ vrController }, null, null, { false })

    /** A VR API with a state of its own, not tied to a player's events. */
    constructor() : this(VrState(null))

    constructor(
        localPlayer: LocalPlayer,
        vrConfigAccessorA: VrConfigAccessorA,
        vrConfigAccessorB: VrConfigAccessorB,
        isCasting: () -> Boolean
    ) : this({ localPlayer.vrState }, vrConfigAccessorA, vrConfigAccessorB, isCasting)

    private var gyroscopeEnabled = true
    private var touchControlEnabled = true
    private var gyroscopicProvider: OrientationProvider? = null
    private var touchProvider: OrientationProvider? = null
    private var ownInterval = 0.25
    private var ownThreshold = 5.0

    override fun isGyroscopeEnabled() = gyroscopeEnabled
    override fun setGyroscopeEnabled(enabled: Boolean) {
        if (!isCasting()) gyroscopeEnabled = enabled
    }

    override fun isTouchControlEnabled() = touchControlEnabled
    override fun setTouchControlEnabled(enabled: Boolean) {
        if (!isCasting()) touchControlEnabled = enabled
    }

    override fun getGyroscopicOrientationProvider(): OrientationProvider? = gyroscopicProvider
    override fun setGyroscopicOrientationProvider(orientationProvider: OrientationProvider?) {
        gyroscopicProvider = orientationProvider
    }

    override fun getTouchOrientationProvider(): OrientationProvider? = touchProvider
    override fun setTouchOrientationProvider(orientationProvider: OrientationProvider?) {
        touchProvider = orientationProvider
    }

    override fun getViewingDirection(): ViewingDirection = controller().viewingDirection
    override fun setViewingDirection(viewingDirection: ViewingDirection) {
        if (!isCasting()) controller().viewingDirection = viewingDirection
    }

    override fun getViewingDirectionChangeEventInterval() = interval?.viewingDirectionChangeEventInterval ?: ownInterval
    override fun setViewingDirectionChangeEventInterval(interval: Double) {
        if (interval < 0) return
        this.interval?.let { it.viewingDirectionChangeEventInterval = interval } ?: run { ownInterval = interval }
    }

    override fun getViewingDirectionChangeThreshold() = threshold?.viewingDirectionChangeThreshold ?: ownThreshold
    override fun setViewingDirectionChangeThreshold(threshold: Double) {
        if (threshold < 0) return
        this.threshold?.let { it.viewingDirectionChangeThreshold = threshold } ?: run { ownThreshold = threshold }
    }

    override fun isStereo() = controller().isStereo
    override fun setStereo(stereo: Boolean) {
        if (!isCasting()) controller().isStereo = stereo
    }

    /** Turns the view by the given degrees: x about the pitch, y the yaw, z the roll axis. */
    override fun moveViewingDirection(direction: Vector3) {
        val current = viewingDirection
        setViewingDirection(
            ViewingDirection(
                (current.pitch + direction.x).coerceIn(-90.0, 90.0),
                (current.roll + direction.z) % 360,
                (current.yaw + direction.y) % 360
            )
        )
    }

    override fun setVrRenderer(vrRenderer: VrRenderer?) {
        controller().renderer = vrRenderer
    }
}
