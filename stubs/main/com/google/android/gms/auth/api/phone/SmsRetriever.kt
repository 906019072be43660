// Stand-in for Google Play services' SMS User Consent API (play-services-auth-api-phone 17.4+,
// not served here; the served 17.0.0 lacks the consent members). Only the members the OTP screen
// calls. There is no Play services process on this machine, so no SMS ever arrives: the consent
// request is accepted and simply never answered by a broadcast.
package com.google.android.gms.auth.api.phone

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object SmsRetriever {
    const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    const val SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND"
    const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
    const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
    const val EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"

    @JvmStatic
    fun getClient(activity: Activity): SmsRetrieverClient = SmsRetrieverClient(activity)

    @JvmStatic
    fun getClient(context: Context): SmsRetrieverClient = SmsRetrieverClient(context)
}

class SmsRetrieverClient(val context: Context) {
    /** The sender filter of the one pending request (null: any sender). */
    var pendingSender: String? = null
        private set
    /**
     * pendingSender and isListening have no counterpart in Play services' SmsRetrieverClient; here
     * they only record the last startSmsUserConsent call and are never cleared.
     */
    var isListening = false
        private set

    /** Starts listening for one SMS from [sender] (null for any); succeeds at once. */
    fun startSmsUserConsent(sender: String?): Task<Void> {
        pendingSender = sender
        isListening = true
        return Tasks.forResult(null)
    }
}
