/*
 * Shows the user's profiles in a list, where each profile can be renamed, deleted or given a new
 * avatar, and a placeholder row opens a dialog that adds a profile. The starting list comes from a
 * JSON string in the fragment arguments. Later lists come from AccountViewModel.listProfile, and
 * validateList runs after every load so the placeholder row appears or disappears. Rename, add and
 * delete go to the view model and send a profile log through
 * BaseDaggerActivity_MembersInjector.sendLog. The avatar flow records the tapped profile's id in
 * currentProfileID, slides up the camera group, and later passes that id to uploadAvatar.
 */
package com.fpt.fpttv.ui.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.GlobalState
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.showDialog
import com.fpt.fpttv.classes.viewholder.ProfileItemEditViewHolder
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.ui.profile.edit.AccountViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import kotlinx.android.synthetic.main.edit_list_fragment_layout.*
import unnamed.ProfileCameraClickListener
import vn.belvelin.truyenhinh.foxy.R

class ProfileListFragment : BaseUserProfileFragment() {

    private lateinit var viewModel: AccountViewModel
    lateinit var mAdapter: BindableAdapter<ProfileItemResponse>
    /**
     * Holds the id of the profile whose avatar row was tapped last; it stays empty until
     * onThirdElementClick sets it, and startUploadAvatar sends whatever it holds.
     */
    var currentProfileID = ""
    /**
     * Accepts only 1 to 11 ASCII letters or digits, so a name with a space, a diacritic or 12
     * characters fails, and both the rename and the add dialogs show invalid_text.
     */
    val nameRegex = "^[A-Za-z0-9]{1,11}$".toRegex()

    /**
     * Gives the base class the same groupCamera view that onThirdElementClick slides up, so both
     * work on one camera panel.
     */
    override val absGroupCam: View get() {
        return groupCamera
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is assigned here and used by every listener and observer below; those
        // would throw on the lateinit field if they ran before this line.
        viewModel = BaseDaggerActivity_MembersInjector.getViewModel(requireActivity(), AccountViewModel::class.java, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.edit_list_fragment_layout, container)
    }

    override fun initViews() {
        btnBack.setOnClickListener {
            remove(this)
        }

        // camera
        imgClose.setOnClickListener(ProfileCameraClickListener(0, this))

        tvTake.setOnClickListener(ProfileCameraClickListener(2, this))
        tvChoose.setOnClickListener(ProfileCameraClickListener(3, this))

        imgCam.setOnClickListener(ProfileCameraClickListener(1, this))
        imgChoose.setOnClickListener(ProfileCameraClickListener(4, this))

        rvListProfile.layoutManager = LinearLayoutManager(activity)
        rvListProfile.adapter =
            BasicAdapter(
                R.layout.rv_item_edit_profile,
                ProfileItemEditViewHolder::class,
                object : RVClickListener<Any?> {
                    override fun onSubItemClick(position: Int, item: Any?, type: Int) {
                        val itemData = item as ProfileItemResponse?
                    }

                    override fun onSubItemClick(position: Int, bundle: Bundle?, type: Int) {
                    }

                    override fun onSecondElementClick(position: Int, item: Any?) {
                        // A null or non-profile item is cast to null and the click is ignored.
                        val itemData = item as ProfileItemResponse? ?: return
                        val dialog = BaseDaggerActivity_MembersInjector.showEditTextDialog(
                            activity!!,
                            true,
                            getString(R.string.button_yes),
                            getString(R.string.button_no)
                        )
                        val editText = dialog.findViewById<EditText>(R.id.edittext)
                        editText.setText(itemData.name)

                        dialog.findViewById<TextView>(R.id.tvPositive1).setOnClickListener {
                            // An unchanged name closes the dialog without an update call or a log.
                            if (itemData.name == editText.text.toString()) {
                                dialog.cancel()
                            } else if (editText.text.toString().matches(nameRegex)) {
                                // The adapter's own item is renamed in place before the update is
                                // sent, so the row holds the new name even before the list is
                                // reloaded.
                                itemData.name = editText.text.toString()
                                viewModel.updateProfile(itemData)

                                // log update user
                                val log = LogCenter.createProfileLog()
                                log.logId = "36"
                                log.screen = "UserSetting"
                                log.event = "ModifiedUser"
                                log.itemId = itemData.id
                                log.itemName = itemData.name
                                BaseDaggerActivity_MembersInjector.sendLog(log)

                                dialog.cancel()
                            } else {
                                // The dialog stays open on invalid input so the user can correct
                                // the name.
                                dialog.findViewById<TextView>(R.id.invalid_text).visibility = View.VISIBLE
                            }
                        }
                        dialog.findViewById<TextView>(R.id.tvNegative1).setOnClickListener { dialog.cancel() }
                    }

                    override fun onThirdElementClick(position: Int, item: Any?, itemView: View) {
                        val itemData = item as ProfileItemResponse? ?: return
                        val profileIconView = itemView.findViewById<ImageView>(R.id.profileIcon)
                        // The id is stored as text so startUploadAvatar can later send it with the
                        // chosen image; it must be set before the camera panel leads to an upload.
                        currentProfileID = "" + itemData.id
                        val groupCam = groupCamera
                        BaseDaggerActivity_MembersInjector.slideUp(groupCam)
                    }

                    override fun onItemClick(position: Int, item: Any?) {
                        val itemData = item as ProfileItemResponse? ?: return
                        // Only the placeholder row, which validateList creates with index 0, opens
                        // the add dialog; taps on real profiles do nothing.
                        if (itemData.index == 0) {
                            val dialog = BaseDaggerActivity_MembersInjector.showEditTextDialog(
                                activity!!,
                                true,
                                "Đồng ý",
                                "Hủy bỏ"
                            )


                            dialog.findViewById<TextView>(R.id.tvPositive1).setOnClickListener {
                                val editText = dialog.findViewById<EditText>(R.id.edittext)
                                if (editText.text.toString().matches(nameRegex)) {
                                    val newProfile = ProfileItemResponse()
                                    newProfile.name = editText.text.toString()
                                    // The new profile is created with index 2, so it never matches
                                    // the index 0 check above.
                                    newProfile.index = 2
                                    viewModel.addProfile(newProfile)

                                    //  log add user
                                    val log = LogCenter.createProfileLog()
                                    log.logId = "34"
                                    log.screen = "UserSetting"
                                    log.event = "AddUser"
                                    log.itemName = newProfile.name
                                    BaseDaggerActivity_MembersInjector.sendLog(log)

                                    dialog.cancel()
                                } else dialog.findViewById<TextView>(R.id.invalid_text).visibility = View.VISIBLE
                            }
                            dialog.findViewById<TextView>(R.id.tvNegative1).setOnClickListener { dialog.cancel() }
                        }
                    }

                    override fun onItemElementClick(position: Int, item: Any?) {
                        val itemData = item as ProfileItemResponse? ?: return
                        // The delete call and its log run only inside the confirm callback, so
                        // cancelling the dialog leaves the profile untouched.
                        activity!!.showDialog(
                            getString(R.string.dialog_delete_profile), getString(R.string.dialog_agree),
                            getString(R.string.dialog_cancel), null, {
                                viewModel.deleteProfile(itemData)

                                //log delete profile
                                val log = LogCenter.createProfileLog()
                                log.logId = "34"
                                log.screen = "UserSetting"
                                log.event = "RemoveUser"
                                log.itemId = itemData.id
                                log.itemName = itemData.name
                                BaseDaggerActivity_MembersInjector.sendLog(log)
                            }
                        )
                    }

                    override fun onItemLongClick(position: Int, item: Any?) {
                        val itemData = item as ProfileItemResponse?
                    }
                }
            )

        // This only works if BasicAdapter implements BindableAdapter, because otherwise the cast
        // throws; mAdapter must be assigned before the listProfile observer calls setData.
        mAdapter = rvListProfile.adapter as BindableAdapter<ProfileItemResponse>
        // A missing or empty KEY_DATA argument skips the initial fill, so the list stays empty
        // until listProfile emits.
        val jsonData = arguments?.getString("KEY_DATA", "") ?: ""
        if (jsonData.isNotEmpty()) {
            // The TypeToken keeps the generic element type, so Gson builds ProfileItemResponse
            // objects and not plain maps.
            val profileItemType = object : TypeToken<List<ProfileItemResponse>>() {}.type
            val mListProfiles = Gson().fromJson<ArrayList<ProfileItemResponse>>(jsonData, profileItemType)
            mAdapter.setData(mListProfiles)
            validateList()
        }
        tvTitleTop.text = getString(R.string.profile_list_title)
    }

    /**
     * Each observer is tied to the fragment's lifecycle; updateProfileStatus and a successful
     * avatar upload both trigger getAllProfile(true), whose result comes back through listProfile.
     */
    override fun observeData() {
        viewModel.globalState.observe(this, Observer { globalState ->
            if (globalState == null) return@Observer

            when (globalState) {
                // Only ERROR states react; every other state, and null, is ignored.
                GlobalState.ERROR -> {
                    showErrorDialog(globalState.message)
                }
                else -> {
                }
            }
        })
        viewModel.listProfile.observe(this, Observer {
            mAdapter.setData(it)
            validateList()
        })
        viewModel.updateProfileStatus.observe(this, Observer {
            println("is changed ")
            viewModel.getAllProfile(true)
        })

        viewModel.uploadAvatarStatus.observe(this, Observer {
            // A failed upload shows only the error snackbar and does not reload the list.
            if (it) {
                Snackbar.make(
                    requireView(),
                    R.string.setting_update_avatar,
                    Snackbar.LENGTH_SHORT
                ).show()
                viewModel.getAllProfile(true)
            } else Snackbar.make(requireView(), R.string.setting_update_avatar_err, Snackbar.LENGTH_SHORT).show()
        })
    }

    // Keeps the "new profile" placeholder entry only while fewer than 4 real profiles exist
    fun validateList() {
        // The placeholder is recognised only when id is "0" and the name equals the localized
        // more_profile_new text, so a real profile with either value alone is not treated as the
        // placeholder.
        val createProfile =
            mAdapter.getListData().find { it.id == "0" && it.name == getString(R.string.more_profile_new) }

        // The placeholder is not counted. For example, 3 real profiles without a placeholder give
        // 3 < 4, so the placeholder is added. 4 real profiles plus a placeholder give 5 − 1 = 4,
        // which is not < 4, so the placeholder is removed. 3 real profiles plus a placeholder give
        // 3 and nothing changes.
        if ((if (createProfile != null) {
                mAdapter.getListData().size - 1
            } else mAdapter.getListData().size) < 4
        ) {
            // This check prevents a second placeholder when the list already has one and is still
            // under the limit.
            if (createProfile == null) {
                // add profile
                val newUserProfile: ProfileItemResponse
                newUserProfile = ProfileItemResponse()
                newUserProfile.id = "0"
                newUserProfile.name = getString(R.string.more_profile_new)
                newUserProfile.index = 0
                mAdapter.addMoreData(newUserProfile)
            }
        } else if (createProfile != null) {
            // The row is removed by its position, which indexOf finds by equality on the instance
            // found above.
            val indexRemove = mAdapter.getListData().indexOf(createProfile)
            mAdapter.removeItem(indexRemove)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun startUploadAvatar(imgUri: Uri) {
        // The upload targets currentProfileID, and its outcome arrives through uploadAvatarStatus
        // in observeData.
        viewModel.uploadAvatar(requireActivity(), imgUri, currentProfileID)
    }
}
