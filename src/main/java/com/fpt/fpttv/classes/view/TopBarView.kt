/*
 * Custom top bar that inflates view_top_bar into itself and exposes setters for the title, the
 * background color and the click handlers of the back, option and custom icons. Each setter looks
 * up its child by id on every call, so the layout must contain every id used here.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import vn.belvelin.truyenhinh.foxy.R

class TopBarView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    init {
        // attachToRoot is true, so the inflated children hang directly under this FrameLayout and
        // the setters' findViewById calls can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true)
    }

    fun setTitle(title: String) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
    }

    /**
     * colorId must be a color resource id, not an ARGB value, because it is resolved through
     * ContextCompat.getColor before use.
     */
    fun setTopBarColor(colorId: Int) {
        val layout = findViewById<ConstraintLayout>(R.id.layout)
        layout.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }

    fun setOptionClickListener(listener: OnClickListener) {
        val imgOption = findViewById<ImageView>(R.id.imgOption)
        imgOption.setOnClickListener(listener)
    }

    fun setCustomOptionClickListener(listener: OnClickListener) {
        val imgCustom = findViewById<ImageView>(R.id.imgCustom)
        imgCustom.setOnClickListener(listener)
    }

    fun setBackOnClickListener(listener: OnClickListener) {
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener(listener)
    }
}
