/*
 * Runs either a speed test or a network test, chosen by the "mode" argument, shows its live
 * progress and lets the user upload the result. The Start and Send buttons set a mode on the
 * shared Status.START value and post it to the view model's triggers. The fragment then reacts to
 * two observed streams: the check status (START, PROGRESS, DONE, RESET) and the send status
 * (PROGRESS, DONE, ERROR). The flags isChecking, isSending and isResultSent follow those events,
 * and onBackPressed reads them to decide whether to show a confirmation dialog instead of leaving
 * the screen. The view model is created in onAttach, which the fragment lifecycle runs before any
 * view is built.
 */
package com.fpt.fpttv.ui.profile.settings.devicecheck

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.extension.GoneRunnable
import com.fpt.fpttv.classes.util.extension.InvisibleRunnable
import com.fpt.fpttv.classes.util.extension.VisibleRunnable
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.view.HorizontalProgressBar
import com.fpt.fpttv.data.model.other.structure.Status

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

import unnamed.NetworkCheckDismissAction
import unnamed.NetworkCheckResetAction

class NetworkCheckFragment : BaseDaggerFragment() {
    /**
     * Being lateinit, it throws if touched before onAttach has assigned it.
     */
    lateinit var viewModel: NetworkCheckViewModel
    /**
     * Set to true when Start is clicked and cleared by a DONE or RESET check status.
     */
    private var isChecking = false
    /**
     * Only ever set to true in this class, so repeated back presses cannot stack a second dialog
     * while it stays true.
     */
    var isDialogShown = false
    private var isSending = false
    /**
     * Starts as true so that back navigation works before any check has run. A check START sets it
     * to false, and only a send DONE sets it back to true.
     */
    private var isResultSent = true
    /**
     * Stays empty when the argument is missing; then no group is made visible, and Start and Send
     * post nothing.
     */
    private var mode = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so the view model survives configuration changes but not the
        // fragment itself.
        viewModel = ViewModelProvider(this, viewModelFactory)[NetworkCheckViewModel::class.java]
    }

    override fun onBackPressed(): Boolean {
        // The branch order matters: a running check or send is asked about before an unsent
        // result, so the progress dialog takes precedence.
        return when {
            isChecking || isSending -> {
                if (!isDialogShown) {
                    isDialogShown = true
                    // context!! throws if the fragment is no longer attached when back is pressed.
                    BaseDaggerActivity_MembersInjector.showAlertDialog(context!!, false, R.string.network_check_progress_confirm,
                        R.string.network_check_progress_confirm_positive,
                        R.string.network_check_progress_confirm_negative,
                        NetworkCheckResetAction(0, this),
                        NetworkCheckResetAction(1, this)
                    )
                }
                false
            }
            !isResultSent -> {
                if (!isDialogShown) {
                    isDialogShown = true
                    BaseDaggerActivity_MembersInjector.showAlertDialog(
                        context!!, false, R.string.network_check_sending_confirm,
                        R.string.network_check_sending_confirm_positive,
                        R.string.network_check_sending_confirm_negative,
                        NetworkCheckDismissAction(0, this),
                        NetworkCheckDismissAction(1, this)
                    )
                }
                false
            }
            else -> {
                // Only with nothing running and nothing left unsent does back fall through to the
                // base behaviour.
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflateView(
            R.layout.network_check_fragment, container
        )
    }

    override fun initViews() {
        // Read on every initViews, so a recreated view picks up the same mode from the arguments.
        mode = arguments?.getString("mode") ?: ""
        when (mode){
            "SpeedTest" -> {
                view!!.findViewById<Group>(R.id.groupNetworkCheckSpeed).visibility = View.VISIBLE
            }
            "NetworkTest" -> {
                view!!.findViewById<Group>(R.id.groupNetworkCheckNetwork).visibility = View.VISIBLE
            }
        }
        view!!.findViewById<TextView>(R.id.tvTitleTop).text = getString(R.string.network_check_title)
        // Makes the message view scrollable, which the PROGRESS branch relies on when it sets
        // scrollY.
        view!!.findViewById<TextView>(R.id.tvNetworkCheckMessage).movementMethod = ScrollingMovementMethod()
        view!!.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        view!!.findViewById<BorderedTextView>(R.id.btvStartCheck).setOnClickListener {
            // Disabling the button blocks a second start while a check runs; only a RESET status
            // enables it again.
            it.isEnabled = false
            isChecking = true

            when (mode){
                "SpeedTest" -> {
                    // START is one shared value, so its mode always reflects the most recent click
                    // for any reader of it.
                    Status.START.mode="modeSpeed"
                    viewModel.mNetworkCheckTrigger.postValue(Status.START )
                }
                "NetworkTest" -> {
                    Status.START.mode="modeNetwork"
                    viewModel.mNetworkCheckTrigger.postValue(Status.START )
                }
            }
        }
        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).setOnClickListener {
            sendResult()
        }
    }

    fun sendResult() {
        val sendCheckResult: BorderedTextView = view!!.findViewById<BorderedTextView>(R.id.btvSendResult)
        // Disabled so the same result cannot be sent twice; it is enabled again by a send ERROR or
        // by the next check DONE.
        sendCheckResult.isEnabled = false
        when (mode){
            "SpeedTest" -> {
                Status.START.mode="modeSpeed"
                viewModel.mSendCheckResultTrigger.postValue(Status.START )
            }
            "NetworkTest" -> {
                Status.START.mode="modeNetwork"
                viewModel.mSendCheckResultTrigger.postValue(Status.START )
            }
        }
    }

    override fun observeData() {
        viewModel.networkCheckStatus.observe(viewLifecycleOwner, Observer {
            if (it != null)
                when (it.status) {
                    Status.START -> {
                        // Visibility changes are posted to the view's queue, so they take effect
                        // after the text updates made synchronously below.
                        view!!.findViewById<ConstraintLayout>(R.id.layoutNetworkCheck).post(
                            VisibleRunnable(
                                view!!.findViewById(R.id.layoutNetworkCheck)
                            )
                        )
                        view!!.findViewById<ConstraintLayout>(R.id.layoutDescription).post(
                            GoneRunnable(
                                view!!.findViewById(R.id.layoutDescription)
                            )
                        )
                        // A new result now exists that has not been uploaded, so back presses will
                        // ask for confirmation.
                        isResultSent = false
                        // Cleared because PROGRESS appends failed step names here and DONE decides
                        // on success by whether this text is empty.
                        view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).text = ""
                        view!!.findViewById<TextView>(R.id.tvNetworkCheckMessage).text = ""
                        view!!.findViewById<TextView>(R.id.tvStatus).text = getText(
                            R.string.network_check_checking
                        )
                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).isEnabled = false
                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).text = getText(
                            R.string.network_check_checking
                        )
                    }
                    Status.DONE -> {
                        isChecking = false

                        view!!.findViewById<TextView>(R.id.tvStatus).text =
                            getText((R.string.network_check_done_check))

                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).text = getText(
                            R.string.network_check_send_result
                        )

                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).isEnabled = true

                        // Display final check result
                        view!!.findViewById<TextView>(R.id.tvNetworkCheckStatus).post(
                            InvisibleRunnable(
                                view!!.findViewById(R.id.tvNetworkCheckStatus)
                            )
                        )
                        view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).post(
                            VisibleRunnable(
                                view!!.findViewById(R.id.tvNetworkCheckStatusError)
                            )
                        )
                        // Non-empty text means at least one PROGRESS event reported a failed step.
                        // In that case the warning icon is shown; otherwise the success message is
                        // written into the same view.
                        if (view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).text.toString() != ""){
                            view!!.findViewById<ImageView>(R.id.ivNetworkCheckStatus).setImageResource(R.drawable.ic_bulletin_notify_bookmark)
                        } else {
                            view!!.findViewById<ImageView>(R.id.ivNetworkCheckStatus).setImageResource(R.drawable.ic_circle_done)
                            view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).text = getText(R.string.network_check_done_result)
                        }

                    }
                    Status.RESET -> {
                        // Returns to the description layout without touching isResultSent, so the
                        // result's sent state is kept as it was.
                        isChecking = false
                        // Back to the description screen
                        view!!.findViewById<BorderedTextView>(R.id.btvStartCheck).isEnabled = true
                        view!!.findViewById<ConstraintLayout>(R.id.layoutDescription).post(
                            VisibleRunnable(
                                view!!.findViewById(R.id.layoutDescription)
                            )
                        )
                        view!!.findViewById<ConstraintLayout>(R.id.layoutNetworkCheck).post(
                            InvisibleRunnable(
                                view!!.findViewById(R.id.layoutNetworkCheck)
                            )
                        )
                    }
                    Status.PROGRESS -> {
                        it.data
                        // it.data is read after a null check; stepStatus, progress and currentStep
                        // are each applied independently.
                        if (it.data != null) {
                            it.data.stepStatus?.let { status ->
                                if (!status.isSuccess) {
                                    // Appends the step name currently shown, i.e. the one set by
                                    // an earlier event, because currentStep is only applied
                                    // further down. For example, failures in steps "DNS" then
                                    // "Ping" give "DNS / Ping".
                                    view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).append(
                                        (if (view!!.findViewById<TextView>(R.id.tvNetworkCheckStatusError).text == "") "" else " / ")
                                                + view!!.findViewById<TextView>(R.id.tvNetworkCheckStatus).text
                                    )
                                }
                                // Each finished step's data is appended on a new line, so the log
                                // grows for the whole check until the next START clears it.
                                val tvMessage: TextView = view!!.findViewById(R.id.tvNetworkCheckMessage)
                                // If dataString != null, it is information of a finished step
                                // Append the information to tvMessage to display
                                if (status.dataString != null) tvMessage.append("\n"+status.dataString)
                                // Scroll to the bottom to always view the newest line
                                val scrollAmount =
                                    tvMessage.lineCount * tvMessage.lineHeight - tvMessage.height - tvMessage.lineSpacingExtra.toInt()
                                // For example, 10 lines of 40 px in a 300 px view with no extra
                                // spacing gives 400 - 300 - 0 = 100, so the view scrolls 100 px
                                // and the last line sits at the bottom. While the text still fits,
                                // the value is negative.
                                tvMessage.scrollY = scrollAmount
                            }
                            // Update progress for progress bar
                            if (it.data.progress != -1f) {
                                view!!.findViewById<HorizontalProgressBar>(R.id.progressNetworkCheck)
                                    .setProgress(it.data.progress)
                            }
                            // Update checking process step name
                            if (it.data.currentStep != "") {
                                view!!.findViewById<TextView>(R.id.tvNetworkCheckStatus).text =
                                    it.data.currentStep
                            }
                        }
                    }
                    else -> {}
                }
        })
        viewModel.sendNetworkResultStatus.observe(viewLifecycleOwner, Observer {
            if (it != null)
                when (it.status) {
                    Status.PROGRESS -> {
                        // Setting isSending makes a back press during the upload show the progress
                        // dialog.
                        isSending = true
                        isSending = true
                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).text =
                                    getString(R.string.network_check_sending_result)
                    }
                    Status.DONE -> {
                        isSending = false
                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).text =
                                    getString(R.string.network_check_sent_result)

                        isSending = false
                        // Once the upload succeeds, back leaves freely. The Send button stays
                        // disabled because only ERROR re-enables it.
                        isResultSent = true
                    }
                    Status.ERROR -> {
                        isSending = false
                        // Restores the original label and enables the button so the user can
                        // retry. isResultSent stays false, so leaving still asks for confirmation.
                        view!!.findViewById<BorderedTextView>(R.id.btvSendResult).apply {
                            isEnabled = true
                            text = getString(R.string.network_check_send_result)
                        }
                        isSending = false
                    }
                    else -> {}
                }
        })
    }

}
