/*
 * Shows a set of items passed in through fragment arguments in two linked views: a ViewPager of
 * SpeechImageViewFragment pages, and an infinite cover-flow CarouselView of icons. mIntCurrentPos
 * is shared by both. Moving either view moves the other and calls the activity's setSound with the
 * item's title text. Tapping the header icon opens SpeechGameFragment with the same arrays. Mobile
 * Ads is started when the WebView package exists, and module open and usage are reported through
 * AnalyticsHelper. A back press is routed to the activity's full-screen ad handling.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.gtomato.android.ui.transformer.CoverFlowViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class SpeechFragment extends Fragment implements View.OnClickListener {

    public BaseFragmentActivity mActivity;
    private ViewPager mViewPager;
    private CarouselView mCarouselView;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Index of the selected item, shared by the pager listener, the carousel listener and the
     * adapter, which uses it to decide which row shows its shadow.
     */
    private int mIntCurrentPos = 0;
    public View rootView;
    /**
     * Title and icon resource ids, read from the arguments. The pager count comes from titles and
     * the carousel count from icons, so the two arrays are expected to line up position by
     * position.
     */
    private int mIntArrayTitles[];
    private int mIntArrayIcons[];
    /**
     * A colour resource id, not a colour value; it is resolved with ContextCompat.getColor
     * wherever it is used. getInt yields 0 if the argument is absent.
     */
    private int mIntColor = 0;
    private int mIntTitle = 0;
    private InterstitialAd mInterstitialAd;

    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speech, container, false);

        initialization();
        getWidgetReference(rootView);
        registerOnClick();

        if (isAdded() && mActivity!=null) {
            // Check if the WebView is installed or supported
            if(isWebViewInstalled(mActivity)) {
                // WebView is available
                MobileAds.initialize(mActivity, initializationStatus -> {
                });
            }

            // Reports that this module was opened, once per view creation.
            AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handle back press through the dispatcher
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.loadFullScreenAdsOnBack();
            }
        });
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        if(isAdded() && mActivity!=null) {

            // getArguments() must be non-null here, or these calls throw. A missing int key yields
            // 0, and a missing array key yields null.
            mIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_name));
            mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
            mIntTitle = getArguments().getInt(getString(R.string.bundle_title));
            mIntColor = getArguments().getInt(getString(R.string.bundle_color));
            int gifIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

            // The header icon opens SpeechGameFragment with the same title, colour, titles and
            // icons. The gif icon is only used for the header and is not passed on.
            mActivity.setHeaderTitle("", mIntTitle, gifIcon, view -> {
                if (isAdded() && mActivity!=null) {
                    Fragment fragment = new SpeechGameFragment();
                    Bundle args = new Bundle();

                    args.putInt(getString(R.string.bundle_title), mIntTitle);
                    args.putInt(getString(R.string.bundle_color), mIntColor);
                    args.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
                    args.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);

                    fragment.setArguments(args);
                    mActivity.replaceFragment(fragment, true);
                }
            });

            mActivity.setHeaderImageBg(mIntColor, mIntColor);
            mActivity.setOptionButton(R.drawable.icon_back, view -> {
                if (isAdded() && mActivity!=null) {
                    mActivity.onBackButtonClick();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Start automatic tracking
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop automatic tracking
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
    }

    private void getWidgetReference(View v) {
        mViewPager = v.findViewById(R.id.f_speech_viewpager);
        mCarouselView = v.findViewById(R.id.f_speech_carousel);
        ImageView imageViewBottomBg = v.findViewById(R.id.f_speech_iv_bottom_bg);

        // The child fragment manager makes this fragment the owner of the page fragments, so they
        // are removed along with it.
        MyPagerAdapter pageradapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageradapter);

        // SRC_IN keeps the image's shape (its alpha) and replaces its colours with the category
        // colour.
        imageViewBottomBg.setColorFilter(ContextCompat.getColor(mActivity, mIntColor), PorterDuff.Mode.SRC_IN);
    }

    private void registerOnClick() {

        // Plays the first item's title up front, because a ViewPager does not call onPageSelected
        // for its initial page. This also requires at least one title.
        mActivity.setSound(getResources().getString(mIntArrayTitles[0]));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mIntCurrentPos = position;
                // The carousel follows the pager. The carousel listener below calls setCurrentItem
                // in turn, so the two stay on the same index whichever one the user moves.
                mCarouselView.smoothScrollToPosition(mIntCurrentPos);

                if (mIntArrayTitles != null && mIntArrayTitles.length > 0) {
                    mActivity.setSound(getResources().getString(mIntArrayTitles[position]));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CoverFlowViewTransformer transformer = new CoverFlowViewTransformer();
        transformer.setOffsetXPercent(1.0f);
        mCarouselView.setTransformer(transformer);

        // With infinite mode the carousel wraps around past the last icon back to the first.
        mCarouselView.setInfinite(true);
        mCategoryAdapter = new CategoryAdapter();
        mCarouselView.setAdapter(mCategoryAdapter);
        mCarouselView.smoothScrollToPosition(mIntCurrentPos);

        // Set the listener
        mCarouselView.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarouselView parent, int position, int adapterPosition, RecyclerView.Adapter adapter) {
                try {
                    // adapterPosition is the index into the icon array. notifyDataSetChanged
                    // rebinds every row so the shadow moves to the new selection.
                    mIntCurrentPos = adapterPosition;
                    mCategoryAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(mIntCurrentPos);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemDeselected(CarouselView parent, int position, int adapterPosition, RecyclerView.Adapter adapter) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per title, so the pager and the carousel match only when the icon array has
            // the same length.
            return mIntArrayTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position plus both full arrays, and looks up its own item from
            // them.
            Fragment fragment = new SpeechImageViewFragment();
            Bundle args = new Bundle();

            args.putInt(getString(R.string.bundle_position), position);
            args.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
            args.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);

            fragment.setArguments(args);
            return fragment;
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_speech_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The icon array is indexed directly, so position must be within its bounds.
            holder.mImageViewIcon.setImageResource(mIntArrayIcons[position]);

            // Only the selected row shows its shadow. INVISIBLE rather than GONE keeps the
            // shadow's space, so rows do not change size when the selection moves.
            if (mIntCurrentPos == position) {
                holder.mImageViewShadow.setVisibility(View.VISIBLE);
            } else {
                holder.mImageViewShadow.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mIntArrayIcons.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TouchButton mImageViewIcon;
            private final ImageView mImageViewShadow;

            private ViewHolder(View v) {
                super(v);
                mImageViewIcon = v.findViewById(R.id.r_speech_item_iv_icon);
                mImageViewShadow = v.findViewById(R.id.r_speech_item_iv_shadow);

                ImageView imageViewBg = v.findViewById(R.id.r_speech_item_iv_bg);
                // The tint is applied once per holder, because the colour is the same for every
                // row and does not change on rebind.
                imageViewBg.setColorFilter(ContextCompat.getColor(mActivity, mIntColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Reports whether a package with the WebView's name is present. getPackageInfo throws
     * NameNotFoundException when it is not, which leaves the result false. It does not check
     * whether the package is enabled.
     */
    public static boolean isWebViewInstalled(Context context) {
        boolean isInstalled = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.google.android.webview", 0) != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not found
        }
        return isInstalled;
    }
}
