// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase.auth): Google's sign-in
// service cannot be reached and is not rebuilt. It keeps the codes PhoneAuthProvider "sent" in
// memory; a credential with a sent verification id and its code signs in as that phone number's
// user (one uid per number), any other fails with the service's invalid-code error.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    static final String INVALID_CODE = "The sms verification code used to create the phone auth credential is invalid. "
            + "Please resend the verification code sms and be sure to use the verification code provided by the user.";

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    /** Sent verification id to {phone number, code}. */
    private final Map<String, String[]> sent = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public FirebaseApp getApp() {
        return app;
    }

    synchronized void codeSent(String verificationId, String phoneNumber, String code) {
        sent.put(verificationId, new String[]{phoneNumber, code});
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] pending = sent.get(credential.getVerificationId());
        if (pending == null || !pending[1].equals(credential.getSmsCode())) {
            // Firebase fails a wrong code with FirebaseAuthInvalidCredentialsException, a
            // FirebaseException subclass; here it is a plain FirebaseException, so only handlers
            // that catch FirebaseException itself match.
            return Tasks.forException(new FirebaseException(INVALID_CODE));
        }
        final String phoneNumber = pending[0];
        String uid = uids.get(phoneNumber);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            uids.put(phoneNumber, uid);
        }
        final String userId = uid;
        final FirebaseUser user = new FirebaseUser() {
            @Override
            public String getUid() {
                return userId;
            }

            @Override
            public String getPhoneNumber() {
                return phoneNumber;
            }
        };
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
