/*
 * Shows a profile menu row with a title, icon, extra info text and an optional arrow. Its text and
 * both images turn yellow while pressed and white again on release or cancel. The setters write
 * straight into the inflated child views.
 */
package com.fpt.fpttv.classes.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible

import vn.belvelin.truyenhinh.foxy.R

@SuppressLint("ClickableViewAccessibility")
class ProfileMenuItemView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.profile_menu_item_view, this, true)
    }

    /**
     * Applies the same color to the title text and, as a tint, to both images, so the row
     * highlights as a whole.
     */
    private fun setColor(color: Int) {
        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
        val csl = ColorStateList.valueOf(color)
        findViewById<ImageView>(R.id.ivIcon).imageTintList = csl
        findViewById<ImageView>(R.id.ivArrow).imageTintList = csl
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Moves and other actions leave the current color unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> setColor(ContextCompat.getColor(context, R.color.colorYellow))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                setColor(ContextCompat.getColor(context, R.color.colorWhite))
        }
        return super.onTouchEvent(event)
    }

    fun setAdditionalInfo(info: String) {
        findViewById<TextView>(R.id.tvAdditionalInfo).text = info
    }

    fun setIcon(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.ivIcon).setImageResource(resId)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Switches the arrow between the visible and gone states through the shared view extensions.
     */
    fun showArrow(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.ivArrow).visible()
        } else {
            findViewById<ImageView>(R.id.ivArrow).gone()
        }
    }
}
