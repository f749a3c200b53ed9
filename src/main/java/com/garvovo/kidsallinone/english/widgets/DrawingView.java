/*
 * Keeps finished strokes in an offscreen bitmap sized to the view, and the stroke in progress as a
 * path; lifting the finger draws that path into the bitmap and resets it. Each draw paints the
 * guide shape faintly onto the canvas, then draws the bitmap and the live path into a separate
 * layer and, when a mask is set, cuts that layer down to the mask's opaque area before merging it
 * back. Pen colour and width can change at any time, but strokes already in the bitmap keep the
 * paint they were drawn with.
 */
package com.garvovo.kidsallinone.english.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Tracing surface: finger strokes on a transparent background, so the character laid out behind
 * the view shows through. setShape gives a faint guide picture and a mask whose opaque area keeps
 * the strokes.
 */
public class DrawingView extends View {

    /**
     * Out of 255, so the guide shows at roughly 16% opacity.
     */
    private static final int GUIDE_ALPHA = 40;

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private final Rect mViewRect = new Rect();

    private Bitmap mStrokesBitmap;
    private Canvas mStrokesCanvas;
    private Drawable mShape;
    private Drawable mMask;
    private float mLastX, mLastY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(Color.BLACK);
        // The width is given in dp and scaled by density: 10 dp at density 2 gives a 20 px pen.
        setDrawingStroke(10);
        // With DST_IN only the alpha of what this paint draws matters: it decides where the layer
        // below survives.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Pen width in dp.
     */
    public void setDrawingStroke(int width) {
        mStrokePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
    }

    public void setDrawingColor(int color) {
        mStrokePaint.setColor(color);
    }

    /**
     * @param shapeResId drawable shown faintly under the strokes as a guide
     * @param maskResId  drawable whose opaque area is the only place strokes show
     */
    public void setShape(int shapeResId, int maskResId) {
        // mutate: the alpha and bounds set here must not reach other users of the drawables.
        mShape = ContextCompat.getDrawable(getContext(), shapeResId).mutate();
        mMask = ContextCompat.getDrawable(getContext(), maskResId).mutate();
        invalidate();
    }

    public void clearDrawing() {
        mPath.reset();
        if (mStrokesBitmap != null) {
            // The same bitmap and canvas are kept and only erased, so no new size pass is needed.
            mStrokesBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero width or height, so a collapsed view keeps its previous
        // bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = mStrokesBitmap;
        // When the view shrinks, strokes beyond the new edges are cut off by the copy below.
        mStrokesBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mStrokesCanvas = new Canvas(mStrokesBitmap);
        if (old != null) {
            // Strokes drawn before a resize are kept at their place.
            mStrokesCanvas.drawBitmap(old, 0, 0, mBitmapPaint);
            // The old pixels are already copied, so its memory is freed at once.
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewRect.set(0, 0, getWidth(), getHeight());
        if (mShape != null) {
            mShape.setBounds(mViewRect);
            mShape.setAlpha(GUIDE_ALPHA);
            mShape.draw(canvas);
        }
        // Strokes get their own layer so the mask's DST_IN clips only them and leaves the guide
        // shape drawn before it untouched.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (mStrokesBitmap != null) {
            canvas.drawBitmap(mStrokesBitmap, 0, 0, mBitmapPaint);
        }
        // The live path goes into the same layer, so it is masked while the finger is still moving
        // too.
        canvas.drawPath(mPath, mStrokePaint);
        if (mMask != null) {
            // DST_IN keeps the strokes only where the mask is opaque.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint);
            mMask.setBounds(mViewRect);
            mMask.draw(canvas);
            canvas.restoreToCount(saved);
        }
        // Merges the masked strokes onto the canvas above the guide.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, with the last point as
                // control, which smooths the line: from (10,10) to (20,30) the curve ends at
                // (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the gap between the last midpoint and where the finger lifted.
                mPath.lineTo(x, y);
                if (mStrokesCanvas != null) {
                    // Without a size pass there is no bitmap yet, and the finished stroke is
                    // dropped.
                    mStrokesCanvas.drawPath(mPath, mStrokePaint);
                }
                mPath.reset();
                // Reports the finished stroke as a click, for accessibility services and click
                // listeners.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                // A cancelled gesture drops the stroke without keeping it.
                break;
            default:
                // Other actions are not handled and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
