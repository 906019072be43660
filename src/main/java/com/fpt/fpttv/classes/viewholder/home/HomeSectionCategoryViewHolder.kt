/*
 * Shows one home-screen section as a list row: a title, an optional image and a horizontal list of
 * that section's items. initViews must run before bind, because it creates the LiveData that bind
 * posts into. bind fills the header, then asks GeneralRepository for the section's content inside
 * an async block. It posts the first returned list, or an empty STYLE_OTHER placeholder, to that
 * LiveData. The observer then replaces the section's listItem and style, collapses the row when
 * there are no items, and hands the items to the nested HomeItemAdapter.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.HomeItemAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationList
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.view.OnCustomItemTouchListener
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.entity.HomeSection
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import vn.belvelin.truyenhinh.foxy.R
import kotlin.reflect.KClass

class HomeSectionCategoryViewHolder(itemView: View, onClickItem: RVClickListener<HomeSection>?) :
    BaseViewHolder<HomeSection>(itemView, onClickItem) {
    /**
     * Assigned only in initViews; if bind posts to it before then, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataResponse: MutableLiveData<HomeListItem?>
    val homeRepo = GeneralRepository
    override fun bind() {
        // Stops RecyclerView from reusing this holder for another position, so the result fetched
        // later and the height changes stay with the section that asked for them.
        setIsRecyclable(false)
        data?.apply {
            when {
                // A blank title hides the title view instead of showing empty text.
                title.isBlank() -> {
                    containerView.findViewById<TextView>(R.id.tvCategorySectionTitle2).gone()
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.tvCategorySectionTitle2).text = title
                }
            }
            when {
                // A null or blank image hides the image view; otherwise the image is loaded
                // through the "Home" entry of ImageUtil.
                image.isNullOrBlank() -> {
                    containerView.findViewById<ImageView>(R.id.ivCategoryImageSection2).gone()
                }
                else -> {
                    ImageUtil["Home"].load(image).into(containerView.findViewById<ImageView>(R.id.ivCategoryImageSection2), null)
                }
            }
            async {
                // A null menuId is sent as "0"; the section id and the fixed values 0 and 30
                // complete the request.
                val callResponse = homeRepo.getSectionGeneral(
                    menuId ?: "0",
                    id,
                    0,
                    30
                )
                // When the response has no data, nothing is posted and the row keeps whatever it
                // showed before.
                callResponse.data?.let {
                    // Stop the countdowns of the current event items before they are replaced
                    if (style == HomeItemStyle.STYLE_EVENT) {
                        // listItem and style still hold the previous result here, because the
                        // observer replaces them only after the post below is delivered.
                        listItem.forEach { item ->
                            item.cdTimer?.cancel()
                        }
                    }
                    when {
                        // An empty result still posts a STYLE_OTHER item with no entries, so the
                        // observer collapses the row to zero height.
                        it.isEmpty() -> dataResponse.postValue(
                            HomeListItem(
                                HomeItemStyle.STYLE_OTHER,
                                0,
                                arrayListOf()
                            )
                        )
                        else -> {
                            // Only the first returned list is shown; any further lists in the
                            // response are ignored.
                            val homeItem = it[0]
                            dataResponse.postValue(homeItem.toHomeListItem(true))
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {
        // A tap on the row itself reports the click with no bundle, unlike taps on nested items.
        containerView.setOnClickListener {
            itemClick()
        }

        containerView.findViewById<RecyclerView>(R.id.rvCategoryListSection2).apply {
            // The dp5 dimension is passed to ItemDecorationList as its first spacing value, with 0
            // as its second.
            val horizontalSpaceItemDecoration = context.resources.getDimensionPixelSize(R.dimen.dp5)
            addItemDecoration(
                ItemDecorationList(
                    horizontalSpaceItemDecoration,
                    0
                )
            )
            addOnItemTouchListener(OnCustomItemTouchListener())

            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Maps each HomeItemStyle value to an item layout; STYLE_OTHER reuses the normal
            // preview layout, and every key here also has an entry in viewHolderMap.
            val layoutMap = hashMapOf<Int, Int>()
            layoutMap[HomeItemStyle.STYLE_POSTER] = R.layout.rv_item_home2_poster
            layoutMap[HomeItemStyle.STYLE_CATEGORY] = R.layout.rv_item_home2_category
            layoutMap[HomeItemStyle.STYLE_EVENT] = R.layout.rv_item_home2_event
            layoutMap[HomeItemStyle.STYLE_LIVE] = R.layout.rv_item_home2_live
            layoutMap[HomeItemStyle.STYLE_NORMAL] = R.layout.rv_item_home2_preview_item
            layoutMap[HomeItemStyle.STYLE_PROGRESS] = R.layout.rv_item_home2_recent_preview_item
            layoutMap[HomeItemStyle.STYLE_SPORT] = R.layout.rv_item_home2_sport
            layoutMap[HomeItemStyle.STYLE_SMALL_MORE] = R.layout.rv_item_home2_small_more
            layoutMap[HomeItemStyle.STYLE_BIG_MORE] = R.layout.rv_item_home2_big_more
            layoutMap[HomeItemStyle.STYLE_CATEGORY_MORE] = R.layout.rv_item_home2_category_more
            layoutMap[HomeItemStyle.STYLE_LOGO] = R.layout.preview_item_logo
            layoutMap[HomeItemStyle.STYLE_OTHER] = R.layout.rv_item_home2_preview_item

            // The three MORE styles share HomeMoreViewHolder and differ only by their layouts
            // above.
            val viewHolderMap = hashMapOf<Int, KClass<out BaseViewHolder<HomeItem>>>()
            viewHolderMap[HomeItemStyle.STYLE_POSTER] = HomeItemPosterViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_CATEGORY] = HomeItemCategoryViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_EVENT] = HomeItemEventViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_LIVE] = HomeItemLiveViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_NORMAL] = HomeItemNormalViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_PROGRESS] = HomeItemRecentViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_SPORT] = HomeItemSportViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_SMALL_MORE] = HomeMoreViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_BIG_MORE] = HomeMoreViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_CATEGORY_MORE] = HomeMoreViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_LOGO] = HomeItemLogoViewHolder::class
            viewHolderMap[HomeItemStyle.STYLE_OTHER] = HomeItemNormalViewHolder::class

            // toMap copies both maps into read-only maps before they go to the adapter.
            adapter = HomeItemAdapter(layoutMap.toMap(),
                viewHolderMap.toMap(),
                object : RVClickListener<HomeItem> {
                    override fun onItemClick(position: Int, item: HomeItem?) {
                        // A nested item is forwarded as a Parcelable under the "DATA" key through
                        // the row's own itemClick.
                        val bundle = Bundle()
                        bundle.putParcelable("DATA", item)
                        itemClick(bundle)
                    }

                    override fun onSubItemClick(position: Int, item: HomeItem?, subPosition: Int) {

                    }

                    override fun onSecondElementClick(position: Int, item: HomeItem?) {

                    }

                    override fun onItemLongClick(position: Int, item: HomeItem?) {

                    }

                    override fun onItemElementClick(position: Int, item: HomeItem?) {

                    }

                    override fun onThirdElementClick(position: Int, item: HomeItem?, itemView: View) {
                    }

                    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                    }

                })
        }
        // Created before the observer is attached, so anything bind posts later reaches it.
        dataResponse = MutableLiveData()
        // observeForever needs no lifecycle owner, so this observer stays active while the view is
        // off screen.
        dataResponse.observeForever {
            when {
                it != null -> {
                    data?.apply {
                        // Overwrites the section's items and style with the fetched ones; the next
                        // bind checks this style before cancelling event timers.
                        listItem = it.listItem
                        style = it.style
                        if (listItem.isEmpty()) {
                            // Collapses an empty section. For example, an empty result sets the
                            // height to 0, and a later result with items restores it below.
                            itemView.layoutParams.height = 0
                        } else {
                            // Height is reset only when the row was collapsed, so any other height
                            // the layout set is left alone.
                            if (itemView.layoutParams.height == 0) {
                                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            // The cast holds because the adapter set in initViews is a
                            // HomeItemAdapter.
                            val adapter =
                                containerView.findViewById<RecyclerView>(R.id.rvCategoryListSection2)?.adapter as BindableAdapter<HomeItem>
                            adapter.setData(listItem)
                        }
                    }
                }
                else -> {
                    // A null value hides the whole row instead of only zeroing its height.
                    containerView.gone()
                }
            }
        }
    }

}
