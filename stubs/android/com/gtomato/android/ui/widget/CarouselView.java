// Stand-in for the gtomato CarouselView (not served here): a horizontal RecyclerView that centres
// the selected item, snaps to the item nearest the centre when a scroll settles, reports each
// change of selection to its listener, can repeat its items endlessly, and hands every child to a
// ViewTransformer with the child's distance from the centre.
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CarouselView extends RecyclerView {

    /** Shapes a child from its distance to the centre, in child widths (negative = left). */
    public interface ViewTransformer {
        void transform(View view, float position);
    }

    /** position is the carousel's own (endless) position, adapterPosition the item's index. */
    public interface OnItemSelectedListener {
        void onItemSelected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter adapter);

        void onItemDeselected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter adapter);
    }

    private static final int ENDLESS_COUNT = Integer.MAX_VALUE;

    private final LinearLayoutManager mLayoutManager;
    private ViewTransformer mTransformer;
    private OnItemSelectedListener mListener;
    private RecyclerView.Adapter mItems;
    private boolean mInfinite;
    private int mSelected = NO_POSITION;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView view, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(mLayoutManager);
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE) {
                    selectNearestToCentre();
                }
            }
        });
    }

    public void setTransformer(ViewTransformer transformer) {
        mTransformer = transformer;
        applyTransformer();
    }

    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
        if (mItems != null) {
            setAdapter(mItems);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mItems = adapter;
        mSelected = NO_POSITION;
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        int count = itemCount();
        if (count > 0) {
            mSelected = mInfinite ? (ENDLESS_COUNT / 2) - (ENDLESS_COUNT / 2) % count : 0;
            mLayoutManager.scrollToPositionWithOffset(mSelected, 0);
        }
    }

    /** Selects the item at this adapter position (the nearest copy of it when endless) and scrolls it to the centre. */
    @Override
    public void smoothScrollToPosition(int adapterPosition) {
        int count = itemCount();
        if (adapterPosition < 0 || adapterPosition >= count) {
            return;
        }
        int target = adapterPosition;
        if (mInfinite && mSelected != NO_POSITION) {
            int step = adapterPosition - mSelected % count;
            if (step > count / 2) {
                step -= count;
            } else if (step < -count / 2) {
                step += count;
            }
            target = mSelected + step;
        }
        select(target);
        if (getChildCount() == 0) {
            // Nothing is laid out yet: a smooth scroll would go on past the first layout, which
            // centres the selected item.
            mLayoutManager.scrollToPositionWithOffset(target, 0);
        } else {
            super.smoothScrollToPosition(target);
        }
    }

    private int itemCount() {
        return mItems == null ? 0 : mItems.getItemCount();
    }

    private void select(int position) {
        int count = itemCount();
        if (position == mSelected || count == 0) {
            return;
        }
        int previous = mSelected;
        mSelected = position;
        if (mListener != null) {
            if (previous != NO_POSITION) {
                mListener.onItemDeselected(this, previous, previous % count, mItems);
            }
            mListener.onItemSelected(this, position, position % count, mItems);
        }
    }

    private void selectNearestToCentre() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        int position = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (position != NO_POSITION) {
            select(position);
        }
    }

    private void applyTransformer() {
        if (mTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0) {
                float centre = (child.getLeft() + child.getRight()) / 2f;
                mTransformer.transform(child, (centre - getWidth() / 2f) / child.getWidth());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding of half the free width lets the first and last items reach the centre.
        View selected = mLayoutManager.findViewByPosition(mSelected);
        View sample = selected != null ? selected : getChildAt(0);
        if (sample != null) {
            int padding = Math.max(0, (getWidth() - sample.getWidth()) / 2);
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                post(() -> {
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    if (mSelected != NO_POSITION) {
                        mLayoutManager.scrollToPositionWithOffset(mSelected, 0);
                    }
                });
            }
        }
        applyTransformer();
    }

    /**
     * Shows the items, repeated endlessly when infinite, binding each copy as its item. It follows
     * notifyDataSetChanged on the items' adapter.
     */
    private final class LoopAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final AdapterDataObserver mForward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };
        private final RecyclerView.Adapter mSource = mItems;

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
            mSource.registerAdapterDataObserver(mForward);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView view) {
            mSource.unregisterAdapterDataObserver(mForward);
        }

        @Override
        public int getItemCount() {
            int count = mSource.getItemCount();
            return count > 0 && mInfinite ? ENDLESS_COUNT : count;
        }

        @Override
        public int getItemViewType(int position) {
            return mSource.getItemViewType(position % mSource.getItemCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return mSource.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            mSource.onBindViewHolder(holder, position % mSource.getItemCount());
        }
    }
}
