/*
 * Fixed set of VOD detail types, plus an ERROR value.
 */
package com.fpt.fpttv.data.model.entity

enum class TypeDetailVOD {
    PHIM_LE,
    PHIM_BO,
    PHIM_TUYEN_TAP,
    PHIM_THEO_MUA,
    ERROR
}
