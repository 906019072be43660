/*
 * On click, subscribes the app to the FCM topic made from topicPrefix and the current etTopic
 * text, e.g. "event_" plus "news" gives "event_news".
 */
package com.fpt.fpttv.ui.testpip

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.google.firebase.messaging.FirebaseMessaging

import vn.belvelin.truyenhinh.foxy.R

class SubscribeClickListener(val fragment: TestFCMFragment): View.OnClickListener {
    override fun onClick(p0: View?) {
        FirebaseMessaging.getInstance().subscribeToTopic(fragment.topicPrefix + fragment.requireView().findViewById<AppCompatEditText>(R.id.etTopic).text)
            .addOnCompleteListener(SubscribeCompleteListener(this))
    }
}
