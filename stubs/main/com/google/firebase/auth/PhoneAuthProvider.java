// Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase.auth): Google's
// SMS verification cannot be reached and is not rebuilt, so a verification request reports its
// failure through the callbacks' onVerificationFailed, on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        final String message = "Phone number verification of " + options.getPhoneNumber()
                + " is not available: Google's verification service cannot be reached from this build.";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options.getCallbacks().onVerificationFailed(new FirebaseException(message));
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    /** Lets a later request resend the code of an earlier one without a new verification. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
