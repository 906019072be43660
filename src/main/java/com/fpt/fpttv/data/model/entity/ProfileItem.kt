/*
 * Entry for a profile list; type separates real profiles from ADD entries, flags default false.
 */
package com.fpt.fpttv.data.model.entity

data class ProfileItem(
    val id: String,
    val name: String,
    val image: String,
    var isRoot: Boolean,
    var type: ProfileItemType,
    var isCurrent: Boolean = false,
    var isEditing: Boolean = false,
)
