package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Instance ID (firebase-iid's own class needs a FirebaseApp and Google Play services, which do not
 * run here): answers at once with this install's instance id and the push token that the push service handed out.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The push token of this install, the one the push service passes to onNewToken. */
    public static final String TOKEN = "stand-in-fcm-token";

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "stand-in-instance-id";
            }

            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
