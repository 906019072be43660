// Stand-in for the video player SDK (not served here): gives the player's parts their coroutine
// dispatchers (blocking reads go to the IO pool) and new coroutine scopes whose jobs fail
// independently of each other.
package com.bitmovin.player.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

interface CoroutineScopeProvider {
    val dispatchers: PlayerDispatchers
        get() = PlayerDispatchers

    fun dispatchers(): PlayerDispatchers = dispatchers

    fun createCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.default)
}

object PlayerDispatchers {
    val io: CoroutineDispatcher
        get() = Dispatchers.IO

    val default: CoroutineDispatcher
        get() = Dispatchers.Default

    fun io(): CoroutineDispatcher = io
}
