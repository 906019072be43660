/*
 * Callback with a single hook, run once an animation ends.
 */
package com.fpt.fpttv.classes.util.extension

interface AnimateListener {
    fun onAnimationEnd()
}
