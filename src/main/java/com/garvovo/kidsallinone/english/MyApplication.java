/*
 * Application object that opens one private preferences file at startup and answers login,
 * purchase, rating, sound and dark-mode queries from it, each with a fixed default for a missing
 * key; the same startup step creates a process-wide analytics instance.
 */
package com.garvovo.kidsallinone.english;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    /**
     * Static so any code can reach it through getFirebaseAnalytics; it stays null until onCreate
     * has run.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        super.onCreate();
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns an empty string, not null, when no user id has been stored.
     */
    public String getSavedUserId() {
        return mSharedPreferences.getString(getString(R.string.sp_user_id), "");
    }

    public String getUserField(String field) {
        return mSharedPreferences.getString(field, "");
    }

    public boolean isLogin() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_login), false);
    }

    /**
     * Defaults to true, like dark mode below, so a fresh install has both on until a false is
     * saved.
     */
    public boolean isSoundOn() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_sound_on), true);
    }

    public boolean isRated() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_rated), false);
    }

    public boolean isPurchased() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_purchased), false);
    }

    public boolean isDarkModeOn() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_dark_mode_on), true);
    }
}
