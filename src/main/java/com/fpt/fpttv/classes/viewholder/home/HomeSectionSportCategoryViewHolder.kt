/*
 * Shows one home-screen section as a titled horizontal row of items whose content is fetched for
 * that section after binding. initViews builds the row's RecyclerView, its style-to-layout and
 * style-to-holder tables and click routing, creates dataResponse and observes it. bind sets the
 * title and image, then asks GeneralRepository for the section's content and posts the result to
 * dataResponse. The observer copies the fetched items into the bound HomeSection and either feeds
 * them to the adapter or collapses the row. doActionMore, used by the title and the more icon,
 * opens the section's first item with the big-more style.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.HomeItemAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationList
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.OnCustomItemTouchListener
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_BIG_MORE
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_CATEGORY
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_CATEGORY_MORE
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_EVENT
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_LIVE
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_LOGO
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_NORMAL
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_OTHER
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_POSTER
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_PROGRESS
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_SMALL_MORE
import com.fpt.fpttv.data.model.entity.HomeItemStyle.STYLE_SPORT
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.entity.HomeSection
import com.fpt.fpttv.data.repository.GeneralRepository
import vn.belvelin.truyenhinh.foxy.R

class HomeSectionSportCategoryViewHolder(
        itemView: View,
        clickListener: RVClickListener<HomeSection>
) : BaseViewHolder<HomeSection>(itemView, clickListener) {

    /**
     * Holds the GeneralRepository object itself, not a new instance; bind uses it to fetch this
     * section's items.
     */
    val homeRepo: GeneralRepository = GeneralRepository
    /**
     * Carries the fetched list from bind's async block to the observer registered in initViews, so
     * initViews must run before bind posts to it, or the lateinit access throws.
     */
    lateinit var dataResponse: MutableLiveData<HomeListItem>

    override fun bind() {
        // Stops the RecyclerView from reusing this holder for other positions, so the pending
        // fetch and the observer stay tied to this one section.
        setIsRecyclable(false)
        data?.let { homeSection ->
            when {
                // A blank title hides the title view; a title with text is shown as is.
                homeSection.title.isBlank() -> {
                    containerView.findViewById<TextView>(R.id.tvCategorySectionTitle2).gone()
                }
                !homeSection.title.isBlank() -> {
                    containerView.findViewById<TextView>(R.id.tvCategorySectionTitle2).text =
                            homeSection.title
                }
            }
            // A null or blank image URL hides the section icon instead of loading it.
            if (homeSection.image.isNullOrBlank()) {
                containerView.findViewById<ImageView>(R.id.ivCategoryImageSection2).gone()
            } else {
                ImageUtil.get("Home").load(homeSection.image)
                        .into(containerView.findViewById<ImageView>(R.id.ivCategoryImageSection2), null)
            }
            async {
                // A missing menuId is sent as "0"; the section id goes with it so the repository
                // can return that section's content.
                homeRepo.getSectionGeneral(
                        homeSection.menuId ?: "0",
                        homeSection.id, 0,
                        30
                ).apply {
                    data?.let { dataSection ->
                        if (homeSection.style == STYLE_EVENT) {
                            for (i in homeSection.listItem) {
                                i.cdTimer?.cancel()
                            }
                        }
                        // Only the first returned section is converted, with true, by
                        // BaseDaggerActivity_MembersInjector.toHomeListItem; an empty result posts
                        // an empty STYLE_OTHER list, which the observer turns into a collapsed
                        // row.
                        if (dataSection.isNotEmpty()) {
                            // postValue lets the value be sent from any thread; LiveData delivers
                            // it to the observer on the main thread.
                            dataResponse.postValue(BaseDaggerActivity_MembersInjector.toHomeListItem(dataSection[0], true))
                        } else {
                            dataResponse.postValue(HomeListItem(STYLE_OTHER, total = 0, listItem = arrayListOf()))
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {
        // A tap on the whole row reports the bound section through itemClick with no bundle.
        containerView.setOnClickListener {
            itemClick()
        }
        containerView.findViewById<RecyclerView>(R.id.rvCategoryListSection2).apply {
            addItemDecoration(
                    ItemDecorationList(
                            context.resources.getDimensionPixelSize(R.dimen.dp5),
                            orientation = 0
                    )
            )

            val onCustomItemTouchListener = OnCustomItemTouchListener()
            this.addOnItemTouchListener(onCustomItemTouchListener)

            layoutManager =
                    LinearLayoutManager(
                            this.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                    )
            // Keys must match those in vHolders: the adapter picks a layout and a holder class by
            // the item's style. STYLE_OTHER reuses the normal layout and holder, and the three
            // "more" styles share HomeMoreViewHolder.
            val viewTypes = hashMapOf(
                    STYLE_POSTER to R.layout.rv_item_home2_poster,
                    STYLE_CATEGORY to R.layout.rv_item_home2_category,
                    STYLE_EVENT to R.layout.rv_item_home2_event,
                    STYLE_LIVE to R.layout.rv_item_home2_live,
                    STYLE_NORMAL to R.layout.rv_item_home2_preview_item,
                    STYLE_PROGRESS to R.layout.rv_item_home2_recent_preview_item,
                    STYLE_SPORT to R.layout.rv_item_home2_sport,
                    STYLE_SMALL_MORE to R.layout.rv_item_home2_small_more,
                    STYLE_BIG_MORE to R.layout.rv_item_home2_big_more,
                    STYLE_CATEGORY_MORE to R.layout.rv_item_home2_category_more,
                    STYLE_LOGO to R.layout.preview_item_logo,
                    STYLE_OTHER to R.layout.rv_item_home2_preview_item
            )
            val vHolders = hashMapOf(
                    STYLE_POSTER to HomeItemPosterViewHolder::class,
                    STYLE_CATEGORY to HomeItemCategoryViewHolder::class,
                    STYLE_EVENT to HomeItemEventViewHolder::class,
                    STYLE_LIVE to HomeItemLiveViewHolder::class,
                    STYLE_NORMAL to HomeItemNormalViewHolder::class,
                    STYLE_PROGRESS to HomeItemRecentViewHolder::class,
                    STYLE_SPORT to HomeItemSportViewHolder::class,
                    STYLE_SMALL_MORE to HomeMoreViewHolder::class,
                    STYLE_BIG_MORE to HomeMoreViewHolder::class,
                    STYLE_CATEGORY_MORE to HomeMoreViewHolder::class,
                    STYLE_LOGO to HomeItemLogoViewHolder::class,
                    STYLE_OTHER to HomeItemNormalViewHolder::class
            )
            // toMap gives the adapter read-only copies of the two tables.
            adapter = HomeItemAdapter(
                    viewTypes.toMap(),
                    vHolders.toMap(),
                    object : RVClickListener<HomeItem> {
                        override fun onItemClick(position: Int, element: HomeItem?) {
                            // element may be null; apply still runs, and the bundle then carries
                            // null under "DATA".
                            element.apply {
                                val bundle = Bundle()
                                bundle.putParcelable("DATA", this)
                                // Item taps are passed up as the section's click with the chosen
                                // item in the bundle; the other callbacks do nothing.
                                itemClick(bundle)
                            }
                        }

                        override fun onItemElementClick(position: Int, element: HomeItem?) {
                        }

                        override fun onItemLongClick(position: Int, element: HomeItem?) {
                        }

                        override fun onSecondElementClick(position: Int, element: HomeItem?) {
                        }

                        override fun onSubItemClick(
                                position: Int,
                                element: HomeItem?,
                                subPosition: Int
                        ) {
                        }

                        override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                        }

                        override fun onThirdElementClick(
                                position: Int,
                                element: HomeItem?,
                                itemView: View
                        ) {

                        }
                    }
            )
        }
        dataResponse = MutableLiveData()
        // Registered with observeForever, so delivery does not depend on any lifecycle owner; a
        // null value hides the whole row.
        dataResponse.observeForever {
            it?.let {
                (data)?.let { it1 ->
                    it1.listItem = it.listItem
                    it1.style = it.style
                    it1.listItem.let {
                        if (it.isEmpty()) {
                            // An empty list sets the row height to 0, so an empty section takes no
                            // space.
                            itemView.layoutParams.height = 0
                        } else {
                            // The height goes back to WRAP_CONTENT only after an earlier collapse,
                            // so any other height already set is left alone.
                            if (itemView.layoutParams.height == 0) {
                                itemView.layoutParams.height = WRAP_CONTENT
                            }
                            (containerView.findViewById<RecyclerView>(R.id.rvCategoryListSection2)
                                    ?.adapter as BindableAdapter<HomeItem>).setData(it)
                        }
                    }
                }
            } ?: run {
                containerView.gone()
            }
        }

        containerView.findViewById<TextView>(R.id.tvCategorySectionTitle2).setOnClickListener {
            doActionMore(it)
        }
        // The more icon is always shown; it and the title both open the section through
        // doActionMore.
        containerView.findViewById<ImageView>(R.id.ivSectionMore).visible()
        containerView.findViewById<ImageView>(R.id.ivSectionMore).setOnClickListener {
            doActionMore(it)
        }
    }

}

// Opens the first item of the section as a "big more" entry (the title and more icon of the
// category and home rows)
fun BaseViewHolder<HomeSection>.doActionMore(it: View) {
    // Nothing happens without bound data or when the section has no items.
    data?.let { section ->
        if (section.listItem.isNotEmpty()) {
            section.listItem.get(0).run {
                // A new HomeItem is built from the first item's fields, so setting the big-more
                // style below leaves the item in the list unchanged.
                HomeItem(
                        id, image, title, subtitle, src, vtt, progress, isLive,
                        timeCountDown, style, menuId, bitmap, timeTotal,
                        recentLabel, isNotificationNew
                ).apply {
                    style = STYLE_BIG_MORE
                    val bundle = Bundle()
                    bundle.putParcelable("DATA", this)
                    // The clicked view goes along with the bundle, so the listener knows whether
                    // the title or the more icon was tapped.
                    itemClick(bundle, it)
                }
            }
        }
    }
}
