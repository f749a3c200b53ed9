/*
 * Shows one multiplication table as a ten-row list and plays its narration while a highlight steps
 * down the rows in time with the audio. The table index and highlight color come from the fragment
 * arguments, loadTableList builds the list, and the sound button starts or pauses playback through
 * SoundManager. While playing, a CountDownTimer advances mIntCurrentPosition and rebinds the
 * adapter, so the row whose position equals that index gets the zoom animation and the highlight
 * color. setMenuVisibility resets the list, the index and the button icon whenever this page
 * becomes visible again.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.TouchButton;

public class MathsTableItemFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseFragmentActivity mActivity;
    /**
     * Zero-based table index read from the arguments; the table number shown is this plus one, and
     * it also indexes StaticData.maths_table_sound.
     */
    private int mIntPosition = 0;
    private RecyclerView mRecyclerView;
    private TableListAdapter mTableListAdapter;
    private TouchButton mTouchButtonSound;
    private CountDownTimer mCountDownTimer;
    /**
     * mIntCurrentPosition is the row being highlighted, with -1 meaning none; mIntColor is a color
     * resource id that is resolved through ContextCompat.getColor only when a row is highlighted.
     */
    private int mIntCurrentPosition = -1, mIntColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_maths_table_item, container,
                false);

        mActivity = (BaseFragmentActivity) getActivity();
        // getArguments() must be non-null here; a key absent from the bundle reads as 0, which
        // would give table 1.
        mIntPosition = getArguments().getInt(getString(R.string.bundle_position));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));

        getWidgetReference(rootView);
        registerOnClick();
        loadTableList();

        return rootView;
    }

    /**
     * this method is used to get all xml reference
     */
    private void getWidgetReference(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.f_maths_tb_recylerview);
        mTouchButtonSound = rootView.findViewById(R.id.f_maths_tb_iv_sound);
    }

    /**
     * Runs when this page is made the visible one. It rebuilds the adapter, clears the highlight
     * index, stops any running timer and shows the play icon. If it runs before onCreateView has
     * set the views, the resulting exception is caught and printed.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            try {
                loadTableList();
                mIntCurrentPosition = -1;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mTouchButtonSound.setImageResource(R.drawable.icon_play);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this method is used to load list of table
     */
    private void loadTableList() {
        // A new layout manager and adapter are created on every call, so each call discards the
        // previous adapter and its bound rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mTableListAdapter = new TableListAdapter();
        mRecyclerView.setAdapter(mTableListAdapter);
    }

    /**
     * this method is used to register all xml component to listener
     */
    private void registerOnClick() {
        mTouchButtonSound.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTouchButtonSound) {
            // The toggle follows SoundManager's global playing state, not whether this fragment's
            // timer is running.
            if (SoundManager.isPlayingSound()) {
                mTouchButtonSound.setImageResource(R.drawable.icon_play);
                SoundManager.pause();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            } else {
                mTouchButtonSound.setImageResource(R.drawable.icon_pause);
                SoundManager.start(mActivity,
                        StaticData.maths_table_sound[mIntPosition], false);

                // A separate MediaPlayer is created only to read the clip length in milliseconds
                // and is released at once; the audible playback goes through SoundManager.
                final MediaPlayer mp = MediaPlayer.create(mActivity,
                        StaticData.maths_table_sound[mIntPosition]);
                long duration = mp.getDuration();
                mp.release();
                // The clip is split into ten equal slices, one per row. For example, an 8000 ms
                // clip gives an 800 ms tick interval, and the timer below runs for 8500 ms.
                long durationOfRow = (duration / 10);
                mIntCurrentPosition = -1;
                // CountDownTimer delivers its first onTick immediately on start, so row 0 lights
                // as playback begins and each later tick moves the highlight one row down.
                mCountDownTimer = new CountDownTimer(duration + 500,
                        durationOfRow) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Increment first, then rebind every row; only the row matching the new
                        // index animates and takes the highlight color.
                        mIntCurrentPosition++;
                        mTableListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // notifyDataSetChanged only schedules a rebind, so by the time rows are
                        // bound the index is already -1 and every row returns to the normal text
                        // color.
                        SoundManager.pause();
                        mTouchButtonSound.setImageResource(R.drawable.icon_play);
                        mTableListAdapter.notifyDataSetChanged();
                        mIntCurrentPosition = -1;
                        mCountDownTimer.cancel();
                    }
                };

                mCountDownTimer.start();
            }
        }
    }

    /**
     * Cancelling here stops tick callbacks from touching the adapter and button after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * this adapter is used to display list of table
     */
    public class TableListAdapter extends RecyclerView.Adapter<TableListAdapter.MyViewHolder> {

        private TableListAdapter() {
        }

        @NonNull
        @Override
        public TableListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each row fills lbl_table_item with the table number, the multiplier and their
            // product. For example, mIntPosition 2 at position 4 gives 3, 5 and 15.
            int tableNumber = mIntPosition + 1;
            holder.mTextViewNumber.setText(getString(
                    R.string.lbl_table_item, String.valueOf(tableNumber),
                    String.valueOf(position + 1),
                    String.valueOf(tableNumber * (position + 1))));

            // Both branches set the color because view holders are recycled; without the else
            // branch a reused row would keep the highlight color.
            if (mIntCurrentPosition == position) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in_out);
                holder.mTextViewNumber.startAnimation(animation);
                holder.mTextViewNumber.setTextColor(ContextCompat.getColor(mActivity, mIntColor));
            } else {
                holder.mTextViewNumber.setTextColor(ContextCompat.getColor(mActivity, (StaticData.isDarkModeOn(mActivity)
                        ? R.color.colorWhite : R.color.colorText)));
            }
        }

        @Override
        public int getItemCount() {
            // Always ten rows, multipliers 1 to 10, matching the ten timer slices.
            return 10;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView mTextViewNumber;

            private MyViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mTextViewNumber = itemView.findViewById(R.id.r_table_item_tv);
                mTextViewNumber.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
