/*
 * Shows one of four informational pages as HTML in a WebView, choosing the page from the
 * "FOXY_MENU" argument. onCreateView gets the AboutViewModel, initViews reads the menu number,
 * sets the top bar title and asks the view model for that page, and observeData renders each
 * emitted string or shows the error banner. The retry button repeats the request with the same
 * menu number.
 */
package com.fpt.fpttv.ui.profile.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.TopBarView

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import androidx.core.os.bundleOf
import vn.belvelin.truyenhinh.foxy.R

class FoxyMoreFragment : BaseFragment() {
	
	var viewModel: AboutViewModel? = null
	/**
	 * Stays -1 when there are no arguments or no "FOXY_MENU" key; then no request is made and the
	 * title is empty.
	 */
	var menu  = -1
	
	/**
	 * With a callback set, it is sent action -1 and false is returned; without one, true is
	 * returned.
	 */
	override fun backHandler(): Boolean {
		
		return if (dataCallback == null) {
			true
		} else {
			dataCallback?.onCallback(bundleOf(Pair("action", -1)), TAG)
			false
		}
	}
	
	override fun initViews() {
		val top = requireView().findViewById<TopBarView>(R.id.topBar)
		top.setTitle("")
		val webView = requireView().findViewById<WebView>(R.id.webView)
		webView.setBackgroundColor(0)
		val enstance = arguments
		if (enstance != null) {
			menu = enstance.getInt("FOXY_MENU", -1)
			if (menu != -1) {
				viewModel?.also {
					it.getTermUse(menu)
				}
			}
		}
		// For example, menu 3 gives the privacy term title; any value outside 1 to 4, including
		// -1, gives an empty title.
		val title = when (menu) {
			1 -> getString(R.string.foxy_support)
			2 -> getString(R.string.foxy_faq)
			3 -> getString(R.string.foxy_privacy_term)
			4 -> getString(R.string.foxy_policy_term)
			else -> ""
		}
		requireView().findViewById<TopBarView>(R.id.topBar).setTitle(title)
		requireView().findViewById<TopBarView>(R.id.topBar).setBackOnClickListener {
			this.onBackPressed()
		}
		requireView().findViewById<TopBarView>(R.id.topBar).setTopBarColor(R.color.profileBackground)
		// Retries with the stored menu, so a menu of -1 is requested as -1 here.
		requireView().findViewById<BorderedTextView>(R.id.retryButton).setOnClickListener {
			viewModel?.also {
				it.getTermUse(menu)
			}
		}
	}
	
	override fun observeData() {
		viewModel?.contentObservable?.observe(this, object : Observer<Any> {
			override fun onChanged(it: Any) {
				val content = it as String
				// Blank content, including whitespace only, is treated as a failed load and shows
				// the banner instead.
				if (content.isNotBlank()) {
					// Wrap the HTML content in a dark-themed body
					val data = "<body style='background: #080808; color: #FFFFFF; font-family: SF UI Text, sans-serif;'>$content</body>"
					requireView()
						.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, data, "text/html; charset=utf-8", "utf-8",  null)
					requireView().findViewById<ConstraintLayout>(R.id.internetErrorBanner).invisible()
				} else {
					requireView().findViewById<ConstraintLayout>(R.id.internetErrorBanner).visible()
				}
			}
		})
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// The view model calls elsewhere use ?., so they do nothing while viewModel is still null.
		viewModel =
			getViewModel(AboutViewModel::class.java, BaseViewModelFactory {
				AboutViewModel()
			})
		return inflateView(R.layout.fragment_faq, container)
	}
	
	
	companion object {
		
		@JvmStatic
		fun newInstance(bundle: Bundle?): FoxyMoreFragment {
			return FoxyMoreFragment().also {
				it.arguments = bundle
			}
		}
	}
	
}
