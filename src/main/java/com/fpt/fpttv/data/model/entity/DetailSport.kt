/*
 * Immutable data class for a sports item's detail, holding its chapter list, last-chapter bookmark
 * fields, paid status, categories and logos. Only placeholder and packageId may be null, and
 * equality compares every field.
 */
package com.fpt.fpttv.data.model.entity

import com.fpt.fpttv.player.model.LogoEntity

data class DetailSport(
    val id: String,
    val title: String,
    val image: String,
    val category: String,
    val totalChapter: Int,
    val lastChapter: Int,
    val timeBookmark: Int,
    val srcLastChapter: String,
    val vttLastChapter: String,
    val chapters:  List<ChapterSportItem>,
    val status: PaidStatus,
    val lead: String,
    val audios: List<String>,
    val categorys: List<SummaryItem>,
    val placeholder: PlaceHolder?,
    val packageId: String?,
    val recordValid: Int,
    val showLogo: String,
    val listLogo: List<LogoEntity>
)
