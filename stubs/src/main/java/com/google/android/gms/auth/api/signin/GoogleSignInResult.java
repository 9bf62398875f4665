/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Play services: the sign-in intent
 * carries the local test user (system properties stubs.google.email / stubs.google.name, default
 * test.user@example.com / Test User) and its result signs that user in. The id token is
 * "google-id-token:<email>", which the Firebase Auth stand-in accepts. Only the members the app
 * calls exist.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
