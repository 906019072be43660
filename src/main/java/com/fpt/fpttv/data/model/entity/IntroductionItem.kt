/*
 * Groups actors, director, lead and summary items; every field has an empty default, so a
 * no-argument call works.
 */
package com.fpt.fpttv.data.model.entity

data class IntroductionItem(
        val actors: List<ActorItem> = listOf(),
        val director: String = "",
        val lead: String = "",
        val summary_categorys: List<SummaryItem> = listOf()
)
