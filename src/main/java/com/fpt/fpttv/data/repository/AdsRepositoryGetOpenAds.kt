/*
 * Fetches the open-ads settings and emits a single `Resource`: SUCCESS with an `OpenAdsEntity`, or
 * ERROR. Unlike `changePasswordBlock`, it emits no LOADING first. Raw response fields are
 * converted: a null `img` becomes "", and `status` counts as true only when it equals "1".
 * `watchTime` and `optionalTime` become Long, falling back to 0.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.OpenAdsEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.response.OpenAdsResponse
import vn.belvelin.truyenhinh.foxy.R

internal suspend fun LiveDataScope<Resource<OpenAdsEntity>>.getOpenAdsBlock() {

    try {
        val listChannelResponse = API.adsService.getOpenAds(
            "3.0",
            AppApplication.LANGUAGE
        )
        if(listChannelResponse.result != 1) {
            emit(Resource(Status.ERROR, null, Throwable(listChannelResponse.error?.message ?: "Unknown error")))
            return
        }

        // Null data gives a null `resultData` and leads to the "No data" error below. Data of
        // another type makes the cast throw, which the outer catch handles.
        val resultData = (listChannelResponse.data as OpenAdsResponse?)?.let { res ->
            OpenAdsEntity(
                res.img.orEmpty(),
                res.status.equals("1"),
                try {
                    // A null value gives 0. If `toLong()` throws, the catch also gives 0, so one
                    // bad time field does not fail the whole ad.
                    res.watchTime?.toLong() ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                },
                try {
                    res.optionalTime?.toLong() ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }
            )
        }

        if (resultData != null) {
            emit(
                Resource(
                    Status.SUCCESS,
                    resultData,
                    null,
                    ""
                )
            )
        } else {
            // The error text is "No data", which is not blank, so the default message is not used
            // here.
            emit(
                Resource(
                    Status.ERROR,
                    null,
                    Throwable("No data".ifBlank { AppApplication.INSTANCE.getString(R.string.another_default_error_message) }),
                    ""
                )
            )
        }

    } catch (e: Exception) {
        e.printStackTrace()
        // Uses the exception's message, or the app's default error text when the message is null
        // or blank.
        emit(
            Resource(
                Status.ERROR,
                null,
                Throwable(e.message.orEmpty().ifBlank { AppApplication.INSTANCE.getString(R.string.another_default_error_message) }),
                ""
            )
        )
    }
}
