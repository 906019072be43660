/*
 * Holds one VOD item as Gson maps it from JSON. Properties with @SerializedName read snake_case
 * keys such as "is_trailer" or "last_chapter". Unannotated ones such as audioID, chapters or
 * listLogo match only JSON keys spelled exactly like the property.
 */
package com.fpt.fpttv.data.model.entity

import com.fpt.fpttv.player.model.LogoEntity
import com.google.gson.annotations.SerializedName

/**
 * Gson has no no-arg constructor to call here, so it skips this constructor. A key missing from
 * the JSON can then leave even a non-null property, such as titleItem, null.
 */
data class VODItem(
    @SerializedName("id")
    val id: String,

    val titleItem: TitleItem,
    val introductionItem: IntroductionItem,

    @SerializedName("image")
    val image: String,

    @SerializedName("rating")
    val rating: String,

    @SerializedName("is_trailer")
    val isTrailer: String,

    @SerializedName("parental")
    val parental: String,

    @SerializedName("genre")
    val genre: String,

    val audioID: Int,
    val subID: Int,

    @SerializedName("last_chapter")
    val lastChapter: String,

    @SerializedName("local_type")
    val localType: String,
    val recordValid: Int,
    val totalChapter: Int,
    val isFullChapter: Boolean,
    val audios: List<String>,

    @SerializedName("type")
    val type: TypeDetailVOD?,

    val chapters: List<ChapterItem>,

    @SerializedName("placeholder")
    val placeholder: PlaceHolder?,

    val packageId: String?,
    val status: PaidStatus,

    @SerializedName("mpa")
    val mpa: String,

    val showLogo: String,
    val listLogo: List<LogoEntity>
)
