/*
 * Declares Retrofit suspend calls for authentication: login, registration, first-profile creation,
 * profile selection, password recovery, token refresh, listing and unlinking linked devices, and a
 * try-out sign-in. Every path begins with a slash, so Retrofit resolves each one from the host
 * root and ignores any path segment in the base URL. Version and language fill the path, the
 * request model is serialized as the body where one is declared, and replies are decoded into the
 * shared Response wrapper.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.request.FastSignInRequest1
import com.fpt.fpttv.data.model.request.FirstProfileRequest
import com.fpt.fpttv.data.model.request.ForgotPasswordRequest
import com.fpt.fpttv.data.model.request.RefreshTokenRequest
import com.fpt.fpttv.data.model.request.ResetPasswordRequest
import com.fpt.fpttv.data.model.request.SelectProfileRequest
import com.fpt.fpttv.data.model.request.SignInRequest
import com.fpt.fpttv.data.model.request.SignUpRequest
import com.fpt.fpttv.data.model.request.UnlinkDeviceRequest
import com.fpt.fpttv.data.model.response.FastSignInResponse1
import com.fpt.fpttv.data.model.response.FirstProfileResponse
import com.fpt.fpttv.data.model.response.ForgotPasswordResponse
import com.fpt.fpttv.data.model.response.LinkedDeviceResponse
import com.fpt.fpttv.data.model.response.RefreshTokenResponse
import com.fpt.fpttv.data.model.response.SelectProfileResponse
import com.fpt.fpttv.data.model.response.SignInResponse
import com.fpt.fpttv.data.model.response.SignUpResponse
import com.fpt.fpttv.data.model.response.UnlinkDeviceResponse

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The methods keep no state. With suspend return types, an HTTP error status is raised as an
 * HttpException and a transport failure as an IOException, rather than being returned inside
 * Response.
 */
interface AuthenticationService {

    /**
     * Đăng nhập
     */
    @POST("/public/account/v{version}/{language}/Auth/login")
    suspend fun signIn(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: SignInRequest
    ): com.fpt.fpttv.data.model.response.Response<SignInResponse>

    /**
     * Đăng ký
     */
    @POST("/public/account/v{version}/{language}/Auth/register")
    suspend fun signUp(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: SignUpRequest
    ): com.fpt.fpttv.data.model.response.Response<SignUpResponse>

    /**
     * Đăng ký lần đầu
     */
    @POST("/public/account/v{version}/{language}/Auth/welcome_register")
    suspend fun createFirstProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: FirstProfileRequest
    ): com.fpt.fpttv.data.model.response.Response<FirstProfileResponse>

    /**
     * Chọn profile
     */
    @POST("/public/account/v{version}/{language}/Auth/select_profile")
    suspend fun selectProfile(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: SelectProfileRequest
    ): com.fpt.fpttv.data.model.response.Response<SelectProfileResponse>

    /**
     * Quên mật khẩu
     */
    @POST("/public/account/v{version}/{language}/Auth/forgot_password")
    suspend fun forgotPassword(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ForgotPasswordRequest
    ): com.fpt.fpttv.data.model.response.Response<ForgotPasswordResponse>

    /**
     * Đặt lại mật khẩu
     */
    @POST("/public/account/v{version}/{language}/Auth/reset_password")
    suspend fun resetPassword(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ResetPasswordRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>


    /**
     * Posts a RefreshTokenRequest and decodes a RefreshTokenResponse, on the same public Auth
     * route family as signIn.
     */
    @POST("/public/account/v{version}/{language}/Auth/refresh_token")
    suspend fun refreshToken(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: RefreshTokenRequest
    ): com.fpt.fpttv.data.model.response.Response<RefreshTokenResponse>

    /**
     * Lấy danh sách thiết bị liên kết
     */
    @POST("/public/account/v{version}/{language}/Auth/get_using_devices")
    suspend fun getLinkedDevice(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<List<LinkedDeviceResponse>>


    /**
     * Huỷ liên kết thiết bị
     */
    @POST("/public/account/v{version}/{language}/Auth/send_remove_device")
    suspend fun unlinkDevice(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: UnlinkDeviceRequest
    ): com.fpt.fpttv.data.model.response.Response<UnlinkDeviceResponse>


    /**
     * The only call here that mixes query parameters with a body. token and code go into the query
     * string, URL-encoded, under the same names as in AppService.getIpWan, while
     * FastSignInRequest1 is serialized as the body; e.g. token=a and code=b yields
     * try_it_out?token=a&code=b.
     */
    @POST("/public/account/v{version}/{language}/Auth/try_it_out")
    suspend fun fastSignIn1(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("token") token:String,
        @Query("code") code:String,
        @Body body: FastSignInRequest1
    ): com.fpt.fpttv.data.model.response.Response<FastSignInResponse1>

}
