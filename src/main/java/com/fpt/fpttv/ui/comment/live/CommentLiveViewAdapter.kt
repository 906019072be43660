/*
 * Adapter for live chat rows that passes layout, holder class and click listener to BaseRVAdapter,
 * overriding only the view type.
 */
package com.fpt.fpttv.ui.comment.live

import androidx.annotation.LayoutRes
import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.response.LiveCommentMessage
import kotlin.reflect.KClass

class CommentLiveViewAdapter(
    @LayoutRes layoutResId: Int,
    vhClass: KClass<out BaseViewHolder<LiveCommentMessage>>,
    listener: RVClickListener<LiveCommentMessage>?
) : BaseRVAdapter<LiveCommentMessage>(layoutResId, vhClass, listener) {

    /**
     * Every position is its own view type, so RecyclerView never reuses a holder across positions
     * and creates one per row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
