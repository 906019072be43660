// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): Google's services cannot
// be reached, so the installation id and its token are random ids made once per install and kept
// in the app's preferences until the app data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_ID = "instance_id";
    private static final String KEY_TOKEN = "instance_token";

    private final Context context;

    private FirebaseInstanceId(FirebaseApp app) {
        this.context = app.getApplicationContext();
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    public String getId() {
        return read()[0];
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String[] values = read();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return values[0];
            }

            @Override
            public String getToken() {
                return values[1];
            }

            @Override
            public String toString() {
                return "InstanceIdResult(id=" + values[0] + ", token=" + values[1] + ")";
            }
        });
    }

    /** The kept id and token, made on first use. */
    private String[] read() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_ID, null);
            String token = preferences.getString(KEY_TOKEN, null);
            if (id == null || token == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                token = id + ":" + UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).commit();
            }
            return new String[]{id, token};
        }
    }
}
