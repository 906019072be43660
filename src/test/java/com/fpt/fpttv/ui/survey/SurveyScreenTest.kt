/*
 * Opens the main screen with the survey enabled and walks the SURVEY_SCREEN page from the welcome,
 * through two questions and the recheck list, to the thank-you layout. It then queries the survey
 * question endpoint through MainHost.call. Answers are picked by their label among the radio
 * buttons of the current question's group.
 */
package com.fpt.fpttv.ui.survey

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.holderView
import com.fpt.fpttv.ui.MainHost.screen
import com.fpt.fpttv.ui.MainHost.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.belvelin.truyenhinh.foxy.R

/**
 * The seeded survey: it opens from the main screen for a profile that has not answered
 * it, the recheck list shows the answers picked, and submitting them records them on the stand-in,
 * which then offers it no more.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyScreenTest {

    private fun answer(page: View, label: String) {
        val group = page.findViewById<View>(R.id.layoutQuestion).findViewById<RadioGroup>(R.id.radGroupQuestion)
        waitFor("the answer '$label'") {
            (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.firstOrNull { it.text == label }
        }.performClick()
        MainHost.idle(600)
    }

    @Test
    fun surveyOpensAndRecordsTheAnswers() {
        val activity = MainHost.open(survey = true)
        val page = screen(activity, "SURVEY_SCREEN").requireView()
        // The title must read "Two questions" before the Survey now option is tapped, which proves
        // the seeded survey is the one shown.
        waitFor("the welcome") { page.findViewById<TextView>(R.id.tvWelcomeTitle).text.takeIf { it == "Two questions" } }
        page.findViewById<View>(R.id.tvWelcomeOptionSurveyNow).performClick()
        answer(page, "Evening")
        page.findViewById<View>(R.id.tvSurveyNext).performClick()
        answer(page, "Sport")
        page.findViewById<View>(R.id.tvSurveyRecheck).performClick()

        val recheck = page.findViewById<RecyclerView>(R.id.rvRecheck)
        // Each recheck row has its own radGroupQuestion. The text of its checked button must be
        // the answer given to that question, in question order.
        val shown = (0..1).map { position ->
            val group = waitFor("recheck row $position") { holderView(recheck, position) }.findViewById<RadioGroup>(R.id.radGroupQuestion)
            group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
        }
        assertEquals(listOf("Evening", "Sport"), shown)

        page.findViewById<View>(R.id.tvRecheckComplete).performClick()
        waitFor("the thanks") { page.findViewById<View>(R.id.layoutEndSurvey).takeIf { it.visibility == View.VISIBLE } }
        // After the answers are submitted, the test expects result 0 from the survey question
        // endpoint, so the survey is not offered again.
        assertEquals(0, MainHost.call("GET", "content/v3.0/vi/Survey/question").getInt("result"))
    }
}
