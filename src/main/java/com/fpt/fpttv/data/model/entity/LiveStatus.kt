/*
 * Three fixed states whose declaration order sets each constant's ordinal, so reordering them
 * changes ordinal values.
 */
package com.fpt.fpttv.data.model.entity

enum class LiveStatus {
    COMING_SOON,
    LIVE,
    ENDED
}
