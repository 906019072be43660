/*
 * Turns the profile calls of the account and authentication services into LiveData streams of
 * Resource for the UI. Each public method starts a liveData block that runs the matching extension
 * on LiveDataScope. That extension emits LOADING first, then one SUCCESS or ERROR. A response
 * counts as successful only when its result field equals 1; otherwise the server's error message,
 * or "Unknown error", becomes the Throwable. Any exception is printed and replaced by the app's
 * generic error string.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.ProfileItem
import com.fpt.fpttv.data.model.entity.ProfileItemType
import com.fpt.fpttv.data.model.entity.SelectProfileEntity
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ProfileRequest
import com.fpt.fpttv.data.model.request.SelectProfileRequest
import vn.belvelin.truyenhinh.foxy.R

class ProfileRepository {

    // What the view models call: each runs the matching body below in a new liveData.
    fun addProfile(request: ProfileRequest): LiveData<Resource<Any>> = liveData { this.addProfile(request) }

    /**
     * The add flag only decides whether a trailing add tile may be appended; refresh is passed
     * straight to the service call.
     */
    fun getProfileList(refresh: Boolean, isAddFeatureEnable: Boolean): LiveData<Resource<ArrayList<ProfileItem>>> =
        liveData { this.getProfileList(refresh, isAddFeatureEnable) }

    fun selectProfile(request: SelectProfileRequest): LiveData<Resource<SelectProfileEntity>> =
        liveData { this.selectProfile(request) }

    fun updateProfile(request: ProfileRequest): LiveData<Resource<Any>> = liveData { this.updateProfile(request) }

    /**
     * On success no data is emitted, so observers react only to the status change.
     */
    suspend fun LiveDataScope<Resource<Any>>.addProfile(request: ProfileRequest) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val data = API.accountService.addProfile("3.0", AppApplication.LANGUAGE, request)
            if (data.result == 1) {
                emit(Resource(Status.SUCCESS, null, null, ""))
            } else {
                val message = data.error?.message ?: "Unknown error"
                emit(Resource(Status.ERROR, null, Throwable(message)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
            emit(Resource(Status.ERROR, null, Throwable(message), ""))
        }
    }

    suspend fun LiveDataScope<Resource<ArrayList<ProfileItem>>>.getProfileList(refresh: Boolean, isAddFeatureEnable: Boolean) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val data = API.accountService.getProfileList("3.0", AppApplication.LANGUAGE, refresh)
            val profileList = arrayListOf<ProfileItem>()
            // Both result 1 and a non-null list are needed; result 1 with no list is still
            // reported as an error.
            if (data.result == 1 && data.data != null) {
                val currentProfileId = AppConfig.INSTANCE.profileId
                // A missing id, name or image falls back to an empty string and a missing root
                // flag to false; a profile is marked current when its id equals the stored profile
                // id.
                data.data.forEach { item ->
                    val isCurrent = item.id == currentProfileId
                    profileList.add(ProfileItem(
                        id = item.id ?: "",
                        name = item.name ?: "",
                        image = item.image ?: "",
                        isRoot = item.isRoot ?: false,
                        type = ProfileItemType.PROFILE,
                        isCurrent = isCurrent
                    ))
                    // Pre-fetch the avatar so it is cached before it is shown
                    if (!item.image.isNullOrEmpty()) ImageUtil.get("Default").load(item.image).fetch(null)
                }
                // The add tile goes last, and only when allowed and fewer than four real profiles
                // came back: three profiles give a list of four with the tile at the end, while
                // four give just the four profiles.
                if (isAddFeatureEnable && profileList.size < 4) {
                    // The tile is labelled "Mới" when the app language is "vi" and "New"
                    // otherwise, and it has no id or image.
                    profileList.add(ProfileItem(id = "", name = if (AppApplication.LANGUAGE == "vi") "Mới" else "New", image = "", isRoot = false, type = ProfileItemType.ADD))
                }
                emit(Resource(Status.SUCCESS, profileList, null, ""))
            } else {
                val message = data.error?.message ?: "Unknown error"
                emit(Resource(Status.ERROR, null, Throwable(message)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
            emit(Resource(Status.ERROR, null, Throwable(message), ""))
        }
    }

    /**
     * Unlike the other bodies, this one also reports each outcome through sendSelectProfileLog,
     * with the requested profile id and switch flag.
     */
    suspend fun LiveDataScope<Resource<SelectProfileEntity>>.selectProfile(request: SelectProfileRequest) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val data = API.authenticationService.selectProfile("3.0", AppApplication.LANGUAGE, request)
            val deviceId = AppConfig.INSTANCE.deviceId
            if (data.result == 1) {
                // The success log is sent before SUCCESS is emitted, and the entity keeps only the
                // returned profile id, which is empty if the server sent none.
                BaseDaggerActivity_MembersInjector.sendSelectProfileLog(true, "", request.profileId, request.isSwitch)
                emit(Resource(Status.SUCCESS, SelectProfileEntity(data.data!!.profileID ?: ""), null, ""))
            } else {
                // The log gets an empty message when the server sent none, while the Throwable
                // shown to the user falls back to "Unknown error".
                val message = data.error?.message ?: ""
                BaseDaggerActivity_MembersInjector.sendSelectProfileLog(false, message, request.profileId, request.isSwitch)
                val messageThrowable = data.error?.message ?: "Unknown error"
                emit(Resource(Status.ERROR, null, Throwable(messageThrowable)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The log records the exception's own message, but the observer gets only the generic
            // localized error string.
            val message = e.message ?: ""
            BaseDaggerActivity_MembersInjector.sendSelectProfileLog(false, message, request.profileId, request.isSwitch)
            val messageThrowable = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
            emit(Resource(Status.ERROR, null, Throwable(messageThrowable), ""))
        }
    }

    /**
     * Same flow as addProfile, but against the update endpoint, with the same request type.
     */
    suspend fun LiveDataScope<Resource<Any>>.updateProfile(request: ProfileRequest) {
        emit(Resource(Status.LOADING, null, null, ""))
        try {
            val data = API.accountService.updateProfile("3.0", AppApplication.LANGUAGE, request)
            if (data.result == 1) {
                emit(Resource(Status.SUCCESS, null, null, ""))
            } else {
                val message = data.error?.message ?: "Unknown error"
                emit(Resource(Status.ERROR, null, Throwable(message)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = AppApplication.INSTANCE.getString(R.string.another_default_error_message)
            emit(Resource(Status.ERROR, null, Throwable(message), ""))
        }
    }
}
