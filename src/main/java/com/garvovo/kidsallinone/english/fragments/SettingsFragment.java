/*
 * Builds the settings screen, where each row either opens another screen or intent, or flips a
 * stored preference. onCreateView runs three steps in a fixed order: it binds the host activity
 * and header, looks up the views, then attaches listeners and draws the initial state from the
 * application's flags. onClick dispatches by comparing the clicked view against the stored row
 * fields. The sound and dark-mode rows write through the activity's shared mEditor and redraw
 * their own icons. Logout goes through a confirmation dialog that clears notifications,
 * preferences and the Firebase session.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.AuthenticationActivity;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;

/**
 * Serves as the single click listener for every row, so onClick must identify rows by reference
 * equality with the fields below.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in initializations from getActivity(). The cast throws ClassCastException if the host is
     * not a BaseFragmentActivity. Every later step reads it, so initializations has to run first.
     */
    public BaseFragmentActivity mActivity;

    private TextView mTextViewProfile;
    private TextView mTextViewShare;
    private TextView mTextViewNotification;
    private TextView mTextViewSound;
    private TextView mTextViewDarkMode;
    private TextView mTextViewPremium;
    private TextView mTextViewPromocode;
    private TextView mTextViewContactUs;
    private TextView mTextViewPrivacy;
    private TextView mTextViewLogout;

    /**
     * Container of the premium row; it is hidden as a whole once a purchase is recorded, not just
     * its label.
     */
    private RelativeLayout mLayoutPremium;
    public View rootView;

    public SettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // initializations must come first because registerOnClick reads mActivity.
        // getWidgetReference must come before registerOnClick, which dereferences the looked-up
        // views.
        initializations();
        getWidgetReference(rootView);
        registerOnClick();

        return rootView;
    }

    private void initializations() {
        mActivity = (BaseFragmentActivity) getActivity();
        // The title is a welcome line plus the stored user name, read from the application under
        // the sp_name key.
        mActivity.setHeaderTitle(StaticData.getWelcomeMessage(mActivity), mActivity.getMyApplication().getUserField(getString(R.string.sp_name)), R.drawable.icon_read_girls, null);
        mActivity.setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);
        // The option button acts as a back button by delegating to the activity's own back
        // handling.
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) view ->
                mActivity.onBackButtonClick());
    }

    private void getWidgetReference(View v) {
        mTextViewProfile = v.findViewById(R.id.f_settings_tv_profile);
        mTextViewShare = v.findViewById(R.id.f_settings_tv_share);
        mTextViewNotification = v.findViewById(R.id.f_settings_tv_notification);
        mTextViewSound = v.findViewById(R.id.f_settings_tv_sound);
        mTextViewDarkMode = v.findViewById(R.id.f_settings_tv_dark_mode);
        mTextViewPremium = v.findViewById(R.id.f_settings_tv_premium);
        mTextViewPromocode = v.findViewById(R.id.f_settings_tv_promocode);
        mTextViewContactUs = v.findViewById(R.id.f_settings_tv_contact_us);
        mTextViewPrivacy = v.findViewById(R.id.f_settings_tv_privacy);
        mTextViewLogout = v.findViewById(R.id.f_settings_tv_logout);

        mLayoutPremium = v.findViewById(R.id.f_settings_rv_preimium);
    }

    private void registerOnClick() {
        mTextViewProfile.setOnClickListener(this);
        mTextViewShare.setOnClickListener(this);
        mTextViewNotification.setOnClickListener(this);
        mTextViewSound.setOnClickListener(this);
        mTextViewDarkMode.setOnClickListener(this);
        mTextViewPremium.setOnClickListener(this);
        mTextViewPromocode.setOnClickListener(this);
        mTextViewContactUs.setOnClickListener(this);
        mTextViewPrivacy.setOnClickListener(this);
        mTextViewLogout.setOnClickListener(this);

        // Colours the labels for the current theme before any row is touched.
        setDarkMode();

        // Only the "off" state is applied here; when sound is on, the row keeps whatever end
        // drawable the layout gave it.
        if (!mActivity.getMyApplication().isSoundOn()) {
            mTextViewSound.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound_off), null);
        }

        // Same pattern as sound: an end drawable is set only when dark mode is off, otherwise the
        // layout's drawable stays.
        if (!mActivity.getMyApplication().isDarkModeOn()) {
            mTextViewDarkMode.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_darkmode), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound_off), null);
        }

        if (mActivity.getMyApplication().isPurchased()) {
            mLayoutPremium.setVisibility(View.GONE);
        }

        // The logout row is shown only for a logged-in user. It is hidden again locally after a
        // confirmed logout, without reloading this screen.
        if (mActivity.getMyApplication().isLogin()) {
            mTextViewLogout.setVisibility(View.VISIBLE);
        } else {
            mTextViewLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewProfile) {
            // A logged-in user goes to the profile screen; anyone else is sent to sign in. The
            // false extra tells AuthenticationActivity that it was not opened from the premium
            // flow.
            if (mActivity.getMyApplication().isLogin()) {
                mActivity.replaceFragment(new ProfileFragment(), true);
            } else {
                Intent i = new Intent(mActivity, AuthenticationActivity.class);
                i.putExtra(getString(R.string.is_from_premium), false);
                startActivity(i);
            }
        } else if (v == mTextViewShare) {
            // Sends a plain-text share with the app name as subject. Wrapping it in a chooser
            // makes the system ask which app to use every time instead of reusing a default.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.lbl_share_msg));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));

        } else if (v == mTextViewNotification) {
            mActivity.replaceFragment(new NotificationsFragment(), true);
        } else if (v == mTextViewSound) {
            // Toggles by writing the opposite of what isSoundOn currently reports. commit() writes
            // synchronously, so the value is stored before the icon changes.
            if (mActivity.getMyApplication().isSoundOn()) {
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_sound_on), false);
                mActivity.mEditor.commit();

                mTextViewSound.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound_off), null);
            } else {
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_sound_on), true);
                mActivity.mEditor.commit();

                mTextViewSound.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings__sound_on), null);
            }
        } else if (v == mTextViewDarkMode) {
            // Same toggle pattern as sound, for the dark-mode key.
            if (mActivity.getMyApplication().isDarkModeOn()) {
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_dark_mode_on), false);
                mActivity.mEditor.commit();

                mTextViewDarkMode.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_darkmode), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_sound_off), null);
            } else {
                mActivity.mEditor.putBoolean(getString(R.string.sp_is_dark_mode_on), true);
                mActivity.mEditor.commit();

                mTextViewDarkMode.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.icon_settings_darkmode), null, ContextCompat.getDrawable(mActivity, R.drawable.icon_settings__sound_on), null);
            }
            // After the flag is stored, the activity refreshes its own theme, and setDarkMode
            // recolours these labels. setDarkMode takes its colour from StaticData.isDarkModeOn,
            // not from the branch taken above.
            mActivity.refreshDarkMode();
            setDarkMode();
        } else if (v == mTextViewPremium) {
            mActivity.replaceFragment(new PremiumFragment(), true);
        } else if (v == mTextViewPromocode) {
            // Opens a fixed URL with ACTION_VIEW, so any app registered for that link can handle
            // it.
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when nothing can handle the intent. Checking first
            // avoids the ActivityNotFoundException startActivity would throw, and shows a toast
            // instead.
            if (playStoreIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivity(playStoreIntent);
            } else {
                Toast.makeText(mActivity, "No application can handle this request.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mTextViewContactUs) {
            mActivity.replaceFragment(new ContactUsFragment(), true);
        } else if (v == mTextViewPrivacy) {
            mActivity.replaceFragment(new PrivacyPolicyFragment(), true);
        } else if (v == mTextViewLogout) {
            showLogoutDialog();
        }
    }

    /**
     * Each label becomes white in dark mode and colorText otherwise. The check is repeated per
     * label, so all of them follow one reading of StaticData.isDarkModeOn.
     */
    private void setDarkMode() {
        mTextViewProfile.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewShare.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewNotification.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewSound.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewDarkMode.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewPromocode.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewContactUs.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewPrivacy.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
        mTextViewLogout.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity)?R.color.colorWhite:R.color.colorText));
    }

    private void showLogoutDialog() {
        // Reuses the exit-dialog layout and only swaps in the logout message text.
        final CustomDialog dialog = new CustomDialog(mActivity, 0, true);
        dialog.setContentView(R.layout.dialog_exit);
        TextView tvMessage = dialog.findViewById(R.id.d_exit_tv_message);
        TextView tvYes = dialog.findViewById(R.id.d_exit_tv_yes);
        TextView tvNo = dialog.findViewById(R.id.d_exit_tv_no);

        tvMessage.setText(R.string.lbl_logout_alt);

        tvYes.setOnClickListener(v -> {
            // cancelAll removes every notification this app has posted, so nothing tied to the old
            // session remains in the shade.
            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            // clear() followed by commit() removes every key in the editor's preferences, not only
            // login data, so stored sound and dark-mode choices are wiped too.
            mActivity.mEditor.clear();
            mActivity.mEditor.commit();

            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signOut();

            // Only the logout row is updated here; the other rows keep their current appearance
            // until the screen is rebuilt.
            mTextViewLogout.setVisibility(View.GONE);

            dialog.dismiss();
        });

        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.showDialog();
    }
}
