/*
 * Shows the arithmetic topic menu. It configures the shared header from its arguments, hides
 * premium badges for purchasers, and opens a detail or table screen for each tap. Sum and table
 * are always open. Subtraction, multiplication and division require isPurchased(); otherwise they
 * open PremiumFragment. Before opening a detail screen, it stores the chosen operation through
 * AppConfig.setCurrentForm, a setting that lives outside this fragment. Analytics records one
 * module-open event when the view is created and times usage from onResume to onPause. Back
 * presses are handed to the activity's full-screen-ad routine.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.AppConfig;
import com.garvovo.kidsallinone.english.commons.StaticData;

public class MathsFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    private TextView mTextViewSum, mTextViewSub, mTextViewMul, mTextViewDiv, mTextViewTable;
    /**
     * Icon id taken from the arguments and put into every outgoing bundle as a default. The
     * operation branches overwrite it, and the table branch keeps it.
     */
    private int mIntIcon = 0;

    // OTHER
    public BaseFragmentActivity mActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_maths, container, false);

        // Must run first: it sets mActivity, which getWidgetReference and the analytics call below
        // both use.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle owner, so the callback is removed with the view. Created
        // enabled, it takes over back presses while this screen's view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.loadFullScreenAdsOnBack();
            }
        });
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        // getInt returns 0 for a missing key, so a caller that omits title, color or icon passes 0
        // on to the header calls.
        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        mIntIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));
        // The empty lambda gives the header a click listener that does nothing.
        mActivity.setHeaderTitle("", intTitle, mIntIcon, v -> {
        });
        mActivity.setHeaderImageBg(intColor, intColor);
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackButtonClick();
        });
    }

    private void getWidgetReference(View rootView) {
        mTextViewSum = rootView.findViewById(R.id.f_maths_tv_sum);
        mTextViewSub = rootView.findViewById(R.id.f_maths_tv_sub);
        mTextViewMul = rootView.findViewById(R.id.f_maths_tv_mul);
        mTextViewDiv = rootView.findViewById(R.id.f_maths_tv_div);
        mTextViewTable = rootView.findViewById(R.id.f_maths_tv_table);

        ImageView imageView_Sub = rootView.findViewById(R.id.f_maths_iv_sub_premium);
        ImageView imageView_Mul = rootView.findViewById(R.id.f_maths_iv_mul_premium);
        ImageView imageView_Div = rootView.findViewById(R.id.f_maths_iv_div_premium);
        // Only the badge icons depend on purchase state here; access itself is checked again in
        // onClick.
        if (mActivity.getMyApplication().isPurchased()) {
            imageView_Sub.setVisibility(View.GONE);
            imageView_Mul.setVisibility(View.GONE);
            imageView_Div.setVisibility(View.GONE);
        }
    }

    private void registerOnClick() {
        mTextViewSum.setOnClickListener(this);
        mTextViewSub.setOnClickListener(this);
        mTextViewMul.setOnClickListener(this);
        mTextViewDiv.setOnClickListener(this);
        mTextViewTable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A detail fragment and bundle are built on every click, even for branches that end up
        // using PremiumFragment or the table fragment instead.
        Fragment fragment = new MathsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.bundle_gif_icon), mIntIcon);

        if (v == mTextViewSum) {
            // Sets the current form to addition before navigation so the state is in place when
            // the new fragment is created.
            AppConfig.setCurrentForm(StaticData.FORM_ADD);
            bundle.putInt(getString(R.string.bundle_title), R.string.lbl_sum);
            bundle.putInt(getString(R.string.bundle_color), R.color.colorCat17);
            bundle.putInt(getString(R.string.bundle_gif_icon), R.drawable.gif_math_sum);
            fragment.setArguments(bundle);
            mActivity.replaceFragment(fragment, true);
        } else if (v == mTextViewSub) {
            // Purchase state is read at click time, so buying during the session unlocks this
            // branch without rebuilding the view.
            if (mActivity.getMyApplication().isPurchased()) {
                AppConfig.setCurrentForm(StaticData.FORM_SUB);
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_sub);
                bundle.putInt(getString(R.string.bundle_color), R.color.colorCat1);
                bundle.putInt(getString(R.string.bundle_gif_icon), R.drawable.gif_math_sub);
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);
            } else {
                mActivity.replaceFragment(new PremiumFragment(), true);
            }
        } else if (v == mTextViewMul) {
            if (mActivity.getMyApplication().isPurchased()) {
                AppConfig.setCurrentForm(StaticData.FORM_MUL);
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_mul);
                bundle.putInt(getString(R.string.bundle_color), R.color.colorCat12);
                bundle.putInt(getString(R.string.bundle_gif_icon), R.drawable.gif_math_mul);
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);
            } else {
                mActivity.replaceFragment(new PremiumFragment(), true);
            }
        } else if (v == mTextViewDiv) {
            if (mActivity.getMyApplication().isPurchased()) {
                AppConfig.setCurrentForm(StaticData.FORM_DIV);
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_div);
                bundle.putInt(getString(R.string.bundle_color), R.color.colorCat11);
                bundle.putInt(getString(R.string.bundle_gif_icon), R.drawable.gif_math_devision);
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);
            } else {
                mActivity.replaceFragment(new PremiumFragment(), true);
            }
        } else if (v == mTextViewTable) {
            // The table opens its own fragment, sets no current form, and keeps the default icon.
            // MathsTableFragment reads only the title and color and uses its own header icon.
            Fragment fragmentTable = new MathsTableFragment();
            bundle.putInt(getString(R.string.bundle_title), R.string.lbl_table);
            bundle.putInt(getString(R.string.bundle_color), R.color.colorCat20);
            fragmentTable.setArguments(bundle);
            mActivity.replaceFragment(fragmentTable, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage timing starts each time the screen becomes active and stops in onPause, so time
        // spent in the background is excluded.
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
    }
}
