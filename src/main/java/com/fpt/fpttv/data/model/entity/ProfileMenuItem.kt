/*
 * Menu row model holding an int id, an int icon, title and extra text.
 */
package com.fpt.fpttv.data.model.entity

data class ProfileMenuItem(
    val id: Int,
    var icon: Int,
    var title: String,
    var additionalInfo: String
)
