// Stand-in for Firebase's FirebaseApp (com.google.firebase): Google's services cannot be reached
// from here. The default app only carries the application context that the other Firebase
// stand-ins keep their state in; it is set up on first use from the running application.
package com.google.firebase;

import android.app.Application;
import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Unlike Firebase, which reads its options from the app's resources and returns null when they
     * are missing, this always builds the default app from the context alone.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    /**
     * The default app; like Firebase's start-up provider, it binds to the running application (a
     * new application, as each test under Robolectric creates, gets a new default app).
     */
    public static synchronized FirebaseApp getInstance() {
        Application application = currentApplication();
        if (application != null && (defaultApp == null || defaultApp.applicationContext != application)) {
            defaultApp = new FirebaseApp(application);
        }
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
