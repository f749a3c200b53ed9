// Stand-in for Firebase Auth (not served here): the app never signs in to it (its login is the
// backend's OTP), so signOut only records the call in the log (tag "FirebaseAuth").
package com.google.firebase.auth;

import android.util.Log;

public final class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public void signOut() {
        Log.i("FirebaseAuth", "signed out");
    }
}
