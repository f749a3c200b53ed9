/*
 * Shows a swipeable pager of drawing pages, one for each title resource passed in the fragment's
 * arguments, opened at the position those arguments give. onCreateView calls initialization,
 * getWidgetReference and registerOnClick in that order. initialization reads the arguments and
 * sets up the activity header. getWidgetReference attaches MyPagerAdapter and sets the first arrow
 * state. registerOnClick wires the previous/next arrows and a page listener that keeps the arrows
 * matched to the selected page. MyPagerAdapter creates one GridDrawaingFragment per position and
 * hands it its index plus the shared arrays.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class GridDrawingPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * The handler is bound to the main looper, and onDestroy drops every pending callback and
     * message on it, so nothing queued here runs after the fragment is destroyed.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    public View rootView;
    public BaseFragmentActivity mActivity;
    private ViewPager mViewPager;
    private TouchButton mImageViewPrevious, mImageViewNext;
    /**
     * These arrays come straight from the arguments; the length of mIntArrayTitles is the page
     * count and sets the bounds for the arrow logic.
     */
    private int[] mIntArrayTitles, mIntArraySpeechTitles, mIntArrayIcons, mIntArraySound;
    /**
     * mIntCurrentPos starts as the position from the arguments and is overwritten on every page
     * selection.
     */
    private int mIntCurrentPos = 0, mIntColor = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grid_drawing_pager, container, false);
        // The order matters: getWidgetReference reads the arrays and start position that
        // initialization fills, and registerOnClick needs the views that getWidgetReference looks
        // up.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        // Starts the Mobile Ads SDK with the host activity; the completion callback ignores the
        // returned status.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        return rootView;

    }

    private void initialization() {
        // The cast assumes the host is a BaseFragmentActivity, and getArguments() must be non-null
        // because every value below is read from it.
        mActivity = (BaseFragmentActivity) getActivity();

        int headerIcon = getArguments().getInt(getString(R.string.bundle_header_icon));
        mIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_name));
        mIntArraySpeechTitles = getArguments().getIntArray(getString(R.string.bundle_name_speech));
        mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
        mIntArraySound = getArguments().getIntArray(getString(R.string.bundle_sound));

        int title = getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        mIntCurrentPos = getArguments().getInt(getString(R.string.bundle_position));

        // The header click listener is empty, so tapping the header does nothing on this screen.
        mActivity.setHeaderTitle("", title, headerIcon, v -> {

        });
        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        // The option button acts as back by delegating to the activity's onBackPressed.
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackPressed();
        });
    }

    private void getWidgetReference(View rootView) {
        mViewPager = rootView.findViewById(R.id.f_grid_speech_viewpager);
        mImageViewPrevious = rootView.findViewById(R.id.f_grid_speech_iv_previous);
        mImageViewNext = rootView.findViewById(R.id.f_grid_speech_iv_next);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setCurrentItem(mIntCurrentPos);
        // The first arrow state is set here because the page listener is only added later, in
        // registerOnClick. For example, with 5 titles and a start position of 4, previous is shown
        // and next is hidden; with a single title both are hidden.
        mImageViewPrevious.setVisibility(mIntCurrentPos == 0 ? View.GONE : View.VISIBLE);
        mImageViewNext.setVisibility(mIntCurrentPos == mIntArrayTitles.length - 1 ? View.GONE : View.VISIBLE);
    }

    private void registerOnClick() {
        mImageViewPrevious.setOnClickListener(this);
        mImageViewNext.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                GridDrawingPagerFragment.this.mIntCurrentPos = position;
                // The first page hides previous and shows next only when a second page exists. The
                // last page hides next, and any middle page shows both. For example, with 3
                // titles, position 1 shows both arrows and position 2 hides next.
                if (position == 0) {
                    mImageViewPrevious.setVisibility(View.GONE);
                    mImageViewNext.setVisibility(mIntArrayTitles.length > 1 ? View.VISIBLE : View.GONE);
                } else if (position == mIntArrayTitles.length - 1) {
                    mImageViewNext.setVisibility(View.GONE);
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                } else {
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                    mImageViewNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The arrows step one page from the pager's own current item, so they stay correct after
        // swipes; because the arrows are hidden at the ends, a click normally targets an existing
        // neighbour.
        if (v == mImageViewPrevious) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (v == mImageViewNext) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds pages on demand from the outer fragment's arrays and color, which initialization
     * fills before the adapter is set.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per title resource.
            return mIntArrayTitles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets a new fragment whose arguments carry its index, its own title
            // resource, the shared color and the full title, speech-title and icon arrays, so the
            // page can find its neighbours' data itself.
            GridDrawaingFragment fragment = new GridDrawaingFragment();
            Bundle args = new Bundle();
            args.putInt(getString(R.string.bundle_position), position);
            args.putInt(getString(R.string.bundle_title), mIntArrayTitles[position]);
            args.putInt(getString(R.string.bundle_color), mIntColor);
            args.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
            args.putIntArray(getString(R.string.bundle_name_speech), mIntArraySpeechTitles);
            args.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
            args.putInt(getString(R.string.bundle_position), position);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
