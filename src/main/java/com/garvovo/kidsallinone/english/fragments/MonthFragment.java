/*
 * Weekday and month learning screen: a menu leads to either a weekday list or a month list, and
 * tapping any day or month name speaks it through the activity. The menu and both lists live in
 * one layout and are swapped by visibility, with isShowMenu recording whether a list is open so
 * the header back button returns to the menu instead of leaving. Clicking the header title opens
 * MonthGameFragment for whichever list is showing. The month list opens only when isPurchased is
 * true; otherwise PremiumFragment is shown. Analytics record the module opening in onCreateView
 * and time spent between onResume and onPause.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.StaticData;

public class MonthFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;
    private LinearLayout mLayoutMenu;
    private ScrollView mLayoutWeekday, mLayoutMonths;
    private TextView mTextViewSunday, mTextViewMonday, mTextViewTuesday,
            mTextViewWednesday, mTextViewThursday, mTextViewFriday, mTextViewSaturday,
            mTextViewMonth1, mTextViewMonth2, mTextViewMonth3, mTextViewMonth4,
            mTextViewMonth5, mTextViewMonth6, mTextViewMonth7, mTextViewMonth8,
            mTextViewMonth9, mTextViewMonth10, mTextViewMonth11, mTextViewMonth12,
            mTextViewWeekdays;
    private RelativeLayout mRelativeMonths;
    private ImageView mImageViewStick;
    /**
     * True while the weekday or month list is open; the header back button reads it to decide
     * between returning to the menu and leaving the screen.
     */
    private boolean isShowMenu = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_month, container,
                false);

        // initialization must run first because it sets mActivity, which getWidgetReference needs
        // for applyThemeToDrawable and the purchase check. The header listeners created there read
        // the layout fields only when clicked, after getWidgetReference has set them.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();

        // Track module open
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());

        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        // getArguments() must be non-null; a key absent from the bundle reads as 0.
        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        int intGifIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        // The title click opens the game only while a list is showing, and does nothing from the
        // menu. The boolean argument is true for the weekday list and false for the month list.
        mActivity.setHeaderTitle("", intTitle, intGifIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutMonths.getVisibility() == View.VISIBLE ||
                        mLayoutWeekday.getVisibility() == View.VISIBLE) {
                    MonthGameFragment monthGameFragment = new MonthGameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(StaticData.IS_FOR_WEEK_DAY, mLayoutWeekday.getVisibility() == View.VISIBLE);
                    monthGameFragment.setArguments(bundle);
                    mActivity.replaceFragment(monthGameFragment, true);
                }
            }
        });
        // The same color resource is passed for both header background parameters.
        mActivity.setHeaderImageBg(intColor, intColor);

        // Replaces the activity's option button. While a list is open it hides both lists and the
        // stick image, shows the menu and restores the cat_15 title; from the menu it performs the
        // normal back action.
        mActivity.setOptionButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowMenu) {
                    isShowMenu = false;
                    mActivity.setHeaderTitleOnly(getString(R.string.cat_15));
                    mLayoutMenu.setVisibility(View.VISIBLE);
                    mLayoutWeekday.setVisibility(View.GONE);
                    mImageViewStick.setVisibility(View.GONE);
                    mLayoutMonths.setVisibility(View.GONE);
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * this method is used to get all xml reference
     */
    private void getWidgetReference(View rootView) {

        // The stick image is shown only with the weekday list and hidden in every other state.
        mImageViewStick = rootView.findViewById(R.id.f_month_iv_stick);
        mLayoutMenu = rootView.findViewById(R.id.f_month_lv_menu);
        mLayoutWeekday = rootView.findViewById(R.id.f_month_sv_week);
        mLayoutMonths = rootView.findViewById(R.id.f_month_sv_months);
        mTextViewWeekdays = rootView.findViewById(R.id.f_month_tv_weekday);
        mRelativeMonths = rootView.findViewById(R.id.f_month_rl_months);
        mTextViewSunday = rootView.findViewById(R.id.f_month_tv_sunday);
        mTextViewMonday = rootView.findViewById(R.id.f_month_tv_monday);
        mTextViewTuesday = rootView.findViewById(R.id.f_month_tv_tuesday);
        mTextViewWednesday = rootView.findViewById(R.id.f_month_tv_wednesday);
        mTextViewThursday = rootView.findViewById(R.id.f_month_tv_thursday);
        mTextViewFriday = rootView.findViewById(R.id.f_month_tv_friday);
        mTextViewSaturday = rootView.findViewById(R.id.f_month_tv_saturday);
        mTextViewMonth1 = rootView.findViewById(R.id.f_month_tv_1);
        mTextViewMonth2 = rootView.findViewById(R.id.f_month_tv_2);
        mTextViewMonth3 = rootView.findViewById(R.id.f_month_tv_3);
        mTextViewMonth4 = rootView.findViewById(R.id.f_month_tv_4);
        mTextViewMonth5 = rootView.findViewById(R.id.f_month_tv_5);
        mTextViewMonth6 = rootView.findViewById(R.id.f_month_tv_6);
        mTextViewMonth7 = rootView.findViewById(R.id.f_month_tv_7);
        mTextViewMonth8 = rootView.findViewById(R.id.f_month_tv_8);
        mTextViewMonth9 = rootView.findViewById(R.id.f_month_tv_9);
        mTextViewMonth10 = rootView.findViewById(R.id.f_month_tv_10);
        mTextViewMonth11 = rootView.findViewById(R.id.f_month_tv_11);
        mTextViewMonth12 = rootView.findViewById(R.id.f_month_tv_12);

        // This image is hidden once the app reports a purchase; the month list itself is gated
        // separately in onClick.
        ImageView imageViewMonths = rootView.findViewById(R.id.f_month_iv_months);
        // Each weekday label gets its own tinted copy of the same background, built by
        // applyThemeToDrawable, so the seven colors stay independent.
        mTextViewSunday.setBackground(applyThemeToDrawable("#8195DA"));
        mTextViewMonday.setBackground(applyThemeToDrawable("#64DDCC"));
        mTextViewTuesday.setBackground(applyThemeToDrawable("#B7D881"));
        mTextViewWednesday.setBackground(applyThemeToDrawable("#7ACAFF"));
        mTextViewThursday.setBackground(applyThemeToDrawable("#E99570"));
        mTextViewFriday.setBackground(applyThemeToDrawable("#EBC766"));
        mTextViewSaturday.setBackground(applyThemeToDrawable("#B695EE"));

        // Reads the purchase state once, when the views are set up; a later purchase does not
        // re-show or hide this image until the view is recreated.
        if (mActivity.getMyApplication().isPurchased()) {
            imageViewMonths.setVisibility(View.GONE);
        }
    }

    /**
     * this method is used to register all xml component to listener
     */
    private void registerOnClick() {
        mTextViewSunday.setOnClickListener(this);
        mTextViewMonday.setOnClickListener(this);
        mTextViewTuesday.setOnClickListener(this);
        mTextViewWednesday.setOnClickListener(this);
        mTextViewThursday.setOnClickListener(this);
        mTextViewFriday.setOnClickListener(this);
        mTextViewSaturday.setOnClickListener(this);

        mTextViewWeekdays.setOnClickListener(this);
        mRelativeMonths.setOnClickListener(this);
        mTextViewMonth1.setOnClickListener(this);
        mTextViewMonth2.setOnClickListener(this);
        mTextViewMonth3.setOnClickListener(this);
        mTextViewMonth4.setOnClickListener(this);
        mTextViewMonth5.setOnClickListener(this);
        mTextViewMonth6.setOnClickListener(this);
        mTextViewMonth7.setOnClickListener(this);
        mTextViewMonth8.setOnClickListener(this);
        mTextViewMonth9.setOnClickListener(this);
        mTextViewMonth10.setOnClickListener(this);
        mTextViewMonth11.setOnClickListener(this);
        mTextViewMonth12.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every clicked view shakes before dispatch, including the two menu entries.
        mActivity.shakeAnimation(v);
        if (v == mTextViewSunday) {
            // setSound receives the localized display string, not a resource id, so spoken output
            // follows the current locale's strings.
            mActivity.setSound(getResources().getString(R.string.week_sunday));
        } else if (v == mTextViewMonday) {
            mActivity.setSound(getResources().getString(R.string.week_monday));
        } else if (v == mTextViewTuesday) {
            mActivity.setSound(getResources().getString(R.string.week_tuesday));
        } else if (v == mTextViewWednesday) {
            mActivity.setSound(getResources().getString(R.string.week_wednesday));
        } else if (v == mTextViewThursday) {
            mActivity.setSound(getResources().getString(R.string.week_thursday));
        } else if (v == mTextViewFriday) {
            mActivity.setSound(getResources().getString(R.string.week_friday));
        } else if (v == mTextViewSaturday) {
            mActivity.setSound(getResources().getString(R.string.week_saturday));
        } else if (v == mTextViewWeekdays) {
            // Opens the weekday list: menu hidden, stick shown, month list hidden and the header
            // title switched to lbl_weeks.
            isShowMenu = true;
            mLayoutMenu.setVisibility(View.GONE);
            mLayoutWeekday.setVisibility(View.VISIBLE);
            mImageViewStick.setVisibility(View.VISIBLE);
            mLayoutMonths.setVisibility(View.GONE);
            mActivity.setHeaderTitleOnly(getString(R.string.lbl_weeks));
        } else if (v == mRelativeMonths) {
            // The purchase state is read on each click rather than cached, so a purchase made
            // while this screen is open takes effect on the next tap.
            if (mActivity.getMyApplication().isPurchased()) {
                isShowMenu = true;
                mLayoutMenu.setVisibility(View.GONE);
                mLayoutWeekday.setVisibility(View.GONE);
                mLayoutMonths.setVisibility(View.VISIBLE);
                mImageViewStick.setVisibility(View.GONE);
                mActivity.setHeaderTitleOnly(getString(R.string.cat_15));
            } else {
                // Without a purchase the menu stays as it is and isShowMenu stays false;
                // PremiumFragment is added through replaceFragment with its boolean argument set
                // to true.
                mActivity.replaceFragment(new PremiumFragment(), true);
            }
        } else if (v == mTextViewMonth1) {
            mActivity.setSound(getResources().getString(R.string.month_january));
        } else if (v == mTextViewMonth2) {
            mActivity.setSound(getResources().getString(R.string.month_february));
        } else if (v == mTextViewMonth3) {
            mActivity.setSound(getResources().getString(R.string.month_march));
        } else if (v == mTextViewMonth4) {
            mActivity.setSound(getResources().getString(R.string.month_april));
        } else if (v == mTextViewMonth5) {
            mActivity.setSound(getResources().getString(R.string.month_may));
        } else if (v == mTextViewMonth6) {
            mActivity.setSound(getResources().getString(R.string.month_june));
        } else if (v == mTextViewMonth7) {
            mActivity.setSound(getResources().getString(R.string.month_july));
        } else if (v == mTextViewMonth8) {
            mActivity.setSound(getResources().getString(R.string.month_august));
        } else if (v == mTextViewMonth9) {
            mActivity.setSound(getResources().getString(R.string.month_september));
        } else if (v == mTextViewMonth10) {
            mActivity.setSound(getResources().getString(R.string.month_october));
        } else if (v == mTextViewMonth11) {
            mActivity.setSound(getResources().getString(R.string.month_november));
        } else if (v == mTextViewMonth12) {
            mActivity.setSound(getResources().getString(R.string.month_december));
        }
    }

    /**
     * wrap followed by mutate gives a drawable whose tint is not shared with other users of
     * bg_week_day; without mutate, drawables from the same resource share state and the last tint
     * could show on every label. Color.parseColor throws IllegalArgumentException for a malformed
     * color string.
     */
    private Drawable applyThemeToDrawable(String colorCode) {
        Drawable drawable = DrawableCompat.wrap(
                        ContextCompat.getDrawable(mActivity, R.drawable.bg_week_day))
                .mutate();
        int tintColor = Color.parseColor(colorCode);
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    @Override
    public void onResume() {
        // Paired with onPause, so each visible period of the fragment is timed separately.
        super.onResume();
        // Start tracking module usage time
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        // Stops the timer started in onResume and logs the elapsed usage through mActivity, which
        // initialization set during onCreateView.
        super.onPause();
        // Stop tracking and log module usage time
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
    }
}
