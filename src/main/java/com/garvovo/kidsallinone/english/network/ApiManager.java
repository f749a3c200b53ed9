/*
 * Runs a Retrofit call asynchronously and turns its outcome into a callback on an APICallBack,
 * optionally showing a progress dialog while it runs. An ApiManager must be constructed before
 * apiCall is used, because the constructor sets the static context that the connectivity check and
 * string lookups read, while apiCall itself is static. Connectivity is checked before enqueuing,
 * and again on transport failure, to choose between the no-internet message and the generic one.
 * HTTP 400 and 401 error bodies are parsed as JSON for a message key, and a 401 also raises the
 * shared token-expired flag.
 */
package com.garvovo.kidsallinone.english.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.widgets.TransparentProgressDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiManager {

    private static final String TAG = "ApiManager";
    /**
     * Shared by all instances and static calls, so the Activity of the most recently constructed
     * ApiManager is the one used.
     */
    private static Context mContext;
    private static TransparentProgressDialog mProgressDialog;
    /**
     * Set to true on every 401 response and not cleared anywhere in this class; only
     * setTokenExpired can reset it.
     */
    private static Boolean isTokenExpired=false;

    public static Boolean getTokenExpired() {
        return isTokenExpired;
    }

    public static void setTokenExpired(Boolean tokenExpired) {
        isTokenExpired = tokenExpired;
    }

    /**
     * Must run before any apiCall, since it stores the Activity in the static mContext used by
     * check_Internet and the resource lookups.
     */
    public ApiManager(Activity context) {
        mContext = context;
        mProgressDialog = new TransparentProgressDialog();
    }

    /**
     * A null NetworkInfo means there is no active network and counts as offline; a connecting
     * network counts as online.
     */
    private static boolean check_Internet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Each outcome is reported through the listener: onSuccess with the body, or onFailure with a
     * message string. On Android, Retrofit delivers these callbacks on the main thread by default.
     */
    public static <T> void apiCall(Call<T> myCall, final APICallBack<T> listener, boolean showLoader) {
        // Offline requests fail at once, without showing the loader or enqueuing the call.
        if (!check_Internet()) {
            listener.onFailure(new Throwable(mContext.getResources().getString(R.string.validation_no_internet))); // Trigger the callback with no internet error
            return;
        }
        if (showLoader) {
            TransparentProgressDialog.show(mContext);
        }

        myCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.i(TAG, "onResponse: === response === " + response.code());
                // Success needs status 200 and a non-null body. A 2xx code other than 200, such as
                // 201 or 204, falls through to the generic failure branch.
                if (response.isSuccessful() && response.body() != null && response.code() == 200) {
                    listener.onSuccess(response.body());
                } else if (response.code() == 400) { // Validation Error
                    try {
                        // A body that is not JSON, such as an HTML error page, throws here and is
                        // reported by the catch below as a parsing error.
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        // Only the message key is used; for example {"message":"Invalid OTP"}
                        // reaches the listener as a Throwable whose message is Invalid OTP.
                        if (jsonObject.has("message")) {
                            String errorMessage = jsonObject.getString("message");
                            listener.onFailure(new Throwable(errorMessage)); // Trigger failure callback with validation error with "message" key
                            TransparentProgressDialog.dismiss();
                        } else {
                            listener.onFailure(new Throwable("Unknown validation error occurred."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(new Throwable("Error parsing validation error response."));
                    }
                }else if (response.code() == 401) { // Unauthorized: token expired
                    try {
                        // Raised before the body is read, so the flag is set even when parsing the
                        // error body fails.
                        setTokenExpired(true);
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        if (jsonObject.has("message")) {
                            String errorMessage = jsonObject.getString("message");
                            listener.onFailure(new Throwable(errorMessage)); // Trigger failure callback with the "message" key
                            TransparentProgressDialog.dismiss();
                        } else {
                            listener.onFailure(new Throwable("Unknown validation error occurred."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(new Throwable("Error parsing validation error response."));
                    }
                } else {
                    listener.onFailure(new Throwable(mContext.getResources().getString(R.string.validation_failed))); // Trigger failure callback for general errors
                }
                // Runs after every branch above, so the loader is closed on every HTTP response,
                // including when showLoader was false.
                TransparentProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                TransparentProgressDialog.dismiss();
                // Rechecking connectivity separates a dropped connection from other transport
                // errors such as timeouts. The original Throwable is not passed on to the
                // listener.
                if (!check_Internet()) {
                    listener.onFailure(new Throwable(mContext.getResources().getString(R.string.validation_no_internet))); // Trigger the callback with no internet error
                } else {
                    listener.onFailure(new Throwable(mContext.getResources().getString(R.string.validation_failed))); // Trigger failure callback for network errors
                }
            }
        });
    }

}
