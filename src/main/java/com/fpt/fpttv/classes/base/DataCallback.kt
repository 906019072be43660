/*
 * Callback that hands back an optional Bundle labelled by a string key.
 */
package com.fpt.fpttv.classes.base

import android.os.Bundle

interface DataCallback {
    fun onCallback(data: Bundle?, key: String)
}
