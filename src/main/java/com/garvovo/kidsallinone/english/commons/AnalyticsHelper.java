package com.garvovo.kidsallinone.english.commons;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";
    private static long moduleStartTime = 0;
    private static long appStartTime = 0;

    public AnalyticsHelper() {

    }

    // Track App Launch (Daily Count)
    public static void trackAppOpen(SharedPreferences prefs, FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics == null) {
            Log.e("AnalyticsHelper", "FirebaseAnalytics is null!");
            return;
        }
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastOpenDate = prefs.getString("last_open_date", "");
        int openCount = prefs.getInt("app_open_count", 0);

        SharedPreferences.Editor editor = prefs.edit();
        if (!lastOpenDate.equals(todayDate)) {
            openCount = 1; // Reset count for new day
            editor.putString("last_open_date", todayDate);
        } else {
            openCount++; // Increment count for same-day opens
        }
        editor.putInt("app_open_count", openCount);
        editor.apply();

        // Log daily count to Firebase
        Bundle bundle = new Bundle();
        bundle.putInt("daily_app_open_count", openCount);
        Log.i(TAG, "trackAppOpen: Daily open count = " + openCount);
        firebaseAnalytics.logEvent("app_opened", bundle);
    }

    // Start tracking app usage duration
    public static void startAppUsageTracking() {
        appStartTime = SystemClock.elapsedRealtime();
    }

    // Stop tracking app usage duration and log to Firebase
    public static void stopAppUsageTracking(FirebaseAnalytics firebaseAnalytics) {
        if (appStartTime == 0) return;
        long appUsageTime = SystemClock.elapsedRealtime() - appStartTime;
        appStartTime = 0; // Reset timer

        // Log app usage duration to Firebase
        Bundle bundle = new Bundle();
        bundle.putLong("app_usage_duration", appUsageTime);
        Log.i(TAG, "App Usage Duration: " + appUsageTime + " ms");
        firebaseAnalytics.logEvent("app_usage_duration", bundle);
    }

    // Start module usage tracking
    public static void startModuleUsageTracking() {
        moduleStartTime = SystemClock.elapsedRealtime(); // Track when module starts
    }

    // Track module open event and log to Firebase
    public static void trackModuleOpen(BaseFragmentActivity baseActivity, FirebaseAnalytics firebaseAnalytics) {
        String moduleName = baseActivity.mSharedPreferences.getString(baseActivity.getString(R.string.sp_module_name), "");

        Bundle bundle = new Bundle();
        bundle.putString("module_name", moduleName);
        Log.i(TAG, "Module Opened: " + moduleName);
        // Log module open event to Firebase
        firebaseAnalytics.logEvent("module_opened", bundle);
    }

    // Stop module usage tracking and log time spent in the module
    public static void stopModuleUsageTracking(BaseFragmentActivity baseActivity, FirebaseAnalytics firebaseAnalytics) {
        String moduleName = baseActivity.mSharedPreferences.getString(baseActivity.getString(R.string.sp_module_name), "");

        if (moduleStartTime == 0) return;
        long moduleDuration = SystemClock.elapsedRealtime() - moduleStartTime;
        moduleStartTime = 0; // Reset timer

        // Log module time to Firebase
        Bundle bundle = new Bundle();
        bundle.putString("module_name", moduleName);
        bundle.putLong("time_spent", moduleDuration);
        Log.i(TAG, "Module " + moduleName + " Time Spent: " + moduleDuration + " ms");
        firebaseAnalytics.logEvent("module_usage_duration", bundle);
    }


}
