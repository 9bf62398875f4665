/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Play services: the sign-in intent
 * carries the local test user (system properties stubs.google.email / stubs.google.name, default
 * test.user@example.com / Test User) and its result signs that user in. The id token is
 * "google-id-token:<email>", which the Firebase Auth stand-in accepts. Only the members the app
 * calls exist.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_NAME = "displayName";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The intent that, answered as the activity result, signs in the local test user: it carries
     * that user's account (the id token only when the options asked for one).
     */
    public Intent getSignInIntent() {
        String email = System.getProperty("stubs.google.email", "test.user@example.com");
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EMAIL, options.requestEmail ? email : null);
        intent.putExtra(EXTRA_NAME, System.getProperty("stubs.google.name", "Test User"));
        intent.putExtra(EXTRA_ID, String.valueOf(Math.abs((long) email.toLowerCase().hashCode())));
        intent.putExtra(EXTRA_ID_TOKEN, options.serverClientId != null ? "google-id-token:" + email : null);
        return intent;
    }
}
