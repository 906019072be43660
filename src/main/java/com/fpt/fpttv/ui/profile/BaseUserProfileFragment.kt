/*
 * Lets the user pick a profile avatar with the camera or from the gallery and passes the image Uri
 * to the subclass's startUploadAvatar. absGroupCam is the chooser panel: openCamera and
 * openGallery act only while it is visible, slide it away, then start an activity with request
 * code 1 (camera) or 2 (gallery). The camera path first creates a MediaStore entry and keeps its
 * Uri in imgLink, which onActivityResult reads back for code 1. Missing permissions are requested
 * with code 100, and a grant calls openCamera again with afterGrant set so the hidden panel does
 * not block it.
 */
package com.fpt.fpttv.ui.profile

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.logString
import java.util.Date

abstract class BaseUserProfileFragment : BaseFragment() {

    abstract val absGroupCam: View

    /**
     * Set by openCamera just before the capture starts. For request code 1 the image is read from
     * here, not from the result Intent.
     */
    var imgLink: Uri? = null

    override fun initViews() {
    }

    override fun observeData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                val selectedImage: Uri? = data?.data
                selectedImage?.logString()
                if (selectedImage != null && selectedImage.toString().isNotEmpty()) {
                    startUploadAvatar(selectedImage)
                }
            } else if (requestCode == 1) {
                if (imgLink != null && imgLink.toString().isNotEmpty()) {
                    startUploadAvatar(imgLink!!)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // Only the first result, CAMERA, is checked. If storage was refused, openCamera's
                // own checks fail again and it requests both permissions once more.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    "PERMISSION GRANTED".logString()
                    // The camera group has slid away by now, so the visibility check is skipped.
                    openCamera(afterGrant = true)
                } else {
                    "PERMISSION DENIED".logString()
                }
                return
            }
        }
    }

    fun openCamera(afterGrant: Boolean = false) {
        // afterGrant skips the visibility test, because the panel was already slid down before the
        // permission request.
        if (afterGrant || absGroupCam.isVisible) {
            BaseDaggerActivity_MembersInjector.slideDown(absGroupCam, activity!!)
            // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. If either is missing,
            // control falls through and both are requested with code 100.
            if (ContextCompat.checkSelfPermission(activity!!,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (ContextCompat.checkSelfPermission(activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val values = ContentValues()
                    // The title carries the current epoch milliseconds, so each capture gets its
                    // own name.
                    values.put(MediaStore.Images.Media.TITLE, "avatar_" + Date().time)
                    // If insert returns null, imgLink stays null and onActivityResult skips the
                    // upload for code 1.
                    imgLink = activity!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgLink)
                    startActivityForResult(intent, 1)
                    // Returning here skips the permission request below.
                    return
                }
            }
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        } else "absGroupCam not show".logString()
    }

    fun openGallery() {
        if (absGroupCam.isVisible) {
            BaseDaggerActivity_MembersInjector.slideDown(absGroupCam, activity!!)
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // The chooser has an empty title. Its result comes back under code 2 with the picked
            // Uri in data.
            startActivityForResult(Intent.createChooser(intent, ""), 2)
        } else "absGroupCam not show".logString()
    }

    /**
     * Called only with a non-empty Uri, from either result path in onActivityResult.
     */
    abstract fun startUploadAvatar(imgUri: Uri)
}
