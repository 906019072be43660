package com.fpt.fpttv.player.model

/**
 * Abstract with no members, so it can only be subclassed, never instantiated.
 */
abstract class PlayerLabelDao
