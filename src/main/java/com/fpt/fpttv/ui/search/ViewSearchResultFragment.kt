/*
 * Shows the search results for one type ID in a grid and opens the item the user taps. onCreate
 * fetches SearchResultViewModelV4 through getViewModel. initViews reads TYPE_ID from the arguments
 * and uses it to pick the title, column count, item layout and view holder. observeData pushes the
 * items from that type's searchResult LiveData into the adapter. A tap goes to navigateToDetail,
 * which builds a Bundle, routes by the item's menu_id and sends an open-detail log. initViews must
 * run before observeData, because observeData both looks up by typeID and casts the adapter that
 * initViews installs.
 */
package com.fpt.fpttv.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector.getViewModel
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector.sendLog
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.viewholder.SearchMovieResultViewHolder
import com.fpt.fpttv.classes.viewholder.SearchSportViewHolder
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import com.fpt.fpttv.data.model.search.SearchResponse
import vn.belvelin.truyenhinh.foxy.R

class ViewSearchResultFragment : BaseFragment() {

    /**
     * Type ID read from the TYPE_ID argument in initViews. If the argument is missing it stays
     * empty, which selects the sport title and the three-column branch.
     */
    var typeID: String = ""
    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var searchVM: SearchResultViewModelV4

    /**
     * Lấy layout của fragment đang làm việc
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_view_search_result, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Khởi tạo các ViewModel cần sử dụng
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity when onCreate runs.
        searchVM =
            getViewModel(
                activity!!,
                SearchResultViewModelV4::class.java,
                null
            )
    }

    /**
     * Khởi tạo giá trị và sự kiện cho các view
     */
    override fun initViews() {
        // A missing or null argument leaves typeID at its current value.
        arguments?.getString("TYPE_ID")?.let {
            typeID = it
        }
        // The back button passes this fragment to remove.
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }

        // Only typeID "1" gets the movie title; every other value, including an empty one, gets
        // the sport title.
        val title: String = if (typeID == "1") {
            getString(R.string.search_movie_title)
        } else {
            getString(R.string.search_sport_title)
        }
        requireView().findViewById<TextView>(R.id.tvTitleTop).text = title

        // The layout choice checks for "2" alone. "2" gets two columns with the horizontal item
        // layout and SearchSportViewHolder; every other value gets three columns with
        // SearchMovieResultViewHolder.
        if ("2" == typeID) {
            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).apply {
                layoutManager =
                    GridLayoutManager(context, 2)
                adapter = BasicAdapter(
                    R.layout.rv_simple_image_item_horizontal_layout,
                    SearchSportViewHolder::class,
                    object : RVClickListener<ItemSearchResponse> {
                        override fun onItemClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                            // Null items are ignored. The field typeID is passed on, so
                            // FULL_SCREEN follows this screen's type rather than the item's.
                            obj?.let {
                                navigateToDetail(it, typeID)
                            }
                        }

                        // Only onItemClick does anything; all the other listener callbacks have
                        // empty bodies.
                        override fun onSubItemClick(
                            position: Int,
                            bundle: Bundle?,
                            subPosition: Int
                        ) {
                        }

                        override fun onSubItemClick(
                            position: Int,
                            id: ItemSearchResponse?,
                            subPosition: Int
                        ) {
                        }

                        override fun onItemElementClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }

                        override fun onSecondElementClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }

                        override fun onThirdElementClick(
                            position: Int,
                            obj: ItemSearchResponse?,
                            itemView: View
                        ) {
                        }

                        override fun onItemLongClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }
                    }
                )
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).apply {
                layoutManager =
                    GridLayoutManager(context, 3)
                adapter = BasicAdapter(
                    R.layout.rv_simple_image_item_layout,
                    SearchMovieResultViewHolder::class,
                    object : RVClickListener<ItemSearchResponse> {
                        override fun onItemClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                            // Routes the same way as the two-column branch, through
                            // navigateToDetail with the field typeID.
                            obj?.let {
                                navigateToDetail(it, typeID)
                            }
                        }

                        override fun onSubItemClick(
                            position: Int,
                            bundle: Bundle?,
                            subPosition: Int
                        ) {
                        }

                        override fun onSubItemClick(
                            position: Int,
                            id: ItemSearchResponse?,
                            subPosition: Int
                        ) {
                        }

                        override fun onItemElementClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }

                        override fun onSecondElementClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }

                        override fun onThirdElementClick(
                            position: Int,
                            obj: ItemSearchResponse?,
                            itemView: View
                        ) {
                        }

                        override fun onItemLongClick(
                            position: Int,
                            obj: ItemSearchResponse?
                        ) {
                        }
                    }
                )
            }
        }
    }

    fun navigateToDetail(
        data: ItemSearchResponse,
        typeID: String
    ) {
        // FULL_SCREEN follows the passed typeID, not data.menu_id. For example, an item with
        // menu_id "3" opened with typeID "1" gets FULL_SCREEN false.
        val isRotate = "2" == typeID
        view?.hideKeyboard()
        val bundle = Bundle()
        bundle.putString("MENU_ID", data.menu_id)
        bundle.putString("DATA", data.id)
        bundle.putBoolean("FULL_SCREEN", isRotate)
        bundle.putString(
            "PREVIOUS_SCREEN",
            "Search"
        )
        // menu_id picks the destination: "2", "4", "5" or "6" open DETAIL_SCREEN, "3" opens
        // SPORT_FULLSCREEN, and any other value only shows a toast.
        when (data.menu_id) {
            "2", "4", "5", "6" -> {
                navigateTo("DETAIL_SCREEN",
                    bundle
                )
            }

            "3" -> {
                navigateTo("SPORT_FULLSCREEN",
                    bundle
                )
            }

            else -> {
                Toast.makeText(
                    activity,
                    R.string.feature_developing,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The log is sent after every branch, the toast branch included. It carries whatever
        // keyword searchVM holds at the moment of the tap.
        val log = LogCenter.createLogOpenDetail()
        log.screen = "SearchDetail"
        log.event = "EnterMovieDetail"
        log.appId = data.menu_id
        log.itemId = data.id
        log.keyword = searchVM.keywordSearch
        log.itemName = data.title
        sendLog(log)
    }

    /**
     * Lắng nghe sự thay đổi dữ liệu từ ViewModel
     */
    override fun observeData() {
        // Looks up the entry for the current typeID; if there is no entry or its searchResult is
        // null, nothing is observed. Responses with null items are skipped, and the cast needs the
        // BasicAdapter set in initViews.
        searchVM.mapSearchData[typeID]?.searchResult?.observe(
            this,
            { response: SearchResponse? ->
                response?.items?.let { searchResults ->
                    requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
                        .apply {
                            (adapter as BasicAdapter<ItemSearchResponse>).setData(
                                searchResults
                            )
                        }
                }
            }
        )
    }
}
