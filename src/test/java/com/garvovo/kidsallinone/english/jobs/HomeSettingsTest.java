/*
 * Exercises the home screen, the PIN-guarded settings, the notification links and the back and
 * rating flow under Robolectric. Settings is reached by tapping the options icon and typing the
 * code that the PIN dialog spells out in words. typePin turns those words into digits and presses
 * the matching keypad keys. started() reads the next started intent while skipping permission
 * requests. Preferences are written before a launch to set up paid, named or logged-in users, and
 * read afterwards to see what a row changed.
 */
package com.garvovo.kidsallinone.english.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.AppTestBase;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.activities.PuzzleActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.fragments.ContactUsFragment;
import com.garvovo.kidsallinone.english.fragments.HomeFragment;
import com.garvovo.kidsallinone.english.fragments.NotificationsFragment;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;
import com.garvovo.kidsallinone.english.fragments.PrivacyPolicyFragment;
import com.garvovo.kidsallinone.english.fragments.ProfileFragment;
import com.garvovo.kidsallinone.english.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Home, settings behind the PIN, notification deep links, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest extends AppTestBase {

    /**
     * The index of each word is its digit, so indexOf("Seven") gives 7. An unknown word gives -1.
     */
    private static final List<String> DIGITS = Arrays.asList(
            "Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine");
    /**
     * KEYS[d] is the keypad key for digit d, in the same order as DIGITS.
     */
    private static final int[] KEYS = {R.id.tvNo0, R.id.tvNo1, R.id.tvNo2, R.id.tvNo3, R.id.tvNo4,
            R.id.tvNo5, R.id.tvNo6, R.id.tvNo7, R.id.tvNo8, R.id.tvNo9};

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike a bare getLatestDialog, this gives null once the latest dialog is closed, so a
        // test can assert that nothing is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Types the digits of the PIN dialog's spelled-out code, or the given wrong digits. */
    private static void typePin(Dialog pin, String wrong) {
        StringBuilder code = new StringBuilder();
        // Splits the spelled-out code on whitespace, for example "Four Two Nine" gives "429", and
        // presses keys 4, 2 and 9. A wrong code is typed instead when given, and c - '0' requires
        // it to hold only digits.
        for (String word : text(pin.getWindow().getDecorView(), R.id.tvPin).trim().split("\\s+")) {
            code.append(DIGITS.indexOf(word));
        }
        for (char c : (wrong != null ? wrong : code.toString()).toCharArray()) {
            click(pin.getWindow().getDecorView(), KEYS[c - '0']);
        }
    }

    private static HomeActivity openSettings(HomeActivity home) {
        click(home.getWindow().getDecorView(), R.id.a_home_iv_option);
        // Relies on the options tap having opened the PIN dialog. dialog() gives null when nothing
        // is showing.
        typePin(dialog(), null);
        return home;
    }

    /** The next activity the app started, past the notification permission request. */
    private static Intent started(HomeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Drops permission-request intents and gives null when no other intent is queued.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static int endIcon(TextView row) {
        // Index 2 of the relative drawables is the end drawable. The test reads the drawable
        // resource it was made from.
        return shadowOf(row.getCompoundDrawablesRelative()[2]).getCreatedFromResId();
    }

    // Home: greeting, name, 25 items with the lock on 16-24 until paid, banners with a dot each, hint once.
    @Test
    public void homeShowsHeaderMenuBannersAndHintOnce() {
        HomeActivity home = launch();
        View root = home.getWindow().getDecorView();
        assertEquals(StaticData.getWelcomeMessage(home), text(root, R.id.a_home_tv_welcome));
        assertEquals("Kids", text(root, R.id.a_home_tv_category));
        // "0111111111" means no free item is locked and all nine items 16 to 24 show the lock.
        assertEquals("0111111111", badges(home) + "");

        RecyclerView banners = root.findViewById(R.id.rvPuzzleList);
        assertTrue(waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 3));
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.slider_dots)).getChildCount());

        // Advances the main looper 600 ms so the delayed hint has time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(hintShown(home));

        // A paid user with a stored name sees the name in place of "Kids", no locks, and no hint
        // on the second launch.
        markPaid();
        prefs().edit().putString(str(R.string.sp_name), "Mia").commit();
        HomeActivity again = launch();
        assertEquals("Mia", text(again.getWindow().getDecorView(), R.id.a_home_tv_category));
        assertEquals("0000000000", badges(again) + "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(hintShown(again));
    }

    /** "0" if items 0-15 show no badge, then one digit per item 16-24: 1 = badge shown. */
    private static String badges(HomeActivity home) {
        RecyclerView menu = home.findViewById(R.id.f_home_recyclerview);
        RecyclerView.Adapter adapter = menu.getAdapter();
        assertEquals(25, adapter.getItemCount());
        StringBuilder out = new StringBuilder();
        boolean freeLocked = false;
        for (int i = 0; i < 25; i++) {
            // Binds each position into a fresh holder instead of reading on-screen rows, so all 25
            // positions are checked, including ones scrolled out of view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(str(StaticData.category[i]), text(holder.itemView, R.id.r_menu_tv_name));
            boolean badge = holder.itemView.findViewById(R.id.r_menu_iv_premium).getVisibility() == View.VISIBLE;
            if (i < 16) freeLocked |= badge; else out.append(badge ? 1 : 0);
        }
        // Always ten characters, for example "0000000000" for a paid user.
        return (freeLocked ? "1" : "0") + out;
    }

    private static boolean hintShown(HomeActivity home) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, str(R.string.help_1), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    // Settings: the PIN opens Settings; each row does its job.
    @Test
    public void settingsBehindPinDoEachRowsJob() {
        // The correct code opens Settings and closes the PIN dialog.
        HomeActivity home = openSettings(launch());
        assertTrue(shownFragment(home) instanceof SettingsFragment);
        assertNull(dialog());
        View root = home.getWindow().getDecorView();

        TextView sound = root.findViewById(R.id.f_settings_tv_sound);
        sound.performClick();
        // The default of true means this passes only if false was stored. After the click,
        // setSound speaks nothing until sound is switched back on.
        assertFalse(prefs().getBoolean(str(R.string.sp_is_sound_on), true));
        assertEquals(R.drawable.icon_settings_sound_off, endIcon(sound));
        home.setSound("Cat");
        assertNull(shadowOf(home.mTextToSpeech).getLastSpokenText());
        sound.performClick();
        assertEquals(R.drawable.icon_settings__sound_on, endIcon(sound));
        home.setSound("Cat");
        assertEquals("Cat", shadowOf(home.mTextToSpeech).getLastSpokenText());

        TextView dark = root.findViewById(R.id.f_settings_tv_dark_mode);
        dark.performClick();
        // Dark mode starts on by the test's use: the first click stores false and shows the white
        // background, and the second restores the dark colours.
        assertFalse(prefs().getBoolean(str(R.string.sp_is_dark_mode_on), true));
        assertEquals(home.getColor(R.color.colorWhite), background(home));
        assertEquals(home.getColor(R.color.colorText), dark.getCurrentTextColor());
        dark.performClick();
        assertEquals(home.getColor(R.color.colorDarkMode), background(home));
        assertEquals(home.getColor(R.color.colorWhite), dark.getCurrentTextColor());

        click(root, R.id.f_settings_tv_share);
        // Share goes through a chooser, and the SEND intent is the chooser's EXTRA_INTENT.
        Intent share = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(str(R.string.lbl_share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        click(root, R.id.f_settings_tv_notification);
        assertTrue(shownFragment(home) instanceof NotificationsFragment);
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.f_notification_recyclerview)).getAdapter().getItemCount());
        // From a settings page, the options icon goes straight back to Settings without the PIN,
        // as the following row clicks need.
        click(root, R.id.a_home_iv_option);
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        click(root, R.id.f_settings_tv_privacy);
        assertTrue(shownFragment(home) instanceof PrivacyPolicyFragment);
        WebView web = root.findViewById(R.id.f_privacy_policy_webview);
        assertEquals(StaticData.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
        click(root, R.id.a_home_iv_option);
        click(root, R.id.f_settings_tv_premium);
        assertTrue(shownFragment(home) instanceof PremiumFragment);
        click(root, R.id.a_home_iv_option);
        click(root, R.id.f_settings_tv_profile);
        // Without a login, the profile row starts the authentication activity and Settings stays
        // shown.
        assertEquals("com.garvovo.kidsallinone.english.activities.AuthenticationActivity",
                started(home).getComponent().getClassName());
        assertTrue(shownFragment(home) instanceof SettingsFragment);
    }

    /** A page whose certificate fails: the error dialog offers no way on, and its one button cancels. */
    private static void assertRefusesBadCertificate(WebView web) {
        // One-element arrays let the anonymous handler record which call it got.
        boolean[] proceeded = {false}, cancelled = {false};
        // Calls the page's WebViewClient directly with an untrusted-certificate error and a test
        // handler.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("page", "unknown", (java.util.Date) null, null), "https://example.com/"));
        idle();
        AlertDialog error = (AlertDialog) dialog();
        // A hidden positive button means the dialog offers no way to proceed.
        assertEquals(View.GONE, error.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cancelled[0]);
        assertFalse(proceeded[0]);
    }

    // The puzzle and privacy pages refuse a failed certificate; phone and mail links need an app.
    @Test
    public void webPagesRefuseBadCertificatesAndLinksWithoutAnAppStay() {
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        // A puzzle notification makes home start PuzzleActivity. The activity is built from that
        // intent.
        HomeActivity home = launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "puzzle")
                .putExtra(StaticData.NOTIFICATION_CONTENT, StaticData.PUZZLE_URL + "odd-one-out"));
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, started(home)).setup().get();
        assertRefusesBadCertificate(puzzle.findViewById(R.id.f_privacy_policy_webview));

        View root = openSettings(home).getWindow().getDecorView();
        click(root, R.id.f_settings_tv_privacy);
        WebView web = root.findViewById(R.id.f_privacy_policy_webview);
        assertRefusesBadCertificate(web);
        // With checkActivities on, a start that no app can handle throws
        // ActivityNotFoundException. The client still returns true for tel and mailto, and the
        // privacy page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+15550001111"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:kid@example.com"));
        assertTrue(shownFragment(home) instanceof PrivacyPolicyFragment);
    }

    private static int background(HomeActivity home) {
        Drawable bg = home.findViewById(R.id.a_home_relatieve_main).getBackground();
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) bg).getColor();
    }

    // Contact us checks its fields, then offers the e-mail chooser.
    @Test
    public void contactUsChecksFieldsThenSendsMail() {
        HomeActivity home = openSettings(launch());
        View root = home.getWindow().getDecorView();
        click(root, R.id.f_settings_tv_contact_us);
        assertTrue(shownFragment(home) instanceof ContactUsFragment);
        ((EditText) root.findViewById(R.id.f_contact_us_et_name)).setText("Ann");
        click(root, R.id.f_contact_us_tv_send);
        // With mobile and message empty, Send starts nothing.
        assertNull(started(home));
        ((EditText) root.findViewById(R.id.f_contact_us_et_mobile)).setText("9876543210");
        ((EditText) root.findViewById(R.id.f_contact_us_et_message)).setText("Hello");
        click(root, R.id.f_contact_us_tv_send);
        Intent mail = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end of the body are checked, so the phone line may carry text before
        // the number.
        assertTrue(body, body.startsWith("Name : Ann\nPhone no : ") && body.endsWith("9876543210\nMessage : Hello"));
        // The form clears itself two seconds after sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(root, R.id.f_contact_us_et_name));
    }

    // PIN and logout rules: a wrong code clears the field, close dismisses; Logout asks, clears the user, hides itself.
    @Test
    public void pinRulesAndLogout() {
        // Sets up a logged-in user with a name, which makes Profile and Logout available.
        prefs().edit().putBoolean(str(R.string.sp_is_login), true).putString(str(R.string.sp_name), "Mia").commit();
        HomeActivity home = launch();
        click(home.getWindow().getDecorView(), R.id.a_home_iv_option);
        Dialog pin = dialog();
        String shown = text(pin.getWindow().getDecorView(), R.id.tvPin);
        // Starts the wrong code with a different first digit than the real one, for example "222"
        // when the code begins "One".
        typePin(pin, shown.startsWith("One") ? "222" : "111");
        // A wrong code empties the entry field, keeps the dialog open and leaves home shown.
        assertEquals("", text(pin.getWindow().getDecorView(), R.id.editPin));
        assertTrue(pin.isShowing() && shownFragment(home) instanceof HomeFragment);
        click(pin.getWindow().getDecorView(), R.id.imgClose);
        assertFalse(pin.isShowing());

        openSettings(home);
        View root = home.getWindow().getDecorView();
        click(root, R.id.f_settings_tv_profile);
        assertTrue(shownFragment(home) instanceof ProfileFragment);
        click(root, R.id.a_home_iv_option);
        assertEquals(View.VISIBLE, root.findViewById(R.id.f_settings_tv_logout).getVisibility());
        click(root, R.id.f_settings_tv_logout);
        View ask = dialog().getWindow().getDecorView();
        assertEquals(str(R.string.lbl_logout_alt), text(ask, R.id.d_exit_tv_message));
        click(ask, R.id.d_exit_tv_yes);
        // Yes removes both the login flag and the name from preferences.
        assertFalse(prefs().contains(str(R.string.sp_is_login)) || prefs().contains(str(R.string.sp_name)));
        assertEquals(View.GONE, root.findViewById(R.id.f_settings_tv_logout).getVisibility());
    }

    // Notification links: each of the 25 module names opens its module (paid); premium, puzzle, message, none.
    @Test
    public void notificationLinksOpenTheirScreens() {
        // For an unpaid user, a premium link opens Premium, and back returns home.
        HomeActivity home = launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "premium"));
        assertTrue(shownFragment(home) instanceof PremiumFragment);
        home.onBackPressed();
        idle();
        assertTrue(shownFragment(home) instanceof HomeFragment);

        home = launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "puzzle")
                .putExtra(StaticData.NOTIFICATION_CONTENT, StaticData.PUZZLE_URL + "odd-one-out")
                .putExtra(StaticData.NOTIFICATION_TITLE, "Odd One Out"));
        // The puzzle link starts PuzzleActivity with the title and URL under the bundle keys,
        // while home stays on HomeFragment.
        Intent puzzle = started(home);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals("Odd One Out", puzzle.getStringExtra(str(R.string.bundle_title)));
        assertEquals(StaticData.PUZZLE_URL + "odd-one-out", puzzle.getStringExtra(str(R.string.bundle_url)));
        assertTrue(shownFragment(home) instanceof HomeFragment);

        // A message notification, or none at all, leaves home on HomeFragment.
        assertTrue(shownFragment(launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "message"))) instanceof HomeFragment);
        assertTrue(shownFragment(launch()) instanceof HomeFragment);

        markPaid();
        // Once paid, a premium link no longer opens Premium.
        assertTrue(shownFragment(launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "premium"))) instanceof HomeFragment);
        // In the same order as StaticData.category, so name i must open a module whose arguments
        // carry category[i] under bundle_title.
        String[] names = {"animal", "birds", "numbers", "alphabets", "fruits", "vegetables", "colors",
                "flowers", "organs", "shapes", "vehicles", "maths", "drawing", "months", "puzzles",
                "directions", "countries", "sports", "insects", "my_home", "festivals", "occupations",
                "dry_fruits", "stationery", "seasons"};
        for (int i = 0; i < names.length; i++) {
            home = launch(new Intent().putExtra(StaticData.NOTIFICATION_TYPE, "app_module")
                    .putExtra(StaticData.NOTIFICATION_CONTENT, names[i]));
            Fragment module = shownFragment(home);
            assertFalse(names[i], module instanceof HomeFragment);
            assertEquals(names[i], StaticData.category[i], module.requireArguments().getInt(str(R.string.bundle_title)));
        }
        item(homeGrid(launch()), 0).performClick(); // a module screen outlives a recreation
        idle();
        Class<?> module = shownFragment(launched.get()).getClass();
        // Recreating the last launched activity keeps the same module fragment class on screen.
        assertSame(module, shownFragment(launched.recreate().get()).getClass());
    }

    // Leaving: back on a module returns home; back on home asks for a rating until rated.
    @Test
    public void backReturnsHomeThenRatingPromptUntilRated() throws Exception {
        HomeActivity home = launch();
        View root = home.getWindow().getDecorView();
        RecyclerView menu = root.findViewById(R.id.f_home_recyclerview);
        Fragment homePage = shownFragment(home);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(shownFragment(home) instanceof HomeFragment);
        // Reads HomeFragment's private field named "handler" by reflection. Renaming that field
        // makes getDeclaredField throw NoSuchFieldException.
        Field banners = HomeFragment.class.getDeclaredField("handler");
        banners.setAccessible(true);
        assertFalse(((Handler) banners.get(homePage)).hasMessages(0)); // no banner scrolling without the page
        home.onBackPressed();
        idle();
        assertTrue(shownFragment(home) instanceof HomeFragment);

        openSettings(home);
        click(root, R.id.f_settings_tv_contact_us);
        // Back on Contact us asks first, and Yes returns to Settings. Back from Settings returns
        // home.
        home.onBackPressed();
        idle();
        click(dialog().getWindow().getDecorView(), R.id.d_exit_tv_yes);
        assertTrue(shownFragment(home) instanceof SettingsFragment);
        home.onBackPressed();
        idle();
        assertTrue(shownFragment(home) instanceof HomeFragment);

        // Back on home asks for a rating. Later finishes the activity without storing the rated
        // flag.
        home.onBackPressed();
        idle();
        click(dialog().getWindow().getDecorView(), R.id.d_rating_tv_later);
        assertTrue(home.isFinishing());
        assertFalse(prefs().getBoolean(str(R.string.sp_is_rated), false));

        home = launch();
        home.onBackPressed();
        idle();
        // Now stores the rated flag and opens a store page ending in details?id= and the package
        // name. The next back then finishes with no prompt.
        click(dialog().getWindow().getDecorView(), R.id.d_rating_tv_now);
        assertTrue(prefs().getBoolean(str(R.string.sp_is_rated), false));
        assertTrue(started(home).getData().toString().endsWith("details?id=" + home.getPackageName()));
        home.onBackPressed();
        idle();
        assertTrue(home.isFinishing());
        // Destroying the last launched activity shuts down both text-to-speech engines.
        launched.destroy();
        assertTrue(shadowOf(home.mTextToSpeech).isShutdown());
        assertTrue(shadowOf(home.mTextToSpeechRepeat).isShutdown());
    }
}
