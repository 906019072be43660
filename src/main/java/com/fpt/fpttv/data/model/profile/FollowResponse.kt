/*
 * Carries a list of followed items with its style and total, all mutable, with total kept as a
 * string.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class FollowResponse(
        @SerializedName("items")
        var items: List<FollowItem> = emptyList(),
        @SerializedName("style")
        var style: String = "",
        @SerializedName("total")
        var total: String = ""
)
