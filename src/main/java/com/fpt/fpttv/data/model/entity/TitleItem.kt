/*
 * Four title and category strings; the no-arg constructor leaves each one empty.
 */
package com.fpt.fpttv.data.model.entity

data class TitleItem(
    val title: String,
    val category: String,
    val categoryForLog: String,
    val categoryOnly: String
) {
    constructor() : this("", "", "", "")

}
