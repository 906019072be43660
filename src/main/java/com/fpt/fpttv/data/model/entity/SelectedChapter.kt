/*
 * Pairs a ChapterItem with an integer position as one immutable value.
 */
package com.fpt.fpttv.data.model.entity

data class SelectedChapter(
    val pos: Int,
    val chapter: ChapterItem
)
