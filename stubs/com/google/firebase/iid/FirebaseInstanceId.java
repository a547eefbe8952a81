package com.google.firebase.iid;

import android.app.Activity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Instance ID (firebase-iid's own class needs a FirebaseApp and Google Play services, which do not
 * run here): answers at once with this install's instance id and the push token that the push service handed out. Its
 * task is complete and hands its result to a listener at once, on the caller's thread (a caller that waits for it on
 * the main thread is not left waiting for the main thread).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The push token of this install, the one the push service passes to onNewToken. */
    public static final String TOKEN = "stand-in-fcm-token";

    private static final InstanceIdResult RESULT = new InstanceIdResult() {
        @Override
        public String getId() {
            return "stand-in-instance-id";
        }

        @Override
        public String getToken() {
            return TOKEN;
        }
    };

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            public boolean isComplete() { return true; }
            public boolean isSuccessful() { return true; }
            public boolean isCanceled() { return false; }
            public InstanceIdResult getResult() { return RESULT; }
            public <X extends Throwable> InstanceIdResult getResult(Class<X> type) { return RESULT; }
            public Exception getException() { return null; }
            public Task<InstanceIdResult> addOnSuccessListener(OnSuccessListener<? super InstanceIdResult> l) { l.onSuccess(RESULT); return this; }
            public Task<InstanceIdResult> addOnSuccessListener(Executor e, OnSuccessListener<? super InstanceIdResult> l) { return addOnSuccessListener(l); }
            public Task<InstanceIdResult> addOnSuccessListener(Activity a, OnSuccessListener<? super InstanceIdResult> l) { return addOnSuccessListener(l); }
            public Task<InstanceIdResult> addOnFailureListener(OnFailureListener l) { return this; }
            public Task<InstanceIdResult> addOnFailureListener(Executor e, OnFailureListener l) { return this; }
            public Task<InstanceIdResult> addOnFailureListener(Activity a, OnFailureListener l) { return this; }
            public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> l) { l.onComplete(this); return this; }
        };
    }
}
