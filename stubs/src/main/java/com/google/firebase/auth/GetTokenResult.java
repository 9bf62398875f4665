/*
 * Stand-in for Firebase Authentication (firebase-auth, not served): signs in with a Google
 * credential from the Google Sign-In stand-in (id token "google-id-token:<email>") and gives that
 * user the Firebase id token "test-id-token:<email>", which the REST replacement's firebaselogin
 * accepts. Other credentials are refused as invalid. Only the members the app calls exist.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
