/*
 * Stand-in for Firebase Authentication (firebase-auth, not served): signs in with a Google
 * credential from the Google Sign-In stand-in (id token "google-id-token:<email>") and gives that
 * user the Firebase id token "test-id-token:<email>", which the REST replacement's firebaselogin
 * accepts. Other credentials are refused as invalid. Only the members the app calls exist.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user only in memory, so it is lost when the process ends, unlike Firebase
 * Auth, which restores it on restart.
 */
public class FirebaseAuth {
    private static final String GOOGLE_ID_TOKEN_PREFIX = "google-id-token:";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String idToken = credential.idToken;
        if (idToken == null || !idToken.startsWith(GOOGLE_ID_TOKEN_PREFIX) || idToken.length() == GOOGLE_ID_TOKEN_PREFIX.length()) {
            // Only the token's prefix and a non-empty email are checked, locally, and the task
            // comes back already complete.
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = new FirebaseUser(idToken.substring(GOOGLE_ID_TOKEN_PREFIX.length()));
        synchronized (this) {
            currentUser = user;
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyListeners();
    }

    public synchronized void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        final List<AuthStateListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener listener : current) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
