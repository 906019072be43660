/*
 * Callback reporting PIN entry progress: filled, changed or emptied.
 */
package com.fpt.fpttv.classes.view

interface PinInputListener {
    fun onPinFilled(pin: String)
    fun onPinChanged(pin: String)
    fun onPinEmpty()
}
