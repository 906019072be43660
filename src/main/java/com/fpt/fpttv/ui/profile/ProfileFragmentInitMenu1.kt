/*
 * Handles taps on the profile menu rows built in ProfileFragment.initViews, dispatching on item
 * id. Ids 1000 to 5000 log through sendLogEnterSub with codes "0" to "4" and then navigate; 6000
 * builds the logout confirmation from alert_dialog, with
 * ProfileFragmentHandleMenuClickAlertDialog1 on confirm and
 * ProfileFragmentHandleMenuClickAlertDialog2 on cancel. The other interface callbacks are empty.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.core.os.bundleOf

import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.data.model.entity.ProfileMenuItem

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION")


class ProfileFragmentInitMenu1(private val owner: ProfileFragment) : RVClickListener<ProfileMenuItem?> {
    /**
     * A null item is ignored; an id not handled below shows the feature-developing toast.
     */
    override fun onItemClick(position: Int, item: ProfileMenuItem?) {
        val item: ProfileMenuItem = item
            ?: return
        when (item.id) {
            1000 -> {
                val subName = owner.getString(R.string.favorite_tab_favorite_title)
                owner.sendLogEnterSub(subName, "0")
                owner.navigateTo("FAVORITE_SCREEN", null)
            }
            1500 -> {
                val subName = owner.getString(R.string.favorite_tab_follow_title)
                owner.sendLogEnterSub(subName, "1")
                owner.navigateTo("FOLLOW_SCREEN", null)
            }
            2000 -> {
                val subName = owner.getString(R.string.setting_account)
                owner.sendLogEnterSub(subName, "2")
                owner.navigateTo("ACCOUNT_INFO_SCREEN", null)
            }
            // isChangePass reflects the last account info; it is false if none has arrived.
            4000 -> {
                val subName = owner.getString(R.string.menu_settings)
                owner.sendLogEnterSub(subName, "3")
                owner.navigateTo("SETTING_SCREEN", bundleOf(
                    Pair("KEY_CHANGE_PASS", owner.isChangePass)
                ))
            }
            5000 -> {
                val subName = owner.getString(R.string.menu_about)
                owner.sendLogEnterSub(subName, "4")
                owner.navigateTo("ABOUT_SCREEN", null)
            }
            // The dialog is cancelable, so back or an outside tap closes it without signing out.
            6000 -> {
                val context = owner.requireContext()
                val message = owner.resources.getString(R.string.dialog_logout_content)
                val positiveText = owner.resources.getString(R.string.dialog_logout_title)
                val negativeText = owner.resources.getString(R.string.dialog_cancel)
                val dialog = Dialog(context)
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(R.color.transparent)
                dialog.setContentView(
                    LayoutInflater.from(context).inflate(R.layout.alert_dialog, null, false)
                )
                dialog.findViewById<TextView>(R.id.tvMessage).text = message
                val tvPositive = dialog.findViewById<TextView>(R.id.tvPositive)
                tvPositive.setOnClickListener(
                    ProfileFragmentHandleMenuClickAlertDialog1(
                        dialog, true, message, positiveText, negativeText, owner
                    )
                )
                tvPositive.text = positiveText
                // negativeText comes from a string resource, so the cancel button is normally
                // shown; the null check covers a layout without tvNegative.
                if (negativeText != "") {
                    val tvNegative = dialog.findViewById<TextView>(R.id.tvNegative)
                    if (tvNegative != null) {
                        dialog.dismiss()
                        tvNegative.setOnClickListener(
                            ProfileFragmentHandleMenuClickAlertDialog2(
                                dialog, true, message, positiveText, negativeText, owner
                            )
                        )
                        tvNegative.text = negativeText
                        tvNegative.visible()
                    }
                }
                dialog.show()
            }
            else -> {
                owner.toast(owner.getString(R.string.feature_developing))
            }
        }
    }

    /**
     * These callbacks are required by RVClickListener and do nothing for menu rows.
     */
    override fun onSubItemClick(position: Int, item: ProfileMenuItem?, subPosition: Int) {

    }

    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {

    }

    override fun onItemLongClick(position: Int, item: ProfileMenuItem?) {

    }

    override fun onItemElementClick(position: Int, item: ProfileMenuItem?) {

    }

    override fun onSecondElementClick(position: Int, item: ProfileMenuItem?) {

    }

    override fun onThirdElementClick(position: Int, item: ProfileMenuItem?, view: View) {

    }
}
