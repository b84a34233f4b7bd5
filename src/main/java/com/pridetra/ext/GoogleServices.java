/*
 * Drives Google account sign-in for one activity. init builds a client with the default sign-in
 * options. signIn starts the sign-in screen under RC_SIGN_IN, and the answer returns through
 * handleActivityResult.
 */
package com.pridetra.ext;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google account sign-in and sign-out.
 */
public class GoogleServices {
    /**
     * Ties the returned activity result to the request made by signIn.
     */
    public static final int RC_SIGN_IN = 9001;

    private Activity activity;
    private GoogleSignInClient client;

    public void init(Activity activity) {
        this.activity = activity;
        client = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        client.signOut();
    }

    /**
     * Returns true only for the sign-in request started by signIn; a failed sign-in is logged.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }
        try {
            // getResult throws ApiException when sign-in failed; the account itself is not kept,
            // so the only effect here is the failure log.
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (Exception e) {
            NativeHelper.log(e);
        }
        // Reports the request as handled even after a failure, since it belonged to signIn.
        return true;
    }
}
