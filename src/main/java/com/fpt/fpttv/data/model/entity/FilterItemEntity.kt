/*
 * Single filter option whose selection flag can change after construction.
 */
package com.fpt.fpttv.data.model.entity

data class FilterItemEntity(
    val id: String = "",
    val title: String = "",
    var isSelect: Boolean = false
)
