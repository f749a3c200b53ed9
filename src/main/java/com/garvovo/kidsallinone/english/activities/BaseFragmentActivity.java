/*
 * Abstract base activity shared by the app's screens: onCreate sets up the default font through
 * ViewPump, the preferences file and its editor, a Firebase database reference, an ApiManager and
 * two English text-to-speech engines, and the later helpers read that shared state. The helpers
 * speak text, vibrate, animate views, check connectivity and end a session by clearing
 * notifications and preferences. Session checks take two routes: initTokenExpired reacts to a
 * static flag on ApiManager, while checkTokenExpired compares this device's ANDROID_ID with the
 * device_id stored under the user's database node and offers a logout dialog on mismatch.
 * Subclasses must supply replaceFragment and may override the empty header, option-button and
 * display hooks. onPause and onResume keep isAppInBackground current, and onDestroy shuts down
 * both speech engines.
 */
package com.garvovo.kidsallinone.english.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.commons.ShowAlert;
import com.garvovo.kidsallinone.english.fragments.HomeFragment;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.garvovo.kidsallinone.english.widgets.TransparentProgressDialog;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;
import java.util.UUID;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Engine used only by setSoundRepeated, while mTextToSpeech serves setSound; either can stay
     * null if its constructor in onCreate throws SecurityException.
     */
    public TextToSpeech mTextToSpeechRepeat;
    public TextToSpeech mTextToSpeech;
    private MyApplication myApplication;

    /**
     * True after onPause and false after onResume or onDestroy.
     */
    public boolean isAppInBackground = false;
    public ApiManager apiManager;
    /**
     * Holds the last text passed to setSoundRepeated, stored even when sound is off.
     */
    public String mStringSpeech = "";

    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    private DatabaseReference mDatabase;
    private ShowAlert mShowAlert;
    /**
     * Static, so one dialog instance is shared across instances of every subclass, and each
     * onCreate replaces it.
     */
    private static TransparentProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading any key forces the bundle to unparcel, so corrupted saved state shows up here as
        // BadParcelableException; the bundle is then dropped so super.onCreate restores nothing
        // instead of crashing.
        if (savedInstanceState != null) {
            try {
                savedInstanceState.get("test_key");
            } catch (BadParcelableException e) {
                e.printStackTrace();
                Log.e("BaseFragmentActivity", "Corrupted savedInstanceState, starting clean.");
                savedInstanceState = null;
            }
        }
        super.onCreate(savedInstanceState);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // Installs ViewPump with Calligraphy so views inflated afterwards default to this font
        // unless a fontPath attribute names another; attachBaseContext supplies the wrapped
        // context this needs.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/MarkSimonsonR.otf")
                                .setFontAttrId(io.github.inflationx.calligraphy3.R.attr.fontPath)
                                .build()))
                .build());
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        // The editor is kept for logOut, which clears and commits through it; apply here writes no
        // pending changes.
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        myApplication = (MyApplication) getApplication();
        mShowAlert = new ShowAlert();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        apiManager = new ApiManager(this);

        try {
            // Both engines request the Google engine package, and English is set only from the
            // init callback once the status is not ERROR.
            mTextToSpeech = new TextToSpeech(this, status -> {
                if (status != TextToSpeech.ERROR) {
                    mTextToSpeech.setLanguage(Locale.ENGLISH);
                }
            }, "com.google.android.tts");

            mTextToSpeechRepeat = new TextToSpeech(this, status -> {
                if (status != TextToSpeech.ERROR) {
                    mTextToSpeechRepeat.setLanguage(Locale.ENGLISH);
                }
            }, "com.google.android.tts");
        } catch (SecurityException e) {
            // Reached when either constructor throws; the user gets a toast and is sent to the
            // system TTS settings, and the activity carries on with whichever engine was not
            // created left null.
            Log.e("TTS", "TTS engine security exception: " + e.getMessage());

            Toast.makeText(this,
                    "TTS engine not supported. Please switch to Google TTS in settings.",
                    Toast.LENGTH_LONG).show();

            // Redirect to system TTS settings
            Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
            startActivity(intent);
        }
        mProgressDialog = new TransparentProgressDialog();
    }

    public String getDeviceToken() {
        // The "bearer " prefix is added to whatever value getUserField returns for the stored
        // token key.
        return "bearer " + getMyApplication().getUserField(getString(R.string.sp_token));
    }

    public String getFcmToken() {
        return getMyApplication().getUserField(getString(R.string.sp_fmc_token));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets the ViewPump interceptors installed in onCreate
        // take part in layout inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public MyApplication getMyApplication() {
        return myApplication;
    }

    public ShowAlert showAlert() {
        return mShowAlert;
    }

    public void setSoundRepeated(String stringSpeech) {
        if (mTextToSpeechRepeat == null) {
            Log.e(TextToSpeech.class.getSimpleName(), "TTS engine is null. Cannot speak.");
            return;
        }

        // A rate of 0.8 is slower than the normal 1.0.
        mTextToSpeechRepeat.setSpeechRate(0.8f);
        mStringSpeech = stringSpeech;

        // The listener only logs and is replaced on every call.
        mTextToSpeechRepeat.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.i(TextToSpeech.class.getSimpleName(), "On Start");
            }

            @Override
            public void onDone(String utteranceId) {
                Log.i(TextToSpeech.class.getSimpleName(), "On Done");
            }

            @Override
            public void onError(String utteranceId) {
                Log.e(TextToSpeech.class.getSimpleName(), "On Error");
            }
        });

        // Speaks only when sound is on, at full volume with a fresh UUID utterance id so the
        // listener gets progress callbacks; QUEUE_FLUSH drops anything this engine is still
        // saying.
        if (myApplication != null && myApplication.isSoundOn()) {
            String utteranceId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);

            mTextToSpeechRepeat.speak(stringSpeech, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        }
    }

    public void setSound(String stringSpeech) {
        // Uses the other engine at the same rate and QUEUE_FLUSH, but with no utterance id, so no
        // progress callbacks are reported; nothing is spoken when sound is off.
        mTextToSpeech.setSpeechRate(0.8f);
        if (myApplication.isSoundOn()) {
            mTextToSpeech.speak(stringSpeech, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    public void setVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 200 ms.
        vibrator.vibrate(200);
    }

    public String getDeviceID() {
       // This ANDROID_ID is the value checkTokenExpired compares against the device_id stored for
       // the user.
       return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void changeStatusBarColor(int color) {
        Window window = getWindow();
        // The flag must be set for setStatusBarColor to take effect; color is a color resource id
        // resolved through ContextCompat.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }
    /**
     * Empty hooks; subclasses with a header override them, and on others these calls do nothing.
     */
    public void setHeaderTitle(String welcomeText, int categoryTextId, int animationId, View.OnClickListener clickListener) {}
    public void setHeaderTitleOnly(String title) {}

    public void setHeaderTitle(String welcomeText, String categoryText, int animationId, View.OnClickListener clickListener) {}
    public void setOptionButton(int imageId, View.OnLongClickListener longClickListener) {}

    public void setOptionButton(int imageId, View.OnClickListener clickListener) {}

    public void hideKeyboard(View currentFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding is delayed 500 ms on the main thread, and currentFocus's window token is read
            // only when the delayed task runs, so the view must still be non-null then.
            new Handler(Looper.getMainLooper()).postDelayed(() -> imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0), 500);
        }
    }

    public void pulseAnimation(View view) {
        // Grows the view to 110% over 1 s and back again; INFINITE with REVERSE repeats this until
        // the animation is cancelled elsewhere.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
        scaleAnimator.setDuration(1000);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        scaleAnimator.start();
    }

    public void shakeAnimation(View view) {
        // Plays the vibration_anim view animation once on the given view.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.vibration_anim);
        view.startAnimation(shake);
    }

    public void logOut(Boolean isFinish) {
        // Cancels all of this app's notifications, then wipes every key in the preferences file
        // with a synchronous commit so later reads see no stored user data; a null isFinish would
        // throw when unboxed.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        mEditor.clear();
        mEditor.commit();

        if (isFinish) {
            finish();
        }
    }

    public void initTokenExpired(String error) {
        // The flag is static on ApiManager; clearing it before the dialog appears means several
        // failed calls produce one dialog until something sets the flag again.
        if (ApiManager.getTokenExpired()) {
            ApiManager.setTokenExpired(false);
            // On OK the preferences are cleared without finishing, then the subclass shows a new
            // HomeFragment without adding it to the back stack.
            dialogSessionExpired(() -> {
                logOut(false);
                replaceFragment(new HomeFragment(), false);
            }, error);
        }
    }

    private void dialogSessionExpired(Runnable onReLogin, String msg) {
        // The message comes from the error text passed in, and onReLogin runs before the dialog is
        // dismissed.
        CustomDialog dialog = new CustomDialog(this, 0, false);
        dialog.setContentView(R.layout.dialog_alert);

        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvMessage.setText(msg);

        tvOk.setOnClickListener(view -> {
            if (onReLogin != null) {
                onReLogin.run();
            }
            dialog.dismiss();
        });
        dialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both engines are shut down to release them; the null checks cover constructors that
        // threw in onCreate.
        isAppInBackground = false;
        if (mTextToSpeech != null)
            mTextToSpeech.shutdown();
        if (mTextToSpeechRepeat != null)
            mTextToSpeechRepeat.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppInBackground = true;
    }

    public boolean check_Internet(boolean isShowAlert) {
        // getActiveNetworkInfo gives null when there is no network, which counts as offline; a
        // connection still being set up counts as online.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            // The toast uses the application object as its context.
            if (isShowAlert) Toast.makeText(myApplication, getString(R.string.validation_no_internet), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void checkTokenExpired() {
        // A single read of users filtered by key to the saved user id, so at most one child
        // matches. Its device_id is compared case-insensitively with this device's ANDROID_ID, and
        // a difference shows the logout dialog. A missing device_id makes getValue null, and the
        // exception this throws is caught and logged with no dialog. Read errors are ignored in
        // onCancelled.
        mDatabase.child("users").orderByKey().equalTo(getMyApplication().getSavedUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                    try {
                        if (!getDeviceID().equalsIgnoreCase(dataSnapshot.child("device_id").getValue().toString())) {
                            showTokenExpiredDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void showTokenExpiredDialog() {
        CustomDialog dialog = new CustomDialog(this, 0, false);
        dialog.setContentView(R.layout.dialog_logout);
        TextView tvLogout = dialog.findViewById(R.id.d_logout_tv_logout);
        // Logout clears preferences and finishes the activity, then signs out of FirebaseAuth and
        // closes the dialog.
        tvLogout.setOnClickListener(view -> {
            logOut(true);
            FirebaseAuth.getInstance().signOut();
            dialog.dismiss();
        });
        dialog.showDialog();
    }

    /**
     * Empty hooks that subclasses may override; callers on this class get no effect.
     */
    public void refreshDarkMode() {

    }

    public void setPremiumAdsVisible() {

    }

    public void setGifImage(int imageId) {

    }

    public void setHeaderImageBg(int backColorId, int frontColorId) {

    }

    public void onBackButtonClick() {

    }

    /**
     * Every path dismisses the progress dialog and pops the back stack once: at once for purchased
     * users, or after the interstitial closes, fails to show or fails to load. Returning early
     * while finishing or destroyed avoids showing the progress dialog on a closing window.
     */
    public void loadFullScreenAdsOnBack() {
        if (isFinishing() || isDestroyed()) return;
        TransparentProgressDialog.show(this);
        if (getMyApplication().isPurchased()) {
            TransparentProgressDialog.dismiss();
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (!getMyApplication().isPurchased()) {
            // Loads an interstitial asynchronously with the ad unit id from resources; the
            // progress dialog stays up until one of the callbacks below runs.
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The progress dialog is dismissed before the ad shows; the callback
                            // is attached before show so that closing or a failure to display is
                            // still caught.
                            TransparentProgressDialog.dismiss();
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    TransparentProgressDialog.dismiss();
                                    getSupportFragmentManager().popBackStack();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    TransparentProgressDialog.dismiss();
                                    getSupportFragmentManager().popBackStack();
                                }
                            });
                            interstitialAd.show(BaseFragmentActivity.this);
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            TransparentProgressDialog.dismiss();
                            getSupportFragmentManager().popBackStack();
                        }
                    });
        }
    }

    public String getAppVersion() {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Subclasses decide how the fragment is shown; initTokenExpired calls this with a new
     * HomeFragment and false.
     */
    public abstract void replaceFragment(Fragment fragment, boolean isAddToBack);
}
