/*
 * Shows account details from the AccountViewModel obtained in onCreate and lets the user open
 * edits for the name, birthday and e-mail rows. observeData attaches observers for account info,
 * avatar upload result and unlink result, then asks the view model to load the account info; each
 * account emission rewrites the rows of the account_info_fragment_v2 layout. initViews sets the
 * title and a back button, and hands taps on the three rows to AccountInfoClickListener with
 * indexes 0, 1 and 2. The view model must be assigned before observeData runs, and the inflated
 * layout must hold every id looked up here.
 */
package com.fpt.fpttv.ui.profile.edit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.google.android.material.snackbar.Snackbar

import unnamed.AccountInfoClickListener
import vn.belvelin.truyenhinh.foxy.R

class AccountInfoFragment : BaseFragment() {

    /**
     * Assigned in onCreate; observeData reads it, so touching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AccountViewModel

    override fun observeData() {
        viewModel.apply {

            // The fragment itself is the lifecycle owner here; a null emission changes nothing, so
            // the previous values stay on screen.
            this.accountInfo.observe(this@AccountInfoFragment, Observer {
                it?.let { info ->
                    requireView().findViewById<TextView>(R.id.tvAcc).text = info.user_name
                    // A null phone becomes an empty string and numbers of four or fewer characters
                    // show unmasked; longer ones lose three characters around the middle, e.g.
                    // "1234567890" has middle 5, keeps indices 0..2 and 6.. and shows
                    // "123***7890", while "12345" (middle 2) shows "***45".
                    val phone = (info.phone_number ?: "").let { number ->
                        if (number.length > 4) {
                            val middle = number.length / 2
                            number.substring(0, middle - 2) + "***" + number.substring(middle + 1)
                        } else number
                    }
                    requireView().findViewById<TextView>(R.id.tvPhone).text = phone
                    // Each emission first resets the e-mail and birthday rows to placeholder text,
                    // so values from an earlier emission do not linger when the new data lacks
                    // them.
                    requireView().findViewById<TextView>(R.id.tvEmail1).text = resources.getString(R.string.msg_email_need_insert)
                    requireView().findViewById<TextView>(R.id.tvBirthDay).text = resources.getString(R.string.acc_input_date)
                    // The second e-mail row shows only a pending address beside a confirmed one (below).
                    requireView().findViewById<TextView>(R.id.tvEmail2).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvUnConfirmed2).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvPacket).text = info.package_name
                    requireView().findViewById<TextView>(R.id.tvContact).text = info.contract_id

                    //check user name
                    //if is_change_username = 0 show tvNameSystem and tvChangeName
                    //else hide them
                    if (info.is_change_username.equals("0")) {
                        requireView().findViewById<TextView>(R.id.tvNameSystem).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvChangeName).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNameSystem).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvChangeName).visibility = View.GONE
                    }
                    // Any birthday other than the exact string "01/01/0001" replaces the
                    // placeholder; that value leaves the placeholder in place.
                    if (info.birthday != "01/01/0001") {
                        requireView().findViewById<TextView>(R.id.tvBirthDay).text = info.birthday
                    }
                    // show email if email verified
                    if (!info.email.isNullOrBlank()) {
                        // A confirmed address takes row one, and its status label shows only a
                        // check icon with blank text.
                        requireView().findViewById<TextView>(R.id.tvEmail1).text = info.email
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).text = ""
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getActivity()!!.getDrawable(R.drawable.ic_check2),
                                null
                        )
                        // A pending new_email beside the confirmed one fills row two with its own
                        // status label; otherwise row two is hidden and cleared.
                        if (!info.new_email.isNullOrBlank()) {
                            requireView().findViewById<TextView>(R.id.tvEmail2).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvEmail2).text = info.new_email
                            requireView().findViewById<TextView>(R.id.tvUnConfirmed2).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvEmail2).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvEmail2).text = ""
                            requireView().findViewById<TextView>(R.id.tvUnConfirmed2).visibility = View.GONE
                        }
                    }
                    // show email if email unVerify
                    else if (!info.new_email.isNullOrBlank()) {
                        // With only a pending address, it takes row one, the status label shows
                        // the unverified text and its icon is removed.
                        requireView().findViewById<TextView>(R.id.tvEmail1).text = info.new_email
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).text = resources.getString(R.string.acc_unverifi)
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    } else {
                        // With neither address, the status label is hidden and tvEmail1 keeps the
                        // placeholder set by the reset above.
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvUnConfirmed1).text = ""
                    }

                }
            })


            // true shows the avatar-updated message, false the avatar error message, each as a
            // short Snackbar on the fragment's view.
            this.uploadAvatarStatus.observe(this@AccountInfoFragment, Observer {
                if (it)
                    Snackbar.make(view!!, R.string.setting_update_avatar, Snackbar.LENGTH_SHORT).show()
                else
                    Snackbar.make(view!!, R.string.setting_update_avatar_err, Snackbar.LENGTH_SHORT).show()
            })

            // unlink result is not shown
            this.unLinkStatus.observe(this@AccountInfoFragment, Observer<Boolean> { })

            // Called after the observers are attached, so the loaded account info reaches the
            // accountInfo observer.
            this.getAccountInfo()
        }
    }

    override fun initViews() {

        // Sets the shared top bar title; the back button hands this fragment to the remove
        // extension.
        requireView().findViewById<TextView>(R.id.tvTitleTop).text = getString(R.string.navigation_account)
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            this.remove(this)
        }


        //edit account name
        // AccountInfoClickListener routes each row: accounts of type "3" are refused a rename or
        // an email change; the others go to the edit or preview screen.
        requireView().findViewById<ConstraintLayout>(R.id.nameContainer).setOnClickListener(AccountInfoClickListener(0, this))

        //update birthday
        requireView().findViewById<ConstraintLayout>(R.id.birthDayContainer).setOnClickListener(AccountInfoClickListener(1, this))

        //edit email
        requireView().findViewById<ConstraintLayout>(R.id.mailContainer).setOnClickListener(AccountInfoClickListener(2, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The view model comes from the hosting activity through getViewModel with a null third
     * argument.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = BaseDaggerActivity_MembersInjector.getViewModel(activity!!, AccountViewModel::class.java, null)

    }

    /**
     * Inflates the layout whose ids observeData and initViews look up; a missing id makes
     * findViewById return null and fail there.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateView(R.layout.account_info_fragment_v2,container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
