package com.fpt.fpttv.data.model.entity

/**
 * The style codes of home sections and items: the Int their style fields hold and the list
 * adapters key their view types by; they count up in this order (e.g. HomeSection's default 15 is STYLE_OTHER).
 */
object HomeItemStyle {
    const val STYLE_POSTER = 0
    const val STYLE_POSTER_EVENT = 1
    const val STYLE_POSTER_LIVE = 2
    const val STYLE_NORMAL = 3
    const val STYLE_PROGRESS = 4
    const val STYLE_CATEGORY = 5
    const val STYLE_LIVE = 6
    const val STYLE_EVENT = 7
    const val STYLE_SPORT = 8
    const val STYLE_SMALL_MORE = 9
    const val STYLE_BIG_MORE = 10
    const val STYLE_CATEGORY_MORE = 11
    const val STYLE_LOGO = 12
    const val STYLE_HORIZONTAL_LABEL = 13
    const val STYLE_HORIZONTAL_LABEL_MORE = 14
    const val STYLE_OTHER = 15
}
