/*
 * Shows a horizontal strip of ChapterSportItem entries inside the player and reports the user's
 * choices to a host-supplied OnPlaylistPlayerClick. The host must assign listener before any tap
 * and supplies items through setDataChapter, which feeds the adapter built in init. Tapping an
 * item reports the position and item, then reports exit. The close button reports exit only, then
 * passes this view to BaseDaggerActivity_MembersInjector.gone.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.PlaylistViewAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.viewholder.chapter.PlaylistViewHolder
import com.fpt.fpttv.data.model.entity.ChapterSportItem

import vn.belvelin.truyenhinh.foxy.R

class CustomPlaylistPlayerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

    /**
     * Must be set by the host before the close button or any item is tapped; reading it while
     * uninitialized throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnPlaylistPlayerClick
    /**
     * Created once in init and kept, so setDataChapter pushes new items into the same adapter the
     * RecyclerView already shows.
     */
    private lateinit var viewPagerChapterAdapter: BaseRVAdapter<ChapterSportItem>

    init {
        LayoutInflater.from(context).inflate(R.layout.player_ui_playlist, this, true)
        findViewById<ImageView>(R.id.ivClosePlaylistPlayer).setOnClickListener {
            listener.onExitPlaylistPlayer()
            BaseDaggerActivity_MembersInjector.gone(this@CustomPlaylistPlayerView)
        }
        viewPagerChapterAdapter =
            PlaylistViewAdapter(
                R.layout.preview_item_playlist_sport,
                PlaylistViewHolder::class,
                object : RVClickListener<ChapterSportItem> {
                    override fun onSecondElementClick(position: Int, item: ChapterSportItem?) {

                    }

                    override fun onItemElementClick(position: Int, item: ChapterSportItem?) {}

                    override fun onThirdElementClick(position: Int, item: ChapterSportItem?, view: View) {

                    }

                    override fun onSubItemClick(position: Int, data: ChapterSportItem?, itemListId: Int) {}
                    override fun onSubItemClick(position: Int, data: Bundle?, itemListId: Int) {

                    }

                    // Of all the callbacks, only plain item taps do anything. The item is asserted
                    // non-null, so a null item throws here, and the selection is always reported
                    // before the exit.
                    override fun onItemClick(position: Int, item: ChapterSportItem?) {
                        listener.onClickPlayerPlaylist(position, item!!)
                        listener.onExitPlaylistPlayer()
                    }

                    override fun onItemLongClick(position: Int, data: ChapterSportItem?) {
                    }
                })

        findViewById<RecyclerView>(R.id.rvPlaylistPlayer).apply {
            layoutManager = LinearLayoutManager(this@apply.context, RecyclerView.HORIZONTAL, false)
            adapter = viewPagerChapterAdapter
            // Adds the spacing decoration only when none is attached, so the offsets are not
            // applied twice on the same RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val params =
                            view.layoutParams as RecyclerView.LayoutParams
                        val position = params.viewLayoutPosition
                        // Cleared first so that only the right edge gets spacing and no earlier
                        // values carry over.
                        outRect.set(0, 0, 0, 0)
                        // The gap is chosen by comparing the adapter position with the last index
                        // from state.itemCount. With 3 items, positions 0 and 1 get a dp23 right
                        // gap and position 2 gets dp10.
                        val itemPosition = parent.getChildAdapterPosition(view)
                        val totalCount = state.itemCount
                        outRect.right =
                            this@apply.context.resources.getDimensionPixelSize(
                                if (itemPosition == totalCount - 1) R.dimen.dp10 else R.dimen.dp23
                            )
                    }

                })
            }
        }
    }

    /**
     * Hands the list straight to the adapter built in init; what the strip then shows depends on
     * that adapter's setData.
     */
    fun setDataChapter(listData: ArrayList<ChapterSportItem>) {
        viewPagerChapterAdapter.setData(listData)
    }

    /**
     * For an item tap, onClickPlayerPlaylist is always sent before onExitPlaylistPlayer; the close
     * button sends only onExitPlaylistPlayer.
     */
    interface OnPlaylistPlayerClick{
        fun onClickPlayerPlaylist(position: Int, item: ChapterSportItem)
        fun onExitPlaylistPlayer()
    }
}
