package com.garvovo.kidsallinone.english.activities;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

// Referenced classes of package com.garvovo.kidsallinone.english.activities:
//            BaseFragmentActivity

public final class PuzzleActivity$$ExternalSyntheticApiModelOutline0 {
    public static Intent registerReceiver(BaseFragmentActivity fragmentactivity, BroadcastReceiver broadcastreceiver, IntentFilter intentfilter, int i) {
        return fragmentactivity.registerReceiver(broadcastreceiver, intentfilter, i);
    }

    public static NotificationChannel createNotificationChannel(String s, CharSequence charsequence, int i) {
        return new NotificationChannel(s, charsequence, i);
    }

    public static void noOp() {
    }
}
