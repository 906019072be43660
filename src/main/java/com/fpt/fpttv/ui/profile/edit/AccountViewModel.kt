/*
 * A view model that loads account info, the profile list and the unread notification count from
 * repositories and publishes them through LiveData, and also adds, updates and deletes profiles
 * and uploads avatars. Each method runs its request inside the base class's async block and treats
 * result == 1 as success. Any other result goes to postError with the server message and, for
 * write calls, to a false status. uploadAvatar decodes the picked image, applies its EXIF
 * rotation, crops it to a 256x256 circle and sends it as Base64 PNG.
 */
package com.fpt.fpttv.ui.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Base64

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.profile.AccountInfoResponse
import com.fpt.fpttv.data.model.profile.BodyUploadAvatar
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.NotificationRepository
import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.IOException

class AccountViewModel : BaseViewModel() {

    private val repo: AccountRepository by lazy {
        AccountRepository
    }


    private val notifiRepo: NotificationRepository by lazy {
        NotificationRepository
    }

    //notification
    val totalUnreadNotification=MutableLiveData<Int>()

    /**
     * Shared by addProfile, updateProfile and deleteProfile, so an observer cannot tell from the
     * value alone which of them finished.
     */
    val updateProfileStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    @get:JvmName("getAccountInfoLiveData")
    val accountInfo: MutableLiveData<AccountInfoResponse> = MutableLiveData()
    val uploadAvatarStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val loadProfileError: MutableLiveData<Boolean> = MutableLiveData()
    val unLinkStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Set only by updateProfile, and only when the edited profile is the one stored as current in
     * AppConfig.
     */
    var temp_ProfileName: String = ""

    fun getAccountInfo() {
        async {
            val response = repo.getProfile()
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                // A successful response with null data posts nothing, so observers keep the
                // previous account info.
                response.data?.let {
                    accountInfo.postValue(it)
                }
            }
        }

    }


    //check access
    var accessOk: MutableLiveData<Boolean> = MutableLiveData()
    fun checkAccess(){
        async {
            val response = repo.checkAccountAccess()

            if (response.result != 1) {
                postError(response.error?.message)

            } else {
                accessOk.postValue(true)
            }
        }
    }
    fun getNotiUnread() {
        async {
            val response=notifiRepo.checkUnreadNotification()
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                // The count is posted only when both data and its total are non-null.
                response.data?.let {data->
                    data.total?.let {
                        totalUnreadNotification.postValue(it)
                    }
                }
            }
        }
    }


    //profile
    val listProfile: MutableLiveData<ArrayList<ProfileItemResponse>> = MutableLiveData()
    fun getAllProfile(isRefresh: Boolean) {
        // loadProfileError is set both from the lambda handed to async and on a non-1 result, so
        // the screen can show its error state either way.
        async({ loadProfileError.postValue(true) }) {
            val response = repo.getAllProfile(isRefresh)
            if (response.result != 1) {
                postError(response.error?.message)
                loadProfileError.postValue(true)
            } else {
                response.data?.let {
                    listProfile.postValue(it)
                }
            }
        }
    }

    fun addProfile(profile: ProfileItemResponse) {
        async {
            val response = repo.addProfile(profile)

            if (response.result != 1) {
                updateProfileStatus.postValue(false)
                postError(response.error?.message)
            } else {
                updateProfileStatus.postValue(true)
            }
        }
    }

    fun updateProfile(body: ProfileItemResponse) {
        async {
            val gson = Gson()
            val json = gson.toJson(body)
            val response = repo.updateProfile(body)

            if (response.result != 1) {
                postError(response.error?.message)
                updateProfileStatus.postValue(false)
            } else {
                updateProfileStatus.postValue(true)
                // Keeps the new name when the active profile itself was renamed; the concatenation
                // turns a null name into the text "null" rather than failing.
                if (AppConfig.INSTANCE.profileId == body.id) {
                    temp_ProfileName = "" + body.name
                }
            }
        }
    }

    fun deleteProfile(profile: ProfileItemResponse) {
        async {
            val response = repo.deleteProfile(profile)

            if (response.result != 1) {
                updateProfileStatus.postValue(false)
                postError(response.error?.message)
            } else {
                updateProfileStatus.postValue(true)
            }
        }
    }

    fun uploadAvatar(context: Context, imgLink: Uri?, profileId: String) {
        async {
            val imgStream = context.contentResolver.openInputStream(imgLink)

            var bitmap = BitmapFactory.decodeStream(imgStream)
            // An undecodable image ends the upload here with a false status and no server call.
            if (bitmap == null) {
                uploadAvatarStatus.postValue(false)
                return@async
            }

            try {
                val exif: ExifInterface


                // A second stream is opened because decodeStream has already read the first one,
                // and ExifInterface needs to read the file from its start.
                val inputStream = context.contentResolver.openInputStream(imgLink)
                exif = ExifInterface(inputStream)

                // Defaults to 1 (normal) when the tag is missing; flipped or transposed
                // orientations fall through the when below and leave the bitmap unrotated.
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1
                )

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        bitmap = BaseDaggerActivity_MembersInjector.rotateImage(bitmap, 90f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        bitmap = BaseDaggerActivity_MembersInjector.rotateImage(bitmap, 180f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        bitmap = BaseDaggerActivity_MembersInjector.rotateImage(bitmap, 270f)
                    }
                }


            } catch (e: IOException) {
                // A failure while reading EXIF is swallowed and the upload continues with the
                // unrotated bitmap.
                e.message

            }

            val paddingWidth = 256
            val paddingHeight = 256
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            // scale so the image covers the whole 256x256 square, centered
            val r = Math.max(paddingWidth / width, paddingHeight / height)

            // Example: a 1024x512 image gives r = max(0.25, 0.5) = 0.5, a 512x256 scaled size,
            // left = -128 and top = 0, so 128 pixels are clipped on each side.
            val left = (paddingWidth - r * width) / 2
            val top = (paddingHeight - r * height) / 2

            val dstRect = RectF(left, top, left + r * width, top + r * height)
            // Uses the source bitmap's config, so the square keeps the picked image's pixel
            // format.
            val output = Bitmap.createBitmap(paddingWidth, paddingHeight, bitmap.config)
            val canvas = Canvas(output)

            canvas.drawBitmap(bitmap, null, dstRect, null)





            val bm = output

            if (bm == null) {
                "image null".toString()
            } else {

                // ARGB_8888 gives an alpha channel, which the round mask below needs for its
                // transparent corners.
                val output1 = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
                val canvas1 = Canvas(output1)

                val paint = Paint()
                paint.isAntiAlias = true
                val rect = Rect(0, 0, bm.width, bm.height)

                paint.isAntiAlias = true
                canvas1.drawARGB(0, 0, 0, 0)
                // Draws an opaque disc of radius 128 centred in the 256x256 square; it is the mask
                // for the next draw.
                canvas1.drawCircle(
                    (bm.width / 2).toFloat(),
                    (bm.height / 2).toFloat(),
                    (bm.width / 2).toFloat(),
                    paint
                )
                // With SRC_IN the square is kept only where the disc is opaque, leaving the
                // corners fully transparent.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas1.drawBitmap(bm, rect, rect, paint)


                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG is lossless and keeps the transparency; Android ignores the quality value of
                // 50 for this format.
                output1.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream)

                val byteArray: ByteArray = byteArrayOutputStream.toByteArray()

                // Base64.DEFAULT inserts line breaks every 76 characters, and that text goes to
                // the server unchanged.
                val encoded = Base64.encodeToString(byteArray, Base64.DEFAULT)

                val avatar = BodyUploadAvatar()
                // The account comes from the global AppConfig, while the target profile comes from
                // the caller.
                avatar.userId = AppConfig.INSTANCE.accountId
                avatar.profileId = profileId
                avatar.img = encoded

                val response = repo.uploadAvatar(avatar)
                if (response.result != 1) {
                    postError(response.error?.message)
                    uploadAvatarStatus.postValue(false)
                } else {

                    uploadAvatarStatus.postValue(true)
                }

            }
        }
    }
}
