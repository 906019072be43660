package com.fpt.fpttv.data.model.search

import com.google.gson.annotations.SerializedName

/**
 * The hits of one kind: count is the total number of hits, items the ones returned.
 */
data class SearchResponse(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("items")
    val items: List<ItemSearchResponse>? = null
)
