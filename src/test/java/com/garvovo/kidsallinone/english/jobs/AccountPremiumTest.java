/*
 * Runs the account, profile, premium and start-up sync flows end to end under Robolectric, using
 * the backend object and helpers inherited from AppTestBase. openSettings passes the PIN gate, and
 * follow builds whichever activity the last one started. requestOtp and enterCode walk the login
 * screens. serverUser creates an account through the Retrofit API, and loggedIn also writes the
 * matching preference keys on the device. Tests then check preferences, views, toasts, dialogs and
 * the server's copy of the profile.
 */
package com.garvovo.kidsallinone.english.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garvovo.kidsallinone.english.AppTestBase;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.AuthenticationActivity;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.fragments.HomeFragment;
import com.garvovo.kidsallinone.english.fragments.LoginFragment;
import com.garvovo.kidsallinone.english.fragments.OTPFragment;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;
import com.garvovo.kidsallinone.english.fragments.ProfileFragment;
import com.garvovo.kidsallinone.english.fragments.RegisterFragment;
import com.garvovo.kidsallinone.english.fragments.SettingsFragment;
import com.garvovo.kidsallinone.english.fragments.SpeechFragment;
import com.garvovo.kidsallinone.english.model.ProfileDetails;
import com.garvovo.kidsallinone.english.network.ApiService;
import com.garvovo.kidsallinone.english.network.RetrofitClient;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Login, profile, premium and backend upkeep, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPremiumTest extends AppTestBase {

    /**
     * Written as ANDROID_ID before every test. The upkeep tests look the device up on the backend
     * by this value.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";
    /**
     * A word's list position equals its digit, so indexOf turns a spelled word into the number in
     * a button id. An unknown word yields "tvNo-1", which names no view.
     */
    private static final List<String> DIGITS = Arrays.asList("Zero", "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine");

    /** A device has an ANDROID_ID (sent as device_id); the host gives none. */
    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Returns the root view of the most recent dialog, or null if none has been shown, so callers
     * can poll for it.
     */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** Settings, behind the parents' gate: the spelled-out PIN typed back. */
    private static View openSettings(HomeActivity home) {
        home.findViewById(R.id.a_home_iv_option).performClick();
        idle();
        // The PIN text is split on whitespace, and each word clicks its digit button. For example,
        // "Four Two Seven" clicks tvNo4, tvNo2 and tvNo7. dialog() is read again for each click.
        for (String word : text(dialog(), R.id.tvPin).trim().split("\\s+")) {
            click(dialog(),
                    home.getResources().getIdentifier("tvNo" + DIGITS.indexOf(word), "id", home.getPackageName()));
        }
        assertTrue(shownFragment(home) instanceof SettingsFragment);
        return shownFragment(home).getView();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call to follow consumes
        // one start. The class check fails if a different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent, so the new screen receives that intent's
        // extras.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(AuthenticationActivity auth) {
        // Flushes queued fragment commits so that findFragmentById sees the screen currently
        // shown.
        auth.getSupportFragmentManager().executePendingTransactions();
        return auth.getSupportFragmentManager().findFragmentById(R.id.a_authentication_content_frame);
    }

    /** On the login screen: number, e-mail, Login, then the OTP screen. */
    private static View requestOtp(AuthenticationActivity auth, String number, String email) {
        View login = shown(auth).getView();
        type(login, R.id.f_login_ed_username, number);
        type(login, R.id.f_profile_et_email, email);
        click(login, R.id.f_login_tv_login);
        // The move to OTPFragment waits on a network reply, so it is polled rather than asserted
        // at once.
        assertTrue(waitFor(() -> shown(auth) instanceof OTPFragment));
        return shown(auth).getView();
    }

    private static void enterCode(View otp, String code) {
        ViewGroup boxes = otp.findViewById(R.id.f_otp_et_otp);
        // Each EditText child takes one digit. code needs at least as many characters as there are
        // boxes, or substring throws.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        click(otp, R.id.f_otp_tv_login);
    }

    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static ProfileDetails serverProfile(String token) throws Exception {
        // Reads the server's copy of the profile so tests can compare it with what the device
        // stored.
        return RetrofitClient.apiService().getProfileDetails("bearer " + token, "x").execute().body()
                .getPayload().getData().getProfileDetails();
    }

    /** A user the stand-in knows by name, living in Pune. */
    private ProfileDetails serverUser(String mobile, String name) throws Exception {
        ApiService api = RetrofitClient.apiService();
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        // sendOtp makes the backend issue a code. lastOtp reads it back, and the same JSON body,
        // now with an otp property, goes to verifyOtp.
        api.sendOtp(body).execute();
        body.addProperty("otp", backend.lastOtp(mobile));
        String token = api.verifyOtp(body).execute().body().getPayload().getData().getProfileDetails().getToken();
        // The profile is filled in using the token from verifyOtp. The returned details carry the
        // id and token that the tests reuse.
        return api.updateProfile("bearer " + token, null, part(mobile), part(name), part("Pune"), part("India"),
                part("kid@example.com"), part("x")).execute().body().getPayload().getData().getProfileDetails();
    }

    /** That user, stored on this device as OTPFragment stores a login. */
    private ProfileDetails loggedIn(String mobile, String name) throws Exception {
        ProfileDetails user = serverUser(mobile, name);
        // commit() writes synchronously, so every key is in place before launch() reads it.
        prefs().edit().putBoolean("sp_is_login", true).putString("sp_user_id", user.get_id())
                .putString("sp_name", user.getName()).putString("sp_mobile", user.getMobile())
                .putString("sp_email", user.getEmail()).putString("sp_city", user.getCity())
                .putString("sp_country", user.getCountry()).putString("sp_photo", user.getPhoto())
                .putString("sp_token", user.getToken()).commit();
        return user;
    }

    // ---- login ----

    @Test
    public void loginFromSettingsProfileStoresTheUserAndGreetsThem() throws Exception {
        // The account exists on the server before login, so the stored user id must match this
        // record.
        ProfileDetails known = serverUser("+919876543210", "Asha");
        HomeActivity home = launch();
        click(openSettings(home), R.id.f_settings_tv_profile);
        AuthenticationActivity auth = follow(home, AuthenticationActivity.class);
        assertTrue(shown(auth) instanceof LoginFragment);
        // The number is typed without a country code; the picker's +91 is prefixed, so lastOtp is
        // read for the +91 form.
        View otp = requestOtp(auth, "9876543210", "asha@example.com");
        assertEquals(auth.getString(R.string.lbl_verify_otp), text(otp, R.id.f_otp_tv_login));
        enterCode(otp, backend.lastOtp("+919876543210"));

        // Finishing the activity is the sign that verification succeeded.
        assertTrue(waitFor(auth::isFinishing));
        assertTrue(prefs().getBoolean("sp_is_login", false));
        assertEquals(known.get_id(), prefs().getString("sp_user_id", ""));
        assertEquals("asha@example.com", prefs().getString("sp_email", ""));
        assertNotEquals("", prefs().getString("sp_token", ""));
        // The default of true makes a missing key fail here, so an absent flag is not taken for
        // false.
        assertFalse(prefs().getBoolean("sp_is_purchased", true));
        HomeActivity greeted = follow(auth, HomeActivity.class);
        // The home header shows the name held on the server.
        assertEquals("Asha", ((TextView) greeted.findViewById(R.id.a_home_tv_category)).getText().toString());
    }

    @Test
    public void loginRefusesShortNumbersPerCountryAndBadEmails() {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        View login = shown(auth).getView();
        CountryCodePicker country = login.findViewById(R.id._login_ed_country_ccp);
        // Nine digits under +91 are refused. Focus returns to the number field and no code is
        // issued for that number.
        assertEquals("+91", country.getSelectedCountryCodeWithPlus());
        type(login, R.id.f_login_ed_username, "987654321");
        type(login, R.id.f_profile_et_email, "kid@example.com");
        click(login, R.id.f_login_tv_login);
        assertTrue(login.findViewById(R.id.f_login_ed_username).isFocused());
        assertNull(backend.lastOtp("+91987654321"));

        country.setCountryForNameCode("GB");
        idle();
        // Switching the country empties the number field.
        assertEquals("", text(login, R.id.f_login_ed_username));
        type(login, R.id.f_login_ed_username, "700000");
        type(login, R.id.f_profile_et_email, "kid@example");
        click(login, R.id.f_login_tv_login);
        // An address without a dot in the domain brings up the message dialog and clears the
        // e-mail field, and again no code is sent.
        assertEquals("Please enter valid email address", text(dialog(), R.id.tvMessage));
        assertEquals("", text(login, R.id.f_profile_et_email));
        assertNull(backend.lastOtp("+44700000"));
        requestOtp(auth, "700000", "kid@example.com"); // six digits do outside +91
    }

    @Test
    public void otpRefusesWrongCodesAndResendsAfterTheCountdown() throws Exception {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        View otp = requestOtp(auth, "9123456789", "kid@example.com");
        String code = backend.lastOtp("+919123456789");
        click(otp, R.id.f_otp_tv_login); // nothing typed: shaken, nothing sent
        // Chooses a code that cannot be the real one: "0000", or "1111" if the real code is
        // "0000".
        enterCode(otp, code.equals("0000") ? "1111" : "0000");
        assertTrue(waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(prefs().getBoolean("sp_is_login", false));
        // A failed attempt leaves the issued code unchanged.
        assertEquals(code, backend.lastOtp("+919123456789"));

        View resend = otp.findViewById(R.id.f_otp_tv_resend);
        assertFalse(resend.isEnabled());
        assertTrue(text(otp, R.id.f_otp_tv_resend).startsWith("Resend OTP in "));
        // Reflection sets the private countdown field to zero instead of waiting for the timer to
        // run out.
        Field count = OTPFragment.class.getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(shown(auth), 0); // the two minutes are over
        assertTrue(waitFor(resend::isEnabled));
        assertEquals(auth.getString(R.string.lbl_resend), text(otp, R.id.f_otp_tv_resend));
        click(otp, R.id.f_otp_tv_resend);
        // Resending disables the button again, and the newly issued code read from lastOtp
        // completes the login.
        assertTrue(waitFor(() -> !resend.isEnabled()));
        enterCode(otp, backend.lastOtp("+919123456789"));
        assertTrue(waitFor(auth::isFinishing));
        assertTrue(prefs().getBoolean("sp_is_login", false));
    }

    @Test
    public void registerOpensTheOtpScreen() {
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        AuthenticationActivity auth = screen.get();
        click(shown(auth).getView(), R.id.f_login_tv_register);
        assertTrue(shown(auth) instanceof RegisterFragment);
        View register = shown(auth).getView();
        type(register, R.id.f_register_et_name, "Asha");
        type(register, R.id.f_register_et_email, "asha@example.com");
        type(register, R.id.f_register_et_country_code, "44");
        type(register, R.id.f_register_et_mobile, "7000000000");
        click(register, R.id.f_register_tv_register);
        // The country code and number are joined without a plus: "44" and "7000000000" give
        // "447000000000" under "b_number".
        assertEquals("447000000000", shown(auth).requireArguments().getString("b_number"));
        assertEquals(auth.getString(R.string.lbl_submit), text(shown(auth).getView(), R.id.f_otp_tv_login));
        // recreate() rebuilds the activity as a configuration change would. The restored OTP
        // screen keeps its arguments.
        AuthenticationActivity turned = screen.recreate().get(); // the OTP screen stays
        assertEquals("447000000000", shown(turned).requireArguments().getString("b_number"));
    }

    // ---- profile ----

    private static View openProfile(HomeActivity home) {
        click(openSettings(home), R.id.f_settings_tv_profile);
        assertTrue(shownFragment(home) instanceof ProfileFragment);
        return shownFragment(home).getView();
    }

    /** The photo dialog's camera or gallery row: the intent it starts. */
    private static Intent pickPhoto(HomeActivity home, int row) {
        // The edit icon opens the photo dialog. The row click starts an activity for result, and
        // that intent is popped and returned.
        click(shownFragment(home).getView(), R.id.f_profile_us_iv_edit);
        click(dialog(), row);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** What uCrop does: writes the crop to the output it was given and answers with it. */
    private static Uri crop(HomeActivity home, String picture) throws Exception {
        // The crop request is the next activity for result after the picture result is delivered,
        // so crop must be called after that delivery.
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The bytes written here are what the profile test later downloads from the uploaded
        // photo's URL.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture.getBytes());
        }
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idle();
        // Returns the crop's input URI so the caller can check which picture the crop started
        // from.
        return crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    @Test
    public void profileEditSavesFieldsAndTheCroppedCameraPhoto() throws Exception {
        ProfileDetails user = loggedIn("+15550002222", "Asha");
        // The camera row is used below, so CAMERA is granted before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = launch();
        View profile = openProfile(home);
        // The five fields are joined with "|" so one assertion checks them all.
        assertEquals("Asha|+15550002222|kid@example.com|Pune|India", String.join("|", text(profile, R.id.f_profile_et_name),
                text(profile, R.id.f_profile_et_mobile), text(profile, R.id.f_profile_et_email),
                text(profile, R.id.f_profile_et_city), text(profile, R.id.f_profile_et_country)));

        // The camera writes its picture where it was told, then answers OK.
        File folder = new File(home.getExternalFilesDir("Pictures"), home.getString(R.string.app_name) + "/"
                + home.getString(R.string.folder_photos));
        Intent camera = pickPhoto(home, R.id.d_pic_image_textview_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is located by the last path segment of EXTRA_OUTPUT inside the app's photos
        // folder, and the test writes there as a camera would.
        File shot = new File(folder, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write("camera picture".getBytes());
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The crop must start from exactly the camera file.
        assertEquals(Uri.fromFile(shot), crop(home, "cropped picture"));

        type(profile, R.id.f_profile_et_name, "Asha K");
        type(profile, R.id.f_profile_et_city, "Mumbai");
        type(profile, R.id.f_profile_et_mobile, "+15550002299");
        click(profile, R.id.f_profile_tv_save);
        assertTrue(waitFor(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shownFragment(home) instanceof SettingsFragment);
        assertEquals("Asha K", prefs().getString("sp_name", ""));
        assertEquals("Mumbai", prefs().getString("sp_city", ""));
        assertEquals("+15550002299", prefs().getString("sp_mobile", ""));
        // The stored photo URL must equal the server's, and fetching it must return the cropped
        // bytes rather than the camera's.
        String photo = serverProfile(user.getToken()).getPhoto();
        assertEquals(photo, prefs().getString("sp_photo", ""));
        assertEquals("cropped picture", new OkHttpClient().newCall(new Request.Builder().url(photo).build())
                .execute().body().string());
    }

    @Test
    public void profileRefusesEmptyFieldsAndCropsAGalleryPicture() throws Exception {
        ProfileDetails user = loggedIn("+15550002223", "Asha");
        HomeActivity home = launch();
        View profile = openProfile(home);
        // Name, city and country are blanked in turn. Each save must move focus to the blank
        // field, and the field is refilled before the next one.
        for (int field : new int[]{R.id.f_profile_et_name, R.id.f_profile_et_city, R.id.f_profile_et_country}) {
            type(profile, field, "");
            click(profile, R.id.f_profile_tv_save);
            assertTrue(profile.findViewById(field).isFocused());
            type(profile, field, "Filled");
        }
        type(profile, R.id.f_profile_et_email, "asha.example.com");
        click(profile, R.id.f_profile_tv_save);
        assertEquals("Please enter valid email address", text(dialog(), R.id.tvMessage));
        assertTrue(shownFragment(home) instanceof ProfileFragment);
        // The server still has the old name, so none of the refused saves reached it.
        assertEquals("Asha", serverProfile(user.getToken()).getName());

        Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/7");
        Intent gallery = pickPhoto(home, R.id.d_pic_image_textview_gallery);
        // The gallery row starts ACTION_PICK_IMAGES. The picked URI comes back as the result data
        // and then goes to the crop.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(picked, crop(home, "cropped"));
    }

    // ---- premium ----

    private static View menuItem(HomeActivity home, int position) {
        // homeGrid and item come from AppTestBase. Position 16 is the menu entry these tests treat
        // as locked.
        return item(homeGrid(home), position);
    }

    @Test
    public void premiumWithoutPlayStaysUnpaidAndPayAsksForLoginFirst() {
        HomeActivity home = launch();
        // Before any purchase the lock icon on entry 16 and the banner ad are both visible.
        assertEquals(View.VISIBLE, menuItem(home, 16).findViewById(R.id.r_menu_iv_premium).getVisibility());
        click(openSettings(home), R.id.f_settings_tv_premium);
        View premium = shownFragment(home).getView();
        for (int id : new int[]{R.id.f_premium_tv_1, R.id.f_premium_tv_2, R.id.f_premium_tv_3, R.id.f_premium_tv_4, R.id.f_premium_tv_5}) {
            assertNotEquals("", text(premium, id));
        }
        assertEquals(home.getString(R.string.lbl_price), text(premium, R.id.f_premium_tv_price));
        assertFalse(prefs().getBoolean("sp_is_purchased", false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // Pay while logged out leads to AuthenticationActivity first.
        click(premium, R.id.f_premium_tv_pay);
        AuthenticationActivity auth = follow(home, AuthenticationActivity.class);
        enterCode(requestOtp(auth, "9000000001", "kid@example.com"), backend.lastOtp("+919000000001"));
        assertTrue(waitFor(auth::isFinishing)); // back to the premium screen, no new home
        // Drains every remaining started intent. None may name a component, so login started no
        // new activity by class.
        for (Intent next; (next = shadowOf(auth).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertTrue(prefs().getBoolean("sp_is_login", false));
        // Logging in alone does not set the paid flag.
        assertFalse(prefs().getBoolean("sp_is_purchased", true));
    }

    @Test
    public void aPlayPurchaseMarksPaidOpensLocksHidesTheBannerAndReachesTheServer() throws Exception {
        ProfileDetails user = loggedIn("+15550003333", "Asha");
        HomeActivity home = launch();
        click(openSettings(home), R.id.f_settings_tv_premium);
        PremiumFragment premium = (PremiumFragment) shownFragment(home);
        // The purchase is built from a JSON string carrying the app's own package name. It is
        // passed to onPurchasesUpdated directly with an OK billing result.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3333-4444\",\"packageName\":\"" + home.getPackageName()
                + "\",\"productId\":\"ads_free\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        premium.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(purchase));
        idle();
        assertTrue(prefs().getBoolean("sp_is_purchased", false));
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertEquals("You are now premium user", text(premium.getView(), R.id.f_premium_tv_price));
        assertEquals(View.GONE, premium.getView().findViewById(R.id.f_premium_tv_pay).getVisibility());
        assertTrue(waitFor(() -> "You are now premium user".equals(ShadowToast.getTextOfLatestToast())));
        // The purchase must also be recorded on the server.
        assertTrue(serverProfile(user.getToken()).getPremium());
        click(home.getWindow().getDecorView(), R.id.a_home_iv_option); // back to settings
        click(home.getWindow().getDecorView(), R.id.a_home_iv_option); // back home
        // After the purchase, entry 16 shows no lock and opens SpeechFragment.
        View locked = menuItem(home, 16);
        assertEquals(View.GONE, locked.findViewById(R.id.r_menu_iv_premium).getVisibility());
        locked.performClick();
        idle();
        assertTrue(shownFragment(home) instanceof SpeechFragment);
    }

    // ---- backend upkeep ----

    @Test
    public void startWhileLoggedOutStoresTheMessagingTokenAndRegistersTheDevice() {
        launch();
        // The messaging token must be stored locally and sent with the device registration made
        // under DEVICE.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, prefs().getString("sp_fmc_token", ""));
        // Registration happens asynchronously, so it is polled.
        assertTrue(waitFor(() -> backend.registeredDevice(DEVICE) != null));
        assertEquals(token, backend.registeredDevice(DEVICE).get("fcm_token").getAsString());
    }

    @Test
    public void startWhileLoggedInRefreshesTheProfileAndThePaidFlag() throws Exception {
        ProfileDetails user = loggedIn("+15550004444", "Asha");
        JsonObject paid = new JsonObject();
        paid.addProperty("premium", true);
        // Premium is set only on the server, and the local name and city are made stale. launch
        // must pull all three back.
        RetrofitClient.apiService().updatePremiumStatus("bearer " + user.getToken(), paid).execute();
        prefs().edit().putString("sp_name", "Old name").putString("sp_city", "").commit();
        launch();
        assertTrue(waitFor(() -> prefs().getBoolean("sp_is_purchased", false)));
        assertEquals("Asha", prefs().getString("sp_name", ""));
        assertEquals("Pune", prefs().getString("sp_city", ""));
        // A logged-in start does not register the device.
        assertNull(backend.registeredDevice(DEVICE));
    }

    @Test
    public void anExpiredSessionOrAnotherDeviceLogsOut() throws Exception {
        // A login flag with the token "stale" gives a session the server does not accept.
        prefs().edit().putBoolean("sp_is_login", true).putString("sp_token", "stale").commit();
        HomeActivity home = launch();
        assertTrue(waitFor(() -> dialog() != null));
        assertEquals("Your session has expired. Please log in again.", text(dialog(), R.id.tvMessage));
        click(dialog(), R.id.tvOk);
        assertFalse(prefs().getBoolean("sp_is_login", false));
        // After OK the home screen stays on HomeFragment with the login flag cleared.
        assertTrue(shownFragment(home) instanceof HomeFragment);

        ProfileDetails user = loggedIn("+15550005555", "Asha");
        // Writing a different device id under the user's Realtime Database node brings up the
        // logout dialog on launch. The finally block deletes the node so later tests do not see
        // it.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("users/" + user.get_id());
        node.child("device_id").setValue("another-device");
        try {
            HomeActivity second = launch();
            assertTrue(waitFor(() -> dialog().findViewById(R.id.d_logout_tv_logout) != null));
            click(dialog(), R.id.d_logout_tv_logout);
            assertFalse(prefs().getBoolean("sp_is_login", false));
            // Logging out from that dialog also finishes the home activity.
            assertTrue(second.isFinishing());
        } finally {
            node.setValue(null);
        }
    }
}
