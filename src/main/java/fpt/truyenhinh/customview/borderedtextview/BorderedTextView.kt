/*
 * Draws a text view with a rounded-rectangle outline or fill behind its text, using one shared
 * Paint. The constructor reads color, width and style from the BorderedTextView styleable at
 * indexes 0, 1 and 2. It passes each value through the property setters, which keep the Paint in
 * sync. onMeasure stores the measured size and a corner radius of half the width, and onDraw
 * paints the shape before the text. Enabled and pressed changes pick the color again for the new
 * drawable state and redraw.
 */
package fpt.truyenhinh.customview.borderedtextview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import fpt.truyenhinh.customview.R

class BorderedTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {
    private val paint: Paint = Paint()
    private var mWidth: Float = 0f
    private var mHeight: Float = 0f
    private var corner: Float = 0f
    /**
     * Serves as both the stroke width and the inset of the shape from each edge.
     */
    var borderSize: Float = 0f
        set(value) {
            field = value
            paint.strokeWidth = borderSize
        }
    var borderColor: ColorStateList = ColorStateList.valueOf(Color.WHITE)
        set(value) {
            field = value
            paint.color = value.getColorForState(drawableState, Color.WHITE)
        }
    /**
     * A value of 1 strokes the outline; any other value fills the shape.
     */
    var borderStyle: Int = 1
        set(value) {
            field = value
            paint.style = if (borderStyle == 1) Paint.Style.STROKE else Paint.Style.FILL
        }

    init {
        // Stroke is set first, so the style stays STROKE when attrs is null.
        paint.style = Paint.Style.STROKE
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.BorderedTextView, 0, 0)
            a.getColorStateList(0)?.let{ color->
                borderColor = color
            }
            borderSize =
                a.getDimension(1, 1f)
            borderStyle =
                a.getInteger(2, 1)
            a.recycle()
        }
    }

    public override fun onDraw(canvas: Canvas?) {
        // With borderSize 4 and a 200 by 60 view, the shape spans from (4,4) to (196,56).
        canvas?.drawRoundRect(
            borderSize,
            borderSize,
            mWidth - borderSize,
            mHeight - borderSize,
            corner,
            corner,
            paint
        )
        // The shape is drawn first so the text lands on top of it.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the measured size, so the shape follows the view's own size.
        mWidth = measuredWidth.toFloat()
        mHeight = measuredHeight.toFloat()
        // For a view 200 wide, the radius is 100 on both axes.
        corner = mWidth / 2
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // drawableState already reflects the new state once super has run, so the matching color
        // is picked.
        paint.color = borderColor.getColorForState(drawableState, Color.WHITE)
        invalidate()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        paint.color = borderColor.getColorForState(drawableState, Color.WHITE)
        invalidate()
    }
}
