/*
 * Handles the one-time-code step of sign-in. It reads the phone, email, origin and premium flag
 * passed in its arguments, counts down before a new code may be requested, and sends the entered
 * code for checking. A successful check writes the returned profile through the host activity's
 * preference editor. It then either finishes the host activity, when opened from the premium
 * screen, or starts the home screen first and then finishes. The countdown runs on a
 * java.util.Timer whose ticks are posted to the UI thread and share the count field; a resend that
 * the server accepts restarts it, and onDestroy cancels it.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.BaseModel;
import com.garvovo.kidsallinone.english.model.ProfileDetails;
import com.garvovo.kidsallinone.english.model.UserModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;
import com.garvovo.kidsallinone.english.widgets.Pinview;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OTPFragment extends Fragment implements View.OnClickListener {
    private AppCompatButton mTextViewSend;
    private Pinview mEditTextCode;
    private String mStringPhone = "";
    private String mStringEmail = "";
    private String mStringFrom = "";
    public BaseFragmentActivity mActivity;
    public View rootView;
    private ProgressBar circularProgress;
    /**
     * Seconds left before resend is allowed. setTimer resets it to 120 before the first tick, so
     * the starting value of 60 is never shown.
     */
    private int count = 60;
    /**
     * Holds only the timer from the latest setTimer call, which is the one onDestroy cancels.
     */
    private Timer mTimer;
    private TextView mTextViewResend;
    private final boolean isClosed = false;
    /**
     * Read from the arguments. When true, a successful verification finishes the host activity
     * without also starting HomeActivity.
     */
    private boolean isFromPremium = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_otp, container, false);
        // The cast requires the host to be a BaseFragmentActivity, whose helpers for alerts, the
        // keyboard, the preference editor and device data are used throughout.
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.changeStatusBarColor(R.color.colorLoginBG);
        // getArguments() must be non-null, and each bundle key is the value of a string resource,
        // so the caller must build the bundle with the same resource strings.
        mStringPhone = getArguments().getString(getString(R.string.b_number));
        mStringEmail = getArguments().getString(getString(R.string.b_email));
        mStringFrom = getArguments().getString(getString(R.string.b_from));
        isFromPremium = getArguments().getBoolean(getString(R.string.is_from_premium));
        // Views are looked up first because the click, label and timer steps below all dereference
        // these fields. setTimer starts the countdown at once.
        getWidgetReference(rootView);
        registerOnClick();
        setData();
        setTimer();
        return rootView;
    }


    private void getWidgetReference(View mView) {
        mEditTextCode = mView.findViewById(R.id.f_otp_et_otp);
        mTextViewSend = mView.findViewById(R.id.f_otp_tv_login);
        circularProgress = mView.findViewById(R.id.circular_progress);
        mTextViewResend = mView.findViewById(R.id.f_otp_tv_resend);
    }

    private void registerOnClick() {
        mTextViewSend.setOnClickListener(this);
        mTextViewResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before either branch runs.
        mActivity.hideKeyboard(view);
        if (view == mTextViewSend) {
            if (mActivity.check_Internet(true)) {
                // Empty or whitespace-only input never reaches the server; it shakes the code
                // field for 700 ms instead.
                if (mEditTextCode.getValue().trim().length() > 0)
                    verifyOtp();
                else
                    YoYo.with(Techniques.Shake).duration(700)
                            .playOn(mEditTextCode);
            }
        } else if (view == mTextViewResend) {
            // Further clicks are blocked until the resend request answers. Both of its callbacks
            // make the view clickable again, so one tap sends one request.
            mTextViewResend.setClickable(false);
            resendOtp();
        }
    }

    /**
     * Shows the progress animation on the send button and posts the trimmed code with the phone,
     * email, device id, push token and app version. The animation is stopped on every outcome.
     */
    private void verifyOtp() {

        mActivity.showAlert().startAnimation(mTextViewSend, circularProgress);
        JsonObject mParam = new JsonObject();
        mParam.addProperty("mobile", mStringPhone);
        mParam.addProperty("device_id", mActivity.getDeviceID());
        mParam.addProperty("app_name", StaticData.APP_NAME);
        mParam.addProperty("otp", mEditTextCode.getValue().trim());
        mParam.addProperty("fcm_token", mActivity.getFcmToken());
        mParam.addProperty("email", mStringEmail);
        mParam.addProperty("app_version", mActivity.getAppVersion());

        ApiManager.apiCall(RetrofitClient.apiService().verifyOtp(mParam), new APICallBack<UserModel>() {
            @Override
            public void onSuccess(UserModel mModel) {
                // Only code 200 logs the user in. Any other code just stops the animation and
                // shows no message.
                if (mModel.getCode() == 200) {
                    ProfileDetails profileDetails = mModel.getPayload().getData().getProfileDetails();
                    mActivity.showAlert().stopAnimation(mTextViewSend, circularProgress);
                    // Every profile value is queued on the shared editor and written together by
                    // the commit below, before any activity is finished.
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_login), true);
                    mActivity.mEditor.putString(getString(R.string.sp_user_id), profileDetails.get_id());
                    mActivity.mEditor.putString(getString(R.string.sp_name), profileDetails.getName());
                    mActivity.mEditor.putString(getString(R.string.sp_mobile), profileDetails.getMobile());
                    mActivity.mEditor.putString(getString(R.string.sp_email), profileDetails.getEmail());
                    mActivity.mEditor.putString(getString(R.string.sp_city), profileDetails.getCity());
                    mActivity.mEditor.putString(getString(R.string.sp_country), profileDetails.getCountry());
                    mActivity.mEditor.putString(getString(R.string.sp_photo), profileDetails.getPhoto());
                    mActivity.mEditor.putString(getString(R.string.sp_token), profileDetails.getToken());
                    mActivity.mEditor.putBoolean(getString(R.string.sp_is_purchased), profileDetails.getPremium());
                    mActivity.mEditor.commit();
                    // From the premium screen only the host activity is finished. Otherwise the
                    // home screen is started first, then the host activity is finished.
                    if (isFromPremium)
                        mActivity.finish();
                    else {
                        startActivity(new Intent(mActivity, HomeActivity.class));
                        mActivity.finish();
                    }
                } else mActivity.showAlert()
                        .stopAnimation(mTextViewSend, circularProgress);

            }

            @Override
            public void onFailure(Throwable throwable) {
                mActivity.showAlert().stopAnimation(mTextViewSend, circularProgress);
                Toast.makeText(mActivity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Only the login origin changes the button label; any other origin keeps the layout's text.
     * mStringFrom must be non-null here, because equalsIgnoreCase is called on it.
     */
    private void setData() {
        if (mStringFrom.equalsIgnoreCase(getString(R.string.b_from_login)))
            mTextViewSend.setText(R.string.lbl_verify_otp);

    }

    /**
     * Resets count to 120 and ticks once a second with no initial delay, so the first tick shows
     * the full two minutes. Each tick is posted to the UI thread because views may only be touched
     * there. Starting from 120 the label shows 2 : 00 and counts down; the 121st tick finds count
     * at 0, restores the plain resend label, enables it and cancels the timer.
     */
    private void setTimer() {
        count = 120;
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(() -> {
                    // If a tick arrives after the fragment is detached, getString throws; the
                    // catch only prints the error, so the UI thread keeps running.
                    try {
                        if (count > 0) {
                            String mTime = formatTime(count);
                            mTextViewResend.setText(getString(R.string.lbl_resend_count, mTime)); // Display updated count
                            mTextViewResend.setEnabled(false); // Disable the button while counting
                            count--; // Decrement the counter
                        } else {
                            mTextViewResend.setText(getString(R.string.lbl_resend));
                            mTextViewResend.setEnabled(true);
                            // Cancelling stops all later ticks. A new Timer is created only when a
                            // resend is accepted.
                            mTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }, 0, 1000);
    }

    // Helper method to format time as "minutes : seconds"
    @SuppressLint("DefaultLocale")
    private String formatTime(int seconds) {
        // Splits the seconds into whole minutes and a two-digit remainder. For example, 75 gives 1
        // and 15, formatted as "1 : 15", and 120 gives "2 : 00".
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        return String.format(Locale.getDefault(), "%d : %02d", minutes, remainingSeconds);
    }


    @Override
    public void onDestroy() {
        try {
            // Stops pending ticks so no more UI updates are posted after destruction. The null
            // check covers destruction before setTimer ever ran.
            if (mTimer != null) mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Requests a new code for the same phone and email, with platform set to android. On code 200
     * the countdown restarts at two minutes; otherwise the server's message is shown for a long
     * toast.
     */
    private void resendOtp() {
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("device_id", mActivity.getDeviceID());
        mJsonObject.addProperty("mobile", mStringPhone);
        mJsonObject.addProperty("email", mStringEmail);
        mJsonObject.addProperty("app_name", StaticData.APP_NAME);
        mJsonObject.addProperty("platform", "android");
        mJsonObject.addProperty("app_version", mActivity.getAppVersion());

        ApiManager.apiCall(RetrofitClient.apiService().sendOtp(mJsonObject), new APICallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel mModel) {
                mTextViewResend.setClickable(true);
                if (mModel.getCode() == 200) setTimer();
                else
                    Toast.makeText(mActivity, mModel.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                mTextViewResend.setClickable(true);
                Toast.makeText(mActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, true);
    }
}
