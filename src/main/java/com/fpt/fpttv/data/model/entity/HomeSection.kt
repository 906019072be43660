/*
 * A titled group of items. style defaults to 15, which HomeItemStyle names STYLE_OTHER, and the
 * other extras default to empty or false.
 */
package com.fpt.fpttv.data.model.entity

data class HomeSection(var id: String, var title: String,
                       var listItem: List<HomeItem>,
                       var style: Int? = 15,
                       var image: String = "",
                       var menuId: String = "",
                       var is_filter: Boolean = false,
                       var is_topic: Boolean = false,
                       var isReload: Boolean = false)
