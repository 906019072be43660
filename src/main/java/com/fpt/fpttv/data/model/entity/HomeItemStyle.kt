package com.fpt.fpttv.data.model.entity

/**
 * Entries carry no explicit codes, so only ordinal and name tell them apart.
 */
enum class HomeItemStyle {
    STYLE_POSTER,
    STYLE_POSTER_EVENT,
    STYLE_POSTER_LIVE,
    STYLE_NORMAL,
    STYLE_PROGRESS,
    STYLE_CATEGORY,
    STYLE_LIVE,
    STYLE_EVENT,
    STYLE_SPORT,
    STYLE_SMALL_MORE,
    STYLE_BIG_MORE,
    STYLE_CATEGORY_MORE,
    STYLE_LOGO,
    STYLE_HORIZONTAL_LABEL,
    STYLE_HORIZONTAL_LABEL_MORE,
    STYLE_OTHER;

    /** The section style code that HomeListItem.style and the "STYLE" argument carry. */
    val style: Int
        get() = ordinal
}
