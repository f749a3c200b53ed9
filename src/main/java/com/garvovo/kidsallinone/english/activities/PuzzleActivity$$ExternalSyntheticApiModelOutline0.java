/*
 * Static helpers that pass their arguments straight to platform calls: registering a broadcast
 * receiver with flags on an activity, and building a notification channel.
 */
package com.garvovo.kidsallinone.english.activities;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class PuzzleActivity$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns whatever intent the platform registration call returns, which is null when no
     * matching sticky broadcast exists.
     */
    public static Intent registerReceiver(BaseFragmentActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void noOp() {
    }
}
