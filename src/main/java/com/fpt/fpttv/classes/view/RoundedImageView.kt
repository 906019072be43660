/*
 * Draws an image clipped to a circle whose radius is half the view's height, over a disc filled
 * with the backgroundColor attribute. onMeasure builds the clip path from the measure spec sizes,
 * and onDraw clips the canvas to it. onDraw then fills the disc with _paint and lets the
 * superclass draw the image inside the same clip. For a 200 by 100 spec the circle is centered at
 * (100, 50) with radius 50, so the sides are cut off.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.fpt.fpttv.R.styleable

class RoundedImageView(context: Context, attrs: AttributeSet) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs, 0) {

    var _rect = Rect()
    var _clipPath = Path()
    lateinit var _paint: Paint

    init {
        _paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        context.obtainStyledAttributes(attrs, styleable.RoundedImageView, 0, 0).apply {
            getBoolean(styleable.RoundedImageView_radius, true)
            // Transparent is the default, so the image shows with no fill behind it when the
            // attribute is missing.
            setBgColor(getColor(styleable.RoundedImageView_backgroundColor, Color.TRANSPARENT))
            recycle()
        }
    }

    private fun setBgColor(value: Int) {
        _paint.color = value
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.run {
            // SETTING CLIP PATH for CANVAS
            clipPath(_clipPath)
            // CREATING CIRCLE WITH RADIUS EQUAL TO HALF OF IT'S HEIGHT
            drawCircle(
                _rect.exactCenterX(),
                _rect.exactCenterY(),
                (_rect.height() / 2).toFloat(),
                _paint
            )
        }
        // Runs after clipPath, so the image itself is cut to the circle.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec sizes are read before super.onMeasure settles the final size.
        _rect.set(
            0,
            0,
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
        // CREATING CIRCLE WITH RADIUS EQUAL TO HALF OF IT'S HEIGHT
        _clipPath.reset()
        _clipPath.addCircle(
            _rect.exactCenterX(),
            _rect.exactCenterY(),
            (_rect.height() / 2).toFloat(),
            Path.Direction.CW
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
