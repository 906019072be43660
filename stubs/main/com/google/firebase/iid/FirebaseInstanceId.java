// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): Google's services cannot
// be reached, so the installation id and its token are random ids made once per install and kept
// in the app's preferences until the app data is cleared.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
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

    /**
     * The task is already complete when returned and never fails, unlike Firebase's, which
     * completes after a round trip to its servers and fails when they cannot be reached.
     */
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

    /**
     * Hands a newly made token to the app's messaging service (the one whose intent filter has
     * "com.google.firebase.MESSAGING_EVENT"), as Firebase does.
     */
    private void notifyNewToken(String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        for (ResolveInfo service : services) {
            if (service.serviceInfo == null) continue;
            Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                    .setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name))
                    .putExtra("token", token);
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                android.util.Log.w("FirebaseInstanceId", "The new token cannot be delivered", e);
            }
        }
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
                notifyNewToken(token);
            }
            return new String[]{id, token};
        }
    }
}
