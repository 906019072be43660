package com.fpt.fpttv.classes.util

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * coroutineScope waits for the async child, so this returns only after call finishes or fails.
 */
suspend fun runAsync(call: suspend () -> Unit,
                     onFailure: (Exception) -> Unit = {  }) =
    coroutineScope {
        async {
            try {
                call()
            } catch (e: Exception) {
                e.printStackTrace()
                // A fresh lambda never equals onFailure, so onFailure is always called
                if (onFailure != {}) onFailure(e)
            }
        }
    }
