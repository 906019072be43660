/*
 * Five button states; the declared order fixes each ordinal, and the enum has no other behavior.
 */
package com.fpt.fpttv.data.model.entity

enum class DetailButtonState {
    INVISIBLE, DEACTIVE, ACTIVE, ERROR, VISIBLE
}
