/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Play services: the sign-in intent
 * carries the local test user (system properties stubs.google.email / stubs.google.name, default
 * test.user@example.com / Test User) and its result signs that user in. The id token is
 * "google-id-token:<email>", which the Firebase Auth stand-in accepts. Only the members the app
 * calls exist.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
