/*
 * Lists SurveyQuestion items by passing the layout, view holder class and optional click listener
 * straight to BaseRVAdapter, adding no behaviour of its own.
 */
package com.fpt.fpttv.ui.survey.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.SurveyQuestion

import kotlin.reflect.KClass

class SurveyRecheckAdapter(layoutResId: Int, vhClass: KClass<out BaseViewHolder<SurveyQuestion>>, clickListener: RVClickListener<SurveyQuestion>? = null) : BaseRVAdapter<SurveyQuestion>(layoutResId, vhClass, clickListener) {}
