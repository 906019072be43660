/*
 * Shows a web page inside a transparent WebView, taking its address from the "MIGRATE_URL"
 * fragment argument when initViews runs. The view binding exists only between onCreateView and
 * onDestroyView. On back press, control is handed to dataCallback when one is set.
 */
package com.fpt.fpttv.ui.migrate

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.databinding.FragmentMigrateBinding

class MigrateFragment : BaseFragment() {

    //region ****** Private variables ******
    private var mBinding: FragmentMigrateBinding? = null
    /**
     * Throws if read while mBinding is null, that is, before onCreateView or after onDestroyView.
     */
    private val binding get() = mBinding!!
    //endregion ****** Variables ******

    //region ****** Public properties ******
    var url = ""
    //endregion ****** Variables ******

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent; the framework attaches the returned root view itself.
        mBinding = FragmentMigrateBinding.inflate(inflater, null, false)
        return binding.rootView
    }

    override fun onDestroyView() {
        // Drops the binding first, so no view references are kept after the view is destroyed.
        mBinding = null
        super.onDestroyView()
    }

    override fun initViews() {
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.webView.canGoBack()
        arguments?.let {
            url = it.getString("MIGRATE_URL", "")
            // With an empty or missing argument, nothing is loaded and the WebView keeps its
            // default settings.
            if (url.isNotEmpty()) {
                val urlRun = url
                binding.webView.settings.loadsImagesAutomatically = true
                binding.webView.settings.javaScriptEnabled = true
                binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                binding.webView.loadUrl(urlRun)
            }
        }
    }

    override fun observeData() {
    }

    /**
     * Returns true when no dataCallback is set. Otherwise it sends a Bundle with "action" = -1,
     * tagged with TAG, and returns false.
     */
    override fun backHandler(): Boolean {
        return when {
            dataCallback == null -> true
            else -> {
                dataCallback?.onCallback(Bundle().apply { putInt("action", -1) }, TAG)
                false
            }
        }
    }
}
