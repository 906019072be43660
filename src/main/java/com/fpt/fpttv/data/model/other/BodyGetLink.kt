/*
 * Gson-mapped link parameters, each serialized under the key in its SerializedName; all default to
 * null except is_trailer, which starts false.
 */
package com.fpt.fpttv.data.model.other

import com.google.gson.annotations.SerializedName

data class BodyGetLink(
    @SerializedName("baseURL") var baseURL: String? = null,
    @SerializedName("menu_id") var menu_id: String? = null,
    @SerializedName("item_id") var item_id: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("chapter_id") var chapter_id: String? = null,
    @SerializedName("is_trailer") var is_trailer: Boolean? = false
)
