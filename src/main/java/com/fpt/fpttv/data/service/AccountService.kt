/*
 * Declares the Retrofit endpoints for an account: its profiles, the email, birthday, username and
 * phone fields, the avatar, favorites, follows, viewing history, boxes and the FCM token. Retrofit
 * builds the implementation at runtime. Every method is a suspend call that puts version and
 * language into the path, serializes any @Body with the configured converter and decodes the reply
 * into the shared Response wrapper, most of them as Response<Any>. The interface holds no state,
 * so the calls are independent of one another. Relative paths resolve under the base URL, while a
 * path with a leading slash resolves from the host root.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.other.ListBox
import com.fpt.fpttv.data.model.profile.AccountInfoResponse
import com.fpt.fpttv.data.model.profile.BodyDeleteFavorite
import com.fpt.fpttv.data.model.profile.BodyPushBox
import com.fpt.fpttv.data.model.profile.BodyUploadAvatar
import com.fpt.fpttv.data.model.profile.FavoriteResponse
import com.fpt.fpttv.data.model.profile.FollowResponse
import com.fpt.fpttv.data.model.profile.OTPChangePhoneResponse
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.data.model.profile.UpdateBoxNameRequestBody
import com.fpt.fpttv.data.model.request.ProfileRequest

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit parses each Method on its own, so overloads such as addProfile and updateProfile map to
 * separate requests, and two methods may share one URL and differ only in how the reply is
 * decoded. With a suspend function returning the body, a non-2xx status surfaces as an
 * HttpException and a transport failure as an IOException, so callers need to catch both.
 */
interface AccountService {

    /**
     * Thay đổi mật khẩu người dùng.
     */
    @POST("account/v{version}/{language}/Account/change_password")
    suspend fun changePassword(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: com.fpt.fpttv.data.model.request.ChangePasswordRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Lấy danh sách profile.
     */
    @GET("account/v{version}/{language}/Account/get_all_profile")
    suspend fun getProfileList(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("isRefresh") isRefresh: Boolean
    ): com.fpt.fpttv.data.model.response.Response<List<com.fpt.fpttv.data.model.response.ProfileResponse>>

    /**
     * Lấy tất cả profile của tài khoản.
     */
    @GET("account/v{version}/{language}/Account/get_all_profile")
    suspend fun getAllProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("isRefresh") isRefresh: Boolean
    ): com.fpt.fpttv.data.model.response.Response<ArrayList<ProfileItemResponse>>

    /**
     * Thêm profile.
     */
    @POST("account/v{version}/{language}/Account/add_profile")
    suspend fun addProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body profileRequest: ProfileRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Same add_profile endpoint as the overload above, but the converter serializes a
     * ProfileItemResponse, so the JSON sent follows that model's fields; Kotlin picks the overload
     * by the argument's type.
     */
    @POST("account/v{version}/{language}/Account/add_profile")
    suspend fun addProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ProfileItemResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @HTTP(method = "DELETE", path = "account/v{version}/{language}/Account/delete_profile", hasBody = true)
    suspend fun deleteProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ProfileItemResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @PUT("account/v{version}/{language}/Account/update_profile")
    suspend fun updateProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body profileRequest: ProfileRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>


    /**
     * Accepts the same model that getAllProfile returns, so a listed item can be edited and sent
     * back as is.
     */
    @PUT("account/v{version}/{language}/Account/update_profile")
    suspend fun updateProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ProfileItemResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Xoá email của người dùng.
     */
    @PUT("account/v{version}/{language}/Account/profile/remove_email")
    suspend fun deleteEmail(
        @Path("version") version: String,
        @Path("language") language: String
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Đổi email của người dùng
     */
    @PUT("account/v{version}/{language}/Account/profile/change_email")
    suspend fun changeEmail(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Gửi lại email của người dùng.
     */
    @POST("account/v{version}/{language}/Account/profile/resend_email")
    suspend fun resendEmail(
        @Path("version") version: String,
        @Path("language") language: String
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Reads the account's details as an AccountInfoResponse. The same model is the request body of
     * changeEmail, changeBirthDay, changeUserName, changePhoneNumber and both OTP calls, so one
     * filled instance can feed any of them.
     */
    @GET("account/v{version}/{language}/Account/profile")
    suspend fun getProfile(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<AccountInfoResponse>

    @PUT("account/v{version}/{language}/Account/profile/birthday")
    suspend fun changeBirthDay(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @PUT("account/v{version}/{language}/Account/profile/username")
    suspend fun changeUserName(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @PUT("account/v{version}/{language}/Account/profile/phome_number")
    suspend fun changePhoneNumber(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @POST("account/v{version}/{language}/Account/upload_avatar")
    suspend fun uploadAvatar(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyUploadAvatar
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * The reply is typed OTPChangePhoneResponse, a model that otpChangeUsername also reuses.
     */
    @POST("account/v{version}/{language}/Account/profile/otp_change_phone")
    suspend fun otpChangePhone(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<OTPChangePhoneResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment the base URL carries, unlike the relative account paths around it.
     */
    @POST("/account/v{version}/{language}/Account/profile/otp_change_username")
    suspend fun otpChangeUsername(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: AccountInfoResponse
    ): com.fpt.fpttv.data.model.response.Response<OTPChangePhoneResponse>

    /**
     * The payload is typed Any, so the converter yields an untyped structure and callers must
     * inspect or cast it themselves.
     */
    @GET("account/v{version}/{language}/Account/check_access")
    suspend fun checkAccess(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @GET("account/v{version}/{language}/Account/is_update_username")
    suspend fun getCanUpdateUsername(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<Any>


    @HTTP(method = "DELETE", path = "content/v{version}/{language}/favorite", hasBody = true)
    suspend fun deleteFavorite(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyDeleteFavorite
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @HTTP(method = "DELETE", path = "content/v{version}/{language}/follow", hasBody = true)
    suspend fun deleteFollow(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyDeleteFavorite
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Paged list: index and page_size go into the query string, e.g. index=2 and page_size=20
     * gives ?index=2&page_size=20.
     */
    @GET("account/v{version}/{language}/Account/favorite")
    suspend fun getFavoriteList(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("index") index: Int,
        @Query("page_size") page_size: Int
    ): com.fpt.fpttv.data.model.response.Response<FavoriteResponse>

    /**
     * type_id fills the last path segment and is URL-encoded by Retrofit. The reply is decoded as
     * FavoriteResponse, the same model as favorites, while FollowResponse is used by
     * getHistoryView.
     */
    @GET("account/v{version}/{language}/Account/follow/{type_id}")
    suspend fun getFollowList(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("type_id") type_id: String,
        @Query("index") index: Int,
        @Query("page_size") page_size: Int
    ): com.fpt.fpttv.data.model.response.Response<FavoriteResponse>

    /**
     * menu_id selects the history segment in the path, and the list is paged by the same index and
     * page_size pair as the other lists.
     */
    @GET("account/v{version}/{language}/Account/history_view/{menu_id}")
    suspend fun getHistoryView(
        @Path("version") version: String,
        @Path("language") language: String,
        @Path("menu_id") menu_id: String,
        @Query("index") index: Int,
        @Query("page_size") page_size: Int
    ): com.fpt.fpttv.data.model.response.Response<FollowResponse>

    @GET("account/v{version}/{language}/Account/list_box")
    suspend fun getListBox(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<ListBox>

    @PUT("account/v{version}/{language}/Account/update_boxname")
    suspend fun updateBoxName(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: UpdateBoxNameRequestBody
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @POST("account/v{version}/{language}/Account/channel/push")
    suspend fun pushBoxCastTV(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: BodyPushBox
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @DELETE("account/v{version}/{language}/Account/delete_token_fcm")
    suspend fun deleteFCMToken(
        @Path("version") version: String,
        @Path("language") language: String
    ): com.fpt.fpttv.data.model.response.Response<Any>
}
