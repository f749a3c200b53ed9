/*
 * Shows one item of a category: its name and spoken-name text in a colour picked from the item's
 * index, and either the item's picture or, when the stored module name matches cat_3, a tappable
 * counting grid. The arguments bundle supplies the index and four parallel int resource arrays
 * (names, speech names, icons, sounds), all read at that index. onCreateView reads them, then
 * binds views, wires clicks and fills the view in that order, since setData and the click handler
 * use both the arrays and the bound views. Speech goes through the host activity's shared
 * TextToSpeech and sound through SoundManager.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridImageViewFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;
    /**
     * Index into every one of the four arrays; it also sets how many counting objects are drawn,
     * which is the index plus one.
     */
    private int mIntPosition = 0;
    /**
     * Parallel arrays of resource ids, all indexed by mIntPosition and set only from the arguments
     * bundle.
     */
    private int[] mIntArrayName, mIntArrayIcons, mIntArraySound, mIntArraySpeechName;
    private ImageView mImageView;
    private TextView mTextViewTitle, mTextViewSpeech;
    private LinearLayoutCompat linearObjects;
    private LinearLayout layoutGridDetails, layoutMoreNumberDetails;
    /**
     * Running count of objects tapped in the counting grid; showImages resets it to zero each time
     * the grid is rebuilt.
     */
    private int clickCount = 0;
    private TextView tvNumber, tvSpeechNumber;
    /**
     * True when the module name saved in shared preferences equals the cat_3 string; it selects
     * the counting grid instead of the single picture, and speech instead of the item sound.
     */
    Boolean isNumberModule = false;

    public GridImageViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_grid_imageview, container, false);
        // The host must be a BaseFragmentActivity, because its preferences, TextToSpeech and ad
        // method are used throughout.
        mActivity = (BaseFragmentActivity) getActivity();
        isNumberModule = mActivity.mSharedPreferences.getString(requireContext().getString(R.string.sp_module_name), "").equals(requireContext().getString(R.string.cat_3));
        // Without arguments no views are bound, no clicks are wired and nothing is filled in; the
        // inflated layout is returned as is.
        if (getArguments() != null) {
            mIntPosition = getArguments().getInt(getString(R.string.bundle_position));
            mIntArrayName = getArguments().getIntArray(getString(R.string.bundle_name));
            mIntArraySpeechName = getArguments().getIntArray(getString(R.string.bundle_name_speech));
            mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
            mIntArraySound = getArguments().getIntArray(getString(R.string.bundle_sound));
            getWidgetReference(rootView);
            registerOnClick();
            setData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle owner so the back handler goes away with the view; while
        // enabled it takes the back press instead of the default handling and hands it to the
        // activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.loadFullScreenAdsOnBack();
            }
        });
    }

    private void getWidgetReference(View rootView) {
        mImageView = rootView.findViewById(R.id.f_imageview_detail);
        tvNumber = rootView.findViewById(R.id.imgNumber);
        tvSpeechNumber = rootView.findViewById(R.id.tvSpeechNumber);
        linearObjects = rootView.findViewById(R.id.linearObjects);
        layoutMoreNumberDetails = rootView.findViewById(R.id.layoutMoreNumberDetails);
        mTextViewTitle = rootView.findViewById(R.id.f_imageview_textview_title);
        mTextViewSpeech = rootView.findViewById(R.id.f_imageview_textview_speech);
        layoutGridDetails = rootView.findViewById(R.id.layoutGridDetails);
    }

    /**
     * Text and colour are applied first for both layouts; the branches below then only switch
     * visibility and fill either the grid or the picture.
     */
    public void setData() {
        mTextViewTitle.setText(mIntArrayName[mIntPosition]);
        mTextViewSpeech.setText(mIntArraySpeechName[mIntPosition]);
        tvNumber.setText(mIntArrayName[mIntPosition]);
        tvSpeechNumber.setText(mIntArraySpeechName[mIntPosition]);

        // Offsets the index by 22 and wraps around the colour list, so consecutive items get
        // consecutive colours; for example, with a 10-entry list, index 3 gives (3 + 22) % 10 = 5.
        int colorIndex = (mIntPosition + 22) % StaticData.category_bg_color.length;
        mTextViewTitle.setTextColor(ContextCompat.getColor(mActivity, StaticData.category_bg_color[colorIndex]));
        mTextViewSpeech.setTextColor(ContextCompat.getColor(mActivity, StaticData.category_bg_color[colorIndex]));
        mTextViewSpeech.setTypeface(Typeface.DEFAULT_BOLD);
        tvNumber.setTextColor(ContextCompat.getColor(mActivity, StaticData.category_bg_color[colorIndex]));

        tvSpeechNumber.setTextColor(ContextCompat.getColor(mActivity, StaticData.category_bg_color[colorIndex]));
        tvSpeechNumber.setTypeface(Typeface.DEFAULT_BOLD);

        if (isNumberModule) {
            linearObjects.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // The grid is built before the size check below, so it exists even when the next
            // branch hides it.
            showImages();

            try {
                // Parses the displayed name text as a number; a value above 20 switches to the
                // number-details layout and hides the title, speech text and grid.
                int number = Integer.valueOf(tvNumber.getText().toString());
                if (number > 20) {
                    layoutMoreNumberDetails.setVisibility(View.VISIBLE);
                    mTextViewTitle.setVisibility(View.GONE);
                    mTextViewSpeech.setVisibility(View.GONE);

                    linearObjects.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                } else {
                    linearObjects.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    mTextViewTitle.setVisibility(View.VISIBLE);
                    mTextViewSpeech.setVisibility(View.VISIBLE);
                    layoutMoreNumberDetails.setVisibility(View.GONE);
                }

            } catch (NumberFormatException e) {
                // Non-numeric name text lands here; the grid stays visible as set above, and only
                // a short toast is shown.
                Toast.makeText(requireContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
            }


        } else {
            try {
                mImageView.setImageResource(mIntArrayIcons[mIntPosition]);
            } catch (OutOfMemoryError outOfMemoryError) {
                // If decoding the icon runs out of memory, the error is only logged; the view
                // below is still shown, without the new image.
                outOfMemoryError.printStackTrace();
            }

            mImageView.setVisibility(View.VISIBLE);
            linearObjects.setVisibility(View.GONE);
        }

    }

    /**
     * Speaks the speech-name text of whichever layout is active at 0.8 speed; QUEUE_FLUSH drops
     * anything still queued or playing.
     */
    public void setSound() {
        String text;
        if (isNumberModule) {
            text = tvSpeechNumber.getText().toString();
        }else
            text = mTextViewSpeech.getText().toString();
        mActivity.mTextToSpeech.setSpeechRate(0.8f);
        mActivity.mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }


    private void registerOnClick() {

        // Outside the number module, tapping the item area plays the item's own sound. Inside it,
        // only names above 20 are spoken, since smaller numbers are counted by tapping the grid
        // objects.
        layoutGridDetails.setOnClickListener(v -> {
            if (!isNumberModule) {
                SoundManager.start(mActivity, mIntArraySound[mIntPosition], false);
            } else if (Integer.parseInt(getString(mIntArrayName[mIntPosition])) > 20) {
                setSound();
            }
        });

    }

    /**
     * Required by View.OnClickListener; clicks in this fragment are handled by lambdas, so nothing
     * is done here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }


    /**
     * Fills linearObjects with mIntPosition + 1 copies of one randomly chosen drawable, five per
     * row, and each copy can be tapped once to count it aloud.
     */
    private void showImages() {
        try {
            clickCount = 0;
            int i;
            // Clearing first keeps a rebuild from stacking a second grid under the old one.
            linearObjects.removeAllViews();
            List images = new ArrayList();
            images.add(R.drawable.alphabets_e);
            images.add(R.drawable.icon_duck);
            images.add(R.drawable.icon_teddy);
            Random random = new Random();
            // One of the three drawables is picked per build, so all objects in a grid share the
            // same picture, which may change between builds.
            int randomNumber = random.nextInt(images.size());
            int object = (int) images.get(randomNumber);
            int number = mIntPosition + 1;
            LinearLayoutCompat linearLayout = null;
            int margin = 30;
            int maxObjectsPerRow = 5;
            int padding = 30;

            // Objects are square, sized from the screen width and the item count.
            int objectWidth = getObjectSize();
            int objectHeight = objectWidth;

            for (i = 0; i < number; i++) {
                // A new horizontal row starts at every fifth object; for example, 12 objects give
                // rows of 5, 5 and 2. The first pass always enters here, so linearLayout is set
                // before it is used.
                if (i % maxObjectsPerRow == 0) {
                    linearLayout = new LinearLayoutCompat(requireContext());
                    linearLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(params);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearObjects.addView(linearLayout);
                }


                // Each object is a frame that stacks the picture and a hidden count label over the
                // same area.
                final FrameLayout frameLayout = new FrameLayout(requireContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                params.setMargins(margin, margin, margin, margin);
                frameLayout.setLayoutParams(params);

                final AppCompatImageView imageView = new AppCompatImageView(requireContext());
                imageView.setBackgroundResource(object);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


                final TextView countView = new TextView(requireContext());
                countView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                countView.setGravity(Gravity.CENTER);
                countView.setTextColor(Color.RED);
                countView.setTextSize(40);
                countView.setTypeface(Typeface.DEFAULT_BOLD);
                countView.setShadowLayer(10f, 0f, 0f, Color.BLACK);
                // Hidden until the object is tapped; it then shows the object's tap-order number.
                countView.setVisibility(View.INVISIBLE);

                // Disabling the view makes each object count only once. The running clickCount
                // gives the label its order number, which is also spoken and cuts off any earlier
                // count.
                imageView.setOnClickListener(v -> {
                    clickCount += 1;
                    v.setSelected(true);
                    v.setEnabled(false);
                    countView.setText(String.valueOf(clickCount));
                    countView.setVisibility(View.VISIBLE);
                    imageView.setAlpha(0.4f);
                    mActivity.mTextToSpeech.setSpeechRate(0.8f);
                    mActivity.mTextToSpeech.speak(String.valueOf(clickCount), TextToSpeech.QUEUE_FLUSH, null, null);
                });


                frameLayout.addView(imageView);
                frameLayout.addView(countView);
                linearLayout.addView(frameLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the side length in pixels: screen width minus 120 px on each side, divided by 2 for
     * one or two objects, by 3 for three, and by 5 otherwise to match five per row. For example, a
     * 1080 px wide screen leaves 840, giving 420, 280 or 168.
     */
    private int getObjectSize() {
        int number = mIntPosition + 1;
        int padding = 120;
        int width = 0;
        int aspectRatioWidth = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int SCREEN_WIDTH = metrics.widthPixels;

        if (number <= 2) {
            width = SCREEN_WIDTH - padding * 2;
            aspectRatioWidth = width / 2;
        } else if (number == 3) {
            width = SCREEN_WIDTH - padding * 2;
            aspectRatioWidth = width / 3;
        } else {
            width = SCREEN_WIDTH - padding * 2;
            aspectRatioWidth = width / 5;

        }

        return aspectRatioWidth;
    }

}
