/*
 * Shows one entry from a list of titles as large coloured text beside a DrawingView the child
 * draws on, with pen-size, colour and eraser buttons. The arguments supply the title array, the
 * current position and a colour resource. initialization fills the header and back button, and
 * getWidgetReference restores the pen size and colour from the activity's shared preferences and
 * sizes the text by its length. The pen and colour dialogs apply the choice to the drawing view
 * and write it back to the same preferences, so it carries over to other pages. Unless a purchase
 * is recorded, onCreateView requests an interstitial ad and shows it as soon as it loads.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.garvovo.kidsallinone.english.widgets.DrawingView;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class GridDrawaingFragment extends Fragment implements View.OnClickListener {

    private TouchButton mButtonPen, mButtonColor, mButtonEraser;
    /**
     * The pen size starts at 10 until a stored value exists. The pen colour 0 is always replaced
     * in getWidgetReference.
     */
    private int mIntPenColor = 0, mIntPenSize = 10, mIntColor = 0, mIntCurrentPos = 0;

    /**
     * Title string resource ids; mIntCurrentPos picks this page's entry.
     */
    private int[] mIntArrayTitles;

    private DrawingView mDrawingView;
    private CustomDialog mDialogColorPicker;
    private CustomDialog mDialogPen;

    public BaseFragmentActivity mActivity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grid_drawing, container, false);
        // initialization must run first, because getWidgetReference reads mActivity and
        // mIntPenSize, which initialization sets.
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        loadFullScreenAds();
        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        mIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_name));
        getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        mIntCurrentPos = getArguments().getInt(getString(R.string.bundle_position));

        // A stored 0 counts as no value, so a saved size of 0 is not restored and the default of
        // 10 stays.
        int mIntPenValue = mActivity.mSharedPreferences.getInt(getString(R.string.sp_drawing_pen_size), 0);
        if (mIntPenValue != 0) {
            mIntPenSize = mIntPenValue;
        }

        // The header names this page's entry, as the large text below does. The pager also makes
        // the pages beside the one shown, so only the page shown writes the shared header, here
        // or in setUserVisibleHint when it is selected.
        String mStringTitle = getString(mIntArrayTitles[mIntCurrentPos]);
        if (getUserVisibleHint()) {
            // Digits-only titles get the ek header icon: "5" uses icon_header_ek_drawing, while
            // "Apple" uses icon_header_drawaing.
            mActivity.setHeaderTitle("", getString(R.string.lbl_drawing, mStringTitle), TextUtils.isDigitsOnly(mStringTitle) ? R.drawable.icon_header_ek_drawing : R.drawable.icon_header_drawaing, v -> {
            });
        }

        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) view -> mActivity.onBackPressed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mActivity is still null if the pager reports visibility before onCreateView has run. In
        // that case the header is left for initialization to write.
        if (isVisibleToUser && mActivity != null) {
            String mStringTitle = getString(mIntArrayTitles[mIntCurrentPos]);
            mActivity.setHeaderTitle("", getString(R.string.lbl_drawing, mStringTitle), TextUtils.isDigitsOnly(mStringTitle) ? R.drawable.icon_header_ek_drawing : R.drawable.icon_header_drawaing, v -> {
            });
        }
    }

    private void getWidgetReference(View view) {
        TextView mTextViewDraw = view.findViewById(R.id.f_drawing_tv_draw);
        mDrawingView = view.findViewById(R.id.f_drawing_view);
        mButtonPen = view.findViewById(R.id.f_drawing_iv_pen);
        mButtonColor = view.findViewById(R.id.f_drawing_iv_color);
        mButtonEraser = view.findViewById(R.id.f_drawing_iv_eraser);

        mDrawingView.setDrawingStroke(mIntPenSize);
        // The same drawable goes in both shape arguments on every page, whatever the title.
        mDrawingView.setShape(R.drawable.alphabets_q, R.drawable.alphabets_q);

        // The colour is stored as the decimal string of its int. For example, opaque red
        // (0xFFFF0000) is stored as "-65536", and parseInt turns it back into the same int.
        String mStringPenColor = mActivity.mSharedPreferences.getString(getString(R.string.sp_drawing_color), "");
        if (!mStringPenColor.isEmpty()) {
            mIntPenColor = Integer.parseInt(mStringPenColor);
            mDrawingView.setDrawingColor(mIntPenColor);
        } else {
            // With no stored colour, the view draws white in dark mode and black otherwise, and
            // the picker opens on that colour.
            mIntPenColor = getResources().getColor(StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorBlack);
            mDrawingView.setDrawingColor(mIntPenColor);
        }

        // mIntColor is a colour resource id, resolved here. It also tints the header background.
        mTextViewDraw.setTextColor(ContextCompat.getColor(mActivity, mIntColor));
        mTextViewDraw.setText(mIntArrayTitles[mIntCurrentPos]);
        // The text size depends on length: 1 character uses 80ssp, 3 characters use 40ssp, and
        // anything else uses 60ssp. Each is raised by a quarter, so a dimension of 100 becomes
        // 125.
        if (mTextViewDraw.getText().length() == 1) {
            mTextViewDraw.setTextSize(getResources().getDimension(com.intuit.ssp.R.dimen._80ssp) + (getResources().getDimension(com.intuit.ssp.R.dimen._80ssp) / 4));
        } else if (mTextViewDraw.getText().length() == 3) {
            mTextViewDraw.setTextSize(getResources().getDimension(com.intuit.ssp.R.dimen._40ssp) + (getResources().getDimension(com.intuit.ssp.R.dimen._40ssp) / 4));
        } else {
            mTextViewDraw.setTextSize(getResources().getDimension(com.intuit.ssp.R.dimen._60ssp) + (getResources().getDimension(com.intuit.ssp.R.dimen._60ssp) / 4));
        }
    }

    private void registerOnClick() {
        mButtonPen.setOnClickListener(this);
        mButtonColor.setOnClickListener(this);
        mButtonEraser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonPen) {
            showDialogPen();
        } else if (v == mButtonColor) {
            showDialogColorpicker();
        } else if (v == mButtonEraser) {
            // The eraser clears the whole drawing in one step.
            mDrawingView.clearDrawing();
        }
    }

    private void showDialogColorpicker() {
        // Returns when the fragment is no longer attached, because the dialog needs a live
        // activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        mDialogColorPicker = new CustomDialog(getActivity(), 0, true);
        mDialogColorPicker.setContentView(R.layout.dialog_color_picker);

        final ColorPickerView mColorPickerView = mDialogColorPicker.findViewById(R.id.d_color_picker_view);
        final TextView mTextViewSave = mDialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        final TextView mTextViewCancel = mDialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);

        mColorPickerView.setColor(mIntPenColor);
        final int mIntOldColor = mIntPenColor;
        // The listener writes the new colour to the field on every change. Cancel, back
        // or a tap outside brings back the colour held before the dialog opened.
        mColorPickerView.setOnColorChangedListener(newColor -> mIntPenColor = newColor);
        mDialogColorPicker.setOnCancelListener(dialog -> mIntPenColor = mIntOldColor);
        mTextViewSave.setOnClickListener(v -> {
            if (!isAdded()) {
                return;
            }

            // The view picks up the colour only on Save; moving the picker changes just the field.
            mDrawingView.setDrawingColor(mIntPenColor);

            // commit writes the preferences synchronously, so the colour is stored before the
            // dialog closes.
            mActivity.mEditor.putString(getString(R.string.sp_drawing_color), String.valueOf(mIntPenColor));
            mActivity.mEditor.commit();
            mDialogColorPicker.dismiss();
        });
        // cancel(), unlike dismiss(), fires the cancel listener, which restores the old colour.
        mTextViewCancel.setOnClickListener(v -> mDialogColorPicker.cancel());

        if (!isDetached() && getContext() != null) {
            mDialogColorPicker.showDialog();
        }
    }

    private void showDialogPen() {
        // Each call builds a new dialog and replaces the earlier reference.
        mDialogPen = new CustomDialog(mActivity, 0, true);
        mDialogPen.setContentView(R.layout.dialog_drawing_pen);

        final TextView mTextViewSet = mDialogPen.findViewById(R.id.d_drawing_tv_set);
        SeekBar mSeekBar = mDialogPen.findViewById(R.id.d_drawing_sb_pen_size);
        // The bar starts at the current size, within whatever maximum the layout gives the
        // SeekBar.
        mSeekBar.setProgress(mIntPenSize);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isAdded() || mActivity == null) {
                    return;
                }

                // Every step of a drag commits to preferences and changes the stroke at once.
                // Leaving the dialog keeps the last value; nothing is restored.
                mIntPenSize = progress;
                mActivity.mEditor.putInt(getString(R.string.sp_drawing_pen_size), mIntPenSize);
                mActivity.mEditor.commit();
                mDrawingView.setDrawingStroke(mIntPenSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set only closes the dialog, because the size is already applied.
        mTextViewSet.setOnClickListener(v -> mDialogPen.dismiss());

        mDialogPen.showDialog();
    }

    private void loadFullScreenAds() {
        // Skips loading when a purchase is recorded or the fragment is not attached.
        if (mActivity == null || !isAdded() || mActivity.getMyApplication().isPurchased()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so the callback may run well after onCreateView returns.
        InterstitialAd.load(mActivity, getResources().getString(R.string.interstitial_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        System.out.println("------onAdLoaded");

                        // The ad is shown as soon as it loads. The content callback set after it
                        // only logs events.
                        interstitialAd.show(mActivity);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                System.out.println("------Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                System.out.println("------Ad dismissed fullscreen content.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                System.out.println("------Ad failed to show fullscreen content." + adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                System.out.println("------Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                System.out.println("------Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; nothing retries.
                        System.out.println("------onAdFailedToLoad--" + loadAdError.toString());
                    }
                });
    }
}
