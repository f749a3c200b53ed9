// Stand-in for MaterialShowcaseView (not served here): after the delay it lays a dimmed layer over
// the activity, rings the target view and shows the content text with a dismiss button. With
// singleUse(id) a hint is shown once: ids already shown are kept in SharedPreferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS = "material_showcase_shown";

    private final Activity mActivity;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private CharSequence mContentText = "";
    private CharSequence mDismissText = "";
    private int mDismissTextColor = Color.WHITE;
    private long mDelay;
    private String mSingleUseId;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(0xCC000000);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void start() {
        if (mSingleUseId != null && prefs().getBoolean(mSingleUseId, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::display, mDelay);
    }

    private void display() {
        if (mActivity.isFinishing() || mActivity.isDestroyed() || getParent() != null) {
            return;
        }
        if (mSingleUseId != null) {
            prefs().edit().putBoolean(mSingleUseId, true).apply();
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(mActivity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        content.setText(mContentText);
        TextView dismiss = new TextView(mActivity);
        dismiss.setTextColor(mDismissTextColor);
        dismiss.setTextSize(18);
        dismiss.setPadding(0, pad, 0, 0);
        dismiss.setText(mDismissText);
        dismiss.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        box.addView(content);
        box.addView(dismiss);

        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int[] target = targetBounds();
        if (target == null) {
            params.gravity = Gravity.CENTER_VERTICAL;
        } else if (target[1] + target[3] / 2 < decor.getHeight() / 2) {
            params.topMargin = target[1] + target[3];
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = decor.getHeight() - target[1];
        }
        addView(box, params);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Left, top, width and height of the target in window coordinates, or null without one. */
    private int[] targetBounds() {
        if (mTarget == null || !mTarget.isAttachedToWindow()) {
            return null;
        }
        int[] location = new int[2];
        mTarget.getLocationInWindow(location);
        return new int[]{location[0], location[1], mTarget.getWidth(), mTarget.getHeight()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] target = targetBounds();
        if (target != null) {
            // This stub draws only a white ring over the dimmed layer, so the target stays dimmed
            // under it; the library instead clears a hole in the dimmed layer so that the target
            // shows through at full brightness.
            float radius = Math.max(target[2], target[3]) * 0.6f + mRingPaint.getStrokeWidth();
            canvas.drawCircle(target[0] + target[2] / 2f, target[1] + target[3] / 2f, radius, mRingPaint);
        }
    }

    public static class Builder {

        private final MaterialShowcaseView mView;

        public Builder(Activity activity) {
            mView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            mView.mDismissText = text;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mView.mContentText = text;
            return this;
        }

        public Builder setDismissTextColor(int color) {
            mView.mDismissTextColor = color;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            mView.mDelay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            mView.mSingleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView show() {
            mView.start();
            return mView;
        }
    }
}
