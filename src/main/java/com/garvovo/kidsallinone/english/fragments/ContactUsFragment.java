/*
 * Collects a name, phone number and message, and on Send opens an email chooser with them filled
 * in. initialization sets the shared header and back button through the host activity.
 * getWidgetReference binds the fields and makes this fragment the Send button's click listener.
 * onClick checks the three text fields with the activity's alert helper, builds a mailto intent
 * whose subject is the app name and whose body holds the field values, then clears the text fields
 * two seconds later.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    private EditText mEditTextName, mEditTextMobile, mEditTextMessage;
    /**
     * Only the selected country code is read from this picker.
     */
    private CountryCodePicker mEditTextCode;
    private TextView mTextViewSend;

    public BaseFragmentActivity mActivity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initialization();
        getWidgetReference(rootView);
        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        // The header click listener is null here, unlike the empty lambdas used by the other
        // fragments.
        mActivity.setHeaderTitle("", R.string.lbl_contact_us, R.drawable.icon_read_girls, null);
        mActivity.setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackButtonClick());
    }

    private void getWidgetReference(View view) {
        mEditTextName = view.findViewById(R.id.f_contact_us_et_name);
        mEditTextCode = view.findViewById(R.id.f_contact_us_et_code);
        mEditTextMobile = view.findViewById(R.id.f_contact_us_et_mobile);
        mEditTextMessage = view.findViewById(R.id.f_contact_us_et_message);

        mTextViewSend = view.findViewById(R.id.f_contact_us_tv_send);

        mTextViewSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All values are read on every click, before the code checks which view was clicked.
        // Trimming keeps surrounding spaces out of the mail body.
        String mStrName = mEditTextName.getText().toString().trim();
        String mStrCode = mEditTextCode.getSelectedCountryCode();
        String mStrMobile = mEditTextMobile.getText().toString().trim();
        String mStrMessage = mEditTextMessage.getText().toString().trim();

        if (view == mTextViewSend) {
            // && short-circuits, so checking stops at the first field that fails; later fields are
            // not checked until earlier ones pass.
            if (mActivity.showAlert().validateBlankField(mEditTextName) && mActivity.showAlert().validateBlankField(mEditTextMobile)
                    && mActivity.showAlert().validateBlankField(mEditTextMessage)) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that
                // scheme.
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null));
                mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The code and number are joined with no separator: code "91" and number "98765"
                // give "Phone no : 9198765".
                mIntent.putExtra(Intent.EXTRA_TEXT, "Name : " + mStrName + "\nPhone no : " + mStrCode + mStrMobile + "\nMessage : " + mStrMessage);
                startActivity(Intent.createChooser(mIntent, getString(R.string.app_name)));

                // After 2000 ms the text fields are cleared on the main thread, whatever the user
                // did in the chooser. The country picker keeps its selection.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    mEditTextName.setText("");
                    mEditTextMobile.setText("");
                    mEditTextMessage.setText("");
                }, 2000);
            }
        }
    }
}
