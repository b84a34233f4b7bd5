/*
 * onTokenRefresh asks Firebase Messaging for the current token asynchronously and stores it in
 * token once the request succeeds. Until the first success, getFirebaseToken returns the field's
 * initial value, and a failed refresh keeps the last value.
 */
package com.pridetra.ext;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the current Firebase Messaging token, which NativeHelper.getFirebaseToken reads.
 */
public class MyFirebaseIdService {
    static String token = "";

    public static void onTokenRefresh() {
        // Catches exceptions thrown at once, such as from getInstance when Firebase is not set up;
        // asynchronous failures reach the listener instead.
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    token = task.getResult();
                } else {
                    NativeHelper.log(task.getException());
                }
            });
        } catch (Exception e) {
            NativeHelper.log(e);
        }
    }
}
