/*
 * Collects name, email, country code and mobile number from a registration form. When the
 * activity's alert helper accepts every field, it opens OTPFragment with the joined number and a
 * marker naming registration as the source. The fields are checked in a fixed order, and the chain
 * stops at the first field the helper rejects.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;

    private EditText mEditTextCountryCode, mEditTextMobileNo, mEditTextEmail, mEditTextName;
    private TextView mTextViewRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);

        // mActivity must be set here, because the click handler relies on it for validation and
        // navigation.
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.changeStatusBarColor(R.color.colorRegisterBG);
        getWidgetReference(rootView);
        registerOnClick();
        return rootView;
    }

    private void getWidgetReference(View view) {
        mEditTextCountryCode = view.findViewById(R.id.f_register_et_country_code);
        mEditTextMobileNo = view.findViewById(R.id.f_register_et_mobile);
        mEditTextEmail = view.findViewById(R.id.f_register_et_email);
        mEditTextName = view.findViewById(R.id.f_register_et_name);
        mTextViewRegister = view.findViewById(R.id.f_register_tv_register);
    }

    private void registerOnClick() {
        mTextViewRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The country code and number are joined with no separator. For example, "44" and "12345"
        // give "4412345".
        if (view == mTextViewRegister) {
            String countryCode = mEditTextCountryCode.getText().toString().trim();
            String mobileNumber = mEditTextMobileNo.getText().toString().trim();
            // The checks are nested, so each runs only if the previous one passed. The name,
            // country code and number are tested for blank input, and the email for validity.
            if (mActivity.showAlert().validateBlankField(mEditTextName)) {
                if (mActivity.showAlert().checkValidEmail(mEditTextEmail)) {
                    if (mActivity.showAlert().validateBlankField(mEditTextCountryCode)) {
                        if (mActivity.showAlert().validateBlankField(mEditTextMobileNo)) {
                            Bundle bundle = new Bundle();
                            OTPFragment otpFragment = new OTPFragment();
                            bundle.putString(getString(R.string.b_number), countryCode + mobileNumber);
                            bundle.putString(getString(R.string.b_from), getString(R.string.b_from_register));
                            // The arguments are attached before the fragment is handed to the
                            // activity, so OTPFragment can read the number and source marker once
                            // it is created.
                            otpFragment.setArguments(bundle);
                            mActivity.replaceFragment(otpFragment, true);
                        }
                    }
                }
            }
        }
    }
}
