/*
 * Builds the settings screen: a back button, a title and a RecyclerView whose rows open other
 * screens by item id. initViews sets up the adapter and click routing with no rows yet.
 * showListSetting fills the rows later, and observeData triggers it in one of two ways: at once
 * when the arguments say a password already exists, or otherwise after AccountViewModel fetches
 * account info and after a 200 ms delayed post. The shared flags isChangePass and showList decide
 * the password row's label and whether the list may be rebuilt. viewModel must be set in onCreate
 * before observeData reads it.
 */
package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ScreenManager
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.replace
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.ProfileMenuViewHolder
import com.fpt.fpttv.data.model.entity.ProfileMenuItem
import com.fpt.fpttv.data.model.profile.AccountInfoResponse
import com.fpt.fpttv.ui.profile.edit.AccountViewModel
import vn.belvelin.truyenhinh.foxy.R

class SettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.setting_fragment_layout, container)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        // Reset so that the first showListSetting call after the views are created fills the
        // adapter.
        showList = false

        // KEY_CHANGE_PASS in the arguments lets a caller skip the account fetch in observeData;
        // without arguments isChangePass keeps its default false.
        arguments?.let {
            isChangePass = it.getBoolean(KEY_CHANGE_PASS)
        }

        // The log switch is only shown for the "S" build environment
        if ("N" == "S") {
            view!!.findViewById<Switch>(R.id.swLog).visible()
            view!!.findViewById<Switch>(R.id.swLog).setChecked(AppConfig.INSTANCE.isDebugVisible())
            view!!.findViewById<Switch>(R.id.swLog).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    AppConfig.INSTANCE.sharedPreferences.edit().run {
                        putBoolean("vn.belvelin.truyenhinh.foxy_DEBUG_VISIBLE", isChecked)
                        apply()
                    }
                    (activity as ScreenManager).setLogVisible(isChecked)
                }
            })
        }

        view!!.findViewById<TextView>(R.id.tvTitleTop).text = getString(R.string.setting)
        view!!.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }

        view!!.findViewById<RecyclerView>(R.id.rvSetting).run {
            layoutManager = LinearLayoutManager(context)
            // BasicAdapter starts with no rows; showListSetting later casts this adapter to
            // BindableAdapter<ProfileMenuItem> and pushes the menu through it, so that cast must
            // hold.
            adapter = BasicAdapter(
                    R.layout.rv_item_profile_menu,
                    ProfileMenuViewHolder::class,
                    object : RVClickListener<Any?>{
                        override fun onItemClick(position: Int, item: Any?) {
                            (item as ProfileMenuItem?)?.let {

                                // Routing uses the numeric id given to each ProfileMenuItem in
                                // showListSetting; any id without a branch shows the
                                // feature-developing toast.
                                when (it.id) {

                                    1000 -> replace("ACCOUNT_INFO_SCREEN", null)

                                    6000 -> navigateTo("DEVICE_LIST_SCREEN", null)

                                    // The password screen receives the current isChangePass, which
                                    // also chose this row's label in showListSetting.
                                    2000 -> {
                                        val bundle = Bundle()
                                        bundle.putBoolean(KEY_CHANGE_PASS, isChangePass!!)
                                        navigateTo("EDIT_PASSWORD_SCREEN", bundle)
                                    }

                                    5000 -> {
                                        // The security policy page: FOXY_MENU 3 loads it.
                                        val bundle = Bundle()
                                        bundle.putInt("FOXY_MENU", 3)
                                        navigateTo("FOXY_MORE_SCREEN", bundle)
                                    }

                                    // Both network rows open the same fragment and differ only in
                                    // the mode string passed in the bundle.
                                    7000 -> {
                                        val bundle = Bundle()
                                        bundle.putString("mode", "NetworkTest")
                                        navigateTo("NETWORK_CHECK_FRAGMENT", bundle)
                                    }

                                    8000 -> {
                                        val bundle = Bundle()
                                        bundle.putString("mode", "SpeedTest")
                                        navigateTo("NETWORK_CHECK_FRAGMENT", bundle)
                                    }

                                    else -> toast(getString(R.string.feature_developing))
                                }
                            }
                        }

                        override fun onItemLongClick(position: Int, item: Any?) {
                            val itemObj = item as ProfileMenuItem?
                        }

                        override fun onSubItemClick(
                            itemPosition: Int,
                            item: Any?,
                            subItemPosition: Int
                        ) {
                            val itemObj = item as ProfileMenuItem?
                        }

                        override fun onItemElementClick(position: Int, item: Any?) {
                            val itemObj = item as ProfileMenuItem?
                        }

                        override fun onSecondElementClick(position: Int, item: Any?) {
                            val itemObj = item as ProfileMenuItem?
                        }

                        override fun onThirdElementClick(
                            position: Int,
                            item: Any?,
                            itemView: View
                        ) {
                            val itemObj = item as ProfileMenuItem?
                        }
                    })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the lateinit field is set before observeData reads it.
        viewModel = getViewModel(AccountViewModel::class.java)
    }

    override fun observeData() {

        // With the flag already true from the arguments, the list is shown at once and account
        // info is never requested.
        if (isChangePass) {
            showListSetting()
        } else {
            viewModel.accountInfo.observe(this, Observer<AccountInfoResponse>{

                // Clearing showList lets showListSetting rebuild a list that the delayed post may
                // already have shown, so the password row label can change.
                showList = false

                // Only the exact string "1" counts as having a password; any other value leaves
                // the flag false and no rebuild happens here.
                isChangePass = ("1".equals(it.is_change_password))
                if (isChangePass) {
                    showListSetting()
                }
            })

            viewModel.getAccountInfo()

            // Shows the list after 200 ms even if account info has not arrived yet, with the
            // add-password label. For example, if the response arrives after 300 ms with "1": at
            // 200 ms the add-password row appears and showList becomes true; at 300 ms the
            // observer clears showList, sets isChangePass and rebuilds the list with the
            // change-password row.
            val handler = Handler()
            handler.postDelayed(object : Runnable{
                override fun run() {
                    // The view lookup is null-checked, so nothing is shown if the fragment's view
                    // is gone when the post runs.
                    if (view?.findViewById<RecyclerView>(R.id.rvSetting) != null) {
                        showListSetting()
                    }
                }


            }, 200)
        }

    }

    /**
     * Builds four rows with ids 6000, 2000, 7000 and 8000 for the routing in initViews, but only
     * while showList is false; it then sets showList to true, so repeated calls do nothing until
     * the observer clears it.
     */
    fun showListSetting(){
        if (!showList) {
            showList = !showList

            var adapter = view!!.findViewById<RecyclerView>(R.id.rvSetting).adapter as BindableAdapter<ProfileMenuItem>

            val listMenu = ArrayList<ProfileMenuItem>()

            val dv = getString(R.string.device_list)
            listMenu.add(ProfileMenuItem(6000, R.drawable.ic_device, dv, ""))

            var pass = ""
            // The label follows isChangePass as it stands at the time of this call.
            pass = if (isChangePass) {
                getString(R.string.setting_changepass)
            } else {
                getString(R.string.setting_addpass)
            }

            listMenu.add(ProfileMenuItem(2000, R.drawable.ic_passwrod, pass, ""))


            val networkCheckTitle = getString(R.string.network_check_menu_title)
            listMenu.add(ProfileMenuItem(7000, R.drawable.ic_key, networkCheckTitle, ""))

            val networkCheckSpeedTitle = getString(R.string.network_check_speed_menu_title)
            listMenu.add(ProfileMenuItem(8000, R.drawable.ic_speedtest, networkCheckSpeedTitle, ""))



            adapter.setData(listMenu)
        }
    }

    lateinit var viewModel: AccountViewModel
    /**
     * True when the account already has a password; read for the row label and for the password
     * screen's bundle.
     */
    var isChangePass: Boolean = false
    /**
     * Guards showListSetting against filling the list again.
     */
    var showList: Boolean = false


    companion object {
        /**
         * Argument key read in initViews and also written into the bundle sent to the password
         * screen.
         */
        const val KEY_CHANGE_PASS = "KEY_CHANGE_PASS"
    }
}
