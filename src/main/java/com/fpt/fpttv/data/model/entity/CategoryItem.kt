/*
 * A fixed set of six content categories, used as enum constants.
 */
package com.fpt.fpttv.data.model.entity

enum class CategoryItem {
    HightLight,
    Movie,
    Sport,
    Event,
    Kid,
    Entertainment
}
