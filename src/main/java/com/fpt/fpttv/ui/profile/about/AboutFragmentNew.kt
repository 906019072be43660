/*
 * Shows the About screen: a RecyclerView of profile menu rows, a title bar and a version label.
 * initViews sets up a BasicAdapter that uses ProfileMenuViewHolder rows, fills it with two
 * ProfileMenuItem entries and hooks up the back button. The synthetic views About_setting, topBar
 * and tvVersion come from the fragment_about_setting layout inflated in onCreateView. Tapping a
 * row whose id is 1 to 4 opens FOXY_MORE_SCREEN with that id in the FOXY_MENU bundle entry. Any
 * other id shows a toast.
 */
package com.fpt.fpttv.ui.profile.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.viewholder.ProfileMenuViewHolder
import com.fpt.fpttv.data.model.entity.ProfileMenuItem

import kotlinx.android.synthetic.main.fragment_about_setting.*

import vn.belvelin.truyenhinh.foxy.R

class AboutFragmentNew : BaseFragment() {
    override fun initViews() {
        About_setting.adapter = BasicAdapter(
            R.layout.rv_item_profile_menu, vhClass = ProfileMenuViewHolder::class,
            listener = object : RVClickListener<ProfileMenuItem?> {
                // Only onItemClick reacts to input. The other listener callbacks are overridden
                // with empty bodies, so sub-item, long and element clicks do nothing on this
                // screen.
                override fun onSubItemClick(parentPosition: Int, item: Bundle?, mainPosition: Int) {

                }

                override fun onSubItemClick(parentPosition: Int, item: ProfileMenuItem?, mainPosition: Int) {

                }

                // A null item is ignored. Otherwise the row's id chooses the branch.
                override fun onItemClick(position: Int, item: ProfileMenuItem?) {
                    item?.let {
                        when (it.id) {
                            /**
                             * Giới thiệu nhà cung cấp
                             * Hỏi đáp thường gặp
                             * Chính sách bảo mật
                             * Chính sách bảo vệ
                             */
                            1 -> {
                                // Each of the four branches builds a new Bundle that holds only
                                // the id. For example, tapping the item with id 3 sends FOXY_MENU
                                // = 3. These are the same values 1 to 4 that
                                // AboutViewModel.loadTermContent switches on.
                                val mBundle = Bundle()
                                mBundle.putInt("FOXY_MENU", 1)
                                navigateTo("FOXY_MORE_SCREEN", mBundle)
                            }
                            2 -> {
                                val mBundle = Bundle()
                                mBundle.putInt("FOXY_MENU", 2)
                                navigateTo("FOXY_MORE_SCREEN", mBundle)
                            }
                            //Chinh sach bao mat
                            3 -> {
                                val mBundle = Bundle()
                                mBundle.putInt("FOXY_MENU", 3)
                                navigateTo("FOXY_MORE_SCREEN", mBundle)
                            }
                            //Chinh sach bao ve thong tin
                            4 -> {
                                val mBundle = Bundle()
                                mBundle.putInt("FOXY_MENU", 4)
                                navigateTo("FOXY_MORE_SCREEN", mBundle)
                            }
                            else -> {
                                // Reached for any id outside 1 to 4.
                                toast(getString(R.string.feature_developing))
                            }
                        }
                    }
                }

                override fun onItemLongClick(position: Int, item: ProfileMenuItem?) {

                }

                override fun onItemElementClick(position: Int, item: ProfileMenuItem?) {

                }

                override fun onSecondElementClick(position: Int, item: ProfileMenuItem?) {

                }

                override fun onThirdElementClick(position: Int, item: ProfileMenuItem?, itemView: View) {

                }

            })
        // Rows appear in insertion order, so the id 4 item shows above the id 3 item. Ids 1 and 2
        // have branches in onItemClick but get no row here. The cast on the next line relies on
        // the BasicAdapter set above being a BindableAdapter<ProfileMenuItem>.
        var list = arrayListOf<ProfileMenuItem>()
        list.add(ProfileMenuItem(4,R.drawable.ic_term_use,getString(R.string.foxy_policy_term),""))
        list.add(ProfileMenuItem(3,R.drawable.ic_policy,getString(R.string.foxy_privacy_term),""))
        (About_setting.adapter as BindableAdapter<ProfileMenuItem>).setData(list)

        topBar.setTitle(getString(R.string.menu_about))
        topBar.setTopBarColor(R.color.profileBackground)

        // The about_ver string resource is used as a format pattern, with the version string as
        // its only argument.
        tvVersion.text = String.format(
            getString(R.string.about_ver),
            "1.2.43"
        )

        // The top bar's back control does the same as the system back button by calling
        // onBackPressed.
        topBar.setBackOnClickListener({
            onBackPressed()
        })

    }

    override fun observeData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.fragment_about_setting,container)
    }

    /**
     * Only calls through to the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
