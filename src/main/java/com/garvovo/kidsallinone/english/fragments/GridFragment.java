/*
 * Shows the items of a learning module as a four-column grid of colored tiles; tapping a tile, or
 * the header, opens GridSpeechFragment with the same data. initialization reads the item arrays
 * from the arguments and a module name from shared preferences. When that name matches the cat_3
 * string, the fragment also reads full number arrays and shows a button. Tapping that button sets
 * isLoadMore and rebuilds the adapter. From then on, binding, item count and both navigation paths
 * read the full arrays instead of the initial ones. Analytics are sent when the module opens, and
 * usage tracking is started in onResume and stopped in onPause.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.StaticData;

public class GridFragment extends Fragment {
    public View rootView;
    public BaseFragmentActivity mActivity;
    private int[] mIntArrayTitles, mFullIntArrayTitles;
    private int[] mIntArraySpeechTitles, mFullIntArraySpeechTitles;
    private int[] mIntArrayIcons, mIntArraySound;

    private RecyclerView mRecyclerView;
    private int mIntTitle, mIntHeaderIcon;
    private int mIntColor = 0;

    private AppCompatButton btnMoreNumber;
    /**
     * isNumberModule is fixed once in initialization. isLoadMore only moves from false to true,
     * when the more button is tapped, and after that it selects the full arrays everywhere.
     */
    Boolean isNumberModule = false, isLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        initialization();
        getWidgetReference(rootView);
        loadGridList();
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());
        return rootView;
    }

    /**
     * Returns early when the fragment is not attached or has no activity; in that case the arrays
     * and header are left unset.
     */
    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        if (!isAdded()) return;
        if (mActivity == null) return;

        // Reads the current module name from preferences, with an empty default. Only an exact
        // match with the cat_3 string turns on number-module mode.
        String categoryName = mActivity.mSharedPreferences.getString(requireContext().getString(R.string.sp_module_name), "");
        isNumberModule = categoryName.equals(requireContext().getString(R.string.cat_3));
        mIntHeaderIcon = getArguments().getInt(getString(R.string.bundle_header_icon));
        mIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_name));
        mIntArraySpeechTitles = getArguments().getIntArray(getString(R.string.bundle_name_speech));
        mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
        mIntArraySound = getArguments().getIntArray(getString(R.string.bundle_sound));

        mIntTitle = getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));

        // The full arrays are read only in number-module mode and stay null otherwise;
        // getItemCount treats a null array as zero items.
        if (isNumberModule) {
            mFullIntArrayTitles = getArguments().getIntArray(getString(R.string.bundle_all_number));
            mFullIntArraySpeechTitles = getArguments().getIntArray(getString(R.string.bundle_all_number_name));
        }
        int gifIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));
        // Tapping the header opens the speech screen at position 0. The listener checks attachment
        // again at tap time, because the tap can come after the fragment has been detached.
        mActivity.setHeaderTitle("", mIntTitle, gifIcon, v -> {
            if (!isAdded()) return;
            if (mActivity == null) return;

            GridSpeechFragment fragment = new GridSpeechFragment();
            Bundle args = new Bundle();
            args.putInt(getString(R.string.bundle_header_icon), mIntHeaderIcon);
            args.putInt(getString(R.string.bundle_title), mIntTitle);
            args.putInt(getString(R.string.bundle_color), mIntColor);
            // The speech screen gets whichever title set the grid is currently showing, so its
            // positions match the tiles.
            if (isLoadMore) {
                args.putIntArray(getString(R.string.bundle_name), mFullIntArrayTitles);
                args.putIntArray(getString(R.string.bundle_name_speech), mFullIntArraySpeechTitles);
            } else {
                args.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
                args.putIntArray(getString(R.string.bundle_name_speech), mIntArraySpeechTitles);
            }
            // Icons and sounds are always the initial arrays, in both modes.
            args.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
            args.putIntArray(getString(R.string.bundle_sound), mIntArraySound);
            args.putInt(getString(R.string.bundle_position), 0);
            fragment.setArguments(args);
            mActivity.replaceFragment(fragment, true);
        });
        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            if (!isAdded()) return;
            if (mActivity == null) return;
            // Back goes through the activity's onBackButtonClick rather than onBackPressed.
            mActivity.onBackButtonClick();
        });
    }

    private void getWidgetReference(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.f_grid_recycler);
        btnMoreNumber = rootView.findViewById(R.id.btnMoreNumber);
        // The button is visible only in number-module mode, so isLoadMore can become true only
        // when the full arrays have been loaded.
        if (!isNumberModule) {
            btnMoreNumber.setVisibility(View.GONE);
        } else {
            btnMoreNumber.setVisibility(View.VISIBLE);
        }
        btnMoreNumber.setOnClickListener(view -> {
            isLoadMore = true;
            // A new adapter is set instead of notifying the old one; the new one reads isLoadMore
            // for its count and labels, and the button hides so that this happens only once.
            mRecyclerView.setAdapter(new GridAdapter());
            btnMoreNumber.setVisibility(View.GONE);
        });
    }

    private void loadGridList() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // Fixed size is allowed because item changes replace the whole adapter rather than
        // resizing the grid's layout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new GridAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts usage timing each time the fragment resumes; onPause stops it and reports it.
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {

        private GridAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The label comes from the full or the initial title array, following isLoadMore, the
            // same choice getItemCount makes.
            holder.mTextViewName.setText(isLoadMore ? mFullIntArrayTitles[position] : mIntArrayTitles[position]);
            // The offset of 26 shifts where the color cycle starts, and the modulo wraps it. For
            // example, with 10 colors, position 0 uses index 6 and position 5 uses index 1.
            int bgIndex = (position + 26) % StaticData.category_bg_color.length;
            Drawable shapeDrawable = mActivity.getDrawable(R.drawable.bg_cat_1);
            // SRC_IN recolors the shape drawable's opaque pixels with the chosen palette color,
            // keeping its outline.
            shapeDrawable.setColorFilter(ContextCompat.getColor(mActivity, StaticData.category_bg_color[bgIndex]), PorterDuff.Mode.SRC_IN);
            holder.mViewBG.setBackground(shapeDrawable);
        }

        @Override
        public int getItemCount() {
            // A missing array gives an empty grid instead of failing.
            int size = 0;
            if (isLoadMore) {
                size = mFullIntArrayTitles != null ? mFullIntArrayTitles.length : 0;
            } else {
                size = mIntArrayTitles != null ? mIntArrayTitles.length : 0;

            }
            return size;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTextViewName;
            RelativeLayout mViewBG;

            private MyViewHolder(View itemView) {
                super(itemView);
                // The whole row is the click target, handled by this holder's onClick.
                itemView.setOnClickListener(this);
                mTextViewName = itemView.findViewById(R.id.r_grid_tv_text);
                mViewBG = itemView.findViewById(R.id.r_grid_v_bg);
            }

            @Override
            public void onClick(View v) {
                // Opens the speech screen with the same title set the grid shows, starting at the
                // tapped tile.
                GridSpeechFragment fragment = new GridSpeechFragment();
                Bundle args = new Bundle();
                args.putInt(getString(R.string.bundle_header_icon), mIntHeaderIcon);
                args.putInt(getString(R.string.bundle_title), mIntTitle);
                args.putInt(getString(R.string.bundle_color), mIntColor);
                if (isLoadMore) {
                    args.putIntArray(getString(R.string.bundle_name), mFullIntArrayTitles);
                    args.putIntArray(getString(R.string.bundle_name_speech), mFullIntArraySpeechTitles);
                } else {
                    args.putIntArray(getString(R.string.bundle_name), mIntArrayTitles);
                    args.putIntArray(getString(R.string.bundle_name_speech), mIntArraySpeechTitles);

                }

                args.putIntArray(getString(R.string.bundle_icons), mIntArrayIcons);
                args.putIntArray(getString(R.string.bundle_sound), mIntArraySound);
                // The adapter position of the tapped tile becomes the starting page, which lines
                // up with the title array passed above.
                args.putInt(getString(R.string.bundle_position), getAbsoluteAdapterPosition());
                fragment.setArguments(args);
                mActivity.replaceFragment(fragment, true);
            }
        }
    }
}
