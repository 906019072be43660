/*
 * Declares the Retrofit calls that submit one-time codes for account flows: new device, device
 * removal, password reset, guest login, registration and TV code linking, plus resending a code.
 * Every path starts with a slash under public/account, so it resolves from the host root whatever
 * path the base URL holds. Each flow has its own request model. Four verify calls share
 * OTPResponse, while password reset, resend and TV code each parse into their own response type.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.request.OTPFastSignInRequest
import com.fpt.fpttv.data.model.request.OTPNewDeviceRequest
import com.fpt.fpttv.data.model.request.OTPResetPasswordRequest
import com.fpt.fpttv.data.model.request.OTPSignUpRequest
import com.fpt.fpttv.data.model.request.OTPUnlinkDeviceRequest
import com.fpt.fpttv.data.model.request.ResendOTPRequest
import com.fpt.fpttv.data.model.request.VerifyTVCodeRequest
import com.fpt.fpttv.data.model.response.OTPResetPasswordResponse
import com.fpt.fpttv.data.model.response.OTPResponse
import com.fpt.fpttv.data.model.response.ResendOTPResponse
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.VerifyTVCodeResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface OTPService {
    @POST("/public/account/v{version}/{language}/Auth/verify_new_device")
    suspend fun verifyNewDevice(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: OTPNewDeviceRequest
    ): Response<OTPResponse>

    @POST("/public/account/v{version}/{language}/Auth/verify_remove_device")
    suspend fun verifyUnlinkDevice(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: OTPUnlinkDeviceRequest
    ): Response<OTPResponse>

    /**
     * The only verify call with a response type of its own, so its result is handled apart from
     * the OTPResponse flows.
     */
    @POST("/public/account/v{version}/{language}/Auth/verify_reset_password")
    suspend fun verifyResetPassword(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: OTPResetPasswordRequest
    ): Response<OTPResetPasswordResponse>

    @POST("/public/account/v{version}/{language}/Auth/verify_guest_login")
    suspend fun verifyFastSignIn(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: OTPFastSignInRequest
    ): Response<OTPResponse>

    @POST("/public/account/v{version}/{language}/Auth/verify_register")
    suspend fun verifySignUp(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: OTPSignUpRequest
    ): Response<OTPResponse>

    /**
     * Returns ResendOTPResponse instead of OTPResponse, so its result does not go through the
     * handlers of the verify calls without mapping.
     */
    @POST("/public/account/v{version}/{language}/Auth/resend_otp")
    suspend fun resendOTP(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: ResendOTPRequest
    ): Response<ResendOTPResponse>

    /**
     * Links a TV by posting VerifyTVCodeRequest and parses the reply into VerifyTVCodeResponse.
     */
    @POST("/public/account/v{version}/{language}/Auth/verify_code_tv")
    suspend fun verifyTVConnectCode(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body body: VerifyTVCodeRequest
    ): Response<VerifyTVCodeResponse>
}
