package com.fpt.fpttv.ui.detail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.tapRowIn
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The VOD detail screen (issue 8), opened as a user opens it: a title tapped in a home row, signed
 * in on the backend stand-in. The account is unpaid; the detail still shows what the title is.
 */
@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {

    @Test
    fun homeTitleOpensItsDetailWithItsChapters() {
        val activity = MainHost.open()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), "New movies", R.id.rvHomeListSection2, "Family Kitchen (Season 1)")

        val detail = screen(activity, "DETAIL_SCREEN").requireView()
        waitFor("detail title") {
            detail.findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == "Family Kitchen (Season 1)" }
        }
        @Suppress("UNCHECKED_CAST")
        val chapters = detail.findViewById<RecyclerView>(R.id.rvChapter).adapter as BindableAdapter<ChapterItem>
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4"), chapters.getListData().map { it.name })
    }
}
