/*
 * Groups items under one style code together with a total count.
 */
package com.fpt.fpttv.data.model.entity

data class HomeListItem(var style: Int,
                        var total: Int,
                        var listItem: List<HomeItem>
)
