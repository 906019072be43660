/*
 * Full-screen grid of the channels in the one selected category, fed by the activity's
 * IPTVViewModelv3. onCreateView gets the view model. initViews sets up a three-column grid, a
 * disabled pull-to-refresh and a back button. observeData then fills the grid each time the
 * on-screen channel list changes. It highlights the channel now playing and scrolls to it. Tapping
 * a channel plays it and closes the fragment, as do the back button and turning to landscape.
 */
package com.fpt.fpttv.ui.iptv

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.viewholder.IPTVChannelViewHolder
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import vn.belvelin.truyenhinh.foxy.R

class IPTVExpandFilterList : BaseFragment() {
    /**
     * Assigned in onCreateView; any use before that throws.
     */
    private lateinit var tvViewModel: IPTVViewModelv3

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rvFavorite).run {
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            adapter = IPTVChannelAdapter(R.layout.detail_iptv_channel_2, IPTVChannelViewHolder::class, object : RVClickListener<IPTVChannelEntity> {
                override fun onItemClick(adapterPosition: Int, data: IPTVChannelEntity?) {
                    // The channel starts playing before the fragment closes; true is passed
                    // through to playChannel.
                    tvViewModel.playChannel(data, true)
                    this@IPTVExpandFilterList.remove(this@IPTVExpandFilterList)
                }

                override fun onItemLongClick(adapterPosition: Int, data: IPTVChannelEntity?) {

                }

                override fun onItemElementClick(adapterPosition: Int, data: IPTVChannelEntity?) {
                }

                override fun onThirdElementClick(adapterPosition: Int, data: IPTVChannelEntity?, view: View) {
                }

                override fun onSecondElementClick(adapterPosition: Int, data: IPTVChannelEntity?) {
                }

                override fun onSubItemClick(adapterPosition: Int, data: IPTVChannelEntity?, parentAdapterPosition: Int) {
                }
            })
        }
        // Distance large enough that pull-to-refresh never triggers
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshFavorite).run {
            setDistanceToTriggerSync(99999999)
        }
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener { remove(this) }
    }


    override fun observeData() {
        // Observed with the fragment itself as lifecycle owner.
        tvViewModel.channelsListOnScreen.observe(this, Observer {
            // An empty list leaves the grid as it was.
            if (it.isNotEmpty()) {
                tvViewModel.categoriesList.value?.apply {
                    filter {
                        it.isSelected
                    }.run {
                        // With no selected category, or with more than one, the grid and title are
                        // not touched.
                        if (this.count() == 1) {
                            val category = this[0]
                            // Clone the channel list through JSON before handing it to the adapter
                            val type = IPTVFragmentv3ChannelListType().type
                            // Gson builds new objects from the JSON, so setting isSelected in the
                            // adapter does not change the entries held in the view model.
                            val newData = Gson().fromJson<ArrayList<IPTVChannelEntity>>(BaseDaggerActivity_MembersInjector.toJson(it), type)
                            requireView().findViewById<RecyclerView>(R.id.rvFavorite)?.adapter.run {
                                val iptvChannelAdapter = this as IPTVChannelAdapter
                                iptvChannelAdapter.setData(newData, ChannelDiffUtil())
                                // If the playing channel is not in the list, getCurPos returns 0
                                // and the grid scrolls to the top.
                                iptvChannelAdapter.findAndSelectPos(tvViewModel.currentPlayChannelNoTimeShift)
                                (requireView().findViewById<RecyclerView>(R.id.rvFavorite).layoutManager as GridLayoutManager).scrollToPositionWithOffset(iptvChannelAdapter.getCurPos(), 0)
                            }
                            requireView().findViewById<TextView>(R.id.tvTitleTop).run {
                                // The title shows the name of the single selected category.
                                text = category.category
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Leaving portrait removes this screen entirely rather than relaying it out.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            remove(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is looked up against the host activity, so a detached fragment throws
        // here.
        tvViewModel = BaseDaggerActivity_MembersInjector.getViewModel(activity!!, IPTVViewModelv3::class.java, null)
        return inflateView(R.layout.fragment_favorite_tab_layout, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
