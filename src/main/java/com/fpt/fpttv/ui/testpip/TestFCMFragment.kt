/*
 * Test screen for FCM topics: two buttons subscribe or unsubscribe the app to "event_" plus the
 * typed topic, and tvResult shows the last outcome. It also shows the event_update_data extra from
 * any "event_update" broadcast. The receiver is registered in onResume and unregistered in
 * onPause, so broadcasts change the text only while resumed.
 */
package com.fpt.fpttv.ui.testpip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove

import vn.belvelin.truyenhinh.foxy.R

class TestFCMFragment : BaseFragment() {

    val notiReceiver = object : BroadcastReceiver() {
        // onReceive runs only while registered, between onResume and onPause, when the view
        // inflated in onCreateView is in place for requireView.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val tvResult: AppCompatTextView = requireView().findViewById(R.id.tvResult)
                tvResult.text = intent.getStringExtra("event_update_data")

            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_test_fcm, container)
    }

    /**
     * Removes this fragment with the remove extension before returning false.
     */
    override fun onBackPressed(): Boolean {
        this.remove(this)
        return false
    }

    /**
     * The listeners keep this fragment and read etTopic only when clicked, so the topic is
     * whatever is typed then.
     */
    override fun initViews() {
        requireView().findViewById<AppCompatButton>(R.id.btnSub)
            .setOnClickListener(SubscribeClickListener(this))
        requireView().findViewById<AppCompatButton>(R.id.btnUnSub)
            .setOnClickListener(UnsubscribeClickListener(this))
    }

    override fun observeData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Pairs with registerReceiver in onResume; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        requireActivity().unregisterReceiver(notiReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().registerReceiver(
            notiReceiver,
            IntentFilter("event_update")
        )

    }

    /**
     * Both click listeners put this before the typed text to form the topic name.
     */
    val topicPrefix = "event_"

}
