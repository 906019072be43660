/*
 * Custom ConstraintLayout that inflates a live-chat bar whose bottom sheet holds a message list, a
 * chat input and clap and send buttons. Tapping the bar toggles the sheet between expanded and
 * collapsed and swaps the header content and background. setChatData sorts incoming messages by
 * time, hands them to the adapter and scrolls to the newest one. Text sent from the keyboard goes
 * to the listener given to setOnInteractListener. If no listener is set yet, the text is still
 * cleared and is lost.
 */
package com.fpt.fpttv.ui.comment.live

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.comment.CommentLiveViewHolder
import com.fpt.fpttv.data.model.response.LiveCommentMessage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.comment_live_bar.view.*
import unnamed.CommentLiveBarClickListener
import vn.belvelin.truyenhinh.foxy.R

class CommentLiveBar(
    context: Context,
    attrs: AttributeSet?
) :
    ConstraintLayout(context, attrs, 0) {

    /**
     * Nullable only because it is assigned inside init. After init it always holds the behavior of
     * bottom_sheet.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var adapterChatList: CommentLiveViewAdapter? = null
    internal var mOnInteractListener: LiveChatInteractListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.comment_live_bar, this, true)

        // BottomSheetBehavior.from throws unless bottom_sheet in the inflated layout is a
        // CoordinatorLayout child with a bottom sheet behavior attached.
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet)

        commentBar.setOnClickListener {

            bottomSheetBehavior?.let {
                // Only the expanded state collapses the sheet. Collapsed, hidden or mid-drag
                // states all fall to else and expand it.
                when (it.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // When collapsing, the chat title shows, the clap count hides and the bar
                        // gets the dialog background.
                        lnChatTitle.visible()
                        lnClapNum.gone()
                        commentBar.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorBGDialogIPTV
                            )
                        )
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                    else -> {
                        // When expanding, the title is replaced by the clap count and the bar
                        // turns transparent.
                        lnChatTitle.gone()
                        lnClapNum.visible()
                        commentBar.setBackgroundColor(Color.TRANSPARENT)
                        it.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        bottomSheetBehavior?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })

        adapterChatList =
            CommentLiveViewAdapter(
                R.layout.comment_live_item,
                CommentLiveViewHolder::class,
                object :
                    RVClickListener<LiveCommentMessage> {
                    override fun onItemClick(position: Int, model: LiveCommentMessage?) {}

                    override fun onItemLongClick(position: Int, model: LiveCommentMessage?) {}

                    override fun onSubItemClick(position: Int, bundle: Bundle?, action: Int) {}

                    override fun onSubItemClick(
                        position: Int,
                        model: LiveCommentMessage?,
                        action: Int
                    ) {
                    }

                    override fun onItemElementClick(position: Int, model: LiveCommentMessage?) {}

                    override fun onSecondElementClick(position: Int, model: LiveCommentMessage?) {}

                    override fun onThirdElementClick(
                        position: Int,
                        model: LiveCommentMessage?,
                        itemView: View
                    ) {
                    }
                }
            )

        // With nested scrolling off, the list's scrolls are not sent as nested scroll events to
        // the enclosing CoordinatorLayout.
        rvLiveChatList.isNestedScrollingEnabled = false
        // The layout is vertical and not reversed, so the last adapter position is the newest
        // message after setChatData sorts.
        rvLiveChatList.layoutManager = LinearLayoutManager(rvLiveChatList.context, RecyclerView.VERTICAL, false)
        rvLiveChatList.adapter = adapterChatList


        // Both send icons share one listener class and differ only in the index argument.
        ivSendClap.setOnClickListener(CommentLiveBarClickListener(0, this))
        ivSendChat.setOnClickListener(CommentLiveBarClickListener(1, this))
        etChat.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's send action is handled. Returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The text is read before the field is cleared, so the listener gets what was
                    // typed.
                    mOnInteractListener?.onClickSendChat(v.text.toString())
                    etChat.text.clear()
                    return true
                }
                return false
            }
        })
    }

    fun setOnInteractListener(listener: LiveChatInteractListener) {
        this.mOnInteractListener = listener
    }

    /**
     * Sorts the caller's list in place, oldest first, by epochTime. For example, epochs 30, 10, 20
     * become 10, 20, 30, and the list scrolls to index 2.
     */
    fun setChatData(chatList: ArrayList<LiveCommentMessage>) {
        chatList.let {
            it?.let {
                if (it.size > 1) {
                    it.sortBy { data ->
                        data.epochTime
                    }
                }
            }

            adapterChatList?.let { adapter ->
                adapter.setData(it)
                // Nothing to scroll to when the list is empty
                if (adapter.itemCount > 0) {
                    rvLiveChatList.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }

        }
    }

    fun setClapNum(clap: String) {

        // Sets the clap counter text as given, with no formatting.
        tvClapNum?.let {
            it.text = clap
        }
    }

    fun setMessage(messages: String) {

        tvMessageNum?.let {
            it.text = messages
        }
    }

    /**
     * Callbacks the host implements to receive clap and chat sends from this bar.
     */
    interface LiveChatInteractListener {
        fun onClickSendClap()
        fun onClickSendChat(text: String)
    }
}
