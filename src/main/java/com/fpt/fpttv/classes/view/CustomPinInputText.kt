/*
 * A six-digit code field drawn as separate boxes. A transparent EditText fills the view and holds
 * the real text. After every edit, the RecyclerView above it gets a new PinInputAdapter with the
 * digits, and the listener is told. Typing and setText go through the same watcher, so both
 * notify.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fpt.truyenhinh.customview.pinedittext.PinInputAdapter

/**
 * The code entry of the OTP and TV-pairing screens: a row of numberOfPin boxes (PinInputAdapter)
 * over a hidden field that takes the digits. The listener hears every change, a full code and an
 * emptied field. A tap on the row brings up the numeric keyboard.
 */
class CustomPinInputText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val numberOfPin = 6

    private var listener: PinInputListener? = null
    private val input = EditText(context)
    private val boxes = RecyclerView(context)

    init {
        val metrics = resources.displayMetrics
        // Converts dp to pixels for this display, e.g. 40 dp on a 2.0 density screen gives 80 px.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics)

        input.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // The length filter caps both typing and setText at numberOfPin characters.
            filters = arrayOf(InputFilter.LengthFilter(numberOfPin))
            isCursorVisible = false
            setTextColor(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
            // Kept at full size under the boxes so it keeps focus and the keyboard.
            alpha = 0f
        }
        // Added first, so the boxes added after it are drawn over it.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        boxes.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        boxes.isClickable = false
        addView(boxes, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))
        // Boxes 40 dp wide with 12 dp spacing, 24 dp text and a 2 dp underline, all empty at
        // start.
        showPin("", dp(40f).toInt(), dp(12f).toInt(), dp(24f), dp(2f).toInt())

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val pin = s?.toString() ?: ""
                // The whole adapter is replaced for each edit rather than updated in place.
                showPin(pin, dp(40f).toInt(), dp(12f).toInt(), dp(24f), dp(2f).toInt())
                listener?.onPinChanged(pin)
                // onPinChanged runs first, then onPinEmpty or onPinFilled; lengths 1 to 5 get only
                // the first.
                when (pin.length) {
                    0 -> listener?.onPinEmpty()
                    numberOfPin -> listener?.onPinFilled(pin)
                }
            }
        })
        setOnClickListener { focusInput() }
    }

    private fun showPin(pin: String, width: Int, spacing: Int, textSize: Float, underline: Int) {
        boxes.adapter = PinInputAdapter(
            numberOfPin, width, spacing, textSize, Color.WHITE, Color.WHITE, underline,
            pin.map { it.toString() }, 0
        )
    }

    fun setListener(listener: PinInputListener) {
        this.listener = listener
    }

    /** Fills the code (e.g. read from the SMS); a longer text is cut to numberOfPin digits. */
    fun setText(text: String) {
        // "12a34567" keeps the digits "1234567" and takes "123456".
        input.setText(text.filter { it.isDigit() }.take(numberOfPin))
        // Moves the cursor to the end so the next key appends and delete removes the last digit.
        input.setSelection(input.text.length)
    }

    fun getText(): String = input.text.toString()

    private fun focusInput() {
        // Focusing the hidden field first is what lets the keyboard type into it.
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }
}
