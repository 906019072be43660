/*
 * Wraps the app-level server calls: the welcome screen setup, the activation URL, the migration
 * reminder, the update check and the public IP lookup. Every request except checkUpdate sends API
 * version "3.0"; getWelcomeInit and the two LiveData methods also send AppApplication.LANGUAGE.
 * getWelcomeInit is a suspend call that throws when the server's result is not 1.
 * getFplayActivationUrl and getRemindMigrate instead return LiveData that emits LOADING and then a
 * single SUCCESS or ERROR, and they catch exceptions themselves. A single lazily built instance is
 * shared through INSTANCE.
 */
package com.fpt.fpttv.data.repository

import android.graphics.Color
import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.classes.util.NetworkUtil
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.data.model.entity.WelcomeInitEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.response.AppUpdate
import com.fpt.fpttv.data.model.response.IpWanResponse
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.WelcomeInitResponse
import vn.belvelin.truyenhinh.foxy.R

class AppRepository {
    /**
     * Callers must catch: a result other than 1 throws with the server's message, or "Unknown
     * error" if there is none, and network exceptions from appService are not caught here.
     */
    suspend fun getWelcomeInit(): WelcomeInitEntity {
        val response = API.appService.getWelcomeInit("3.0", AppApplication.LANGUAGE)
        if (response.result != 1) {
            throw Exception(response.error?.message ?: "Unknown error")
        }

        // A result of 1 with no data throws NullPointerException here.
        val data = response.data!!

        // isHidden is true for any isHidden other than "0", null included. Other missing
        // strings become "".
        return WelcomeInitEntity(
            isHidden = data.isHidden != "0",
            title = data.title ?: "",
            titleColor = try {
                // Any color string that parseColor rejects lands in the catch and ends as
                // Color.WHITE.
                Color.parseColor(data.titleColor ?: "#FFF")
            } catch (e: Exception) {
                e.printStackTrace()
                Color.WHITE
            },
            subtitle = data.subTitle ?: "",
            logo = data.logo ?: "",
            type = data.action ?: "",
            extraQueries = data.queryParams ?: ""
        )
    }

    /**
     * Emits LOADING first, then one of three outcomes: ERROR with the server's message when result
     * is not 1, SUCCESS with the URL ("" when data or url is null), or ERROR with the localized
     * default message when the call throws.
     */
    fun getFplayActivationUrl() = liveData<Resource<String>> {
        emit(Resource(Status.LOADING, null, null, ""))

        try {
            // 1/ Call api
            val response =
                API.appService.getFplayActivationUrl("3.0", AppApplication.LANGUAGE)
            if (response.result != 1) {
                emit(
                    Resource(
                        status = Status.ERROR,
                        data = null,
                        error = Throwable(response.error?.message ?: "Unknown error")
                    )
                )
                // Ends the block so no SUCCESS is emitted after the ERROR.
                return@liveData
            }
            // 2/ Emit data
            emit(
                Resource(
                    Status.SUCCESS,
                    response.data?.url ?: "",
                    null,
                    ""
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            emit(
                Resource(
                    Status.ERROR,
                    null,
                    Throwable(
                        "".ifBlank {
                            // The user sees only the localized default error text; the exception's
                            // own details go only to printStackTrace.
                            AppApplication.INSTANCE.getString(R.string.another_default_error_message)
                        }
                    ),
                    ""
                )
            )
        }
    }

    /**
     * Built the same way as getFplayActivationUrl, but its SUCCESS carries no data, so observers
     * can rely only on the status.
     */
    fun getRemindMigrate(
        userId: String
    ) = liveData<Resource<Any>> {
        emit(Resource(Status.LOADING, null, null, ""))

        try {
            // 1/ Call api
            val response = API.appService.getRemindMigrate("3.0", AppApplication.LANGUAGE, userId)
            if (response.result != 1) {
                emit(
                    Resource(
                        status = Status.ERROR,
                        data = null,
                        error = Throwable(response.error?.message ?: "Unknown error")
                    )
                )
                return@liveData
            }

            // 2/ Emit data
            emit(
                Resource(
                    Status.SUCCESS,
                    null,
                    null,
                    ""
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            emit(
                Resource(
                    Status.ERROR,
                    null,
                    Throwable(
                        "".ifBlank {
                            AppApplication.INSTANCE.getString(R.string.another_default_error_message)
                        }
                    ),
                    ""
                )
            )
        }
    }

    /**
     * The latest app version, for the update prompt.
     */
    suspend fun checkUpdate(): Response<AppUpdate> = API.appService.checkUpdate()

    /**
     * The public IP and its provider and place. As in the network check, the current time is the
     * request key, sent with its SHA-512 hash built with getK().
     */
    suspend fun getIpWan(): IpWanResponse {
        // The time in milliseconds, as a decimal string, is both the key sent in the request and
        // the input to the hash. Two calls made in the same millisecond send the same key.
        val randomKey = System.currentTimeMillis().toString()
        return API.appService.getIpWan(NetworkUtil.getHashSHA512(randomKey, getK()), randomKey)
    }

    /**
     * The signing key, from ServerSettings.
     */
    fun getK(): String = ServerSettings.signKey

    /**
     * Holds the shared AppRepository that callers reach through INSTANCE.
     */
    companion object {
        /**
         * Created on first access.
         */
        val INSTANCE by lazy { AppRepository() }
    }
}
