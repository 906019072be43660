/*
 * Pairs an optional chapter item with an optional link item.
 */
package com.fpt.fpttv.data.model.entity

/**
 * Both fields default to null, so one, both or neither may be set.
 */
data class DownloadItem(
    val chapterItem: ChapterItem? = null,
    val linkItem: LinkItem? = null
)
