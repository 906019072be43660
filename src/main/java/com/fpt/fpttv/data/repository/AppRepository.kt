package com.fpt.fpttv.data.repository

import android.graphics.Color
import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.WelcomeInitEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.response.WelcomeInitResponse
import vn.belvelin.truyenhinh.foxy.R

class AppRepository {
    /**
     * Throws when result is not 1, with the server message or "Unknown error", so callers must
     * catch it.
     */
    suspend fun getWelcomeInit(): WelcomeInitEntity {
        val response = API.appService.getWelcomeInit("3.0", AppApplication.LANGUAGE)
        if (response.result != 1) {
            throw Exception(response.error?.message ?: "Unknown error")
        }

        // Throws if data is null or is not a WelcomeInitResponse, even when result is 1.
        val data = response.data!! as WelcomeInitResponse

        // isLandscape is true for any isHidden other than "0", null included. Other missing
        // strings become "".
        return WelcomeInitEntity(
            isLandscape = data.isHidden != "0",
            title = data.title ?: "",
            titleColor = try {
                // Any color string parseColor rejects falls back to white instead of failing the
                // whole call.
                Color.parseColor(data.titleColor ?: "#FFF")
            } catch (e: Exception) {
                e.printStackTrace()
                Color.WHITE
            },
            sub_title = data.subTitle ?: "",
            logo = data.logo ?: "",
            action = data.action ?: "",
            queryParam = data.queryParams ?: ""
        )
    }

    /**
     * Emits LOADING, then exactly one of SUCCESS or ERROR. A missing url still counts as SUCCESS
     * with "".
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
                        throwable = Throwable(response.error?.message ?: "Unknown error")
                    )
                )
                // Stops here so no SUCCESS follows the ERROR.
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
            // The receiver is blank, so the message is always the default error string, whatever e
            // was.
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
     * Same flow as getFplayActivationUrl. SUCCESS carries no data, so only the status matters.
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
                        throwable = Throwable(response.error?.message ?: "Unknown error")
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
     * Backed by the library loaded in init, which runs before any instance call.
     */
    external fun getK(): String

    companion object {
        /**
         * Lazy, so the native library loads on first access, which needs AppApplication.INSTANCE
         * already set.
         */
        val INSTANCE by lazy { AppRepository() }
    }

    init {
        System.loadLibrary(AppApplication.INSTANCE.getString(R.string.NATIVE))
    }
}
