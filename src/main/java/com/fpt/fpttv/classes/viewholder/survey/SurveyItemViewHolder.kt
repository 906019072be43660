/*
 * Shows one survey question with its answers as a read-only radio list, marking the answer already
 * given. Each bind rebuilds the RadioGroup from scratch out of the question's answers. Buttons are
 * given ids derived from answer ids, so the stored answeredId can be matched and checked.
 */
package com.fpt.fpttv.classes.viewholder.survey

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.SurveyQuestion

import vn.belvelin.truyenhinh.foxy.R

import android.view.View

class SurveyItemViewHolder(
    itemView: View,
    clickListener: RVClickListener<SurveyQuestion>? = null
) :
    BaseViewHolder<SurveyQuestion>(itemView, clickListener) {

    val tvTitle: TextView? = itemView.findViewById(R.id.tvQuestionTitle)
    val tvQuestion: TextView? = itemView.findViewById(R.id.tvQuestion)
    val radGroup: RadioGroup? = itemView.findViewById(R.id.radGroupQuestion)

    override fun bind() {
        // The header label is layoutPosition + 1 over totalQuestion, so the first row of a
        // 5-question survey passes "1/5" into the survey_question_ string.
        data?.let { data ->

            tvTitle?.run { text = AppApplication.INSTANCE.getString(R.string.survey_question_, (layoutPosition + 1).toString() + "/" + data.totalQuestion) }
            tvQuestion?.run { text = data.content }

            val answers = data.answers
            val answeredId = data.answeredId

            radGroup?.let {
                // Holders are recycled, so the buttons and check state of the previous question
                // must be removed first, or answers would pile up.
                it.removeAllViews()
                it.clearCheck()

                for (answer in answers) {
                    val height = itemView.context.resources.getDimension(R.dimen.dp43).toInt()
                    val viewParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        height
                    )

                    // Buttons are built in code, so the SurveyRadio style has to come from a
                    // themed context rather than from XML.
                    val contextWrapper = ContextThemeWrapper(itemView.context, R.style.SurveyRadio)

                    val rb = RadioButton(contextWrapper)
                    // Offset keeps answer-based ids clear of layout ids
                    rb.id = (100000 + answer.id.toInt())
                    rb.layoutParams = viewParams
                    rb.buttonDrawable = null
                    rb.setBackgroundColor(Color.TRANSPARENT)

                    rb.setTextAppearance(rb.context, R.style.SurveyRadioItem)
                    rb.text = answer.content
                    // The tag keeps the answer object so code that reads a button can get back its
                    // answer.
                    rb.tag = answer
                    // Buttons are disabled so the list only shows the answer and cannot change it.
                    rb.isEnabled = false

                    // Answer id 7 gives button id 100007, and it is checked only when answeredId
                    // is also 7; if no answer matches, nothing is checked.
                    val isChecked = (answer.id == answeredId)

                    // The button is added before check() so that the group can find the child with
                    // that id and mark it.
                    it.addView(rb)
                    if (isChecked) {
                        it.check(rb.id)
                    }
                }
            }
        }
    }

    override fun initViews() {
        // The group is also disabled, which keeps the whole question display-only.
        radGroup?.run { isEnabled = false }
    }
}
