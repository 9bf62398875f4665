/*
 * Stand-in for Firebase Authentication (firebase-auth, not served): signs in with a Google
 * credential from the Google Sign-In stand-in (id token "google-id-token:<email>") and gives that
 * user the Firebase id token "test-id-token:<email>", which the REST replacement's firebaselogin
 * accepts. Other credentials are refused as invalid. Only the members the app calls exist.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
