package com.bitmovin.player.exoplayer.drm

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object Loggers {

  /**
   * The logger is created on the first call and named after DrmEventListener. lazy's default
   * synchronized mode makes concurrent first calls share one instance.
   */
  fun getLogger(): Logger = resolveLogger()

  private val lazyLogger: Lazy<Logger> = lazy {
    initializer()
  }

  private fun resolveLogger(): Logger = lazyLogger.value

  /**
   * Creates the logger; the lazy delegate calls it only on first use.
   */
  private object initializer: () -> Logger {
    override fun invoke() = LoggerFactory.getLogger(DrmEventListener::class.java)
  }
}
