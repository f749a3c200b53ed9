/*
 * Collects a country code, mobile number and email, checks them through the host activity's alert
 * helper, and posts them to the OTP-sending endpoint. onCreateView casts the host to
 * BaseFragmentActivity, binds the widgets and installs the listeners. Picking a country clears the
 * number field and resets its length cap. A login tap that passes check_Internet(true) copies the
 * inputs into fields. sendOtp then uses those fields both in the request and, on a 200 response
 * code, in the arguments handed to OTPFragment. The register button swaps in RegisterFragment.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.BaseModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    private AppCompatButton mTextViewLogin, mTextViewRegister;
    private CountryCodePicker mEditTextCountryCode;
    private EditText mEditTextMobile, mEditTextEmail;

    // PARAMETERS
    private String mStringNumber = "";
    /**
     * Trimmed email text, captured on each login tap and reused by both the request body and the
     * OTP arguments.
     */
    private String mStringEmail = "";
    /**
     * Dial code including the plus sign, for example "+91", prefixed to the number wherever the
     * number is sent.
     */
    private String mStringCountryCode = "";
    private String mStringCountryName = "";
    /**
     * Read from the arguments, forwarded unchanged to OTPFragment, and inverted to form the second
     * argument of replaceFragment after a successful send.
     */
    private Boolean isFromPremium = false;

    public BaseFragmentActivity mActivity;
    private ProgressBar circularProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // The host must be a BaseFragmentActivity or this cast throws; every later call goes
        // through mActivity.
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.changeStatusBarColor(R.color.colorLoginBG);

        // Widgets must be bound before registerOnClick, which attaches listeners to them.
        getWidgetReference(rootView);
        registerOnClick();
        return rootView;
    }

    /**
     * getArguments() must be non-null here or reading the premium flag throws; if the key is
     * missing, the flag falls back to false.
     */
    private void getWidgetReference(View rootView) {
        mEditTextMobile = rootView.findViewById(R.id.f_login_ed_username);
        mEditTextEmail = rootView.findViewById(R.id.f_profile_et_email);
        mEditTextCountryCode = rootView.findViewById(R.id._login_ed_country_ccp);
        circularProgress = rootView.findViewById(R.id.circular_progress);

        // BUTTON
        mTextViewLogin = rootView.findViewById(R.id.f_login_tv_login);
        mTextViewRegister = rootView.findViewById(R.id.f_login_tv_register);

        // GET BUNDLE VALUES
        isFromPremium = getArguments().getBoolean(getString(R.string.is_from_premium), false);
    }

    private void registerOnClick() {
        mTextViewLogin.setOnClickListener(this);
        mTextViewRegister.setOnClickListener(this);
        // Every country change re-runs the cap setup, which also wipes what was typed.
        mEditTextCountryCode.setOnCountryChangeListener(this::initEditMaxLength);
        // Called once directly so the cap matches the initially selected country before any change
        // event.
        initEditMaxLength();
    }

    /**
     * Clears the field first because digits typed under one cap could exceed the next one, for
     * example 14 digits left in place after switching to +91.
     */
    private void initEditMaxLength() {
        mEditTextMobile.setText("");
        int maxMobileLength = 14;
        // Only an exact "+91" match (case-insensitive) narrows the cap to 10 digits; every other
        // code keeps 14.
        if (mEditTextCountryCode.getSelectedCountryCodeWithPlus().equalsIgnoreCase("+91")) {
            maxMobileLength = 10;
        }
        mEditTextMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxMobileLength)});
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for both buttons before any branching.
        mActivity.hideKeyboard(v);
        if (v == mTextViewLogin) {
            if (mActivity.check_Internet(true)) {
                mStringCountryCode = mEditTextCountryCode.getSelectedCountryCodeWithPlus();
                mStringCountryName = mEditTextCountryCode.getSelectedCountryName();
                mStringNumber = mEditTextMobile.getText().toString().trim();
                mStringEmail = mEditTextEmail.getText().toString().trim();
                // The checks are nested, so the email is only validated once the phone passes, and
                // sendOtp runs only when both pass.
                if (mActivity.showAlert().validatePhone(mEditTextMobile, mStringCountryCode)) {
                   if(mActivity.showAlert().checkValidEmail(mEditTextEmail)){
                       sendOtp();
                   }
                }
            }
        } else if (v == mTextViewRegister) {
            mActivity.replaceFragment(new RegisterFragment(), true);
        }
    }


    // NEXT PAGE OTP
    private void sendOtp() {
        // Each branch of the callback below that runs while the fragment is attached stops this
        // animation again.
        mActivity.showAlert().startAnimation(mTextViewLogin, circularProgress);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", mActivity.getDeviceID());
        // The dial code and digits are joined with no separator, for example "+91" and
        // "9876543210" become "+919876543210".
        jsonObject.addProperty("mobile", mStringCountryCode + mStringNumber);
        jsonObject.addProperty("email", mStringEmail);
        jsonObject.addProperty("app_name", StaticData.APP_NAME);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", mActivity.getAppVersion());

        ApiManager.apiCall(RetrofitClient.apiService().sendOtp(jsonObject), new APICallBack<BaseModel>() {

            @Override
            public void onSuccess(BaseModel responseModel) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids requireContext() and getString() throwing.
                if (!isAdded())
                    return;
                // Only code 200 counts as success; any other code falls to the message branch.
                if (responseModel.getCode() == 200) {
                    mActivity.showAlert().stopAnimation(mTextViewLogin, circularProgress);
                    // Restores the yellow selector background once the animation stops.
                    mTextViewLogin.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.button_yellow_selector));
                    Bundle bundle = new Bundle();
                    OTPFragment otpFragment = new OTPFragment();
                    bundle.putString(getString(R.string.b_number), mStringCountryCode + mStringNumber);
                    bundle.putString(getString(R.string.b_country), mStringCountryName);
                    bundle.putString(getString(R.string.b_email), mStringEmail);
                    bundle.putString(getString(R.string.b_from), getString(R.string.b_from_login));
                    bundle.putBoolean(getString(R.string.is_from_premium), isFromPremium);
                    otpFragment.setArguments(bundle);
                    // The second argument is true for an ordinary login and false when the screen
                    // was opened from the premium flow.
                    mActivity.replaceFragment(otpFragment, !isFromPremium);
                } else {
                    mActivity.showAlert().stopAnimation(mTextViewLogin, circularProgress);
                    mTextViewLogin.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.button_yellow_selector));
                    String msg = responseModel.getMessage();
                    // A null or blank server message is replaced with a generic text so the toast
                    // is never empty.
                    if (msg != null && !msg.trim().isEmpty()) {
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(requireContext(), "An unexpected error occurred. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded())
                    return;
                mActivity.showAlert().stopAnimation(mTextViewLogin, circularProgress);
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, false);
    }
}
