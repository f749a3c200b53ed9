/*
 * Shows table pages in a ViewPager, one MathsTableItemFragment per position, each given its index
 * and the header color. Purchasers get 10 pages and non-purchasers get 1. For non-purchasers, Next
 * opens PremiumFragment instead of paging. A page-change listener hides Previous on the first page
 * and Next on the last. SoundManager is paused on scroll-state changes for purchasers, before the
 * premium redirect, and when the fragment is destroyed.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class MathsTableFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    private ViewPager mViewPager;
    private TouchButton mTouchButtonPrevious, mTouchButtonNext;

    // OTHER
    public BaseFragmentActivity mActivity;
    /**
     * Header color from the arguments, reused as the background color passed to every page.
     */
    private int mIntColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_maths_table, container, false);

        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        mActivity.setHeaderTitle("", intTitle, R.drawable.gif_math_table, v -> {
        });
        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            // Back here calls onBackPressed directly on the activity.
            mActivity.onBackPressed();
        });
    }

    private void getWidgetReference(View rootView) {
        mViewPager = rootView.findViewById(R.id.f_maths_table_viewpager);
        mTouchButtonPrevious = rootView.findViewById(R.id.f_maths_table_iv_previous);
        mTouchButtonNext = rootView.findViewById(R.id.f_maths_table_iv_next);

        // The pages are nested fragments, so they are managed by the child fragment manager rather
        // than the activity's.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    private void registerOnClick() {
        mTouchButtonPrevious.setOnClickListener(this);
        mTouchButtonNext.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position 0 hides Previous and position 9, the last of 10 pages, hides Next. Only
                // the middle range makes both visible again, so moving from 0 to 1 restores
                // Previous.
                if (position == 0) {
                    mTouchButtonPrevious.setVisibility(View.GONE);
                } else if (position == 9) {
                    mTouchButtonNext.setVisibility(View.GONE);
                } else {
                    mTouchButtonPrevious.setVisibility(View.VISIBLE);
                    mTouchButtonNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag, settle or idle transition pauses playback, but only for purchasers,
                // the only ones with more than one page.
                if (mActivity.getMyApplication().isPurchased()) {
                    SoundManager.pause();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTouchButtonPrevious) {
            // On page 0 this requests item -1, which ViewPager clamps to 0, so the tap has no
            // effect.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (v == mTouchButtonNext) {
            // Non-purchasers never page forward; the tap stops sound and opens the premium screen.
            if (mActivity.getMyApplication().isPurchased()) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            } else {
                SoundManager.pause();
                mActivity.replaceFragment(new PremiumFragment(), true);
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Evaluated whenever the adapter is queried, so the count follows the current purchase
            // state: 10 pages or 1.
            if (mActivity.getMyApplication().isPurchased()) {
                return 10;
            } else {
                return 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps created pages by position, so this runs only when a
            // position has no existing fragment.
            MathsTableItemFragment mathsTableItemFragment = new MathsTableItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.bundle_position), position);
            bundle.putInt(getString(R.string.bundle_color), mIntColor);
            mathsTableItemFragment.setArguments(bundle);
            return mathsTableItemFragment;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pausing here stops any table audio still playing once the fragment is gone.
        SoundManager.pause();
    }
}
