/*
 * Search body for Gson, where index defaults to 0 and page_size to 100 when they are left out.
 */
package com.fpt.fpttv.data.model.request

import com.google.gson.annotations.SerializedName

data class Search(
    @SerializedName("keyword")
    val keyword: String,
    @SerializedName("index")
    val index: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 100
)
