package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.view.BoxSelectDialog
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.TrailerItem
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
        val detail = openFamilyKitchen()
        @Suppress("UNCHECKED_CAST")
        val chapters = detail.requireView().findViewById<RecyclerView>(R.id.rvChapter).adapter as BindableAdapter<ChapterItem>
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4"), chapters.getListData().map { it.name })
    }

    /** The player's cast button offers the account's boxes; picking one pushes the title to it through the stand-in. */
    @Test
    fun castButtonPushesTheTitleToThePickedBox() {
        val detail = openFamilyKitchen() as DetailVODFragment
        val cast = waitFor("the cast button shown") {
            detail.requireView().findViewById<View>(R.id.ivCast)?.takeIf { it.visibility == View.VISIBLE }
        }
        cast.performClick()
        val dialog = waitFor("the box list") { detail.childFragmentManager.findFragmentByTag("Dialog") as? BoxSelectDialog }
        MainHost.tap(waitFor("the box 'Living room'") { dialog.boxList?.let { MainHost.holderView(it, 0) } })
        waitFor("the push recorded") { stub.server.Main.pushes().firstOrNull { it.startsWith("001A2B3C4D5E:") && " 201 " in "$it " } }
        val shown = detail.getString(R.string.cast2tv_success).format("Living room")
        waitFor("the app's result") {
            (detail.customSnackBar?.view as? android.view.ViewGroup)?.getChildAt(0)?.let { it as? TextView }?.takeIf { it.text == shown }
        }
    }

    /** The trailer player's close button leaves fullscreen, which closes the trailer. */
    @Test
    fun closeButtonClosesTheTrailer() {
        val activity = MainHost.open()
        activity.showScreen("TRAILER_FULLSCREEN", Bundle().apply {
            putString("MENU_ID", "2")
            putString("DATA", "102")
            putParcelable("TRAILER_DATA", TrailerItem("0", "Night Harbour", "1", "", "", true))
        })
        val page = screen(activity, "TRAILER_FULLSCREEN").requireView()
        waitFor("the trailer's close button") {
            page.findViewById<View>(R.id.ivPlayerClose)?.takeIf { it.visibility == View.VISIBLE }
        }.performClick()
        waitFor("the trailer closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("TRAILER_FULLSCREEN")?.isAdded != true }
        }
    }

    private fun openFamilyKitchen(): androidx.fragment.app.Fragment {
        val activity = MainHost.open()
        val home = waitFor("home") {
            activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment2 && it.view != null }
        }
        tapRowIn(home.requireView().findViewById(R.id.rvHomeSection2), "New movies", R.id.rvHomeListSection2, "Family Kitchen (Season 1)")

        val detail = screen(activity, "DETAIL_SCREEN")
        waitFor("detail title") {
            detail.requireView().findViewById<TextView>(R.id.titleMovie).text.toString().takeIf { it == "Family Kitchen (Season 1)" }
        }
        return detail
    }
}
