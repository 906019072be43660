package com.fpt.fpttv.data.model.search

import com.google.gson.annotations.SerializedName

/**
 * The global search reply: movie hits and sport hits; either may be absent.
 */
data class SearchResponseV3(
    @SerializedName("movie")
    val movie: SearchResponse? = null,
    @SerializedName("sport")
    val sport: SearchResponse? = null
)
