// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase.auth): Google's sign-in
// service cannot be reached and is not rebuilt, so signing in with a credential completes its task
// with a FirebaseException that says so.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    static final String UNAVAILABLE = "Firebase sign-in is not available: Google's authentication service cannot be reached from this build.";

    private static FirebaseAuth instance;

    private final FirebaseApp app;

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

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseException(UNAVAILABLE));
    }
}
