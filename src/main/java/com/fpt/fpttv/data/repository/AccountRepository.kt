package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.profile.FavoriteResponse
import com.fpt.fpttv.data.model.response.Response

class AccountRepository {
    companion object {
        @JvmField
        val INSTANCE = AccountRepository()
    }

    /**
     * Every call passes the fixed "3.0" string and the current app language ahead of its own
     * arguments.
     */
    suspend fun getFavoriteList(page: Int, pageSize: Int): Response<FavoriteResponse> {
        return API.accountService.getFavoriteList(
            "3.0",
            AppApplication.LANGUAGE,
            page,
            pageSize
        )
    }

    suspend fun getFollowList(
        type: String,
        page: Int,
        pageSize: Int
    ): Response<FavoriteResponse> {
        return API.accountService.getFollowList(
            "3.0",
            AppApplication.LANGUAGE,
            type,
            page,
            pageSize
        )
    }

    suspend fun checkAccountAccess(): Response<Any?> {
        return API.accountService.checkAccess(
            "3.0",
            AppApplication.LANGUAGE
        )
    }
}
