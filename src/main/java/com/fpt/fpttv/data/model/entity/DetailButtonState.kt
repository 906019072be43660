package com.fpt.fpttv.data.model.entity

enum class DetailButtonState {
    INVISIBLE, VISIBLE, DEACTIVE, ACTIVE, ERROR
}
