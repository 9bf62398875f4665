/*
 * Stand-in for Firebase Authentication (firebase-auth, not served): signs in with a Google
 * credential from the Google Sign-In stand-in (id token "google-id-token:<email>") and gives that
 * user the Firebase id token "test-id-token:<email>", which the REST replacement's firebaselogin
 * accepts. Other credentials are refused as invalid. Only the members the app calls exist.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private static final String ID_TOKEN_PREFIX = "test-id-token:";

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return Long.toHexString(email.toLowerCase().hashCode() & 0xffffffffL);
    }

    public String getEmail() {
        return email;
    }

    /** Google accounts carry no phone number. */
    public String getPhoneNumber() {
        return null;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(ID_TOKEN_PREFIX + email));
    }
}
