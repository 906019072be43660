package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.main.MainScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The sport player (issue 5): its controls' close button reaches the screen, which closes at once
 * as the detail page does on the same button; its collapse button goes back like the back key.
 */
@RunWith(RobolectricTestRunner::class)
class SportCloseTest {

    @Test
    fun closeButtonClosesTheSportPlayer() = tapAndExpectClosed(R.id.ivClose)

    /** Opened straight from home there is no earlier sport item to go back to, so back closes it. */
    @Test
    fun collapseButtonGoesBackOutOfTheSportPlayer() = tapAndExpectClosed(R.id.ivCollapse)

    private fun tapAndExpectClosed(button: Int) {
        val activity: MainScreenActivity = MainHost.open()
        activity.showScreen("SPORT_FULLSCREEN", Bundle().apply { putString("MENU_ID", "3"); putString("DATA", "301") })
        val page = screen(activity, "SPORT_FULLSCREEN").requireView()
        val control = waitFor("the sport controls inflated") {
            (page.findViewById<ViewGroup>(R.id.frameUIContainer)?.getChildAt(0) as? ViewGroup)
                ?.takeIf { it.javaClass.simpleName == "PlayerUISport" }?.findViewById<View>(button)
        }
        control.performClick()
        waitFor("the sport player closed") {
            true.takeIf { activity.supportFragmentManager.findFragmentByTag("SPORT_FULLSCREEN")?.isAdded != true }
        }
    }
}
