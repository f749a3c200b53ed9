/*
 * Runs a full-screen colouring screen: a picture resource named in the launching intent is drawn
 * into a bitmap and handed to a DrawingView, which the child then paints with a brush or a flood
 * fill. Every toolbar click goes through one onClick, which updates the shared selected colour,
 * pen size and fill flag and passes them on to the view. The touch listener reads that flag to
 * choose between one fill at the touched pixel and normal brush strokes. onCreate must look up the
 * views before the picture is loaded and the listeners are registered, because each later step
 * uses those fields. Dialogs set pen size, custom colour and exit confirmation, a popup offers
 * save or share, and an interstitial ad loads on open unless a purchase is recorded.
 */
package com.garvovo.kidsallinone.english.drawing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;
import com.garvovo.kidsallinone.english.widgets.TouchButton;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class DrawingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Colour resource id read from the intent and used to tint both header images; it is a
     * resource id, not an ARGB value.
     */
    private int mIntColor;
    /**
     * Drawable resource id of the picture to colour, read from the intent; 0 when the extra is
     * absent.
     */
    private int mIntImage;

    private TouchButton mImageViewBack;
    private ImageView mImageViewHeaderBg1;
    private ImageView mImageViewHeaderBg2;
    private TouchButton imgUndo, imgRedo;
    private CardView cardColor1, cardColor2, cardColor3, cardColor4, cardColor5, cardColor6;

    private TouchButton mImageViewColorPicker, mImageViewClear, mImageFillColor, mImageBrush, mImagePenSize;
    private TouchButton imgShare, imgSave;
    /**
     * Colour shared by the palette cards, the custom picker, flood fill and the brush; each of
     * them reads or writes this one value.
     */
    private int mSelectedColor = Color.RED;
    private DrawingView mImageViewPaint;
    /**
     * Current pen size; it seeds the size dialog's seek bar and is applied again to the brush when
     * leaving fill mode.
     */
    private int mIntPenSize = 50;


    /**
     * Decides in the touch listener whether a press fills or draws; it is kept in step with the
     * view's own fill mode by onClick.
     */
    private boolean isFloodFillModeEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawing);

        // Both extras default to 0 when absent, and initializationPaint then fails to find a
        // resource of that id.
        mIntImage = getIntent().getIntExtra(getString(R.string.bundle_icons), 0);
        mIntColor = getIntent().getIntExtra(getString(R.string.bundle_color), 0);
        // Views are looked up first, because loading the picture and registering listeners both
        // use the fields set here.
        getWidgetReference();
        initializationPaint();
        registerOnClick();
        AnalyticsHelper.trackModuleOpen(this, MyApplication.getFirebaseAnalytics());
        loadFullScreenAds();
    }

    private void getWidgetReference() {
        RelativeLayout relativeLayoutMain = findViewById(R.id.a_drawing_relatieve_main);
        mImageViewBack = findViewById(R.id.a_drawing_iv_back);
        mImageViewHeaderBg1 = findViewById(R.id.a_drawing_iv_header_bg_1);
        mImageViewHeaderBg2 = findViewById(R.id.a_drawing_iv_header_bg_2);

        imgUndo = findViewById(R.id.imgUndo);
        imgRedo = findViewById(R.id.imgRedo);


        mImageViewPaint = findViewById(R.id.ivImage);

        cardColor1 = findViewById(R.id.cardColor1);
        cardColor2 = findViewById(R.id.cardColor2);
        cardColor3 = findViewById(R.id.cardColor3);
        cardColor4 = findViewById(R.id.cardColor4);
        cardColor5 = findViewById(R.id.cardColor5);
        cardColor6 = findViewById(R.id.cardColor6);

        mImageViewColorPicker = findViewById(R.id.a_drawing_iv_color_picker);
        mImageViewClear = findViewById(R.id.a_drawing_iv_redo);

        mImageFillColor = findViewById(R.id.f_drawing_iv_fill_color);
        mImageBrush = findViewById(R.id.f_drawing_iv_pen);
        mImagePenSize = findViewById(R.id.f_drawing_iv_pen_size);

        imgShare = findViewById(R.id.imgShare);
        imgSave = findViewById(R.id.imgSave);

        // The background follows the app's dark mode setting, read once at creation.
        relativeLayoutMain.setBackgroundColor(ContextCompat.getColor(this,
                StaticData.isDarkModeOn(this) ? R.color.colorDarkMode : R.color.colorWhite));
        // Runs only after mImageViewPaint has been found above, since it sets the cursor and touch
        // listener on that view.
        initDrawingView();
    }

    private void initDrawingView() {
        mImageViewPaint.setCursorDrawable(ContextCompat.getDrawable(this, R.drawable.icon_brush));
        mImageViewPaint.setBrushColor(ContextCompat.getColor(this, R.color.color_red));  // set initial brush color
        mImageViewPaint.setOnTouchListener((v, event) -> {
            // Only the press starts a fill; the move and release events of the same touch are
            // consumed here without drawing.
            if (isFloodFillModeEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();
                // Map view coordinates to bitmap coordinates
                int bitmapX = (int) (touchX * mImageViewPaint.getBitmapWidth() / mImageViewPaint.getWidth());
                int bitmapY = (int) (touchY * mImageViewPaint.getBitmapHeight() / mImageViewPaint.getHeight());
                mImageViewPaint.floodFill(bitmapX, bitmapY, mSelectedColor);
                return true;
            }
            // In brush mode the event is passed to the view's own touch handling, so strokes work
            // as if no listener were set.
            return mImageViewPaint.onTouchEvent(event); // handles brush
        });
    }

    private void registerOnClick() {
        mImageViewBack.setOnClickListener(this);
        cardColor1.setOnClickListener(this);
        cardColor2.setOnClickListener(this);
        cardColor3.setOnClickListener(this);
        cardColor4.setOnClickListener(this);
        cardColor5.setOnClickListener(this);
        cardColor6.setOnClickListener(this);

        mImageViewColorPicker.setOnClickListener(this);
        mImageViewClear.setOnClickListener(this);
        imgRedo.setOnClickListener(this);
        imgUndo.setOnClickListener(this);

        mImageFillColor.setOnClickListener(this);
        mImageBrush.setOnClickListener(this);
        mImagePenSize.setOnClickListener(this);
        imgSave.setOnClickListener(this);
        imgShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every button, before the branch for that button is picked.
        SoundManager.start(this, R.raw.sound_click_color_button, false);
        // Each palette card stores its colour, marks itself as selected and passes the colour to
        // the brush, so the brush and later fills both use it.
        if (view == cardColor2) {
            mSelectedColor = Color.parseColor("#FFBF01");
            mImageViewPaint.setBrushColor(mSelectedColor);
            setColorSelection(cardColor2);
        } else if (view == cardColor3) {
            mSelectedColor = Color.parseColor("#1460BD");
            setColorSelection(cardColor3);
            mImageViewPaint.setBrushColor(mSelectedColor);
        } else if (view == cardColor4) {
            mSelectedColor = Color.parseColor("#800000");
            setColorSelection(cardColor4);
            mImageViewPaint.setBrushColor(mSelectedColor);
        } else if (view == cardColor5) {
            mSelectedColor = Color.parseColor("#018001");
            setColorSelection(cardColor5);
            mImageViewPaint.setBrushColor(mSelectedColor);
        } else if (view == cardColor1) {
            mSelectedColor = Color.parseColor("#FF0100");
            setColorSelection(cardColor1);
            mImageViewPaint.setBrushColor(mSelectedColor);
        } else if (view == cardColor6) {
            mSelectedColor = Color.parseColor("#BD31DD");
            setColorSelection(cardColor6);
            mImageViewPaint.setBrushColor(mSelectedColor);

        } else if (view == mImageViewColorPicker) {
            // The picker only changes the brush when its Set button is pressed; see
            // showDialogColorPicker.
            showDialogColorPicker();
        } else if (view == mImageViewClear) {
            mImageViewPaint.clearDrawing();
        } else if (view == mImageViewBack) {
            onBackPressed();
        } else if (view == imgRedo) {
            mImageViewPaint.redo();
        } else if (view == imgUndo) {
            mImageViewPaint.undo();
        } else if (view == mImageFillColor) {
            // Fill mode needs both the view's flag and this activity's flag, because the touch
            // listener reads only the activity's one.
            mImageViewPaint.setCursorDrawable(ContextCompat.getDrawable(this, R.drawable.icon_color_fill));
            mImageViewPaint.setFloodFillMode(true);
            isFloodFillModeEnabled = true;
        } else if (view == mImageBrush) {
            mImageViewPaint.setCursorDrawable(ContextCompat.getDrawable(this, R.drawable.icon_brush));
            // Leaving fill mode always selects the calligraphy brush type.
            mImageViewPaint.setBrushType(DrawingView.BrushType.CALLIGRAPHY);
            mImageViewPaint.setFloodFillMode(false);
            // The current colour and pen size are applied again when leaving fill mode, so the
            // brush draws in the selected colour and size.
            mImageViewPaint.setBrushColor(mSelectedColor);
            mImageViewPaint.setBrushSize(mIntPenSize);
            isFloodFillModeEnabled = false;
        } else if (view == mImagePenSize) {
            showDialogPen();
        } else if (view == imgSave) {
            mImageViewPaint.saveDrawingToFile(this);
        } else if (view == imgShare) {
            // Below Android Q the storage permission is requested first, and the popup opens only
            // when it is granted; a refusal does nothing. From Q on the popup opens at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                new RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) { // if storage granted then show the save/share popup
                                showPopup(imgShare);
                            }
                        });
            } else {
                showPopup(imgShare);
            }

        }
    }

    private void showDialogPen() {
        CustomDialog dialog = new CustomDialog(this, 0, true);
        dialog.setContentView(R.layout.dialog_drawing_pen);
        TextView tvSet = dialog.findViewById(R.id.d_drawing_tv_set);
        SeekBar seekBarPenSize = dialog.findViewById(R.id.d_drawing_sb_pen_size);

        // Progress is set before the listener is added, so this first value does not trigger
        // onProgressChanged.
        seekBarPenSize.setProgress(mIntPenSize);
        seekBarPenSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int changedValue, boolean fromUser) {
                //change of value during drag
                mIntPenSize = changedValue;
                mImageViewPaint.setBrushSize(mIntPenSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        tvSet.setOnClickListener(v -> {
            // Applies the size again on Set, which keeps the brush in step with mIntPenSize even
            // if no drag happened.
            mImageViewPaint.setBrushSize(mIntPenSize);
            dialog.dismiss();
        });

        dialog.showDialog();

    }


    /**
     * The parameter is the card to mark. Every card is reset to its palette colour, then only the
     * passed card is marked black; null leaves none marked.
     */
    private void setColorSelection(CardView selectedCard) {
        // Resetting all six cards before marking one means at most one card is black at any time.
        cardColor1.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_red));
        cardColor2.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_yellow));
        cardColor3.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_blue));
        cardColor4.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_brown));
        cardColor5.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_green));
        cardColor6.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_pink));

        // The custom colour picker passes null, because a picked colour matches no palette card.
        if (selectedCard != null) {
            selectedCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
    }


    public void showDialogColorPicker() {
        CustomDialog dialogColorPicker = new CustomDialog(this);
        dialogColorPicker.setContentView(R.layout.dialog_color_picker);
        ColorPickerView colorPickerView = dialogColorPicker.findViewById(R.id.d_color_picker_view);
        TextView tvSet = dialogColorPicker.findViewById(R.id.d_color_picker_textview_set);
        TextView tvCancel = dialogColorPicker.findViewById(R.id.d_color_picker_textview_cancel);

        colorPickerView.setColor(mSelectedColor);
        // Kept so a cancelled dialog can undo the live changes the listener below makes to
        // mSelectedColor.
        final int previousColor = mSelectedColor;

        colorPickerView.setOnColorChangedListener(newColor -> {
            // The shared colour changes live while picking, but the brush is not updated until Set
            // is pressed.
            mSelectedColor = newColor;
        });
        tvSet.setOnClickListener(v -> {
            // Set clears the card marks and applies the picked colour; dismiss() does not run the
            // cancel listener, so the colour stays.
            setColorSelection(null);
            mImageViewPaint.setBrushColor(mSelectedColor);
            dialogColorPicker.dismiss();
        });

        // Cancel, back or a tap outside brings back the colour held before the dialog opened.
        dialogColorPicker.setOnCancelListener(dialog -> mSelectedColor = previousColor);
        // Routes the Cancel button through cancel() so it shares the restore path with back and
        // outside taps.
        tvCancel.setOnClickListener(v -> dialogColorPicker.cancel());

        dialogColorPicker.showDialog();
    }

    /**
     * Loads the picture into the drawing view, scaled to fit 1024px.
     */
    private void initializationPaint() {
        try {

            // The header is tinted first inside the same try, so a missing colour resource also
            // skips loading the picture.
            setHeaderImageBg(mIntColor, mIntColor);

            // A resource id of 0 or an unknown id throws here, and the generic catch below leaves
            // the view without a picture.
            Drawable drawable = ContextCompat.getDrawable(this,mIntImage);

            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                int maxViewSize = 1024;
                // The smaller of the two ratios fits the longer side to 1024 and keeps the aspect
                // ratio; this scales up as well as down, e.g. 512x256 gives min(2, 4) = 2 and a
                // 1024x512 bitmap.
                float scale = Math.min((float) maxViewSize / width, (float) maxViewSize / height);
                int scaledWidth = Math.round(width * scale);
                // A zero intrinsic dimension rounds to 0 here, and createBitmap then throws, which
                // the generic catch swallows.
                int scaledHeight = Math.round(height * scale);

                Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Bounds are set to the whole bitmap so the drawable is rendered stretched to the
                // scaled size.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                mImageViewPaint.setBitmap(bitmap);


            }

        } catch (OutOfMemoryError e) {
            // Running out of memory for the bitmap is reported to the user instead of closing the
            // screen.
            e.printStackTrace();
            Toast.makeText(this, "Image too large. Try a smaller one.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the drawable's own bitmap when it already has one, otherwise renders it into a new
     * one capped at 1024 on the longer side, or null when it has no positive size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width <= 0 || height <= 0) return null;

        // Scale down to max 1024px
        int maxSize = 1024;
        if (width > maxSize || height > maxSize) {
            // The ratio keeps the shape, e.g. 2048x1024 gives ratio 2, so width becomes 1024 and
            // height 1024 / 2 = 512.
            float ratio = (float) width / height;
            if (ratio > 1) {
                width = maxSize;
                height = (int) (maxSize / ratio);
            } else {
                height = maxSize;
                width = (int) (maxSize * ratio);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Color in top header
     *
     * @param color1 color number 1
     * @param color2 color number 2
     */
    @Override
    public void setHeaderImageBg(int color1, int color2) {
        // Both values are colour resource ids; SRC_IN keeps each image's shape and replaces its
        // pixels with the tint.
        mImageViewHeaderBg1.setColorFilter(ContextCompat.getColor(this, color1), PorterDuff.Mode.SRC_IN);
        mImageViewHeaderBg2.setColorFilter(ContextCompat.getColor(this, color2), PorterDuff.Mode.SRC_IN);
        // The two layers use different alphas so the same colour shows as a faint and a stronger
        // band.
        mImageViewHeaderBg1.setAlpha(0.20f);
        mImageViewHeaderBg2.setAlpha(0.60f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any sound still playing once the screen is destroyed.
        SoundManager.pause();
    }

    public void showBackButtonDialog() {
        CustomDialog dialog = new CustomDialog(this, 0, true);
        dialog.setContentView(R.layout.dialog_exit);
        TextView tvYes = dialog.findViewById(R.id.d_exit_tv_yes);
        TextView tvNo = dialog.findViewById(R.id.d_exit_tv_no);

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            // super.onBackPressed is called directly, since this class's own onBackPressed would
            // only open this dialog again.
            super.onBackPressed();
        });
        tvNo.setOnClickListener(v -> dialog.dismiss());

        dialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the header back button end up here, so leaving always asks
        // first.
        showBackButtonDialog();
    }

    private void showPopup(View anchorView) {
        // Inflate the popup_layout.xml
        LayoutInflater layoutInflater = (LayoutInflater) anchorView.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow, not a view group, holds the view.
        @SuppressLint("InflateParams")
        View popupView = layoutInflater.inflate(R.layout.popup_layout, null);

        // Create a PopupWindow
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        // Set up button actions
        popupView.findViewById(R.id.tvDownload).setOnClickListener(v -> {
            // Handle Download action
            mImageViewPaint.saveDrawingToFile(this);
            popupWindow.dismiss(); // Close the popup
        });

        popupView.findViewById(R.id.tvShare).setOnClickListener(v -> {
            // Handle Share action
            mImageViewPaint.shareDrawing(this);
            popupWindow.dismiss(); // Close the popup
        });

        // Show the popup below the anchor view
        if (anchorView.isAttachedToWindow()) {
            // The permission result can arrive after the anchor has left its window, and a
            // drop-down needs an attached anchor, so the popup is skipped then.
            popupWindow.showAsDropDown(anchorView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the stop call in onPause, so only time spent on screen is measured.
        AnalyticsHelper.startModuleUsageTracking(); // Start time tracking
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer started in onResume and logs the time spent in this module.
        AnalyticsHelper.stopModuleUsageTracking(this, MyApplication.getFirebaseAnalytics()); // Stop and log
    }


    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {

    }
    private void loadFullScreenAds() {
        // Users with a recorded purchase never load an ad.
        if (!getMyApplication().isPurchased()) {
            // Load an InterstitialAd and show it once loaded
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            System.out.println("------onAdLoaded");
                            // The ad is shown as soon as it loads, over whatever the child is
                            // doing at that moment.
                            interstitialAd.show(DrawingActivity.this);
                            // Each callback here only logs; none changes the screen's state.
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
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load is only logged, so the screen works the same without
                            // an ad.
                            System.out.println("------onAdFailedToLoad--" + loadAdError.toString());
                        }
                    });
        }
    }
}
