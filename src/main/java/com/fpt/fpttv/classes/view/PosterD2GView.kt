/*
 * Shows a poster in one of two inflated variants: a standalone image, or a collection layout with
 * its own image. isCollection decides which variant is visible and which ImageView receives
 * images. The init block reads the src drawable and the isCollection flag from the XML attributes,
 * then calls initView to apply them. setIsCollection changes the flag and reapplies the layout.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible

import vn.belvelin.truyenhinh.foxy.R

class PosterD2GView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    var imageDrawable: Drawable? = null

    var isCollection: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_iv_poster_d2g, this, true)

        val styleAttrs = context.theme.obtainStyledAttributes(
            attrs,
            styleable.PosterD2GView,
            0,
            0
        )
        imageDrawable = styleAttrs.getDrawable(styleable.PosterD2GView_src)
        isCollection = styleAttrs.getBoolean(styleable.PosterD2GView_isCollection, false)

        initView()
    }

    fun getPosterImageView(): ImageView {
        // Resolved on every call, so images always go to the view that matches the current flag.
        return if (isCollection) findViewById(R.id.ivCollectionPoster) else findViewById(R.id.ivAlonePoster)
    }

    fun initView() {
        // Hides the unused variant and copies the XML drawable, when one was given, into the
        // visible one.
        if (isCollection) {
            findViewById<ImageView>(R.id.ivAlonePoster).gone()
            findViewById<ConstraintLayout>(R.id.layoutCollectionPoster).visible()
            if (imageDrawable != null) findViewById<ImageView>(R.id.ivCollectionPoster).setImageDrawable(
                imageDrawable
            )
        } else {
            findViewById<ConstraintLayout>(R.id.layoutCollectionPoster).gone()
            findViewById<ImageView>(R.id.ivAlonePoster).visible()
            if (imageDrawable != null) findViewById<ImageView>(R.id.ivAlonePoster).setImageDrawable(
                imageDrawable
            )
        }
    }

    /**
     * An image set here or through setImageURL stays on the view that was current at the time;
     * changing the variant later does not move it.
     */
    fun setImageResource(resourceImage: Int) {
        getPosterImageView().setImageResource(resourceImage)
    }

    fun setImageURL(imgURL: String) {
        // Falls back to ic_audio if loading fails, and fits the image to the target view's size.
        ImageUtil.get("Default")
            .load(imgURL)
            .error(R.drawable.ic_audio)
            .fit()
            .into(getPosterImageView())
    }

    fun setIsCollection(collection: Boolean) {
        this.isCollection = collection
        initView()
    }
}
