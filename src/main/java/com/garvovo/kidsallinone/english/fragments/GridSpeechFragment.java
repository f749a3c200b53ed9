/*
 * Pages through the items of one category with a ViewPager, one GridImageViewFragment per title,
 * each built from the same four parallel resource arrays plus its own index. initialization reads
 * the arguments and sets the activity header; getWidgetReference builds the adapter and opens at
 * the given index; registerOnClick plays the opening sound and keeps mIntCurrentPos and the
 * previous/next buttons in step with the selected page. That call order matters, because each step
 * uses what the previous one set. Module usage is timed between onResume and onPause, and a
 * delayed instruction sound runs on a handler that onDestroy clears.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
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
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class GridSpeechFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;
    private ViewPager mViewPager;
    private TouchButton mImageViewNext, mImageViewPrevious;
    /**
     * Index of the selected page, updated on each page change and read by the header action and
     * setSound.
     */
    private int mIntCurrentPos = 0, mIntColor = 0;
    private InterstitialAd mInterstitialAd;
    //Declaration of arrays
    private int[] mIntArrayTitles, mIntArrayIcons, mIntArraySound, mIntArraySpeechTitles;
    /**
     * Main-thread handler, shared so onDestroy can drop any pending delayed sound.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public GridSpeechFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_grid_speech, container, false);
        // Must run first, because the arrays and index it reads are used when the adapter and
        // buttons are set up.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        // Initialises the ads SDK with a listener that does nothing on completion.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }

        });
        //Track Analytics
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());      //Track Analytics

        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        // Skips all setup if the fragment is detached or the host is missing; inside,
        // getArguments() must be non-null.
        if (isAdded() && mActivity != null) {
            int headerIcon = getArguments().getInt(getString(R.string.bundle_header_icon));
            mIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_name));
            mIntArraySpeechTitles = getArguments().getIntArray(getString(R.string.bundle_name_speech));
            mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
            mIntArraySound = getArguments().getIntArray(getString(R.string.bundle_sound));
            int title = getArguments().getInt(getString(R.string.bundle_title));
            mIntColor = getArguments().getInt(getString(R.string.bundle_color));
            mIntCurrentPos = getArguments().getInt(getString(R.string.bundle_position));

            // The header action hands the same arrays, colour and current index to
            // GridDrawingPagerFragment, with the current item's title id as its title, and swaps
            // it in through the activity's replaceFragment.
            mActivity.setHeaderTitle("", title, headerIcon,
                    v -> {
                        if (GridSpeechFragment.this.isAdded() && mActivity != null) {
                            //Replace Fragment
                            GridDrawingPagerFragment objFragment = new GridDrawingPagerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt(getString(R.string.bundle_header_icon), headerIcon);
                            bundle.putInt(getString(R.string.bundle_title), mIntArrayTitles[mIntCurrentPos]);
                            bundle.putInt(getString(R.string.bundle_color), mIntColor);
                            bundle.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
                            bundle.putIntArray(getString(R.string.bundle_name_speech), mIntArraySpeechTitles);
                            bundle.putIntArray(getString(R.string.bundle_sound), mIntArraySound);
                            bundle.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
                            bundle.putInt(getString(R.string.bundle_position), mIntCurrentPos);
                            objFragment.setArguments(bundle);
                            mActivity.replaceFragment(objFragment, true);
                        }
                    });
            mActivity.setHeaderImageBg(mIntColor, mIntColor);

            // The option button acts as back and is routed through the activity's onBackPressed.
            mActivity.setOptionButton(R.drawable.icon_back,
                    v -> {
                        if (GridSpeechFragment.this.isAdded()) {
                            if (mActivity != null)
                                mActivity.onBackPressed();
                        }
                    });
        }
    }

    private void getWidgetReference(View rootView) {
        mViewPager = rootView.findViewById(R.id.f_grid_speech_viewpager);
        mImageViewPrevious = rootView.findViewById(R.id.f_grid_speech_iv_previous);
        mImageViewNext = rootView.findViewById(R.id.f_grid_speech_iv_next);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // Opens the pager at the index passed in rather than at the first page.
        mViewPager.setCurrentItem(mIntCurrentPos);

        //Change button's state
        mImageViewPrevious.setVisibility(mIntCurrentPos != 0 ? View.VISIBLE : View.GONE);
        // Each button is hidden at its end; with a single item both are hidden, since index 0 is
        // also the last index.
        mImageViewNext.setVisibility(mIntCurrentPos == mIntArrayTitles.length - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Speaks the current page's speech title at 0.8 speed, flushing any queued speech.
     */
    public void setSound() {
        mActivity.mTextToSpeech.setSpeechRate(0.8f);
        mActivity.mTextToSpeech.speak(getString(mIntArraySpeechTitles[mIntCurrentPos]), TextToSpeech.QUEUE_FLUSH, null, null);

    }

    private void registerOnClick() {
        mImageViewPrevious.setOnClickListener(this);
        mImageViewNext.setOnClickListener(this);
        // Read once here and captured by the page listener below.
        String moduleName = mActivity.mSharedPreferences.getString(requireContext().getString(R.string.sp_module_name), "");
        // On opening, outside the cat_3 module the current item's sound plays. Inside it, a
        // position whose number (index plus one) is above 20 is spoken, and a smaller one gets the
        // delayed instruction sound; for example, index 20 gives 21, so it is spoken.
        if (!moduleName.equals(requireContext().getString(R.string.cat_3))) {
            // The bounds check keeps a position past the end of the sound array from throwing.
            if (mIntCurrentPos >= 0 && mIntCurrentPos < mIntArraySound.length) {
                SoundManager.start(mActivity, mIntArraySound[mIntCurrentPos], false);
            }
        } else if (mIntCurrentPos + 1 > 20) {
            setSound();
        }else speakInstructionSound();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before anything else, so the header action and setSound see the new page.
                mIntCurrentPos = position;
                // Page changes play a sound only outside the cat_3 module.
                if (!moduleName.equals(requireContext().getString(R.string.cat_3))) {
                    if (position >= 0 && position < mIntArraySound.length) {
                        SoundManager.start(mActivity, mIntArraySound[position], false);
                    }
                }

                // At either end that end's button is hidden and the other one shown.
                if (position == 0) {
                    mImageViewPrevious.setVisibility(View.GONE);
                    mImageViewNext.setVisibility(View.VISIBLE);
                } else if (position == mIntArrayTitles.length - 1) {
                    mImageViewNext.setVisibility(View.GONE);
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                } else {
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                    mImageViewNext.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Steps one page back or forward; the button at each end is hidden, and ViewPager also
        // clamps the index to its page range.
        if (v == mImageViewPrevious) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (v == mImageViewNext) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playing sound and cancels a still-pending instruction sound, so that sound
        // cannot start after the fragment is gone.
        SoundManager.pause();
        handler.removeCallbacksAndMessages(null);
    }

    //Pager adapter object
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public int getCount() {
            // One page per title, so every other array must be at least as long as
            // mIntArrayTitles.
            return mIntArrayTitles.length;
        }

        /**
         * Called only when the page's fragment does not exist yet. Each page gets the shared
         * arrays and its own index, which is all GridImageViewFragment needs to fill itself.
         */
        @Override
        public Fragment getItem(int position) {
            GridImageViewFragment objFragment = new GridImageViewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.bundle_position), position);
            bundle.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
            bundle.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
            bundle.putIntArray(getString(R.string.bundle_sound), mIntArraySound);
            bundle.putIntArray(getString(R.string.bundle_name_speech), mIntArraySpeechTitles);

            objFragment.setArguments(bundle);
            return objFragment;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //Track Analytics
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timing starts on each resume and is reported here on each pause, so each visible stretch
        // is counted on its own.
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());      //Track Analytics
    }

    /**
     * Plays the touch_count_images sound after 500 ms, first pausing whatever SoundManager was
     * playing.
     */
    public void speakInstructionSound() {
        // Posted on the shared handler so onDestroy can cancel it
        handler.postDelayed(() -> {
            SoundManager.pause();
            SoundManager.start(mActivity, R.raw.touch_count_images);
        }, 500);
    }

}
