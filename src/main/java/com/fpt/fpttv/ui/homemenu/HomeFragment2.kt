/*
 * Shows the home screen as a vertical list of sections, using a Home2ViewModel shared with the
 * activity and a main view model that drives popups, the footer banner and navigation.
 * onCreateView gets the view models, initViews wires the refresh controls and the section adapter,
 * and observeData connects each LiveData to the list, the error layout or navigation. Taps on a
 * section's items arrive in the bundle-based onSubItemClick. They open an all-items or
 * all-category child fragment in R.id.fragmentCategory or navigate to a detail screen. Child
 * fragments are removed on back or when the tab is selected, and the list is fetched again once
 * the cached load is 900 seconds old or more.
 */
package com.fpt.fpttv.ui.homemenu

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fpt.fpttv.classes.adapter.HomeSectionAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.layoutmanager.BaseLinearLayoutManager
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.viewholder.home.HomeSectionViewHolder
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeSection
import com.fpt.fpttv.data.model.response.PopupActiveFPlay
import com.fpt.fpttv.databinding.MigrateDialogBinding
import com.fpt.fpttv.ui.detail.SharedDetailViewModel
import com.fpt.fpttv.ui.general.GeneralAllCategoryFragment
import com.fpt.fpttv.ui.general.GeneralAllItemFragment2
import com.fpt.fpttv.ui.main.MainViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class HomeFragment2 : BaseFragment() {
    var homeViewModel: Home2ViewModel? = null
    var sharedViewModel: SharedDetailViewModel? = null
    var mainViewModel: MainViewModel? = null
    /**
     * Picasso target for the footer banner, kept in a field because Picasso holds only a weak
     * reference to a Target and would otherwise drop it mid-request. On success it fills the image
     * and fades the banner layout in, while failures are ignored.
     */
    val target = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // The view may already be gone when the bitmap arrives, and then nothing is shown.
            view?.findViewById<ImageView>(R.id.ivFooterBanner)?.setImageBitmap(bitmap)
            view?.findViewById<LinearLayout>(R.id.layoutFooterBanner)?.fadeIn()
        }
    }

    /**
     * Posted with a 1500 ms delay by HomeFragment2Observer id 1. It finds the first section whose
     * id is "61" or "62" and refreshes two neighbouring rows so both redraw together. Example:
     * "61" found first at index 5 refreshes rows 5 and 6, while "62" found first at index 5
     * refreshes rows 4 and 5. When neither id is present nothing is notified.
     */
    val runnableUpdateLiveEvent = Runnable {
        val recyclerView = (requireView().findViewById<RecyclerView>(R.id.rvHomeSection2))
        val adapter =
                recyclerView.adapter as BindableAdapter<HomeSection>
        var indexUpdate = -1
        for (index in (0 until adapter.getListData().size)) {
            if (adapter.getListData()[index].id == "61" || adapter.getListData()[index].id == "62") {
                indexUpdate = index
                break
            }
        }
        // RecyclerView throws if notified while it computes a layout, so the notify is skipped
        // then and waits for the next trigger.
        if (indexUpdate != -1 && !(requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)).isComputingLayout) {
            when (adapter.getListData()[indexUpdate].id) {
                "61" ->
                    requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)?.adapter?.notifyItemRangeChanged(
                            indexUpdate,
                            2
                    )
                "62" ->
                    requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)?.adapter?.notifyItemRangeChanged(
                            indexUpdate - 1,
                            2
                    )
                else -> {
                }
            }
        }
    }

    /**
     * Only the first all-category or all-items child found is removed, because the loop returns at
     * once. That case returns false and runs the refresh check, since the list is visible again.
     * With no such child, or when the fragment is not added, it returns true.
     */
    override fun backHandler(): Boolean{
        if(isAdded) {
            val childManager = childFragmentManager
            childManager.fragments.forEach {
                if (it is GeneralAllCategoryFragment || it is GeneralAllItemFragment2) {
                    childManager.beginTransaction()
                            .remove(it)
                            .commit()
                    checkTimeRefresh()
                    return false
                }
            }
            return true
        }
        else{
            return true
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh check runs only when no child fragment covers the list.
        if(childFragmentManager.fragments.size == 0)
            checkTimeRefresh()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val parentViewModel = activity
        // Scoped to the activity when attached, otherwise to the fragment itself.
        homeViewModel = if (parentViewModel != null) {
            parentViewModel.getViewModel(Home2ViewModel::class.java)
        } else {
            getViewModel(Home2ViewModel::class.java)
        }
        // BaseViewModelFactory builds the instance through SharedDetailViewModelProvider when the
        // activity scope holds none yet.
        sharedViewModel = activity?.getViewModel(
                SharedDetailViewModel::class.java,
                BaseViewModelFactory(SharedDetailViewModelProvider)
        )
        // If the activity is not a BaseDaggerActivity, the factory argument is null.
        mainViewModel = activity?.getViewModel(MainViewModel::class.java, (activity as? BaseDaggerActivity)?.viewModelFactory)
        return inflateView(R.layout.fragment_home_2, container)
    }

    /**
     * Runs the refresh and unread checks first, then removes every all-category or all-items
     * child, so selecting the tab returns to the section list.
     */
    override fun onSelected() {
        if(!isAdded) return
        doJobWhenSelectHome()
        val childManager = childFragmentManager
        childManager.fragments.forEach {
            if (it is GeneralAllCategoryFragment || it is GeneralAllItemFragment2) {
                childManager.beginTransaction()
                        .remove(it)
                        .commit()
            }
        }
    }

    override fun onBackFromOtherScreen() {
        doJobWhenSelectHome()
    }

    /**
     * Back presses go to the last child fragment while any child exists, and this then returns
     * false even if that child is not added. Every child is expected to be a BaseFragment for the
     * cast below.
     */
    override fun onBackPressed(): Boolean {
        if (!isAdded) return super.onBackPressed()
        // Chuyển sự kiện back cho fragment con trên cùng
        if (childFragmentManager.fragments.isNotEmpty()) {
            val fragments = childFragmentManager.fragments
            if ((fragments[fragments.size - 1] as BaseFragment).isAdded) {
                (fragments[fragments.size - 1] as BaseFragment).onBackPressed()
            }
            return false
        }
        return super.onBackPressed()
    }

    override fun onReselected() {
        if(!isAdded) return
    }

    override fun onUnSelected() {

    }

    fun checkTimeRefresh(){
        // Refresh sau 15 phút
        if ((0L..899L).contains((System.currentTimeMillis() - AppConfig.getHomeTimeCache()) / 1000)) {
        }
        else{
            // Example: a load stamped 600 s ago skips this branch, and 900 s ago enters it. A
            // negative difference, as when the stored time is ahead of the clock, also falls
            // outside 0..899 and refreshes. requireView means this may run only while the view
            // exists.
            val isRefreshing = requireView().findViewById<SwipeRefreshLayout>(R.id.swHome2)
            isRefreshing.isRefreshing = true
            // The result arrives through getObservableHomeList, which stops the spinner and stores
            // a new cache time.
            homeViewModel?.getListData()
        }
    }

    fun doJobWhenSelectHome(){
        // Does nothing while homeViewModel is null, that is before onCreateView has run.
        homeViewModel?.let {
            checkTimeRefresh()
            it.checkUnreadNotification()
        }
    }

    override fun initViews() {
        // Closing the footer banner fades it out and leaves it gone.
        requireView().findViewById<ImageView>(R.id.ivHomeBannerClose1)?.onClickDelay {
            requireView().findViewById<LinearLayout>(R.id.layoutFooterBanner).fadeOut(isGone = true)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swHome2)
                .setOnRefreshListener {
                    homeViewModel?.getListData()
                }

        //Nút thử lại khi gặp lỗi
        requireView().findViewById<BorderedTextView>(R.id.btnRefresh).setOnClickListener {
            (requireView().findViewById<SwipeRefreshLayout>(R.id.swHome2)).isRefreshing = true
            homeViewModel?.getListData()
        }

        with(requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)) {
            layoutManager = BaseLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Only onItemElementClick and the bundle-based onSubItemClick act; the other callbacks
            // are empty.
            val homeSectionAdapter =
                    HomeSectionAdapter<HomeSection>(R.layout.layout_rv_home_section2, HomeSectionViewHolder::class, object : RVClickListener<HomeSection> {
                override fun onItemElementClick(position: Int, data: HomeSection?) {
                    navigateTo("NOTIFICATION_SCREEN")
                }

                override fun onItemLongClick(position: Int, data: HomeSection?) {
                }

                override fun onThirdElementClick(
                        position: Int,
                        data: HomeSection?,
                        itemView: View
                ) {
                }

                override fun onSecondElementClick(
                        position: Int,
                        data: HomeSection?
                ) {
                }

                override fun onItemClick(position: Int, data: HomeSection?) {
                }

                override fun onSubItemClick(position: Int, data: HomeSection?, subIndex: Int) {
                }

                // idSection is the section's position in the adapter list, used both for its id
                // and to pass the whole section on. The bundle carries the tapped HomeItem under
                // "DATA" and the flags "finishCountDown" and "rotation".
                override fun onSubItemClick(idSection: Int, bundle: Bundle?, subIndex: Int) {
                    bundle?.let {
                        val data: HomeItem? = it.getParcelable("DATA")
                        data?.let {
                            view?.findViewById<RecyclerView>(R.id.rvHomeSection2)?.adapter?.let {
                                // When an item's countdown has ended, the view model updates the
                                // live-event sections instead of navigating, and the liveEvent
                                // string is passed along.
                                if (bundle.getBoolean("finishCountDown")) {
                                    homeViewModel?.updateEventLive(data, (it as BindableAdapter<HomeSection>).getListData(), getString(R.string.liveEvent))
                                } else {
                                    val section_id = (it as BindableAdapter<HomeSection>).getListData()[idSection].id
                                    when(data.style){
                                        HomeItemStyle.STYLE_BIG_MORE, HomeItemStyle.STYLE_SMALL_MORE->{
                                            navigateToAllItem(data, it.getListData()[idSection])
                                        }
                                        HomeItemStyle.STYLE_CATEGORY_MORE->{

                                        }
                                        HomeItemStyle.STYLE_CATEGORY->{
                                            navigateToAllCategory(data, it.getListData()[idSection])
                                        }
                                        HomeItemStyle.STYLE_PROGRESS -> {
                                            // "rotation" defaults to true when absent, so progress
                                            // items open full screen unless the flag is false.
                                            // Both paths auto-play.
                                            if (bundle.getBoolean("rotation", true))
                                                navigateToDetail(
                                                        section_id,
                                                        data,
                                                        isFullScreen = true,
                                                        isAutoPlay = true
                                                )
                                            else
                                                navigateToDetail(
                                                        section_id,
                                                        data,
                                                        isFullScreen = false,
                                                        isAutoPlay = true
                                                )
                                        }
                                        else -> {
                                            // Only items with a non-blank id open the detail
                                            // screen, and they open without full screen or
                                            // auto-play.
                                            if (data.id.isNotEmpty() && data.id.isNotBlank())
                                                navigateToDetail(section_id, data, false, false)
                                            else Unit
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
            // Stable ids let RecyclerView match rows across setData calls by getItemId instead of
            // by position.
            homeSectionAdapter.setHasStableIds(true)
            adapter = homeSectionAdapter
        }
    }

    /**
     * Most observers use viewLifecycleOwner and detach when the view is destroyed.
     * remindMigrateStatus and the live-event observer use the fragment as owner and stay
     * registered until the fragment itself is destroyed.
     */
    override fun observeData() {
        // The emitted value is not read. Any update shows the popup as long as the app config
        // flags it and holds its data.
        mainViewModel?.mConfigUpdateStatus?.observe(viewLifecycleOwner) {
            if(AppConfig.INSTANCE.isPopupActiveFPlay){
                AppConfig.INSTANCE.popupActiveFPlay?.let { popupActiveData ->
                    showMigrate(popupActiveData)
                }
            }

        }
        // A non-empty URL opens the migrate screen, passing the URL under "MIGRATE_URL"; an empty
        // one is ignored.
        mainViewModel?.mLinkAccountTrigger?.observe(viewLifecycleOwner) { url ->
            if(url.isNotEmpty()){
                navigateTo("MIGRATE_SCREEN", Bundle().apply { putString("MIGRATE_URL", url) })
            }
        }
        mainViewModel?.remindMigrateStatus?.observe(this, RemindMigrateObserver)
        mainViewModel?.showHomeBanner?.observe(viewLifecycleOwner) {
            // Only a pair whose first value is "2" and whose URL is not blank loads the footer
            // banner, through target.
            when (it.first) {
                "2" -> {
                    if (it.second.isNotBlank())
                        ImageUtil.get("Default").load(it.second).into(target)
                }
            }
        }
        // Cập nhật trạng thái thông báo mới trên card Notification theo số thông báo chưa đọc
        homeViewModel?.let{
            it.getObservableTotalUnreadNotification()?.observe(viewLifecycleOwner) { total ->
                val adapter = requireView().findViewById<RecyclerView>(R.id.rvHomeSection2).adapter as BindableAdapter<HomeSection>
                if (adapter.getListData().isNotEmpty() && adapter.getListData()[0].listItem.isNotEmpty()) {
                    val mData = adapter.getListData()[0].listItem[0]
                    // A null total counts as unread, and only an exact 0 clears the flag. The
                    // first item of the first section serves as the notification card. Its row is
                    // redrawn only when the flag changes: a total of 3 with the flag already true
                    // causes no notify.
                    val hasUnread = total == null || total != 0
                    val update = mData.isNotificationNew != hasUnread
                    mData.isNotificationNew = hasUnread
                    if (update) {
                        requireView().findViewById<RecyclerView>(R.id.rvHomeSection2).adapter?.notifyItemChanged(0)
                    }
                }
            }
        }
        homeViewModel?.let {
            it.getObservableHomeList()?.observe(viewLifecycleOwner) {
                // Each new list stops the spinner, hides the error layout and replaces the adapter
                // data. It also stamps the time that checkTimeRefresh compares against.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swHome2).isRefreshing = false
                if (requireView().findViewById<View>(R.id.homeErrorLayout).visibility == View.VISIBLE) {
                    requireView().findViewById<View>(R.id.homeErrorLayout).gone()
                }
                ((requireView().findViewById<RecyclerView>(R.id.rvHomeSection2)).adapter as BindableAdapter<HomeSection>).setData(
                        it
                )
                // Rechecking after setData gives the notification card in the new list its unread
                // flag.
                homeViewModel?.checkUnreadNotification()
                AppConfig.INSTANCE.saveHomeTimeCache(System.currentTimeMillis())
            }
        }
        homeViewModel?.let{
            // Copies the reloaded items into every section with id "59" and redraws those rows. A
            // null payload keeps the old items but still redraws them.
            it.getObservableReloadRecentList()?.observe(viewLifecycleOwner) { data ->
                with(requireView().findViewById<RecyclerView>(R.id.rvHomeSection2).adapter as HomeSectionAdapter<HomeSection>) {
                    for (position in 0 until this.listData.size) {
                        if (listData[position].id == "59") {
                            val section = this.listData[position]
                            data?.let { section.listItem = it.listItem }
                            this.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        homeViewModel?.let {
            // Observer id 1 debounces live-event updates by posting runnableUpdateLiveEvent again.
            it.getObservableisNeedUpdateLiveEvent()?.observe(this, HomeFragment2Observer(1, this))
        }
        homeViewModel?.let{
            // Only ERROR changes the UI. It stops the spinner and shows the error layout with a
            // fixed message and the state's message as the code.
            it.getObservableHomeState()?.observe(viewLifecycleOwner) {
                when (it) {
                    GeneralState.SHOW_LOADING -> {
                    }
                    GeneralState.HIDE_LOADING -> {

                    }
                    GeneralState.ERROR -> {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.swHome2)).isRefreshing = false
                        requireView().findViewById<View>(R.id.homeErrorLayout).visible()
                        (requireView().findViewById<TextView>(R.id.tvErrorMessage)).text = getString(R.string.default_error_message)
                        (requireView().findViewById<TextView>(R.id.tvErrorCode)).text = it.message
                    }
                    else -> {}
                }
            }
        }
        // Observer id 0 makes a watched-video signal reload the history section.
        sharedViewModel?.detailVodWatched?.observe(viewLifecycleOwner, HomeFragment2Observer(0, this))
        mainViewModel?.let {
            // Any emission opens the notification screen; the value itself is ignored.
            it.isOpenListNotification?.observe(viewLifecycleOwner){
                navigateTo("NOTIFICATION_SCREEN")
            }
        }
    }

    /**
     * Hiển thị popup kích hoạt FPlay với các nút lấy từ cấu hình.
     */
    private fun showMigrate(data: PopupActiveFPlay) {
        val context = requireContext()
        // Builds a dialog with no title and a transparent window, which back presses and outside
        // touches do not close.
        Dialog(context).apply {
            setCancelable(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(R.color.transparent)
            val binding = MigrateDialogBinding.inflate(LayoutInflater.from(context))
            setContentView(binding.rootView)
            setCanceledOnTouchOutside(false)
            // The text comes from AppConfig.INSTANCE.popupActiveFPlay, while the click actions read `data`.
            // Actions default to 1 and 2, and URLs default to "".
            AppConfig.INSTANCE.popupActiveFPlay?.let { popup ->
                binding.tvTitle.text = popup.title
                binding.tvSubTitle.text = popup.subtitle
                // A non-empty image URL is loaded into the dialog image; otherwise a fixed
                // fallback is loaded.
                if (!popup.image.isNullOrEmpty()) {
                    ImageUtil.get("Default").load(popup.image).into(binding.ivImage)
                } else {
                    ImageUtil.get("Default").load(2131231214).into(binding.ivImage)
                }
                // The first button is bound and shown when the list is non-empty, and the second
                // only when the list has two or more entries. Buttons stay in their layout default
                // otherwise.
                if (popup.buttons != null) {
                    if (popup.buttons.isNotEmpty()) {
                        binding.tvOptionLinkNow.let { tv ->
                            tv.setOnClickListener {
                                // The click reads data.buttons rather than popup, so it checks
                                // those bounds itself before indexing.
                                if (!data.buttons.isNullOrEmpty()) {
                                    mainViewModel?.doMigrateAction(data.buttons[0].action ?: 1, data.buttons[0].url ?: "")
                                }
                                dismiss()
                            }
                            tv.text = popup.buttons[0].title
                            tv.visible()
                        }
                    }
                    if (popup.buttons.size > 1) {
                        binding.tvOptionRemindLater.let { tv ->
                            dismiss()
                            tv.setOnClickListener {
                                if (data.buttons != null && data.buttons.size > 1) {
                                    mainViewModel?.doMigrateAction(data.buttons[1].action ?: 2, data.buttons[1].url ?: "")
                                }
                                dismiss()
                            }
                            tv.text = popup.buttons[1].title
                            tv.visible()
                        }
                    }
                }
            }
            show()
        }
    }

    /**
     * Mở màn chi tiết của item (thể thao mở màn fullscreen) và gửi log.
     */
    fun navigateToDetail(
            sectionId: String,
            item: HomeItem,
            isFullScreen: Boolean,
            isAutoPlay: Boolean
    ) {
        // The open is logged before navigating. The event is "EnterLiveshowDetail" for menu id "4"
        // and "EnterMovieDetail" otherwise.
        LogCenter.createLogOpenDetail().let {
            it.logId = "3"
            it.appName = "HOME"
            it.appId = item.menuId
            it.screen = "HomeDetail"
            it.event = if (item.menuId == "4") "EnterLiveshowDetail" else "EnterMovieDetail"
            it.itemId = item.id
            it.itemName = item.title
            it.subMenuId = sectionId
            sendLog(it)
        }
        val bundle = Bundle().apply {
            putString("MENU_ID", item.menuId)
            putString("DATA", item.id)
            putString("PREVIOUS_SCREEN", "General")
            putBoolean("FULL_SCREEN", isFullScreen)
            putBoolean("AUTO_PLAY", isAutoPlay)
        }
        // Menu ids "2", "4", "5" and "6" open the detail screen and "3" opens the full-screen
        // sport screen. Any other id only shows a toast, after the log above has already been
        // sent. Example: menuId "3" with isFullScreen false still goes to SPORT_FULLSCREEN, with
        // FULL_SCREEN false in the bundle.
        if (item.menuId == "2" || item.menuId == "4" || item.menuId == "5" || item.menuId == "6") {
            navigateTo("DETAIL_SCREEN", bundle)
        } else if (item.menuId == "3") {
            navigateTo("SPORT_FULLSCREEN", bundle)
        } else {
            Toast.makeText(activity, R.string.feature_developing, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds a GeneralAllCategoryFragment over the list and then sends log 26. The title comes from
     * the item, and the style falls back to STYLE_NORMAL when the section has none.
     */
    private fun navigateToAllCategory(
        item: HomeItem,
        section: HomeSection
    ) {
        val bundle = Bundle().apply {
            putString("MENU_ID", item.menuId)
            putString("SECTION_ID", section.id)
            putString("TITLE", item.title)
            putInt(
                "STYLE",
                section.style ?: HomeItemStyle.STYLE_NORMAL
            )
            putBoolean("IS_TOPIC", section.is_topic)
        }
        val fragment =
            GeneralAllCategoryFragment().apply {
                arguments = bundle
            }
        // add is used instead of replace, and nothing goes on the back stack, so the list stays
        // underneath. backHandler, onSelected and onBackPressed find and remove the child among
        // childFragmentManager.fragments.
        childFragmentManager.beginTransaction().let {
            it.add(R.id.fragmentCategory, fragment)
            it.commit()
        }
        LogCenter.createLog().let {
            it.logId = "26"
            it.appName = "HOME"
            it.appId = "1"
            it.screen = "Menu"
            it.event = "EnterMenu"
            it.itemId = item.id
            it.itemName = item.title
            sendLog(it)
        }
    }

    /**
     * Works like navigateToAllCategory but adds a GeneralAllItemFragment2 marked as home. It takes
     * its title from the section and logs 27, using the menu id as the item id.
     */
    private fun navigateToAllItem(
        item: HomeItem,
        section: HomeSection
    ) {
        val bundle = Bundle().apply {
            putString("MENU_ID", item.menuId)
            putString("SECTION_ID", section.id)
            putString("TITLE", section.title)
            putString("APP_NAME", "HOME")
            putBoolean("IS_HOME", true)
            putBoolean("IS_TOPIC", section.is_topic)
        }
        val fragment =
                GeneralAllItemFragment2().apply {
                    arguments = bundle
                }
        // Each tap adds another child into R.id.fragmentCategory, with no back stack entry.
        childFragmentManager.beginTransaction().let {
            it.add(R.id.fragmentCategory, fragment)
            it.commit()
        }
        LogCenter.createLog().let {
            it.logId = "27"
            it.appName = "HOME"
            it.appId = "1"
            it.screen = "SubMenu"
            it.event = "EnterSubMenu"
            it.itemId = item.menuId
            it.itemName = section.title
            sendLog(it)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Requests a collection when the system reports low memory; System.gc is only a hint to
        // the runtime.
        System.gc()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
