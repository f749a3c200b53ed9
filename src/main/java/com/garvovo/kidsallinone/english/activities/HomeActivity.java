/*
 * Runs the app's main screen: a fixed header with an option button, welcome and category text, and
 * an animated category image over two tinted layers, above a content frame where fragments are
 * swapped, plus a banner ad. onCreate binds the views, loads the ad, asks the Play store for an
 * update and routes the launch intent to a starting fragment. It then requests notification
 * permission, fetches the messaging token and starts analytics. The header setters write to the
 * view fields bound in getWidgetReference, so they need onCreate to have bound them first. Back
 * presses pick a confirm dialog, a direct pop or a rating prompt by back-stack depth.
 */
package com.garvovo.kidsallinone.english.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.fragments.GridDrawingPagerFragment;
import com.garvovo.kidsallinone.english.fragments.HomeFragment;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;
import com.garvovo.kidsallinone.english.fragments.ProfileFragment;
import com.garvovo.kidsallinone.english.model.BaseModel;
import com.garvovo.kidsallinone.english.model.ProfileDetails;
import com.garvovo.kidsallinone.english.model.UserModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class HomeActivity extends BaseFragmentActivity {

    /**
     * Root background, recoloured for dark mode in getWidgetReference and refreshDarkMode.
     */
    private LinearLayout mLayoutBg;
    /**
     * The two header images are layered tint targets for setHeaderImageBg. The option image is
     * shared, and each setOptionButton call replaces its icon and listener.
     */
    private ImageView mImageViewHeaderBg1, mImageViewHeaderBg2, mImageViewOption;
    private TextView mTextViewWelcome, mTextViewCategory;
    /**
     * Shows a GIF when the resource decodes as one, otherwise the plain drawable.
     */
    private GifImageView mImageViewCategory;

    /**
     * Kept as a field because startAppUpdateFlexible uses it later, from the asynchronous
     * update-info callback.
     */
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Must run before handleIntent, because the fragments placed there and every header setter
        // use these view fields.
        getWidgetReference();
        loadAdsBanner();
        checkForAppUpdate();
        // A recreated activity keeps the screens that the system restored.
        if (savedInstanceState == null)
            handleIntent(getIntent());
        // Only logged-in users fetch their profile. Otherwise the token callback in initFcmToken
        // registers the device without a login.
        if (getMyApplication().isLogin()) {
            getProfileDetails();
        }

        setNotificationPermission();
        initFcmToken();
        initAnalytic();
    }

    /**
     * Only Android 13 and above have a runtime notification permission, so older versions skip the
     * request entirely. A denial shows a short toast and nothing else changes.
     */
    public void setNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.POST_NOTIFICATIONS).subscribe(granted -> {
                if (granted) {
                    System.out.println("Notification permission granted");
                } else {
                    Toast.makeText(this, "Permission Require", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Records an app-open through AnalyticsHelper, passing the shared preferences and the Firebase
     * Analytics instance.
     */
    private void initAnalytic() {
        AnalyticsHelper.trackAppOpen(mSharedPreferences, MyApplication.getFirebaseAnalytics());
    }


    /**
     * Subscribes this device to the topic named in the intent extra, or to a fixed default topic
     * when the extra is absent. The completion listener is empty, so the outcome of the
     * subscription is never inspected.
     */
    private void handleDynamicTopicSubscription(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic != null ? topic : "kios-english")
                .addOnCompleteListener(task -> {
                });
    }

    /**
     * Binds all header views, applies the light or dark colours and queues a one-time tutorial
     * bubble on the option button.
     */
    private void getWidgetReference() {

        mLayoutBg = findViewById(R.id.a_home_relatieve_main);
        mImageViewOption = findViewById(R.id.a_home_iv_option);
        mImageViewCategory = findViewById(R.id.a_home_iv_category);
        mImageViewHeaderBg1 = findViewById(R.id.a_home_iv_header_bg_1);
        mImageViewHeaderBg2 = findViewById(R.id.a_home_iv_header_bg_2);
        mTextViewWelcome = findViewById(R.id.a_home_tv_welcome);
        mTextViewCategory = findViewById(R.id.a_home_tv_category);

        // Same colour choice as refreshDarkMode. The two must be changed together or a dark-mode
        // toggle would show different colours than a fresh start.
        mLayoutBg.setBackgroundColor(ContextCompat.getColor(this, StaticData.isDarkModeOn(this) ? R.color.colorDarkMode : R.color.colorWhite));
        mTextViewWelcome.setTextColor(ContextCompat.getColor(this, StaticData.isDarkModeOn(this) ? R.color.colorWhite : R.color.colorText));

        // The showcase library records the singleUse key, so this bubble appears once per install
        // after a 500 ms delay. Changing the key would show it again to existing users.
        new MaterialShowcaseView.Builder(this)
                .setTarget(mImageViewOption)
                .setDismissText(getString(R.string.lbl_next))
                .setContentText(getString(R.string.help_1))
                .setDismissTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setDelay(500)
                .singleUse("101")
                .show();
    }

    /**
     * Non-purchased users get an ad request, while purchased users have the banner removed from
     * layout with GONE. Any exception, such as a missing view, is only printed.
     */
    private void loadAdsBanner() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdView adView = findViewById(R.id.adView);
            if (!getMyApplication().isPurchased()) {
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, so late callbacks cannot start a
     * transaction on a dying fragment manager.
     */
    @Override
    public void replaceFragment(Fragment fragment, boolean isAddToBackStack) {
        if (!isFinishing() && !isDestroyed()) {
            // The four fades apply to enter, exit, pop-enter and pop-exit in that order, so
            // forward and back navigation look alike.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    );
            fragmentTransaction.replace(R.id.a_home_content_frame, fragment);
            // Root screens are placed with false, which keeps the back stack at zero on the home
            // screen. onBackPressed relies on a count of zero to show the rating prompt.
            if (isAddToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Sets only a click listener. A long-click listener from an earlier overload call stays
     * attached.
     */
    @Override
    public void setOptionButton(int imageId, View.OnClickListener onClickListener) {
        mImageViewOption.setImageResource(imageId);
        mImageViewOption.setOnClickListener(onClickListener);
    }

    /**
     * Sets only a long-click listener. A click listener set earlier is left in place.
     */
    @Override
    public void setOptionButton(int imageId, View.OnLongClickListener onLongClickListener) {
        mImageViewOption.setImageResource(imageId);
        mImageViewOption.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Takes colour resource IDs, not colour values. SRC_IN paints the colour only where the image
     * is opaque, so each layer keeps its shape, with the back layer at 20% opacity and the front
     * at 60%.
     */
    @Override
    public void setHeaderImageBg(int backColorId, int frontColorId) {
        mImageViewHeaderBg1.setColorFilter(ContextCompat.getColor(this, backColorId), PorterDuff.Mode.SRC_IN);
        mImageViewHeaderBg2.setColorFilter(ContextCompat.getColor(this, frontColorId), PorterDuff.Mode.SRC_IN);
        mImageViewHeaderBg1.setAlpha(0.2f);
        mImageViewHeaderBg2.setAlpha(0.6f);
    }

    /**
     * The animation ID is first decoded as a GIF. If decoding throws IOException, the same ID is
     * set as an ordinary image. The category label comes from a string resource.
     */
    @Override
    public void setHeaderTitle(String welcomeText, int categoryTextId, int animation, View.OnClickListener onClickListener) {
        mTextViewWelcome.setText(welcomeText);
        mTextViewCategory.setText(categoryTextId);
        try {
            GifDrawable gifFromResource = new GifDrawable(this.getResources(), animation);
            mImageViewCategory.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            mImageViewCategory.setImageResource(animation);
        }
        mImageViewCategory.setOnClickListener(onClickListener);
    }

    /**
     * Same as the resource-ID overload, but the category label is given as literal text.
     */
    @Override
    public void setHeaderTitle(String welcomeText, String categoryText, int animation, View.OnClickListener onClickListener) {
        mTextViewWelcome.setText(welcomeText);
        mTextViewCategory.setText(categoryText);
        try {
            GifDrawable gifFromResource = new GifDrawable(this.getResources(), animation);
            mImageViewCategory.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            mImageViewCategory.setImageResource(animation);
        }
        mImageViewCategory.setOnClickListener(onClickListener);
    }

    @Override
    public void setHeaderTitleOnly(String categoryText) {
        mTextViewCategory.setText(categoryText);
    }

    /**
     * Swaps only the image, using the same GIF-then-plain fallback. The existing click listener
     * stays.
     */
    @Override
    public void setGifImage(int animation) {
        try {
            GifDrawable gifFromResource = new GifDrawable(this.getResources(), animation);
            mImageViewCategory.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            mImageViewCategory.setImageResource(animation);
        }
    }

    /**
     * Re-runs loadAdsBanner, so once the purchase flag is true the banner is hidden, and while it
     * is false a new ad is requested.
     */
    @Override
    public void setPremiumAdsVisible() {
        loadAdsBanner();
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.a_home_content_frame);
            // Example: a premium notification places HomeFragment with no back entry, then pushes
            // PremiumFragment, giving a count of 1, so back falls to the default pop and returns
            // home.
            int count = fragment.getFragmentManager().getBackStackEntryCount();
            // A back-stack count above one asks for confirmation, except on GridDrawingPagerFragment,
            // which pops directly. Zero means the user is leaving, so the rating prompt appears
            // until rated. Exactly one falls through to the default pop.
            if (count > 1) {
                if (!(fragment instanceof GridDrawingPagerFragment))
                    showBackButtonDialog();
                else
                    onBackButtonClick();
            } else if (count == 0) {

                if (!getMyApplication().isRated()) {
                    showRatingDialog();
                } else {
                    finish();
                }

            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The yes button dismisses the dialog and then pops through onBackButtonClick. The no button
     * only dismisses, leaving the screen unchanged.
     */
    public void showBackButtonDialog() {
        final CustomDialog dialog = new CustomDialog(this, 0, true);
        dialog.setContentView(R.layout.dialog_exit);
        TextView textViewYes = dialog.findViewById(R.id.d_exit_tv_yes);
        TextView textViewNo = dialog.findViewById(R.id.d_exit_tv_no);
        textViewYes.setOnClickListener(v -> {
            dialog.dismiss();
            onBackButtonClick();
        });
        textViewNo.setOnClickListener(v -> dialog.dismiss());
        dialog.showDialog();
    }

    /**
     * setIntent must come before handleIntent, because handleIntent and initNotification read
     * getIntent() rather than the intent parameter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);

    }

    /**
     * Subscribes to the topic on every call, including each new intent. A null intent shows a
     * plain home screen. Otherwise initNotification chooses the screen, and any exception it
     * throws is only printed.
     */
    private void handleIntent(Intent intent) {
        handleDynamicTopicSubscription(getIntent().getStringExtra(StaticData.TOPIC));
        if (intent != null) {
            try {
                initNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            replaceFragment(new HomeFragment(), false);
        }
    }

    /**
     * Routes by the notification-type extra. With no such extra, a plain HomeFragment is placed.
     * An empty type, or a type matching no case, returns without placing any fragment.
     */
    private void initNotification() {
        Bundle bundle = new Bundle();
        // The bundle and this HomeFragment are used only by the app_module branch, which sets the
        // target position as an argument.
        HomeFragment homeFragment = new HomeFragment();

        if (getIntent() != null && getIntent().hasExtra(StaticData.NOTIFICATION_TYPE)) {

            String notificationType = getIntent().getStringExtra(StaticData.NOTIFICATION_TYPE);
            String notificationContent = getIntent().getStringExtra(StaticData.NOTIFICATION_CONTENT);

            // Takes the content from the "content" extra when the standard content key is missing.
            if (notificationContent == null) {
                notificationContent = getIntent().getStringExtra("content");
            }


            if (notificationType != null) {
                if (notificationType.isEmpty()) {
                    return;
                }
                switch (notificationType) {
                    case "message":
                        replaceFragment(new HomeFragment(), false);
                        break;

                    case "premium":
                        // Home is placed as the root first, then the premium screen is pushed onto
                        // the back stack so that back returns home. Purchased users only see home.
                        replaceFragment(new HomeFragment(), false);
                        if (!getMyApplication().isPurchased())
                            replaceFragment(new PremiumFragment(), true);
                        break;
                    case "puzzle":
                        replaceFragment(new HomeFragment(), false);
                        // The content is passed to PuzzleActivity under the bundle_url key. The
                        // title comes from the title extra when it is present and non-empty, and
                        // otherwise is "Puzzle". Home is placed first, so closing the puzzle lands
                        // on it.
                        if (!notificationContent.isEmpty()) {
                            String title = "Puzzle";
                            if (getIntent().hasExtra(StaticData.NOTIFICATION_TITLE)
                                    && !getIntent().getStringExtra(StaticData.NOTIFICATION_TITLE).isEmpty())
                                title = getIntent().getStringExtra(StaticData.NOTIFICATION_TITLE);
                            Intent puzzleIntent = new Intent(this, PuzzleActivity.class);
                            puzzleIntent.putExtra(getString(R.string.bundle_title), title);
                            puzzleIntent.putExtra(getString(R.string.bundle_url), notificationContent);
                            startActivity(puzzleIntent);
                        }
                        break;

                    case "app_module":

                        // Opens the home screen at the position of the requested module
                        switch (notificationContent) {
                            case "animal":
                                // Module names map to positions 0 to 24 in the order listed. For
                                // example, "fruits" gives 4 and "seasons" gives 24. Each case
                                // places the fragment without a back entry. A name not listed here
                                // places no fragment.
                                bundle.putInt(getString(R.string.bundle_position), 0);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "birds":
                                bundle.putInt(getString(R.string.bundle_position), 1);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "numbers":
                                bundle.putInt(getString(R.string.bundle_position), 2);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "alphabets":
                                bundle.putInt(getString(R.string.bundle_position), 3);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "fruits":
                                bundle.putInt(getString(R.string.bundle_position), 4);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "vegetables":
                                bundle.putInt(getString(R.string.bundle_position), 5);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "colors":
                                bundle.putInt(getString(R.string.bundle_position), 6);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "flowers":
                                bundle.putInt(getString(R.string.bundle_position), 7);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "organs":
                                bundle.putInt(getString(R.string.bundle_position), 8);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "shapes":
                                bundle.putInt(getString(R.string.bundle_position), 9);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "vehicles":
                                bundle.putInt(getString(R.string.bundle_position), 10);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "maths":
                                bundle.putInt(getString(R.string.bundle_position), 11);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "drawing":
                                bundle.putInt(getString(R.string.bundle_position), 12);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "months":
                                bundle.putInt(getString(R.string.bundle_position), 13);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "puzzles":
                                bundle.putInt(getString(R.string.bundle_position), 14);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "directions":
                                bundle.putInt(getString(R.string.bundle_position), 15);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "countries":
                                bundle.putInt(getString(R.string.bundle_position), 16);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "sports":
                                bundle.putInt(getString(R.string.bundle_position), 17);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "insects":
                                bundle.putInt(getString(R.string.bundle_position), 18);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "my_home":
                                bundle.putInt(getString(R.string.bundle_position), 19);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "festivals":
                                bundle.putInt(getString(R.string.bundle_position), 20);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;

                            case "occupations":
                                bundle.putInt(getString(R.string.bundle_position), 21);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "dry_fruits":
                                bundle.putInt(getString(R.string.bundle_position), 22);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "stationery":
                                bundle.putInt(getString(R.string.bundle_position), 23);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;
                            case "seasons":
                                bundle.putInt(getString(R.string.bundle_position), 24);
                                homeFragment.setArguments(bundle);
                                replaceFragment(homeFragment, false);
                                break;


                        }

                        break;

                }

            }
        } else {
            // Intents without a notification type, such as a normal launcher start, land on a
            // plain home screen.
            replaceFragment(new HomeFragment(), false);
        }


    }

    /**
     * Re-applies the same background and welcome colours as getWidgetReference. Header tints and
     * the fragments themselves are not touched here.
     */
    @Override
    public void refreshDarkMode() {
        mLayoutBg.setBackgroundColor(ContextCompat.getColor(this, StaticData.isDarkModeOn(this) ? R.color.colorDarkMode : R.color.colorWhite));
        mTextViewWelcome.setTextColor(ContextCompat.getColor(this, StaticData.isDarkModeOn(this) ? R.color.colorWhite : R.color.colorText));

    }

    /**
     * The rate button records the rating and opens the store listing, but keeps this activity
     * open. The later button dismisses the dialog and pops through onBackButtonClick, which leaves
     * the app from the empty root stack.
     */
    public void showRatingDialog() {
        final CustomDialog dialog = new CustomDialog(this, 0, true);
        dialog.setContentView(R.layout.dialog_rate);
        TextView textViewNow = dialog.findViewById(R.id.d_rating_tv_now);
        TextView textViewLater = dialog.findViewById(R.id.d_rating_tv_later);

        textViewNow.setOnClickListener(v -> {

            // commit writes synchronously, so the flag is stored before the store app takes the
            // foreground.
            mEditor.putBoolean(getString(R.string.sp_is_rated), true);
            mEditor.commit();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in its own task, so returning lands back in this app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // resolveActivity returns null when no app handles the market scheme, so the web
                // listing is opened instead. If that also has no handler, the catch below shows a
                // toast.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not open the Play Store", Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();

        });


        textViewLater.setOnClickListener(v -> {
            dialog.dismiss();
            onBackButtonClick();
        });
        dialog.showDialog();
    }

    /**
     * Calls the framework back handling directly, skipping this class's onBackPressed. Without
     * that, confirming the dialog would open the dialog again instead of popping.
     */
    @Override
    public void onBackButtonClick() {
        Log.i("TAG", "onBackButtonClick: ===== ");
        super.onBackPressed();
    }

    /**
     * Forwards results to the current fragment only when it is a ProfileFragment. The super call
     * still runs for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.a_home_content_frame);

        if (fragment instanceof ProfileFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The check runs asynchronously. An update starts only when the store reports one available
     * and its version code is above the installed one.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE) {
                int playStoreVersionCode = appUpdateInfo.availableVersionCode();
                int installedVersionCode = getInstalledVersionCode();

                // Example: installed code 41 and store code 42 start the update, while 42 and 42
                // do nothing. A failed lookup returns -1, so any positive store code starts it.
                if (installedVersionCode < playStoreVersionCode) {
                    startAppUpdateFlexible(appUpdateInfo);
                }
            }
        });

        // A failed check is only logged, and the app continues without prompting.
        appUpdateInfoTask.addOnFailureListener(e -> {
            Log.e("AppUpdateCheck", "Failed to check update: " + e.getMessage());
        });
    }

    /**
     * Returns -1 if the package lookup throws NameNotFoundException.
     */
    private int getInstalledVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Requests an IMMEDIATE update with request code 1000, using the activity as the host for the
     * flow. A SendIntentException is only printed.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    1000
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the listener returns early, so nothing is saved and the logged-out registration
     * is skipped.
     */
    private void initFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult();
                    // The token is saved before callWithoutLoginApi runs, since that request reads
                    // it back through getFcmToken.
                    mEditor.putString(getString(R.string.sp_fmc_token), token);
                    mEditor.commit();
                    if (!getMyApplication().isLogin())
                        callWithoutLoginApi();
                });
    }

    /**
     * Sends the device token and app name to the server. A code 200 response copies name, email,
     * city, country, photo and premium flag into preferences. If any payload level throws, the
     * exception is caught before commit, so that call commits nothing.
     */
    public void getProfileDetails() {
        Call<UserModel> reqCall = RetrofitClient.apiService().getProfileDetails(getDeviceToken(), StaticData.APP_NAME);
        ApiManager.apiCall(reqCall, new APICallBack<UserModel>() {
            @Override
            public void onSuccess(UserModel response) {
                // Responses with any other code are ignored without a message.
                if (response.getCode() == 200) {
                    try {
                        ProfileDetails profileDetails = response.getPayload().getData().getProfileDetails();
                        mEditor.putString(getString(R.string.sp_name), profileDetails.getName());
                        mEditor.putString(getString(R.string.sp_email), profileDetails.getEmail());
                        mEditor.putString(getString(R.string.sp_city), profileDetails.getCity());
                        mEditor.putString(getString(R.string.sp_country), profileDetails.getCountry());
                        mEditor.putString(getString(R.string.sp_photo), profileDetails.getPhoto());
                        mEditor.putBoolean(getString(R.string.sp_is_purchased), profileDetails.getPremium());
                        mEditor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                initTokenExpired(throwable.getMessage());
            }
        }, false);
    }

    /**
     * Registers a logged-out device with its device ID, messaging token, app name, platform and
     * app version. The token is read back from preferences, and the success response is not used.
     */
    public void callWithoutLoginApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", getDeviceID());
        jsonObject.addProperty("fcm_token", getFcmToken());
        jsonObject.addProperty("app_name", StaticData.APP_NAME);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", getAppVersion());
        Call<BaseModel> reqCall = RetrofitClient.apiService().withoutLogin(jsonObject);
        ApiManager.apiCall(reqCall, new APICallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {

            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                initTokenExpired(throwable.getMessage());
            }
        }, false);
    }

    /**
     * Starts the usage timer each time the screen becomes visible. onPause stops it, so every
     * visible period is measured once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startAppUsageTracking();
    }

    /**
     * Stops the timer started in onResume and passes the Firebase Analytics instance along with
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.stopAppUsageTracking(MyApplication.getFirebaseAnalytics());
    }

    /**
     * An IllegalArgumentException raised while dispatching a touch is logged and the event
     * reported as unhandled, so the app does not crash. Other exception types still propagate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("HomeActivity", "dispatchTouchEvent crash caught", e);
            return false;
        }
    }
}
