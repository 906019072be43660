/*
 * Thin suspend wrappers around `API.accountService` for favourites, follows, history, profiles,
 * account details, password and linked boxes. Every call sends the API version "3.0" and the
 * language read from `AppApplication.LANGUAGE` at call time, so a language change applies from the
 * next request. The other arguments pass through unchanged, and the service's `Response` is
 * returned as is. Exceptions from the service reach the caller, except for `changePassword`. That
 * method returns LiveData whose builder runs `changePasswordBlock`, which catches errors and turns
 * them into ERROR values. The object holds no state of its own.
 */
package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.data.model.other.ListBox
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.profile.AccountInfoResponse
import com.fpt.fpttv.data.model.profile.BodyDeleteFavorite
import com.fpt.fpttv.data.model.profile.BodyPushBox
import com.fpt.fpttv.data.model.profile.BodyUploadAvatar
import com.fpt.fpttv.data.model.profile.FavoriteResponse
import com.fpt.fpttv.data.model.profile.FollowResponse
import com.fpt.fpttv.data.model.profile.OTPChangePhoneResponse
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.data.model.profile.UpdateBoxNameRequestBody
import com.fpt.fpttv.data.model.request.ChangePasswordRequest
import com.fpt.fpttv.data.model.response.Response

object AccountRepository {

    /**
     * `index` and `pageSize` are sent unchanged; they are not checked or converted.
     */
    suspend fun getFavoriteList(index: Int, pageSize: Int): Response<FavoriteResponse> {
        return API.accountService.getFavoriteList(
            "3.0",
            AppApplication.LANGUAGE,
            index,
            pageSize
        )
    }

    /**
     * Takes the same paging pair as `getFavoriteList`, plus `typeId`, and is also typed as
     * `FavoriteResponse`.
     */
    suspend fun getFollowList(
        typeId: String,
        startIndex: Int,
        pageSize: Int
    ): Response<FavoriteResponse> {
        return API.accountService.getFollowList(
            "3.0",
            AppApplication.LANGUAGE,
            typeId,
            startIndex,
            pageSize
        )
    }

    /**
     * Typed as `Response<Any>`, so callers can only rely on the response's result and error, not
     * on a typed body.
     */
    suspend fun checkAccountAccess(): Response<Any> {
        return API.accountService.checkAccess(
            "3.0",
            AppApplication.LANGUAGE
        )
    }

    /**
     * Unlike `getFollowList`, this call is typed as `FollowResponse`. `menuID` comes before the
     * paging values in the service call.
     */
    suspend fun getHistoryView(menuID: String, index: Int, pageSize: Int): Response<FollowResponse> {
        return API.accountService.getHistoryView("3.0", AppApplication.LANGUAGE, menuID, index, pageSize)
    }

    suspend fun deleteFavorite(param: BodyDeleteFavorite): Response<Any> {
        return API.accountService.deleteFavorite("3.0", AppApplication.LANGUAGE, param)
    }

    // profiles of the account
    suspend fun getAllProfile(isRefresh: Boolean): Response<ArrayList<ProfileItemResponse>> {
        // `isRefresh` is passed through to the service as a plain flag.
        return API.accountService.getAllProfile("3.0", AppApplication.LANGUAGE, isRefresh)
    }

    /**
     * Adding, updating and deleting all send the whole `ProfileItemResponse` as the request body.
     */
    suspend fun addProfile(profile: ProfileItemResponse): Response<Any> {
        return API.accountService.addProfile("3.0", AppApplication.LANGUAGE, profile)
    }

    suspend fun updateProfile(body: ProfileItemResponse): Response<Any> {
        return API.accountService.updateProfile("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun deleteProfile(profile: ProfileItemResponse): Response<Any> {
        return API.accountService.deleteProfile("3.0", AppApplication.LANGUAGE, profile)
    }

    /**
     * The avatar goes in its own body type, not inside the profile model.
     */
    suspend fun uploadAvatar(avatar: BodyUploadAvatar): Response<Any> {
        return API.accountService.uploadAvatar("3.0", AppApplication.LANGUAGE, avatar)
    }

    // account info and its edits
    suspend fun getProfile(): Response<AccountInfoResponse> {
        // Account edits below send an `AccountInfoResponse` as the body, carrying only the fields
        // each call needs.
        return API.accountService.getProfile("3.0", AppApplication.LANGUAGE)
    }

    suspend fun changeBirthDay(body: AccountInfoResponse): Response<Any> {
        return API.accountService.changeBirthDay("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun changeEmail(body: AccountInfoResponse): Response<Any> {
        return API.accountService.changeEmail("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun deleteEmail(): Response<Any> {
        return API.accountService.deleteEmail("3.0", AppApplication.LANGUAGE)
    }

    suspend fun resendEmail(): Response<Any> {
        return API.accountService.resendEmail("3.0", AppApplication.LANGUAGE)
    }

    /**
     * The phone and username OTP calls both return `OTPChangePhoneResponse`.
     */
    suspend fun otpChangePhone(body: AccountInfoResponse): Response<OTPChangePhoneResponse> {
        return API.accountService.otpChangePhone("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun changePhoneNumber(body: AccountInfoResponse): Response<Any> {
        return API.accountService.changePhoneNumber("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun otpChangeUsername(body: AccountInfoResponse): Response<OTPChangePhoneResponse> {
        return API.accountService.otpChangeUsername("3.0", AppApplication.LANGUAGE, body)
    }

    suspend fun changeUserName(body: AccountInfoResponse): Response<Any> {
        return API.accountService.changeUserName("3.0", AppApplication.LANGUAGE, body)
    }

    /**
     * Typed as `Response<Any>`; the answer has to be read from the response's result and error.
     */
    suspend fun getCanUpdateUsername(): Response<Any> {
        return API.accountService.getCanUpdateUsername("3.0", AppApplication.LANGUAGE)
    }

    /**
     * LOADING, then SUCCESS or ERROR; the body is changePasswordBlock.
     */
    fun changePassword(request: ChangePasswordRequest): LiveData<Resource<Any>> =
        liveData { changePasswordBlock(request) }

    // boxes linked to the account
    suspend fun getListBox(): Response<ListBox> {
        return API.accountService.getListBox("3.0", AppApplication.LANGUAGE)
    }

    /**
     * The named arguments map `newName` to `box_name` and `macAddress` to `mac_address`, even
     * though the parameter order differs from the body's field order.
     */
    suspend fun updateBoxName(contract: String, newName: String, macAddress: String): Response<Any> {
        return API.accountService.updateBoxName(
            "3.0",
            AppApplication.LANGUAGE,
            UpdateBoxNameRequestBody(contract = contract, mac_address = macAddress, box_name = newName)
        )
    }

    suspend fun pushBoxCastTV(body: BodyPushBox): Response<Any> {
        return API.accountService.pushBoxCastTV("3.0", AppApplication.LANGUAGE, body)
    }

    /**
     * Sends only the version and language; no token value is passed from here.
     */
    suspend fun deleteFCMToken(): Response<Any> {
        return API.accountService.deleteFCMToken("3.0", AppApplication.LANGUAGE)
    }
}
