/*
 * Shows a three-column grid of drawing templates taken from the icon array in the fragment
 * arguments, and opens DrawingActivity for the one tapped. The first three cells are free. From
 * the fourth on, a cell shows a premium badge unless the app reports a purchase, and tapping it
 * without a purchase opens PremiumFragment instead. Each cell's background colour, and the colour
 * passed to DrawingActivity, come from StaticData.category_bg_color at the grid position plus 22.
 * onCreateView also starts the Mobile Ads SDK, and back presses go to the host activity's
 * ad-on-back method.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.drawing.DrawingActivity;

public class DrawingFragment extends Fragment {

    private RecyclerView mRecyclerView;
    /**
     * Resource ids of the template icons, one per grid cell. Its length is the item count, so the
     * arguments must supply it.
     */
    private int[] mIntArrayIcons;
    /**
     * A main-thread handler whose queue onDestroy empties.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public BaseFragmentActivity mActivity;
    public View rootView;

    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        initialization();
        getWidgetReference(rootView);

        // loadGridList uses mRecyclerView, so it must run after getWidgetReference.
        loadGridList();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(mActivity, initializationStatus -> {
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.loadFullScreenAdsOnBack();
            }
        });
    }


    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
        int mIntTitle = getArguments().getInt(getString(R.string.bundle_title));
        int mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        int mIntIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        mActivity.setHeaderTitle("", mIntTitle, mIntIcon, v -> {
        });

        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackButtonClick());
    }

    private void getWidgetReference(View view) {
        mRecyclerView = view.findViewById(R.id.f_grid_recycler);
    }

    private void loadGridList() {
        // Three columns: seven icons, for example, fill two full rows and one cell of a third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Tells the RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new GridAdapter());
    }

    /**
     * An inner class, so it reads mIntArrayIcons and mActivity straight from the fragment.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {
        private GridAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_drawing, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GridAdapter.MyViewHolder holder, int position) {
            holder.mImageView.setImageResource(mIntArrayIcons[position]);

            Drawable d = mActivity.getDrawable(R.drawable.bg_cat_1);
            // SRC_IN keeps the shape's alpha but fills it with one solid colour, taken from entry
            // position + 22. Position 0 uses entry 22 and position 4 uses entry 26, so the colour
            // array must hold at least icon count + 22 entries.
            d.setColorFilter(ContextCompat.getColor(mActivity, StaticData.category_bg_color[position + 22]), PorterDuff.Mode.SRC_IN);
            holder.mViewBG.setBackground(d);

            // Positions 0 to 2 never show the badge; the others show it only while no purchase is
            // recorded.
            if (position < 3) {
                holder.mImageViewPremium.setVisibility(View.GONE);
            } else {
                holder.mImageViewPremium.setVisibility(mActivity.getMyApplication().isPurchased() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mIntArrayIcons.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mImageView, mImageViewPremium;
            RelativeLayout mViewBG;

            private MyViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable, not just the image.
                itemView.setOnClickListener(this);

                mImageView = itemView.findViewById(R.id.r_drawing_iv_image);
                mImageViewPremium = itemView.findViewById(R.id.r_drawing_iv_premium);
                mViewBG = itemView.findViewById(R.id.r_drawing_v_bg);
            }

            @Override
            public void onClick(View view) {
                // The same rule as the badge: positions 3 and up need a purchase, and positions 0
                // to 2 always open the drawing.
                if (getAbsoluteAdapterPosition() >= 3) {
                    if (mActivity.getMyApplication().isPurchased()) {
                        Intent mIntent = new Intent(mActivity, DrawingActivity.class);
                        // Passes the tapped icon's resource id and the colour resource id from the
                        // same offset entry used for the cell background.
                        mIntent.putExtra(getString(R.string.bundle_icons), mIntArrayIcons[getAbsoluteAdapterPosition()]);
                        mIntent.putExtra(getString(R.string.bundle_color), StaticData.category_bg_color[getAbsoluteAdapterPosition() + 22]);
                        View sharedView = view.findViewById(R.id.r_drawing_iv_image);
                        // A shared-element transition for the row image, using the bundle_icons
                        // string as the transition name; the opened activity must use the same
                        // name.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mActivity, sharedView, getString(R.string.bundle_icons));
                        startActivity(mIntent, options.toBundle());
                    } else {
                        // Without a purchase, the host activity swaps in the premium screen
                        // instead of opening the drawing.
                        mActivity.replaceFragment(new PremiumFragment(), true);
                    }
                } else {
                    Intent mIntent = new Intent(mActivity, DrawingActivity.class);
                    mIntent.putExtra(getString(R.string.bundle_icons), mIntArrayIcons[getAbsoluteAdapterPosition()]);
                    mIntent.putExtra(getString(R.string.bundle_color), StaticData.category_bg_color[getAbsoluteAdapterPosition() + 22]);
                    View sharedView = view.findViewById(R.id.r_drawing_iv_image);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mActivity, sharedView, getString(R.string.bundle_icons));
                    startActivity(mIntent, options.toBundle());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message from the handler.
        handler.removeCallbacksAndMessages(null);
    }
}
