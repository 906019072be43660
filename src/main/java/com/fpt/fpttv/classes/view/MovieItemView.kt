/*
 * Shows a movie tile by inflating a card layout, reading styled attributes into private fields,
 * and applying them in one pass to the title, subtitle, image, icon, corner badges and the card's
 * aspect ratio. The fields keep the attribute values after construction. Text watchers on the
 * title and subtitle reapply the stored size and colour whenever the text becomes non-empty, so
 * text set later by callers gets the same styling. The two public setters recolour the corner
 * badges by changing their GradientDrawable backgrounds. The init block comes after every
 * property, so the defaults are assigned first and then overwritten by the attributes.
 */
package com.fpt.fpttv.classes.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.util.extension.visible

import vn.belvelin.truyenhinh.foxy.R

@SuppressLint("ResourceAsColor")
class MovieItemView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The texts become null when the attribute is absent, since getString returns null; later
     * checks use isNullOrEmpty.
     */
    private var topRightText: String? = ""
    private var bottomRightText: String?  = ""
    private var mainTitle: String? = ""
    private var subTitle: String? = ""
    /**
     * Sizes are in pixels and default to 10 px; text colours default to white and background
     * colours to fully transparent.
     */
    private var topRightTextColor: Int = 0
    private var topRightTextSize: Int = 0
    @ColorInt private var topRightBackGroundColor: Int = 0
    private var bottomRightTextColor: Int = 0
    private var bottomRightTextSize: Int = 0
    @ColorInt private var bottomRightBackGroundColor: Int = 0
    private var mainTitleTextSize: Int = 0
    private var subTitleTextSize: Int = 0
    private var mainTitleTextColor: Int = 0
    private var subTitleTextColor: Int = 0
    private var backgroundTitleColor: Int = 0
    private var imageDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null
    /**
     * This string goes to ConstraintSet as the card's dimension ratio and stays empty when the
     * attribute is absent.
     */
    private var ratio: String = ""


    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated children are found through this view's
        // findViewById.
        inflater.inflate(R.layout.layout_custom_movie_item, this, true)
        val a = context.theme.obtainStyledAttributes(attrs, styleable.MovieItemView, 0, 0)

        this.topRightText = a.getString(19)
        this.topRightTextColor = a.getColor(20, Color.WHITE)
        // getDimensionPixelSize converts units such as sp or dp to pixels, but the fallback 10 is
        // already raw pixels.
        this.topRightTextSize = a.getDimensionPixelSize(21, 10)
        this.topRightBackGroundColor = a.getColor(16, 0x00000000)
        this.bottomRightText = a.getString(4)
        this.bottomRightTextColor = a.getColor(5, Color.WHITE)
        this.bottomRightTextSize = a.getDimensionPixelSize(6, 10)
        this.bottomRightBackGroundColor = a.getColor(1, 0x00000000)
        // These attributes are read but not used
        a.getString(18)
        a.getString(17)
        a.getString(3)
        a.getString(2)
        this.mainTitle = a.getString(9)
        this.mainTitleTextSize = a.getDimensionPixelSize(11, 10)
        this.subTitle = a.getString(13)
        this.subTitleTextSize = a.getDimensionPixelSize(15, 10)
        this.mainTitleTextColor = a.getColor(10, Color.WHITE)
        this.subTitleTextColor = a.getColor(14, Color.WHITE)
        this.backgroundTitleColor = a.getColor(0, 0x00000000)
        this.imageDrawable = a.getDrawable(8)
        this.iconDrawable = a.getDrawable(7)
        this.ratio = a.getString(12)?: ""


        // findViewById returns null when the layout lacks this view, so the null check lets the
        // title setup be skipped.
        if (findViewById<TextView>(R.id.tvMovieItemCustomMainTitle) != null) {
            findViewById<TextView>(R.id.tvMovieItemCustomMainTitle).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Styling is applied only for non-empty text; clearing the title does not undo
                    // a style applied earlier.
                    if (s.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvMovieItemCustomMainTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTitleTextSize.toFloat())
                        findViewById<TextView>(R.id.tvMovieItemCustomMainTitle).setTextColor(mainTitleTextColor)
                        findViewById<TextView>(R.id.tvMovieItemCustomMainTitle).isSingleLine = true
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // The title is assigned after the watcher is added, so this assignment fires
            // onTextChanged and styles it. If the attribute is empty, the layout's own text and
            // styling stay.
            if (!mainTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvMovieItemCustomMainTitle).text = mainTitle
            }
        }

        if (findViewById<TextView>(R.id.tvMovieItemCustomSubTitle) != null) {
            findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize.toFloat())
                        findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).setTextColor(subTitleTextColor)
                        findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).isSingleLine = true
                    } else {
                        // Empty subtitle text hides the view with GONE. At init this happens only
                        // through setText, which is skipped when the attribute is empty.
                        findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).visibility = View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
            if (!subTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvMovieItemCustomSubTitle).text = subTitle
            }
        }

        // The parent ConstraintLayout's constraints are cloned, only the card's ratio is changed,
        // and the result is applied back, so the card's parent must be a ConstraintLayout. For
        // example, "16:9" gives a card 320 px wide a height of 180 px when height is the side
        // sized by the ratio.
        val set = ConstraintSet()
        val layout = findViewById<CardView>(R.id.cvMovieItem)
        set.clone(layout.parent as ConstraintLayout)

        set.setDimensionRatio(findViewById<CardView>(R.id.cvMovieItem).id, ratio!!)
        set.applyTo(findViewById<CardView>(R.id.cvMovieItem).parent as ConstraintLayout)

        // Without the attribute, the layout's own image is kept.
        if (imageDrawable != null) {
            findViewById<ImageView>(R.id.ivMovieItemCustom)?.setImageDrawable(imageDrawable)
        }
        if (iconDrawable != null) {
            findViewById<ImageView>(R.id.ivMovieItemIcon).setImageDrawable(iconDrawable)
            // The icon's container is shown only when an icon attribute is given.
            findViewById<FrameLayout>(R.id.bgMovieItemImage).visible()
        }

        // This is applied unconditionally, so the title background becomes transparent when the
        // attribute is absent.
        findViewById<ConstraintLayout>(R.id.layoutTitleBackGround)?.setBackgroundColor(backgroundTitleColor)

        // The badge is styled only when it has text. The background is cast to GradientDrawable so
        // that setColor recolours the shape while keeping its outline.
        if (!topRightText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMovieItemCustomTopRight)?.text = topRightText
            findViewById<TextView>(R.id.tvMovieItemCustomTopRight)?.setTextColor(topRightTextColor)
            findViewById<TextView>(R.id.tvMovieItemCustomTopRight)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, topRightTextSize.toFloat())
            (findViewById<TextView>(R.id.tvMovieItemCustomTopRight)?.background as GradientDrawable).setColor(topRightBackGroundColor)
        }

        if (!bottomRightText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMovieItemCustomBottomRight)?. text = bottomRightText
            findViewById<TextView>(R.id.tvMovieItemCustomBottomRight)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomRightTextSize.toFloat())
            findViewById<TextView>(R.id.tvMovieItemCustomBottomRight)?.setTextColor(bottomRightTextColor)
            (findViewById<TextView>(R.id.tvMovieItemCustomBottomRight)?.background as GradientDrawable).setColor(bottomRightBackGroundColor)
        }
    }

    /**
     * The colour is stored and the badge's GradientDrawable background is recoloured at once,
     * whether or not the badge has text.
     */
    fun setBottomRightBackgroundColor(@ColorInt color: Int) {
        bottomRightBackGroundColor = color
        (findViewById<TextView>(R.id.tvMovieItemCustomBottomRight)?.background as GradientDrawable).setColor(bottomRightBackGroundColor)
    }

    fun setTopRightBackgroundColor(@ColorInt color: Int) {
        topRightBackGroundColor = color
        (findViewById<TextView>(R.id.tvMovieItemCustomTopRight)?.background as GradientDrawable).setColor(topRightBackGroundColor)

    }


    init {
        init(context, attrs)
    }

}
