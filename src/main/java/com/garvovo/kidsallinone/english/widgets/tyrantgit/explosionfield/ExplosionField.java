/*
 * attach2Window adds one full-size overlay to the activity's content frame or reuses it; explode
 * maps the view's visible rectangle into the overlay's coordinates, samples the view's colours
 * into particles, shakes the view, and when the shake ends shrinks it away and starts the burst.
 * Each burst is an array in mBursts that its own animator moves along a falling curve and fades
 * over one second before removing it, while onDraw paints every burst still in the list. The
 * exploded view is left at scale and alpha 0; nothing here restores it, so a caller that reuses it
 * must reset those.
 */
package com.garvovo.kidsallinone.english.widgets.tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A see-through overlay over the activity's content. explode(view) shakes the view, shrinks and
 * fades it away, and throws a burst of particles in the view's colours from where it was.
 */
public class ExplosionField extends View {

    /**
     * A 12 by 12 grid of samples, so a burst has at most 144 particles.
     */
    private static final int GRID = 12;
    private static final long SHAKE_DURATION = 150;
    private static final long VANISH_DURATION = 150;
    private static final long BURST_DURATION = 1000;

    private final List<Particle[]> mBursts = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final int[] mLocation = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds the overlay on top of the activity's content, or returns the one already there.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Checking the children first keeps repeated calls from stacking overlays in the same
        // frame.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ExplosionField) {
                return (ExplosionField) root.getChildAt(i);
            }
        }
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        Rect bounds = new Rect();
        // Visible bounds in root coordinates are turned into the overlay's coordinates by
        // subtracting its own window position: a view at (100, 300) with the overlay at (0, 80)
        // starts at (100, 220).
        view.getGlobalVisibleRect(bounds);
        getLocationInWindow(mLocation);
        bounds.offset(-mLocation[0], -mLocation[1]);
        // The burst is built before the shake, so its picture is of the view at rest.
        Particle[] burst = createBurst(view, bounds);

        ValueAnimator shake = ValueAnimator.ofFloat(0f, 1f).setDuration(SHAKE_DURATION);
        shake.addUpdateListener(animation -> {
            // Each frame picks a new random offset of up to 2.5% of the view's size either way.
            view.setTranslationX((mRandom.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
            view.setTranslationY((mRandom.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
        });
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                // Translation is reset first, so the shrink happens at the view's own place.
                view.animate().setDuration(VANISH_DURATION).scaleX(0f).scaleY(0f).alpha(0f).start();
                startBurst(burst);
            }
        });
        shake.start();
    }

    private Particle[] createBurst(View view, Rect bounds) {
        // An empty burst is skipped later, but the view still shakes and vanishes.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || bounds.isEmpty()) {
            return new Particle[0];
        }
        // The particles take their colours from a picture of the view.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        float density = getResources().getDisplayMetrics().density;
        List<Particle> particles = new ArrayList<>();
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                // Samples each cell's centre: for a 120 px wide picture, column 0 reads x 5 and
                // column 11 reads x 115.
                int px = (int) ((col + 0.5f) * picture.getWidth() / GRID);
                int py = (int) ((row + 0.5f) * picture.getHeight() / GRID);
                int color = picture.getPixel(px, py);
                // Fully transparent samples give no particle, so see-through parts of the view do
                // not burst.
                if (Color.alpha(color) == 0) {
                    continue;
                }
                Particle p = new Particle();
                p.color = color;
                p.startX = bounds.left + (col + 0.5f) * bounds.width() / GRID;
                p.startY = bounds.top + (row + 0.5f) * bounds.height() / GRID;
                // Outward from the centre, a little faster the farther out.
                p.speedX = (p.startX - bounds.exactCenterX()) * (1f + mRandom.nextFloat()) * 1.5f;
                // Subtracting the height adds an upward throw that gravity then pulls back down.
                p.speedY = (p.startY - bounds.exactCenterY()) * (1f + mRandom.nextFloat()) * 1.5f - bounds.height();
                // A radius between 1.5 and 4 dp.
                p.radius = (1.5f + mRandom.nextFloat() * 2.5f) * density;
                particles.add(p);
            }
        }
        // The colours are already copied into the particles, so the picture is freed at once.
        picture.recycle();
        return particles.toArray(new Particle[0]);
    }

    private void startBurst(final Particle[] burst) {
        if (burst.length == 0) {
            return;
        }
        mBursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(BURST_DURATION);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float gravity = getHeight() * 0.8f;
            for (Particle p : burst) {
                p.x = p.startX + p.speedX * t;
                // Straight flight plus a fall that reaches 0.8 of the overlay's height at the end:
                // at t 0.5 the drop is 0.2 of the height.
                p.y = p.startY + p.speedY * t + gravity * t * t;
                p.alpha = 1f - t;
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal by identity of the array, so only this burst goes.
                mBursts.remove(burst);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle[] burst : mBursts) {
            for (Particle p : burst) {
                mPaint.setColor(p.color);
                // setColor also sets alpha, so the fade is applied after it and scales the
                // sample's own alpha: 200 at t 0.25 becomes 150.
                mPaint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
                canvas.drawCircle(p.x, p.y, p.radius, mPaint);
            }
        }
    }

    private static class Particle {
        int color;
        float startX, startY, speedX, speedY, radius;
        float x, y, alpha;
    }
}
