/*
 * Lets the user type a pin into a pin-entry view and asks the view model to verify it. The
 * fragment reports each outcome to the host through dataCallback as a bundle with an "action"
 * code. When the pin is filled, it is stored in pinTemp and a request is pushed. observeData then
 * reacts to the Resource status: it clears the error text, shows the error, or on success passes
 * the stored pin and the returned phone number. The view model is created in onCreateView and is
 * needed by initViews and observeData.
 */
package com.fpt.fpttv.ui.authentication.deviceconnect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.view.CustomPinInputText
import com.fpt.fpttv.classes.view.PinInputListener
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.VerifyTVCodeRequest
import vn.belvelin.truyenhinh.foxy.R

class DeviceConnectFragment : BaseDaggerFragment() {
	companion object {
	}

	private lateinit var viewModel: DeviceConnectViewModel
	/**
	 * Keeps the last filled pin so the success branch can send it as "linkCode", because the
	 * observer only receives the verification result.
	 */
	private var pinTemp = ""

	override fun initViews() {
		BaseDaggerActivity_MembersInjector.onClickDelay(requireView().findViewById<ImageView>(R.id.ivDeviceConnectBack)) {
			onBackPressed()
		}
		BaseDaggerActivity_MembersInjector.onClickDelay(requireView().findViewById<ImageView>(R.id.ivDeviceConnectClose)) {
			// The close icon reports action -5 and does not pop anything itself.
			dataCallback?.onCallback(bundleOf("action" to -5), TAG)
		}

		requireView().findViewById<CustomPinInputText>(R.id.pinInput).setListener(object : PinInputListener {
			override fun onPinChanged(pin: String) {
			}

			override fun onPinFilled(pin: String) {
				// Saved before the request is posted, so the success handler reads this pin.
				pinTemp = pin
				viewModel.updatePinValidate(VerifyTVCodeRequest(pin))
			}

			override fun onPinEmpty() {
			}
		})
	}

	override fun observeData() {
		viewModel.validatePinStatus.observe(viewLifecycleOwner, {
			when (it.status) {
				Status.SUCCESS -> {
					// Success gives the host action -2 with the pin and the phone number from the
					// response data.
					dataCallback?.onCallback(bundleOf("action" to -2).apply {
						putString("linkCode", pinTemp)
						putString("phoneNumber", it.data!!.phoneNumber)
					}, TAG)
				}
				Status.LOADING -> {
					showLoading()
					// Clears any earlier error while a new check is running.
					requireView().findViewById<TextView>(R.id.tvDeviceConnectError).text = ""
				}
				Status.ERROR -> {
					hideLoading()
					requireView().findViewById<TextView>(R.id.tvDeviceConnectError).text = it.error?.message
				}
			    else -> {}
			}
		})
	}

	override fun onBackPressed(): Boolean {
		dataCallback?.onCallback(bundleOf("action" to -1), TAG)
		// Notifies the host with action -1 and returns false; the back icon in initViews goes
		// through this same path.
		return false
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Assigned here because viewModel is lateinit and both initViews and observeData read it.
		viewModel = ViewModelProvider(this, viewModelFactory).get(DeviceConnectViewModel::class.java)
		return inflateView(R.layout.fragment_device_connect, container)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
