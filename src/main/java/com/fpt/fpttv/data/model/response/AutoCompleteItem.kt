/*
 * Holds one search suggestion; when built in code without an argument, the mutable keyword starts
 * empty.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AutoCompleteItem(
    @SerializedName("keyword")
    var keyword: String? = ""
): Parcelable
