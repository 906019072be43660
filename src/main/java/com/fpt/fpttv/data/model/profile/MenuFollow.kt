/*
 * Groups followed items under one menu, with its id, title, total and an indexLoad integer that
 * starts at 0.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * When listFollow is not supplied, each instance gets its own new empty ArrayList.
 */
data class MenuFollow(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("total")
        var total: String = "",
        @SerializedName("listFollow")
        var listFollow: ArrayList<FollowItem> = ArrayList(),
        @SerializedName("indexLoad")
        var indexLoad: Int = 0
) {
}
