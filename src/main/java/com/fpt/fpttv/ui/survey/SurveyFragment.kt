/*
 * Runs a survey inside a fragment: a welcome panel, then one question at a time, an optional
 * recheck list, and finally an end panel. The campaign observer fills campaign and header; each
 * radio choice writes the answer onto currentQuestion and into answeredList, and that answer's
 * next-question id decides what Next loads. Completing, or closing before the end, posts the
 * answers as "questionId:answerId" pairs through the view model's answer trigger. The
 * answer-status observer then toggles loading, and on success shows the end panel. isLoading,
 * canBack and isSurveyEnd decide what back and close do.
 */
package com.fpt.fpttv.ui.survey

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton

import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.survey.SurveyItemViewHolder
import com.fpt.fpttv.data.model.entity.SurveyAnswer
import com.fpt.fpttv.data.model.entity.SurveyCampaign
import com.fpt.fpttv.data.model.entity.SurveyHeader
import com.fpt.fpttv.data.model.entity.SurveyQuestion
import com.fpt.fpttv.data.model.request.SurveyAnswerRequest
import com.fpt.fpttv.databinding.FragmentSurveyBinding
import com.fpt.fpttv.ui.survey.adapter.SurveyRecheckAdapter

import vn.belvelin.truyenhinh.foxy.R

class SurveyFragment : BaseDaggerFragment() {
    /**
     * Returns false on every path. While loading nothing happens; otherwise close runs only when
     * canBack is true, which the recheck screen clears until a successful answer response sets it
     * again.
     */
    override fun backHandler(): Boolean {
        if (isLoading) {
            return false
        }
        if (canBack) {
            close()
        }
        return false
    }

    lateinit var viewModel: SurveyViewModel

    private var isLoading = false
    private var canBack = true
    private var isSurveyEnd = false
    private var mBinding: FragmentSurveyBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window mBinding is null and
     * the `!!` throws.
     */
    private val binding: FragmentSurveyBinding get() = mBinding!!

    /**
     * Holds the same question objects that are displayed, so answers written onto currentQuestion
     * are what gets sent. Order is the order in which questions were first answered.
     */
    private val answeredList = mutableListOf<SurveyQuestion>()
    private lateinit var campaign: SurveyCampaign
    private lateinit var header: SurveyHeader
    private lateinit var currentQuestion: SurveyQuestion

    /**
     * Before a successful answer response, leaving posts the current answers with action "0". The
     * "Back" log is skipped when sendLog is false, as the remind-later path does after logging its
     * own event. The fragment removes itself in every case.
     */
    private fun close(sendLog: Boolean = true) {
        if (!isSurveyEnd) {
            sendSurveyAnswers("0")
            if (sendLog) viewModel.sendLog("Back")
        }
        this.remove(this)
    }

    override fun hideLoading() {
        isLoading = false
        binding.layoutLoading.loadingView.gone()
    }

    override fun initViews() {
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.ivWelcomeClose) { close() }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvWelcomeOptionSurveyNow) {
            // Header and campaign are set together by the campaign observer, so this stops a tap
            // made before data arrives from reading uninitialized campaign.
            if (!::header.isInitialized) return@onClickDelay
            binding.layoutWelcomeSurvey.gone()
            binding.tvSurveyTitle.text = header.titleStart
            loadQuestion(campaign.questions.first())
            binding.layoutSurvey.visible()
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvWelcomeOptionRemindLater) {
            // Stores the current time under "surveySkipTimeMs" so the remind-later choice is
            // persisted.
            AppConfig.INSTANCE.sharedPreferences.edit().apply {
                putLong("surveySkipTimeMs", System.currentTimeMillis())
                apply()
            }
            viewModel.sendLog("RemindLater")
            close(false)
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvSurveyClose) { close() }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvSurveyRecheck) {
            // Recheck opens only on the last question, and only once it has an entry in
            // answeredList. canBack goes false so backHandler won't close from this screen.
            if (currentQuestion.isLastQuestion()) {
                if (answeredList.firstOrNull { it.id == currentQuestion.id } != null) {
                    canBack = false
                    binding.layoutRecheck.visible()
                    binding.layoutSurvey.gone()
                    binding.rvRecheck.adapter = recheckAdapter
                    recheckAdapter.setData(answeredList)
                }
            }
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvSurveyNext) {
            // Next does nothing until the current question is answered. The next question is found
            // by the nextQuestionId copied from the chosen answer; if no campaign question has
            // that id, nothing loads.
            if ((answeredList.firstOrNull { it.id == currentQuestion.id }) != null) {
                campaign.questions.firstOrNull { it.id == currentQuestion.nextQuestionId }
                    ?.let { nextQuestion ->
                        loadQuestion(nextQuestion)
                        // On reaching the last question, Next is replaced by the Recheck and
                        // Complete buttons.
                        if (nextQuestion.isLastQuestion()) {
                            binding.tvSurveyNext.gone()
                            binding.tvSurveyRecheck.visible()
                            binding.tvSurveyComplete.visible()
                        }
                    }
            }
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvSurveyComplete) {
            sendSurveyAnswers("1")
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.tvRecheckComplete) {
            sendSurveyAnswers("1")
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(binding.ivEndClose) { close() }
        binding.layoutQuestion.radGroupQuestion.setOnCheckedChangeListener { radioGroup, checkedId ->
            val radio = radioGroup.findViewById<RadioButton>(checkedId)
            // The tag set in loadQuestion carries the SurveyAnswer, so the checked view maps
            // straight back to its answer.
            val answer = radio.tag as SurveyAnswer
            val nextQuestionId = answer.nextQuestionId
            val answeredId = answer.id
            // currentQuestion is the same object as its entry in answeredList, so these writes
            // update that entry too. A question is appended only on its first answer, so ids in
            // answeredList never repeat.
            currentQuestion.answeredId = answeredId
            currentQuestion.nextQuestionId = nextQuestionId
            answeredList.firstOrNull {
                it.id == currentQuestion.id
            }?.also {
                it.answeredId = it.answeredId
                it.nextQuestionId = it.nextQuestionId
            } ?: answeredList.add(currentQuestion)
            binding.tvSurveyNext.isEnabled = true
            if (currentQuestion.isLastQuestion()) {
                binding.tvSurveyRecheck.isEnabled = true
                binding.tvSurveyComplete.isEnabled = true
            }
        }
    }

    private fun loadQuestion(question: SurveyQuestion) {
        currentQuestion = question
        binding.layoutQuestion.tvQuestion.text = question.content
        // The counter is the answered count plus one, e.g. 2 answered of 5 total shows "3/5". It
        // follows answers given, not position in the campaign.
        binding.layoutQuestion.tvQuestionTitle.text = getString(
            R.string.survey_question_,
            "${answeredList.size + 1}/${campaign.totalQuestion}"
        )
        val answers = question.answers
        val radGroupQuestion = binding.layoutQuestion.radGroupQuestion
        // Old radios are cleared first so answers from the previous question don't remain
        // selectable.
        radGroupQuestion.removeAllViews()
        answers.forEach { answer ->
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dp43).toInt()
            )
            val radio = RadioButton(ContextThemeWrapper(context, R.style.SurveyRadio)).apply {
                // Offset keeps answer-based view ids clear of small generated ids
                id = answer.id.toInt() + 100000
                layoutParams = params
                buttonDrawable = null
                setBackgroundColor(Color.TRANSPARENT)
                setTextAppearance(context, R.style.SurveyRadioItem)
                text = answer.content
                tag = answer
            }
            radGroupQuestion.addView(radio)
        }
        // Next stays disabled until a radio is checked for this question; the checked-change
        // listener enables it again.
        binding.tvSurveyNext.isEnabled = false
    }

    override fun observeData() {
        viewModel.surveyCampaignStatus.observe(viewLifecycleOwner, Observer { resource ->
            resource.data?.also { data ->
                campaign = data
                header = data.header
                binding.tvWelcomeTitle.text = header.titleStart
                binding.tvWelcomeSubTitle.text = header.contentStart
                // An empty image URL falls back to a bundled drawable.
                if (header.imgStart.isNotEmpty())
                    ImageUtil.get("Default").load(header.imgStart).into(binding.ivWelcome, null)
                else ImageUtil.get("Default").load(R.drawable.test_image_24).into(binding.ivWelcome, null)
            }
        })
        viewModel.surveyAnswerStatus.observe(viewLifecycleOwner, Observer { resource ->
            // Matched by status ordinal: 1 = done, 3 = in progress, 2 = failed
            when (resource.status.ordinal) {
                // On success, isSurveyEnd stops close from posting again and canBack re-enables
                // back. The end panel then shows the header's end texts and gift code.
                1 -> {
                    hideLoading()
                    canBack = true
                    isSurveyEnd = true
                    binding.layoutRecheck.gone()
                    binding.layoutSurvey.gone()
                    binding.tvEndTitle.text = header.titleEnd
                    binding.tvEndMessage.text = header.contentEnd
                    binding.tvEndReward.text = getString(
                        R.string.code_,
                        header.giftCode
                    )
                    if (header.imgEnd.isNotEmpty())
                        ImageUtil.get("Default").load(header.imgEnd).into(binding.ivEnd, null)
                    else ImageUtil.get("Default").load(R.drawable.test_image_52).into(binding.ivEnd, null)
                    binding.layoutEndSurvey.visible()
                }
                3 -> {
                    showLoading()
                }
                // On failure only the loading view hides; the survey or recheck panel stays
                // visible so Complete can be pressed again.
                2 -> {
                    hideLoading()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentSurveyBinding.inflate(inflater)
        val activity = requireActivity() as BaseDaggerActivity
        // The view model is scoped to the activity, so it outlives this fragment's view. The cast
        // requires the host to be a BaseDaggerActivity, otherwise ClassCastException.
        viewModel = ViewModelProvider(activity, activity.viewModelFactory).get(SurveyViewModel::class.java)
        return binding.rootView
    }

    override fun onDestroyView() {
        // The binding reference is dropped so the fragment doesn't hold the destroyed view tree.
        mBinding = null
        super.onDestroyView()
    }

    private fun sendSurveyAnswers(action: String) {
        // With no loaded campaign there is no id to send, so nothing is posted, e.g. when closing
        // from the welcome panel before data arrives.
        if (!::campaign.isInitialized) return
        val id = campaign.id
        fun getAnswerString(): String {
            return buildString {
                answeredList.forEach {
                    // Answers 12→40 and 13→44 build "12:40;13:44;", and the trim below makes it
                    // "12:40;13:44". An empty list gives "".
                    append("${it.id}:${it.answeredId};")
                }
            }.let {
                // Drop the trailing separator
                if (it.isNotBlank() && it.last() == ';') it.replace(Regex(".$"), "") else it
            }
        }
        val answer = getAnswerString()
        // postValue hands the request to the view model's trigger; surveyAnswerStatus then reports
        // loading, success or failure. "Completed" is logged for both actions.
        viewModel.surveyAnswerTrigger.postValue(SurveyAnswerRequest(action, id, answer))
        viewModel.sendLog("Completed")
    }

    /**
     * Created once with the fragment and reused each time recheck opens; setData receives the live
     * answeredList.
     */
    private val recheckAdapter = SurveyRecheckAdapter(
        R.layout.survey_question_view, SurveyItemViewHolder::class
    )

    override fun showLoading() {
        // While true, backHandler ignores back presses until hideLoading clears it.
        isLoading = true
        binding.layoutLoading.loadingView.visible()
    }
}
