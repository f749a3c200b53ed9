package com.garvovo.kidsallinone.english;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part for the job tests: the backend stand-in on 127.0.0.1, media info for
 * MediaPlayer, a device id, the app started the way the launcher starts it, and waiting on the main looper for
 * answers that arrive from the network.
 */
public abstract class AppTestBase {

    protected BackendServer backend;
    /** The activity that launch started last, to end it as the system does. */
    protected ActivityController<HomeActivity> launched;

    @Before
    public void startHost() {
        backend = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "8765")));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A device has an ANDROID_ID (the app sends it as device_id); the host gives none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "host-device");
    }

    @After
    public void stopHost() {
        backend.stop();
    }

    protected HomeActivity launch() {
        return launch(new Intent());
    }

    protected HomeActivity launch(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        intent.setClass(context, HomeActivity.class);
        launched = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = launched.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home grid, once the banner answer has come and the grid above it has its final height. */
    protected static RecyclerView homeGrid(android.app.Activity home) {
        waitFor(() -> home.findViewById(R.id.rvPuzzleList).getVisibility() == View.VISIBLE);
        return home.findViewById(R.id.f_home_recyclerview);
    }

    /** The list's item at this position, scrolled into view. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
    }

    /** The purchase as Play Billing would record it: tests alone may set it. */
    protected static void markPaid() {
        prefs().edit().putBoolean("sp_is_purchased", true).commit();
    }

    protected static Fragment shownFragment(HomeActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.a_home_content_frame);
    }
}
