/*
 * Shows a welcome screen where a new user names a first profile. A tap asks the app-wide view
 * model for a Firebase token, and the token observer then posts a FirstProfileRequest to
 * WelcomeNewUserViewModel. The profile-creation result drives the loading state and an inline
 * error text. On success it stores the new profile ID in AppConfig and calls back to the host. The
 * awaitingToken flag links the two observers, so the steps must run in the order tap, token,
 * request.
 */
package com.fpt.fpttv.ui.authentication.welcomenewuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.FirstProfileRequest

import kotlinx.android.synthetic.main.fragment_welcome_new_user.*
import vn.belvelin.truyenhinh.foxy.R

class WelcomeNewUserFragment : BaseDaggerFragment() {
    companion object {
        fun newInstance(args: Bundle?): WelcomeNewUserFragment =
            WelcomeNewUserFragment().apply { arguments = args }
    }

    lateinit var viewModel: WelcomeNewUserViewModel
    // Set by the tap, so a token left over from another screen creates no profile.
    private var awaitingToken = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        // The view model is scoped to this fragment, so the trigger and its result outlive a
        // recreated view.
        viewModel = viewModelProvider.get(WelcomeNewUserViewModel::class.java)
        return inflateView(R.layout.fragment_welcome_new_user, container)
    }

    override fun initViews() {
        // Tapping only requests a Firebase id; the profile is created later, when fcmTokenStatus
        // delivers a non-blank token for that tap.
        tvSignIn.onClickDelay {
            showLoading()
            awaitingToken = true
            AppApplication.appViewModel.generateFirebaseId()
        }
    }

    override fun observeData() {
        // This is tied to the view lifecycle, so observation stops with the view and starts again
        // on a new one.
        viewModel.createFirstProfileStatus.observe(viewLifecycleOwner, {
            when(it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    dataCallback?.let { callback ->
                        val bundle = Bundle()
                        // The ID is stored before the callback runs.
                        AppConfig.INSTANCE.updateProfileId(it.data!!.profileID)
                        bundle.putInt("action", -2)
                        callback.onCallback(bundle, TAG)
                    }
                }
                Status.ERROR -> {
                    hideLoading()
                    // The server's message is shown if there is one, otherwise a fixed fallback
                    // text.
                    tvErrorMessage.text = (it.error?.message ?: "Có lỗi xảy ra")
                }
                else -> {}
            }
        })

        AppApplication.appViewModel.fcmTokenStatus.observe(viewLifecycleOwner, {
            // The literal "Error" marks a failed token request, and this also ends the loading
            // shown on the tap.
            if (it == "Error") {
                hideLoading()
                showErrorDialog(getString(R.string.another_default_error_message))
            } else if (!it.isNullOrBlank() && awaitingToken) {
                // The flag is cleared first, so a token delivered again, for example to a new
                // view's observer, sends no second request.
                awaitingToken = false
                val profileName = if (etProfileName.text.isNullOrEmpty()) "Foxy" else etProfileName.text.toString()
                // postValue hands the request over asynchronously, and switchMap in the view model
                // then starts createFirstProfile.
                viewModel.mCreateFirstProfileTrigger.postValue(FirstProfileRequest(profileName, it))
            }
        })
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
