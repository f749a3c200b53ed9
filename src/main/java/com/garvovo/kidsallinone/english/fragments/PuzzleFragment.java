package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;

import pl.droidsonroids.gif.GifImageView;

/*
* This class is used to perform puzzle operations with image.
* Once clicked on below widgets, it will navigate to the related puzzle screen.*/
public class PuzzleFragment extends Fragment implements View.OnClickListener {

    public BaseFragmentActivity mActivity;
    public View rootView;

    private TextView mTextViewPuzzle1, mTextViewPuzzle2, mTextViewPuzzle3;

    private int mIntColor = 0, mIntIcon = 0;

    final Handler handler = new Handler(Looper.getMainLooper());

    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_puzzle, container, false);
        // This must run before getWidgetReference, which reads mActivity for the purchase and dark
        // mode checks.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        // Initialization starts on every view creation, and the completion callback is left empty.
        MobileAds.initialize(mActivity, initializationStatus -> {
        });
        return rootView;
    }

    /*Reads arguments and passes values to header.*/
    private void initialization() {

        // The host activity must be a BaseFragmentActivity. Every header, navigation and purchase
        // call in this class goes through this reference.
        mActivity = (BaseFragmentActivity) getActivity();

        // Arguments are required here. Any of the three keys left unset reads as 0.
        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        mIntIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        // Tapping the header icon does nothing on this screen.
        mActivity.setHeaderTitle("", intTitle, mIntIcon, v -> {
        });
        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackButtonClick());
    }

    /*Get instance of all declared widgets*/
    private void getWidgetReference(View view) {
        GifImageView gifImagePreLayout = view.findViewById(R.id.f_puzzle_iv_gif);

        mTextViewPuzzle1 = view.findViewById(R.id.f_puzzle_tv_puzzle_1);
        mTextViewPuzzle2 = view.findViewById(R.id.f_puzzle_tv_puzzle_2);
        mTextViewPuzzle3 = view.findViewById(R.id.f_puzzle_tv_puzzle_3);

        ImageView mImageViewPuzzle2Premium = view.findViewById(R.id.f_puzzle_iv_puzzle_2_premium);
        ImageView mImageViewPuzzle3Premium = view.findViewById(R.id.f_puzzle_iv_puzzle_3_premium);

        // Premium badges start visible and are hidden only once the app is purchased.
        if (mActivity.getMyApplication().isPurchased()) {
            mImageViewPuzzle2Premium.setVisibility(View.GONE);
            mImageViewPuzzle3Premium.setVisibility(View.GONE);
        }

        if (StaticData.isDarkModeOn(mActivity)) {
            gifImagePreLayout.setVisibility(View.GONE);
        }
    }

    /*Registers click listeners for all widgets*/
    private void registerOnClick() {
        mTextViewPuzzle1.setOnClickListener(this);
        mTextViewPuzzle2.setOnClickListener(this);
        mTextViewPuzzle3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks are told apart by view identity, since one listener serves all three entries.
        if (v == mTextViewPuzzle1) {      //Performs operation when clicked on mTextViewPuzzle1 widget.

                PuzzleImageSwapFragment fragment = new PuzzleImageSwapFragment();//Instance of PuzzleImageSwapFragment is been created.
                Bundle bundle = new Bundle();
                // These are the same keys the target fragment reads back in its own
                // initialization.
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_swap_and_set);//Pass name of selected item as title to PuzzleImageSwapFragment fragment.
                bundle.putInt(getString(R.string.bundle_color), mIntColor);//Pass color resource to PuzzleImageSwapFragment fragment.
                bundle.putInt(getString(R.string.bundle_gif_icon), mIntIcon);//Pass gif image resource to PuzzleImageSwapFragment fragment.
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);//Replaces selected fragment with existing fragment.

        } else if (v == mTextViewPuzzle2) {      //Performs operation when clicked on mTextViewPuzzle2 widget.

            // The purchase flag is checked again at click time, so the badge state does not decide
            // navigation. Without a purchase the user goes to PremiumFragment with no arguments.
            if (mActivity.getMyApplication().isPurchased()) {
                PuzzleImageFixedFragment fragment = new PuzzleImageFixedFragment();//Instance of PuzzleImageFixedFragment is been created.
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_pick_and_set);//Pass name of selected item as title to PuzzleImageFixedFragment fragment.
                bundle.putInt(getString(R.string.bundle_color), mIntColor);//Pass color resource to PuzzleImageFixedFragment fragment.
                bundle.putInt(getString(R.string.bundle_gif_icon), mIntIcon);//Pass gif image resource to PuzzleImageFixedFragment fragment.
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);//Replaces selected fragment with existing fragment.
            } else {
                PremiumFragment fragment = new PremiumFragment();
                mActivity.replaceFragment(fragment, true);//Replaces selected fragment with existing fragment.
            }

        } else if (v == mTextViewPuzzle3) {      //Performs operation when clicked on mTextViewPuzzle3 widget.

            if (mActivity.getMyApplication().isPurchased()) {
                PuzzleTicTacToeFragment fragment = new PuzzleTicTacToeFragment();//Instance of PuzzleTicTacToeFragment is been created.
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.bundle_title), R.string.lbl_tic_tac_toe);//Pass name of selected item as title to PuzzleTicTacToeFragment fragment.
                // Tic tac toe always gets the fixed color R.color.color_7 rather than the color
                // this screen received.
                bundle.putInt(getString(R.string.bundle_color), R.color.color_7);//Pass color resource to PuzzleTicTacToeFragment fragment.
                bundle.putInt(getString(R.string.bundle_gif_icon), mIntIcon);//Pass gif image resource to PuzzleTicTacToeFragment fragment.
                fragment.setArguments(bundle);
                mActivity.replaceFragment(fragment, true);//Replaces selected fragment with existing fragment.
            } else {
                PremiumFragment fragment = new PremiumFragment();
                mActivity.replaceFragment(fragment, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message on this main-thread handler so none runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
