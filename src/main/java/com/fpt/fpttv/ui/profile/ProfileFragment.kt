/*
 * Builds the profile screen: a menu list, a row of the account's other profiles, an avatar camera
 * panel and a notification badge, all kept in step with LiveData from AccountViewModel and
 * MainViewModel. onAttach obtains both view models through the activity, and onCreateView reads
 * the stored account type that initViews later branches on. initViews and observeData call
 * requireView, so they only work once onCreateView has returned a view. Taps go to separate
 * listener and observer classes that receive this fragment and call back into its public members.
 * isLoadingProfileList is set by loadProfileList and cleared when the list arrives or the
 * load-error observer reports true; while it is set, new loads are skipped.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.ScheduleUtils
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.view.RoundedImageView
import com.fpt.fpttv.classes.viewholder.ProfileItemViewHolder
import com.fpt.fpttv.classes.viewholder.ProfileMenuViewHolder
import com.fpt.fpttv.data.model.entity.ProfileMenuItem
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.ui.main.MainViewModel
import com.fpt.fpttv.ui.offline.DatabaseManager
import com.fpt.fpttv.ui.offline.OfflineScheduleService
import com.fpt.fpttv.ui.profile.edit.AccountViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION")
class ProfileFragment : BaseUserProfileFragment() {

    /**
     * Id of the profile tile last tapped; ProfileFragmentInitMenu2 sets it before checkAccess, and
     * the accessOk observer reads it to switch to that profile.
     */
    var clickedProfileId = ""
    /**
     * True from a loadProfileList request until the listProfile observer finishes or
     * loadProfileError delivers true; while true, loadProfileList only logs.
     */
    var isLoadingProfileList = false
    /**
     * Set from accountInfo when is_change_password equals "1", and passed to the settings screen
     * under KEY_CHANGE_PASS; it stays false until account info arrives.
     */
    var isChangePass = false
    /**
     * Assigned in onAttach; loadProfileList assigns it again only if it is still uninitialized.
     */
    lateinit var viewModel: AccountViewModel
    lateinit var mainViewModel: MainViewModel
    /**
     * Read from preferences in onCreateView; the value "4" drops the account and settings menu
     * entries, hides the avatar edit badge and removes the profile strip.
     */
    var accountType = ""
    /**
     * Looked up on each access through requireView, so it throws if read while the fragment has no
     * view.
     */
    override val absGroupCam: View get() {
        return requireView().findViewById(R.id.groupCamera)
    }

    /**
     * Menu ids 1000 to 6000 are the keys ProfileFragmentInitMenu1 switches on, so an id changed
     * here must change there too; the order of the adds is the display order.
     */
    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rvProfileMenu).adapter = BasicAdapter(
            R.layout.rv_item_profile_menu,
            ProfileMenuViewHolder::class,
            ProfileFragmentInitMenu1(this)
        )
        // The cast works only because BasicAdapter implements BindableAdapter; setData replaces
        // the whole menu.
        @Suppress("UNCHECKED_CAST")
        val adapterMenu =
            requireView().findViewById<RecyclerView>(R.id.rvProfileMenu).adapter as BindableAdapter<ProfileMenuItem>
        adapterMenu.setData(ArrayList<ProfileMenuItem>().also {
            it.add(
                ProfileMenuItem(
                    1000, R.drawable.ic_account_favorite,
                    getString(R.string.favorite_tab_favorite_title), ""
                )
            )
            it.add(
                ProfileMenuItem(
                    1500,
                    R.drawable.ic_follow_outline,
                    getString(R.string.favorite_tab_follow_title),
                    ""
                )
            )
            // For accountType "4" the list is favorite, follow, about and logout (four rows); any
            // other value adds account and settings for six rows.
            if (accountType != "4") {
                it.add(
                    ProfileMenuItem(
                        2000,
                        R.drawable.ic_setting_account,
                        getString(R.string.setting_account),
                        ""
                    )
                )
                it.add(
                    ProfileMenuItem(
                        4000,
                        R.drawable.ic_account_setting,
                        getString(R.string.menu_settings),
                        ""
                    )
                )
            }
            it.add(
                ProfileMenuItem(
                    5000,
                    R.drawable.ic_about,
                    getString(R.string.menu_about),
                    ""
                )
            )
            it.add(
                ProfileMenuItem(
                    6000,
                    R.drawable.ic_logout,
                    getString(R.string.setting_logout),
                    ""
                )
            )
        })

        // The strip starts empty; its data and column count are set later by the listProfile
        // observer.
        requireView().findViewById<RecyclerView>(R.id.rvProfile).adapter = BasicAdapter(
            R.layout.rv_profile_icon_layout,
            ProfileItemViewHolder::class,
            ProfileFragmentInitMenu2(this)
        )

        // Ids 0 to 6 select the action in ProfileFragmentClickListener: 0 notifications, 1 open
        // the camera panel, 2 close it, 3 and 4 camera, 5 and 6 gallery.
        requireView().findViewById<ImageView>(R.id.ivNotification)
            .setOnClickListener(ProfileFragmentClickListener(0, this))
        if ("N" == "S") {
            requireView().findViewById<TextView>(R.id.tvVersion).text = "1.2.43 (12430) PRODUCT 3.0"
        }
        // With accountType "4" the avatar gets no listener, so the camera panel cannot be opened
        // from it; the edit badge keeps its space while the strip is removed from layout.
        if (accountType != "4") {
            requireView().findViewById<RoundedImageView>(R.id.ivAvatar)
                .setOnClickListener(ProfileFragmentClickListener(1, this))
        } else {
            requireView().findViewById<RoundedImageView>(R.id.imgEditAvt).invisible()
            requireView().findViewById<RecyclerView>(R.id.rvProfile).gone()
        }
        requireView().findViewById<ImageView>(R.id.imgClose)
            .setOnClickListener(ProfileFragmentClickListener(2, this))
        requireView().findViewById<ImageView>(R.id.imgCam)
            .setOnClickListener(ProfileFragmentClickListener(3, this))
        requireView().findViewById<TextView>(R.id.tvTake)
            .setOnClickListener(ProfileFragmentClickListener(4, this))
        requireView().findViewById<TextView>(R.id.tvChoose)
            .setOnClickListener(ProfileFragmentClickListener(5, this))
        requireView().findViewById<ImageView>(R.id.imgChoose)
            .setOnClickListener(ProfileFragmentClickListener(6, this))
        // A tap does nothing while activationUrl is empty; that value and the button's visibility
        // are both set by the fplayActivationUrl observer in observeData.
        requireView().findViewById<LinearLayout>(R.id.btnMigrateFPlay)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val url = AppConfig.INSTANCE.activationUrl
                    if (url.isNotEmpty()) {
                        navigateTo(
                            "MIGRATE_SCREEN",
                            bundleOf(Pair("MIGRATE_URL", url))
                        )
                    }
                }

            })

    }

    /**
     * Does nothing while the fragment has no activity; results come back through the listProfile
     * and totalUnreadNotification observers, not a return value.
     */
    fun loadProfileList() {
        activity?.let { t ->
            if (!isLoadingProfileList) {
                // Set before the requests so a second call, such as onSelected right after
                // observeData, is skipped until the list or an error arrives.
                isLoadingProfileList = true
                if (!::viewModel.isInitialized)
                    viewModel = t.getViewModel(AccountViewModel::class.java)
                viewModel.getAllProfile(true)
                viewModel.getNotiUnread()
            } else {
                "isLoadingProfileListErr".dLog()
            }
        }
    }

    /**
     * Registers observers with the fragment as lifecycle owner, then requests unread count,
     * account info and the profile list.
     */
    override fun observeData() {
        // Only SUCCESS results are used; null data is stored as "" and hides the migrate button.
        mainViewModel.fplayActivationUrl.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                AppConfig.INSTANCE.activationUrl = it.data ?: ""
                if (AppConfig.INSTANCE.activationUrl.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.btnMigrateFPlay).visible()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.btnMigrateFPlay).gone()
                }
            }
        })
        // Null is ignored; a count above 0 shows the red dot, and 0 or less hides it while keeping
        // its space.
        viewModel.totalUnreadNotification.observe(this, Observer {
            if (it != null) {
                if (it > 0) {
                    requireView().findViewById<ImageView>(R.id.ivReddot).visible()
                } else {
                    requireView().findViewById<ImageView>(R.id.ivReddot).invisible()
                }
            }
        })
        viewModel.getNotiUnread()
        viewModel.accountInfo.observe(this, Observer { response ->
            isChangePass = "1" == response.is_change_password
            response.package_id?.let {
                AppConfig.INSTANCE.packageID = it
            }
            val lastPackage = AppConfig.INSTANCE.sharedPreferences
                .getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
            // outside package "157", downloads that have not finished are marked as failed
            if (lastPackage != "157") {
                DatabaseManager.changeAllNotDownloadedToError()
            }
            // Runs on every account info update, whatever the package.
            AppConfig.INSTANCE.setOfflineStage(false)
            val currentPackageId = AppConfig.INSTANCE.sharedPreferences
                .getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
            // For package "157" job id 1 runs OfflineScheduleService with 1 ms latency and
            // deadline, so it starts almost at once; a job this code already started is cancelled
            // first. For other packages job 1 is only cancelled if it was started.
            if (currentPackageId == "157") {
                val context: Context = AppApplication.INSTANCE
                if (ScheduleUtils.offlineJobStared) {
                    // Within this method offlineJobStared becomes true only after jobScheduler has
                    // been assigned.
                    ScheduleUtils.jobScheduler!!.cancel(1)
                }
                val jobInfo = JobInfo.Builder(
                    1,
                    ComponentName(context, OfflineScheduleService::class.java)
                )
                jobInfo.setMinimumLatency(1)
                jobInfo.setOverrideDeadline(1)
                ScheduleUtils.jobScheduler =
                    context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                ScheduleUtils.jobScheduler!!.schedule(jobInfo.build())
                ScheduleUtils.offlineJobStared = true
            } else {
                if (ScheduleUtils.offlineJobStared) {
                    ScheduleUtils.jobScheduler!!.cancel(1)
                }
            }
        })
        // Observer id 0 handles the avatar upload result with a snackbar and a list reload.
        viewModel.uploadAvatarStatus.observe(this, ProfileFragmentObserver(0, this))
        viewModel.listProfile.observe(this, Observer { array ->
            if (array == null) return@Observer
            // With nothing stored yet, the fresh list is saved as JSON unchanged.
            if (AppConfig.INSTANCE.profileList.isBlank()) {
                "current profile list isBlank()".dLog()
                AppConfig.INSTANCE.profileList = array.toJson()
            } else {
                // Otherwise merge by id string: stored entries go in first and fresh ones
                // overwrite the same id, so profiles missing from the fresh list stay stored.
                // Stored {1,2} with fresh {2,3} saves 1, the fresh 2 and 3, in HashMap order
                // rather than the stored order.
                val profileType =
                    object :
                        TypeToken<ArrayList<ProfileItemResponse>>() {}.type
                val currentProfileList = Gson().fromJson<ArrayList<ProfileItemResponse>>(
                    AppConfig.INSTANCE.profileList, profileType
                )
                val map = HashMap<String, ProfileItemResponse>()
                currentProfileList.forEach {
                    map["${it.id}"] = it
                }
                array.forEach {
                    map["${it.id}"] = it
                    // luôn cập nhật data mới nhất
                }
                val newArray = arrayListOf<ProfileItemResponse>()
                map.keys.forEach { key ->
                    map[key]?.let {
                        newArray.add(it)
                    }
                }
                AppConfig.INSTANCE.profileList = newArray.toJson()
                "merge profile list done".dLog()
            }
            // The header and strip are built from the fresh array only, not the merged list.
            var list = arrayListOf<ProfileItemResponse>()
            list.addAll(array)
            val curProfile = list.find {
                "${it.id}" == AppConfig.INSTANCE.profileId
            }
            // If the active profileId is no longer returned, the app picks a profile with the
            // deleted-profile message; isLoadingProfileList is not reset on this path.
            if (curProfile == null) {
                "not found current profile".dLog()
                AppApplication.INSTANCE.pickProfile(getString(R.string.profile_deleted_msg), "")
                return@Observer
            }
            // nếu có sự thay đổi tên profile hiện tại cũng phải cập nhật
            if (viewModel.temp_ProfileName.isNotBlank() && viewModel.temp_ProfileName != curProfile.name) {
                // temp_ProfileName holds the name seen on the previous pass, so the rename notice
                // appears only when the name changed between two list loads.
                val context = requireContext()
                val closeText = getString(R.string.close_dialog)
                val message = "Hồ sơ của bạn đã được đổi tên"
                val dialog = Dialog(context)
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(R.color.transparent)
                dialog.setContentView(
                    LayoutInflater.from(context).inflate(R.layout.alert_dialog, null, false)
                )
                dialog.findViewById<TextView>(R.id.tvMessage).text = message
                val tvPositive = dialog.findViewById<TextView>(R.id.tvPositive)
                // The close button only dismisses the notice.
                tvPositive.setOnClickListener(
                    ProfileFragmentObserveDataAlertDialog1(dialog, true, message, closeText, "")
                )
                tvPositive.text = closeText
                if ("" != "") {
                    val tvNegative = dialog.findViewById<TextView>(R.id.tvNegative)
                    if (tvNegative != null) {
                        dialog.dismiss()
                        tvNegative.setOnClickListener(
                            ProfileFragmentObserveDataAlertDialog2(dialog, true, message, closeText, "")
                        )
                        tvNegative.text = ""
                        tvNegative.visible()
                    }
                }
                dialog.show()
            }
            /* ---------- invoke current profile ---------- */
            val creator = ImageUtil.get("Default").load(curProfile.image)
            // The launcher icon stands in while the avatar loads and when it fails.
            creator.placeholder(R.mipmap.ic_launcher_round)
            creator.error(R.mipmap.ic_launcher_round)
            creator.into(requireView().findViewById<RoundedImageView>(R.id.ivAvatar), null)
            requireView().findViewById<TextView>(R.id.tvName).text = curProfile.name
            // Saved for the rename check on the next list delivery.
            viewModel.temp_ProfileName = "${curProfile.name}"
            /* ---------- exclude current profile ---------- */
            list.remove(curProfile)
            // At most three other profiles are shown, numbered 1 to 3, then a "more" tile with id
            // "0" and index 0 is appended. Five profiles including the current one leave four
            // others: the first three plus "more" make four tiles.
            if (list.size > 3) {
                list = ArrayList(list.take(3))
            }
            list.forEachIndexed { index, any ->
                any.index = index + 1
            }
            list.add(ProfileItemResponse().apply {
                id = "0"
                name = getString(R.string.more_profile_edit)
                index = 0
            })
            val rvProfile = requireView().findViewById<RecyclerView>(R.id.rvProfile)
            // The span equals the tile count, so all tiles sit on one row.
            rvProfile.layoutManager = GridLayoutManager(rvProfile.context, list.size)
            @Suppress("UNCHECKED_CAST")
            val profileAdapter = rvProfile.adapter as BindableAdapter<ProfileItemResponse>
            profileAdapter.setData(list.filter { "${it.id}" != AppConfig.INSTANCE.profileId })
            // Reset only after a successful pass; the deleted-profile path above returns first.
            isLoadingProfileList = false
        })
        // Observer id 1 clears the loading flag on a true error; observer id 2 completes a profile
        // switch started from the strip.
        viewModel.loadProfileError.observe(this, ProfileFragmentObserver(1, this))
        viewModel.accessOk.observe(this, ProfileFragmentObserver(2, this))
        viewModel.getAccountInfo()

        loadProfileList()
    }

    /**
     * Both view models are obtained through the host activity, so observeData can use them
     * directly.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = requireActivity().getViewModel(AccountViewModel::class.java)
        mainViewModel = requireActivity().getViewModel(MainViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing key gives the default "".
        accountType = AppConfig.INSTANCE.sharedPreferences
            .getString("vn.belvelin.truyenhinh.foxy_ACCOUNT_TYPE", "")!!

        return inflateView(R.layout.fragment_profile, container)
    }

    /**
     * Reloads profiles each time this screen is selected, subject to the loading flag, and posts
     * an empty Bundle to mFplayActivationUrl.
     */
    override fun onSelected() {
        loadProfileList()
        mainViewModel.mFplayActivationUrl.postValue(Bundle())
    }

    /**
     * Sends profile log id "7" with screen and event "EnterSub"; ProfileFragmentInitMenu1 passes
     * codes "0" to "4" as id.
     */
    fun sendLogEnterSub(subName: String, id: String) {
        LogCenter.createProfileLog().let {
            it.logId = "7"
            it.screen = "EnterSub"
            it.event = "EnterSub"
            it.itemId = id
            it.itemName = subName
            it.sendLog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uploads for the current profileId; the result arrives through the uploadAvatarStatus
     * observer.
     */
    override fun startUploadAvatar(imgUri: Uri) {
        viewModel.uploadAvatar(requireContext(), imgUri, AppConfig.INSTANCE.profileId)
    }

    companion object {
    }
}
