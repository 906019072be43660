/*
 * Holds a mutable search keyword together with an edit-mode flag.
 */
package com.fpt.fpttv.data.model.entity

data class SearchKeyEntity(
    var keyword: String,
    var editMode: Boolean
)
