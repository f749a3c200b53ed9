/*
 * Runs ApiManager.apiCall against a local BackendServer, on the port given by the backend.port
 * system property or 8765 by default, and checks which callback fires and with what message for
 * each kind of reply. setUp starts the server, builds a plain activity, constructs an ApiManager
 * from it and clears the static token-expired flag so that one test's 401 cannot leak into the
 * next. tearDown stops the server. call() blocks the test thread, pumping the main looper every 10
 * ms, until a callback arrives or ten seconds pass.
 */
package com.garvovo.kidsallinone.english.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.BaseModel;
import com.garvovo.kidsallinone.english.model.UserModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import retrofit2.Call;

/**
 * ApiManager's answer per HTTP outcome, through the real RetrofitClient against the backend
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /**
     * The one mobile number used for every OTP request.
     */
    private static final String MOBILE = "+15550001111";

    private BackendServer server;
    private Activity activity;
    private ApiService api;

    /** What one apiCall reported. */
    private static class Outcome<T> {
        T success;
        String failure;
        boolean done;
    }

    @Before
    public void setUp() {
        server = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "8765")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApiManager(activity);
        ApiManager.setTokenExpired(false);
        api = RetrofitClient.apiService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> Outcome<T> call(Call<T> call) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        ApiManager.apiCall(call, new APICallBack<T>() {
            @Override
            public void onSuccess(T response) {
                outcome.success = response;
                outcome.done = true;
            }

            @Override
            public void onFailure(Throwable error) {
                outcome.failure = error.getMessage();
                outcome.done = true;
            }
        }, false);
        // The deadline is ten seconds, after which the test fails with "no answer".
        long end = System.currentTimeMillis() + 10_000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            // Runs any callbacks posted to the main thread, which would not run while the test
            // thread only sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", outcome.done);
        return outcome;
    }

    private JsonObject body(String... keysAndValues) {
        JsonObject body = new JsonObject();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    @Test
    public void okWithBodyGoesToOnSuccess() throws Exception {
        Outcome<BaseModel> sent = call(api.sendOtp(body("mobile", MOBILE)));
        assertNull(sent.failure);
        assertEquals(200, sent.success.getCode());

        // Verifies with the OTP the server recorded for the number, so the login succeeds.
        Outcome<UserModel> login = call(api.verifyOtp(body("mobile", MOBILE, "otp", server.lastOtp(MOBILE))));
        assertEquals(MOBILE, login.success.getPayload().getData().getProfileDetails().getMobile());
        assertFalse(login.success.getPayload().getData().getProfileDetails().getPremium());
        assertFalse(ApiManager.getTokenExpired());
    }

    @Test
    public void errorCodesGoToOnFailure() throws Exception {
        // 400 with "message": that message.
        assertEquals("mobile is required", call(api.sendOtp(body("email", "a@b.c"))).failure);
        // Sends an OTP first, so the wrong code is judged against a real pending OTP.
        call(api.sendOtp(body("mobile", MOBILE)));
        assertEquals("Invalid OTP", call(api.verifyOtp(body("mobile", MOBILE, "otp", "x"))).failure);

        // 400 whose body has no readable "message" (the upload store answers in plain text).
        String base = StaticData.API_URL;
        assertEquals("Error parsing validation error response.",
                call(api.getPuzzleDetails(base + "uploads/bad name")).failure);
        assertFalse(ApiManager.getTokenExpired());

        // Any other code: the general failure text.
        String failed = activity.getString(R.string.validation_failed);
        assertEquals(failed, call(api.getPuzzleDetails(base + "super-admin/puzzle/app/unknown")).failure);
        assertEquals(failed, call(api.getPuzzleDetails(base + "auth/send-otp")).failure);
        assertFalse(ApiManager.getTokenExpired());

        // 401: the message, and the session is marked expired.
        Outcome<UserModel> denied = call(api.getProfileDetails("bearer ", "app"));
        assertEquals("Your session has expired. Please log in again.", denied.failure);
        assertTrue(ApiManager.getTokenExpired());
    }

    @Test
    public void noConnectionGoesToOnFailure() throws Exception {
        // With the server stopped the connection fails, which gives the general failure text.
        server.stop();
        assertEquals(activity.getString(R.string.validation_failed),
                call(api.sendOtp(body("mobile", MOBILE))).failure);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with the no-internet text instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(activity.getString(R.string.validation_no_internet),
                call(api.sendOtp(body("mobile", MOBILE))).failure);
    }
}
