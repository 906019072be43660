/*
 * On click, unsubscribes the app from the FCM topic made from topicPrefix and the current etTopic
 * text, the same name the subscribe button builds, and reports through
 * UnsubscribeCompleteListener.
 */
package com.fpt.fpttv.ui.testpip

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.google.firebase.messaging.FirebaseMessaging

import vn.belvelin.truyenhinh.foxy.R

class UnsubscribeClickListener(val fragment: TestFCMFragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(fragment.topicPrefix + fragment.requireView().findViewById<AppCompatEditText>(R.id.etTopic).text)
            .addOnCompleteListener(UnsubscribeCompleteListener(this))
    }
}
