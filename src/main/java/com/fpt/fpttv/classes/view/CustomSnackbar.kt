/*
 * Builds a Material transient bottom bar whose content is a single TextView made in code, not
 * inflated. make creates that TextView and hands it both to the bar as its content and to
 * FadeCallback, then sets the duration and the background. setText writes into the same TextView,
 * so one bar can be shown again with new text. The library calls FadeCallback whenever it animates
 * the bar in or out.
 */
package com.fpt.fpttv.classes.view

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

/**
 * The app's notice bar at the bottom of a container (removed from a list, added to favourites
 * ...): one line of white text on a dark bar. Made once per screen and shown again with new text.
 */
class CustomSnackbar private constructor(
    parent: ViewGroup,
    private val textView: TextView,
    callback: ContentViewCallback
) : BaseTransientBottomBar<CustomSnackbar>(parent, textView, callback) {

    /**
     * A null text becomes an empty string. The bar itself is returned so calls can be chained.
     */
    fun setText(text: CharSequence?): CustomSnackbar {
        textView.text = text ?: ""
        return this
    }

    companion object {
        /**
         * duration is a bar duration: 0 (LENGTH_LONG), -1 (LENGTH_SHORT), -2 (until dismissed) or
         * a time in ms.
         */
        @JvmStatic
        fun make(parent: ViewGroup, duration: Int): CustomSnackbar {
            val context = parent.context
            // 14 dp turned into pixels for this screen's density, for example 14 × 2.0 = 28 px at
            // density 2; toInt drops any fraction.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
            val text = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // One TextView is both the bar's content and the callback's target, so the fade runs
            // on exactly what the bar shows.
            return CustomSnackbar(parent, text, FadeCallback(text)).apply {
                setDuration(duration)
                // The colour goes on the bar's own view, which wraps the TextView, so the padding
                // around the text is coloured too.
                view.setBackgroundColor(Color.parseColor("#E6222222"))
            }
        }
    }

    /** The text fades in as the bar slides up, and out as it leaves. */
    private class FadeCallback(private val content: TextView) : ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {
            // Alpha is first set to 0 so the fade always starts from hidden, even if an earlier
            // animation stopped partway. The delay and duration are the bar's own slide timing.
            content.alpha = 0f
            content.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            // Alpha is first set to 1 so the fade-out always starts from fully shown.
            content.alpha = 1f
            content.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }
    }
}
