/*
 * Shows one item's picture and title, both chosen by the position argument from the name and icon
 * arrays passed in the arguments; tapping the picture speaks the title.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;

public class SpeechImageViewFragment extends Fragment implements View.OnClickListener {
    public BaseFragmentActivity mActivity;
    public View rootView;
    private ImageView mImageView;
    private int mIntPosition = 0;
    private int[] mIntArrayName;
    private int[] mIntArrayIcons;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speech_imageview, container, false);
        mActivity = ((BaseFragmentActivity) getActivity());
        // One index into both arrays, so it must be within range for each of them.
        mIntPosition = getArguments().getInt(getString(R.string.bundle_position));
        mIntArrayName = getArguments().getIntArray(getString(R.string.bundle_name));
        mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));

        getWidgetReference(rootView);
        registerOnClick();
        setData();

        return rootView;
    }

    private void getWidgetReference(View view) {
        mImageView = view.findViewById(R.id.f_imageview_detail);
        TextView textViewTitle = view.findViewById(R.id.f_imageview_textview_title);
        // The name array holds string resource ids, so the title is set straight from the id.
        textViewTitle.setText(mIntArrayName[mIntPosition]);
        textViewTitle.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
    }

    public void setData() {
        try {
            // An OutOfMemoryError while decoding the image is caught, so the view stays empty
            // instead of the screen failing.
            mImageView.setImageResource(mIntArrayIcons[mIntPosition]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The speech text is resolved from the same name id as the title each time the picture is
        // tapped.
        mImageView.setOnClickListener(view -> mActivity.setSound(getResources().getString(mIntArrayName[mIntPosition])));
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    private void registerOnClick() {

    }

    @Override
    public void onClick(View view) {
    }
}
