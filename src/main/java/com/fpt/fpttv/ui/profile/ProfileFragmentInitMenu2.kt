/*
 * Handles taps in the profile strip. The index-0 "more" tile opens the profile list screen with
 * the whole list as JSON. Any other tile logs a login, stores clickedProfileId, calls checkAccess
 * and shows a loading overlay; ProfileFragmentObserver id 2 finishes the switch when access is
 * granted.
 */
package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.data.model.profile.ProfileItemResponse

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION")

class ProfileFragmentInitMenu2(private val owner: ProfileFragment) : RVClickListener<ProfileItemResponse?> {
    override fun onItemClick(position: Int, item: ProfileItemResponse?) {
        val item: ProfileItemResponse = item
            ?: return
        // Index 0 belongs only to the "more" tile, since the listProfile observer numbers real
        // profiles from 1.
        if (item.index == 0) {
            val bundle = Bundle()
            // The tile is added only by the listProfile observer, so listProfile has a value when
            // it is tapped.
            bundle.putString("KEY_DATA", owner.viewModel.listProfile.value!!.toJson())
            owner.navigateTo("PROFILE_LIST_SCREEN", bundle)
        } else {
            // A tile with a null id is ignored, without logging.
            val profileId = item.id ?: return
            LogCenter.createProfileLog().let {
                it.logId = "33"
                it.screen = "Login"
                it.event = "Login"
                it.itemId = profileId
                it.itemName = item.name
                it.sendLog()
            }
            owner.clickedProfileId = profileId
            owner.viewModel.checkAccess()
            // The accessOk observer stops the animation only when access is true; the dimmed
            // container is not restored there.
            owner.requireView().findViewById<ConstraintLayout>(R.id.profileContainer).alpha = 0.5f
            owner.requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).visible()
            owner.requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).playAnimation()
        }
    }

    /**
     * These callbacks are required by RVClickListener and do nothing for profile tiles.
     */
    override fun onSubItemClick(position: Int, item: ProfileItemResponse?, subPosition: Int) {

    }

    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {

    }

    override fun onItemLongClick(position: Int, item: ProfileItemResponse?) {

    }

    override fun onItemElementClick(position: Int, item: ProfileItemResponse?) {

    }

    override fun onSecondElementClick(position: Int, item: ProfileItemResponse?) {

    }

    override fun onThirdElementClick(position: Int, item: ProfileItemResponse?, view: View) {

    }
}
