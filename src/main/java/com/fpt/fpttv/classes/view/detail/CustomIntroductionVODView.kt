/*
 * Shows a video's introduction, actor and director texts with their titles, inflating
 * detail_introduction_vod into a vertical layout. Each text or colour property pushes its value
 * straight into the matching TextView when it is assigned. The constructor seeds the six colours
 * from the DetailIntroductionVOD attributes. setListActor keeps a copy of the actors and writes
 * their joined names through actorString.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.ActorItem
import vn.belvelin.truyenhinh.foxy.R

class CustomIntroductionVODView : LinearLayout {
    var listActor: ArrayList<ActorItem> = arrayListOf()

    fun setListActor(lstActor: List<ActorItem>) {
        listActor = ArrayList(lstActor)
        // Names are joined with ", " and the last one ends with a period, so A and B give "A, B."
        // and an empty list gives an empty string.
        var actorString = ""
        for (item in listActor) {
            if (item == listActor.last()) {
                actorString += "${item.name}."
            } else {
                actorString += "${item.name}, "
            }
        }
        this.actorString = actorString
    }

    /**
     * Text setters use a safe call, so if the layout lacks the TextView only the stored string
     * changes.
     */
    var introductionString: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvIntroductionContent)?.text = value
        }
    var actorString: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvActorContent)?.text = value
        }
    var directorString: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDirectorContent)?.text = value
        }

    /**
     * Colour setters look up their TextView without a null check, so they need the layout inflated
     * first; -1 is the starting value.
     */
    var contentColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvIntroductionContent).setTextColor(field)
        }
    var actorColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvActorContent).setTextColor(field)
        }
    var directorColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDirectorContent).setTextColor(field)
        }

    var titleContentColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvIntroduction).setTextColor(field)
        }

    var titleActorColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvActor).setTextColor(field)
        }
    var titleDirectorColor = -1
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDirector).setTextColor(field)
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.detail_introduction_vod, this, true)
        // The inflation above must come first because these assignments run the colour setters.
        attrs?.let {
            val styledAttrs = context.theme.obtainStyledAttributes(
                attrs,
                styleable.DetailIntroductionVOD, 0, 0
            )

            // Attribute indices 0 to 2 are the actor, content and director texts, and 3 to 5 are
            // their titles; a missing attribute falls back to -1.
            styledAttrs?.apply {
                //Title color
                titleActorColor = getColor(3, -1)
                titleContentColor = getColor(4, -1)
                titleDirectorColor = getColor(5, -1)

                //Content color
                directorColor = getColor(2, -1)
                actorColor = getColor(0, -1)
                contentColor = getColor(1, -1)


                // Recycling releases the TypedArray once all six values are read.
                recycle()
            }
        }
        findViewById<ImageView>(R.id.ivCancelIntroduce).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Closing only passes this view to BaseDaggerActivity_MembersInjector.gone. Unlike
                // the chapter view, there is no listener to notify.
                BaseDaggerActivity_MembersInjector.gone(this@CustomIntroductionVODView)
            }
        })
    }

}
