/*
 * One generic Observer serves three LiveData streams in ProfileFragment.observeData, chosen by the
 * id given at construction. Each branch casts the value to Boolean and the fragment to
 * ProfileFragment, so it fits only Boolean LiveData on that fragment. Id 0 is the avatar upload
 * result, 1 the profile load error and 2 the access check; any other id does nothing.
 */
package com.fpt.fpttv.ui.profile

import android.view.View

import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.application.AppApplication
import com.google.android.material.snackbar.Snackbar

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION")
class ProfileFragmentObserver<T>(private val id: Int, private val fragment: Any) : Observer<T> {
    override fun onChanged(value: T) {
        when (id) {
            // On success a snackbar shows and profiles reload, so the new avatar reaches the
            // header through the listProfile observer; in both cases the camera panel is made
            // unclickable but not slid down.
            0 -> {
                val fragment = fragment as ProfileFragment
                if (value as Boolean) {
                    Snackbar.make(
                        fragment.requireView(),
                        R.string.setting_update_avatar,
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                    fragment.viewModel.getAllProfile(true)
                } else {
                    Snackbar.make(
                        fragment.requireView(),
                        R.string.setting_update_avatar_err,
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }
                fragment.requireView().findViewById<View>(R.id.groupCamera).isClickable = false

            }
            // Only true clears the loading flag; false leaves any load still blocking new ones.
            1 -> {
                val fragment = fragment as ProfileFragment
                if (value as Boolean) fragment.isLoadingProfileList = false
            }
            // On true the loading animation stops, two download flags are set on the application,
            // and then the clicked profile is picked with an empty message; on false nothing
            // changes.
            2 -> {
                val fragment = fragment as ProfileFragment
                if (value as Boolean) {
                    fragment.requireView().findViewById<LottieAnimationView>(R.id.lottieLoad)
                        .cancelAnimation()
                    val profileId = fragment.clickedProfileId
                    AppApplication.INSTANCE.notNeedPauseDownload = true
                    AppApplication.INSTANCE.notNeedValidateDownload = true
                    AppApplication.INSTANCE.pickProfile("", profileId)
                }
            }
        }
    }


}
