// Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase.auth): Google's
// SMS verification cannot be reached and is not rebuilt. A verification request makes a
// verification id and a six-digit code, prints the code to this process's output in place of an
// SMS, and reports onCodeSent on the main thread (onCodeAutoRetrievalTimeOut once the timeout has
// passed); FirebaseAuth signs in a credential that carries that id and code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        options.getAuth().codeSent(verificationId, options.getPhoneNumber(), code);
        System.out.println("Firebase phone auth stand-in: SMS code for " + options.getPhoneNumber() + " is " + code);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                options.getCallbacks().onCodeSent(verificationId, new ForceResendingToken());
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                options.getCallbacks().onCodeAutoRetrievalTimeOut(verificationId);
            }
        }, options.getTimeoutSeconds() * 1000L);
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
