/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Play services: the sign-in intent
 * carries the local test user (system properties stubs.google.email / stubs.google.name, default
 * test.user@example.com / Test User) and its result signs that user in. The id token is
 * "google-id-token:<email>", which the Firebase Auth stand-in accepts. Only the members the app
 * calls exist.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
