/*
 * Tells whether a ProfileItem is a real profile or an add entry.
 */
package com.fpt.fpttv.data.model.entity

enum class ProfileItemType {
    PROFILE,
    ADD
}
