package com.fpt.fpttv.player.event

/**
 * Orientation states of the player UI, with landscape and reserved landscape kept as separate
 * states.
 */
enum class PlayerUIRotationState {
    PORTRAIT,
    LANDSCAPE,
    RESERVED_LANDSCAPE
}
