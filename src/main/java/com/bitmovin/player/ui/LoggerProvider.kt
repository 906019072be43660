/*
 * Supplies the SLF4J logger named after PlayerUi as a function.
 */
package com.bitmovin.player.ui

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object LoggerProvider : () -> Logger {
    override fun invoke(): Logger = LoggerFactory.getLogger(PlayerUi::class.java)
}
