/*
 * Lists the image kinds that AppImageUtil.getImageUrl sizes differently.
 */
package com.fpt.fpttv.classes.util

enum class AppImageType {
    PORTRAIT_POSTER,
    LANDSCAPE_POSTER,
    HEADER
}
