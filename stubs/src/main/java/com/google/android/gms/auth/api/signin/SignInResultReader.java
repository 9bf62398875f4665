/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Play services: the sign-in intent
 * carries the local test user (system properties stubs.google.email / stubs.google.name, default
 * test.user@example.com / Test User) and its result signs that user in. The id token is
 * "google-id-token:<email>", which the Firebase Auth stand-in accepts. Only the members the app
 * calls exist.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Reads the sign-in activity result (Auth.GoogleSignInApi): no result data, or data without an
 * account, is a cancelled sign-in.
 */
public final class SignInResultReader {
    private SignInResultReader() {
    }

    public static GoogleSignInResult read(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN), data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInClient.EXTRA_NAME));
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
