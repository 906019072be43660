/*
 * Declares three PIN callbacks; onPinChanged and onPinFilled receive the PIN string, and
 * onPinEmpty takes none.
 */
package fpt.truyenhinh.customview.pinedittext.callback

interface PinInputListener {
    fun onPinChanged(pin:String)
    fun onPinEmpty()
    fun onPinFilled(pin:String)
}
