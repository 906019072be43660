/*
 * Checks SelectAdapter's edit-mode selection on favourites without any server, using a plain
 * Application. FavoriteUtils turns a response page into FavoriteItems that all start with editMode
 * 2. Setting an item's editMode to 1 puts it in selectedList. deleteSelectedItem then removes
 * exactly those items from listData, keeping the rest in order.
 */
package com.fpt.fpttv.ui.profile

import android.view.View
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.profile.FavoriteItem
import com.fpt.fpttv.data.model.profile.FavoriteItemResponse
import com.fpt.fpttv.data.model.profile.FavoriteResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vn.belvelin.truyenhinh.foxy.R

/**
 * Deleting favourites in edit mode: the loaded page comes marked editable, the tapped ones are the
 * selection, and deleting keeps the rest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FavoriteDeleteTest {

    /**
     * A holder with empty initViews and bind, enough for the adapter to be built with a holder
     * class.
     */
    class Row(itemView: View, listener: RVClickListener<Any>?) : BaseViewHolder<Any>(itemView, listener) {
        override fun initViews() {}
        override fun bind() {}
    }

    @Test
    fun deletesOnlyTheSelectedFavourites() {
        val page = FavoriteResponse(items = listOf("1", "2", "3").map { FavoriteItemResponse(id = it, menu_id = "7") })
        val adapter = SelectAdapter(R.layout.rv_item_favorite, Row::class, object : RVClickListener<Any> {})
        adapter.setData(FavoriteUtils.responseToFavoriteItem(page, isEditMode = true))
        assertEquals(listOf(2, 2, 2), adapter.listData.map { (it as FavoriteItem).editMode })

        (adapter.listData[1] as FavoriteItem).editMode = 1
        assertEquals(listOf("2"), adapter.selectedList.map { (it as FavoriteItem).id })

        adapter.deleteSelectedItem()
        assertEquals(listOf("1", "3"), adapter.listData.map { (it as FavoriteItem).id })
    }
}
