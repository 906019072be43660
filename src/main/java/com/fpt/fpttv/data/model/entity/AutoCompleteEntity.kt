/*
 * Wraps one keyword string as an entry in the autocomplete list.
 */
package com.fpt.fpttv.data.model.entity

data class AutoCompleteEntity(
        val keyword: String
)
