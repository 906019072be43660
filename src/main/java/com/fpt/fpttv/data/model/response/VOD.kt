/*
 * Holds one VOD record whose fields Gson fills from the JSON keys named in each @SerializedName,
 * and makes it Parcelable so Android can pass it between components. writeToParcel flattens the
 * fields into the Parcel in declaration order, and CREATOR.createFromParcel reads them back in
 * that same order as constructor arguments, so any field added, removed or moved must be changed
 * in both places together. Nested lists go in as a count followed by each element's own parcel
 * record. The nullable placeholder and listLogo carry an int presence flag ahead of their data.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.ActorItem
import com.fpt.fpttv.data.model.entity.PlaceHolder
import com.fpt.fpttv.data.model.entity.SummaryItem
import com.google.gson.annotations.SerializedName

/**
 * Most scalar fields are nullable Strings, even flag-like ones such as isFavorite, so Gson leaves
 * them null when a key is absent and the parcel round trip keeps that null.
 */
data class VOD(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("is_favorite") val isFavorite: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("is_trailer") val isTrailer: String?,
    @SerializedName("parental") val parental: String?,
    @SerializedName("genre") val genre: String?,
    @SerializedName("audio_id") val audioID: String?,
    @SerializedName("sub_id") val subID: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("lead") val lead: String?,
    @SerializedName("last_chapter") val lastChapter: String?,
    @SerializedName("local_type") val localType: String?,
    @SerializedName("actors") val actors: MutableList<ActorItem>,
    @SerializedName("chapters") val chapters: MutableList<Chapter>,
    @SerializedName("category") val category: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("record_valid") val recordValid: String?,
    @SerializedName("total_chapter") val totalChapter: String?,
    @SerializedName("is_full_chapter") val isFullChapter: String?,
    @SerializedName("audios") val audios: MutableList<String>,
    @SerializedName("status_follow") val status_follow: String?,
    @SerializedName("is_evaluate") val isEvaluate: String?,
    @SerializedName("categorys") val categorys: MutableList<SummaryItem>,
    @SerializedName("placeholder") val placeholder: PlaceHolder?,
    @SerializedName("package") val packageId: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("mpa") val mpa: String?,
    @SerializedName("show_logo_fpt") val showLogo: String?,
    @SerializedName("logos") val listLogo: MutableList<LogoItemResponse>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VOD> {
            // Lists are read as a size followed by the items; nullable values carry a 0/1 presence flag first
            override fun createFromParcel(parcel: Parcel) = VOD(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                MutableList(parcel.readInt()) { ActorItem.CREATOR.createFromParcel(parcel) },
                MutableList(parcel.readInt()) { Chapter.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString(),
                MutableList(parcel.readInt()) { SummaryItem.CREATOR.createFromParcel(parcel) },
                if (parcel.readInt() != 0) PlaceHolder.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { LogoItemResponse.CREATOR.createFromParcel(parcel) } else null
            )

            // Returns an all-null array of the requested length; for example, size 3 gives [null,
            // null, null].
            override fun newArray(size: Int): Array<VOD?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Zero because no field is a file descriptor or another special object that needs flagging.
    override fun describeContents(): Int {
        return 0
    }

    // Each write here must line up one to one with a read in createFromParcel, or every later
    // field is read from the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(isFavorite)
        parcel.writeString(rating)
        parcel.writeString(isTrailer)
        parcel.writeString(parental)
        parcel.writeString(genre)
        parcel.writeString(audioID)
        parcel.writeString(subID)
        parcel.writeString(director)
        parcel.writeString(lead)
        parcel.writeString(lastChapter)
        parcel.writeString(localType)
        // The count comes first so the reader can size MutableList before reading items; for
        // example, two actors write 2 followed by two actor records, and MutableList(2) then calls
        // ActorItem.CREATOR twice.
        parcel.writeInt(actors.size)
        for (item in actors) item.writeToParcel(parcel, 0)
        parcel.writeInt(chapters.size)
        for (chapter in chapters) chapter.writeToParcel(parcel, 0)
        parcel.writeString(category)
        parcel.writeString(type)
        parcel.writeString(recordValid)
        parcel.writeString(totalChapter)
        parcel.writeString(isFullChapter)
        // Paired with createStringArrayList on the read side, which rebuilds the list from the
        // size and strings written here.
        parcel.writeStringList(audios)
        parcel.writeString(status_follow)
        parcel.writeString(isEvaluate)
        parcel.writeInt(categorys.size)
        for (item in categorys) item.writeToParcel(parcel, 0)
        // 1 means a PlaceHolder record follows and 0 means nothing follows, which lets the reader
        // return null without reading further.
        parcel.writeInt(if (placeholder != null) 1 else 0)
        placeholder?.writeToParcel(parcel, 0)
        parcel.writeString(packageId)
        parcel.writeString(status)
        parcel.writeString(mpa)
        parcel.writeString(showLogo)
        // For listLogo, the presence flag comes before the size, so the order is flag, size,
        // items; a null list writes just 0, and three logos write 1, 3 and then three logo
        // records.
        parcel.writeInt(if (listLogo != null) 1 else 0)
        listLogo?.let {
            parcel.writeInt(it.size)
            for (response in it) response.writeToParcel(parcel, 0)
        }
    }
}
