/*
 * Plays one sound resource at a time through a single shared static MediaPlayer. Each start call
 * releases any previous player before creating a new one, so two players started here never exist
 * at once. pause and release both free the player and clear the field, and isPlayingSound reports
 * on whichever player is current.
 */
package com.garvovo.kidsallinone.english.commons;

import android.media.MediaPlayer;

import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

public class SoundManager {
    private static MediaPlayer mediaPlayer;

    public SoundManager() {
    }

    public static void start(BaseFragmentActivity baseFragmentActivity, int resourceId) {
        start(baseFragmentActivity, resourceId, false);
    }

    /**
     * Does nothing when sound is turned off in the application. The player is created even while
     * the app is in the background but is only started when it is not. Failures, such as a null
     * player from a bad resource, are printed and swallowed.
     */
    public static void start(BaseFragmentActivity baseFragmentActivity, int resourceId, boolean isLooping) {
        if (baseFragmentActivity.getMyApplication().isSoundOn()) {
            try {
                release();
                mediaPlayer = MediaPlayer.create(baseFragmentActivity, resourceId);
                mediaPlayer.setLooping(isLooping);
                if (!baseFragmentActivity.isAppInBackground) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while the player is playing. A paused or finished player stays alive in the field,
     * whereas release frees it in any state.
     */
    public static void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlayingSound() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
