// Stand-in for the video player SDK (not served here): gives the player's components a coroutine
// scope of their own (on the main thread, where the components live; a failing child does not
// cancel the others) and the dispatcher for blocking I/O.
package com.bitmovin.player.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class CoroutineScopeProvider {
    val dispatchers = CoroutineDispatchers(Dispatchers.Main, Dispatchers.IO)

    fun createCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.main)
}

internal class CoroutineDispatchers(val main: CoroutineDispatcher, val io: CoroutineDispatcher)
