package com.fpt.fpttv.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The welcome screen's setup from get_init; AppRepository maps it to WelcomeInitEntity.
 */
data class WelcomeInitResponse(
    @SerializedName("is_hidden")
    val isHidden: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("title_color")
    val titleColor: String?,
    @SerializedName("sub_title")
    val subTitle: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("action")
    val action: String?,
    @SerializedName("query_params")
    val queryParams: String?
)
