/*
 * A custom Android view that lets a child paint over a picture. setBitmap supplies the image, and
 * once the view has a size the image is scaled to fit, centred and drawn onto a view-sized ARGB
 * bitmap. Strokes, spray dots and fills are then drawn onto that bitmap through its canvas.
 * Touches go to flood fill, the spray brush or path drawing, chosen by the fill flag and the brush
 * type, and a drawn path reaches the bitmap only when the finger lifts. Before a committed change
 * a full copy of the bitmap is pushed for undo, and the finished bitmap can be saved as a PNG and
 * shared through a chooser.
 */
package com.garvovo.kidsallinone.english.drawing;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.UUID;

public class DrawingView extends View {

    /**
     * Brush styles that updatePaintProperties turns into paint settings; SPRAY also changes touch
     * handling, so scattered dots are drawn straight onto the bitmap instead of building a path.
     */
    public enum BrushType {
        NORMAL,
        DASHED,
        CALLIGRAPHY,
        SPRAY,
        BLUR,
        PATTERN
    }

    /**
     * When true, a touch down fills the touched region instead of drawing, and onDraw does not
     * paint the live path.
     */
    private boolean isFloodFillMode = false;
    /**
     * Read only by handleBrushOrEraser; when true, a finished stroke clears pixels to transparent
     * instead of painting them.
     */
    private boolean isEraserMode = false;
    /**
     * Each entry is a full-size copy of the drawing bitmap taken before a change, so the top entry
     * is the state that undo restores.
     */
    private Stack<Bitmap> undoStack = new Stack<>();
    /**
     * Holds states taken off by undo; saveToUndoStack empties it whenever a new change is
     * recorded.
     */
    private Stack<Bitmap> redoStack = new Stack<>();

    private float mLastX, mLastY;
    private Bitmap mBitmap; // Original image loaded from source
    private Bitmap mDrawingBitmap; // Bitmap where drawing occurs
    /**
     * Wraps mDrawingBitmap and is rebuilt each time that bitmap is replaced (undo, redo,
     * reinitialising), so drawing always lands on the live bitmap.
     */
    private Canvas mDrawingCanvas;
    private Paint mPaint;
    private Path mPath;
    /**
     * Holds only a translation, which centres the scaled image inside the view.
     */
    private Matrix mMatrix;
    /**
     * Default brush; the constructor applies its settings through updatePaintProperties.
     */
    private BrushType currentBrushType = BrushType.CALLIGRAPHY;
    private Drawable cursorDrawable;
    /**
     * Last touch position; -1 means there has been no touch yet, so drawCursor and
     * invalidateCursorArea do nothing.
     */
    private float cursorX = -1, cursorY = -1;
    /**
     * Side length in pixels of the square the cursor drawable fills, centred on the touch point.
     */
    private int cursorSize = 70;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Starting colour red and stroke width 50 px; updatePaintProperties keeps colour and width
        // through its reset, so both survive the brush setup below.
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(50);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPath = new Path();
        mMatrix = new Matrix();
        updatePaintProperties();
    }

    /**
     * The drawing bitmap can only be built once the view has a size, so before the first layout
     * the work waits for onLayout.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (getWidth() > 0 && getHeight() > 0) {
            initializeDrawingBitmap();
        } else {
            // Trigger a layout pass if not done yet
            requestLayout();
        }
        invalidate(); // Request a redraw
    }

    // Called when size is known and scaled bitmap is created
    private void initializeDrawingBitmap() {
        // Scales the source image to fit, draws it centred onto a new view-sized bitmap and
        // records that as an undo state.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || mBitmap == null) {
            return; // Wait for valid dimensions and bitmap
        }

        // Calculate scale to fit bitmap within view while maintaining aspect ratio
        float scaleX = (float) viewWidth / mBitmap.getWidth();
        float scaleY = (float) viewHeight / mBitmap.getHeight();
        // The smaller scale keeps the whole image visible. Example: a 1000x500 image in an 800x800
        // view gives scaleX 0.8 and scaleY 1.6, so scale is 0.8 and the image becomes 800x400.
        float scale = Math.min(scaleX, scaleY);

        int scaledWidth = Math.round(mBitmap.getWidth() * scale);
        int scaledHeight = Math.round(mBitmap.getHeight() * scale);

        // Create scaled bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, scaledWidth, scaledHeight, true);

        // Calculate position to center the scaled bitmap
        float left = (viewWidth - scaledWidth) / 2f;
        // Continuing the example, left = (800 - 800) / 2 = 0 and top = (800 - 400) / 2 = 200,
        // leaving equal bands above and below.
        float top = (viewHeight - scaledHeight) / 2f;

        // Set matrix for drawing the scaled original image
        mMatrix.reset();
        mMatrix.postTranslate(left, top);

        // Create the bitmap for drawing, same size as the view
        try {
            // The bitmap matches the view, not the image, so touch coordinates map one to one onto
            // its pixels and strokes can reach into the bands around the image.
            mDrawingBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            mDrawingCanvas = new Canvas(mDrawingBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Tell the user the drawing surface could not be created
            Toast.makeText(getContext(), "Not enough memory to draw.", Toast.LENGTH_SHORT).show();
            // On failure the fields keep their previous values, the image is not drawn and no undo
            // state is recorded.
            return; // Exit before drawing
        }

        // Draw the scaled original image onto the drawing bitmap using the matrix
        mDrawingCanvas.drawBitmap(scaledBitmap, mMatrix, null);
        // Records the freshly drawn image as the first undo state.
        saveToUndoStack(); // Save initial state
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recreate bitmap on layout change (like screen rotation)
        if (mBitmap != null && changed) {
            initializeDrawingBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background drawing bitmap (includes original image + user drawing)
        if (mDrawingBitmap != null) {
            // Drawn at the origin because the bitmap has the same size as the view.
            canvas.drawBitmap(mDrawingBitmap, 0, 0, null);
        }

        // Draw the current path being drawn (if not in flood fill mode)
        if (!isFloodFillMode && currentBrushType != BrushType.SPRAY) {
            canvas.drawPath(mPath, mPaint);
        }
        // The cursor is drawn last so it sits above the drawing.
        drawCursor(canvas);
    }
    private void drawCursor(Canvas canvas) {
        if (cursorDrawable != null && cursorX >= 0 && cursorY >= 0) {
            // cursorSize / 2 is integer division, giving 35; a touch at (100, 200) gives bounds
            // 65,165 to 135,235.
            cursorDrawable.setBounds(
                    (int) (cursorX - cursorSize / 2),
                    (int) (cursorY - cursorSize / 2),
                    (int) (cursorX + cursorSize / 2),
                    (int) (cursorY + cursorSize / 2)
            );
            cursorDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is recorded for every event, so the cursor follows the finger in fill and
        // spray modes too.
        cursorX = event.getX();
        cursorY = event.getY();

        // Invalidate area around cursor for better performance
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidateCursorArea();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidateCursorArea();
                break;
            case MotionEvent.ACTION_UP:
                invalidate(); // Clear cursor when finger lifts
                break;
        }
        if (isFloodFillMode && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Calculate touch coordinates relative to the *bitmap*
            float x = event.getX();
            float y = event.getY();
            // Scales view coordinates to bitmap pixels, a ratio of 1 because the bitmap is
            // view-sized. With no bitmap the width helpers return 0, the result is 0, and
            // floodFill returns without touching pixels.
            int bitmapX = (int) (x * getBitmapWidth() / getWidth());
            int bitmapY = (int) (y * getBitmapHeight() / getHeight());


            saveToUndoStack(); //Save current state BEFORE flood fill
            floodFill(bitmapX, bitmapY, mPaint.getColor());
            return true;
        }
         else if (!isFloodFillMode && currentBrushType == BrushType.SPRAY) {
            // Spray handles each event itself, so the path branch below never runs for this brush.
            handleSprayBrush(event, event.getX(), event.getY());
            return true;
        } else if (!isFloodFillMode) {
            float x = event.getX();
            float y = event.getY();

            // Down starts a new subpath and move adds straight segments. Until lift the path is
            // only painted live in onDraw; lift commits it to the bitmap and clears it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // The state before the stroke is saved, so one undo removes the whole stroke.
                    saveToUndoStack();
                     mDrawingCanvas.drawPath(mPath, mPaint); // Draw the final path
                    mPath.reset(); // Reset for next stroke
                    break;
            }
            invalidate(); // Redraw the view
             return true;
        }
        // Reached only in fill mode for events other than touch down, so the move and up events of
        // a fill gesture are not consumed.
        return false; // If not drawing/filling, don't consume the event
    }
    /**
     * Repaints only the cursor's square at the current touch position, using the same bounds as
     * drawCursor.
     */
    private void invalidateCursorArea() {
        if (cursorDrawable != null && cursorX >= 0 && cursorY >= 0) {
            invalidate(
                    (int) (cursorX - cursorSize / 2),
                    (int) (cursorY - cursorSize / 2),
                    (int) (cursorX + cursorSize / 2),
                    (int) (cursorY + cursorSize / 2)
            );
        }
    }

    /**
     * Each down or move event draws 10 dots into the bitmap at random offsets around the touch
     * point; up events draw nothing.
     */
    private void handleSprayBrush(MotionEvent event, float x, float y) {
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            // Draw small random "splashes" or particles around the touch point
            int particleCount = 10;
            float radius = 25;

            for (int i = 0; i < particleCount; i++) {
                // Random offset from center point
                float offsetX = (float) (Math.random() * radius * 2 - radius);
                float offsetY = (float) (Math.random() * radius * 2 - radius);
                // Draw onto the bitmap canvas
                mDrawingCanvas.drawPoint(x + offsetX, y + offsetY, mPaint);
            }
            invalidate(); // Update view to show splashes
        }
    }

    /**
     * Passing null hides the cursor, because drawCursor draws only a non-null drawable.
     */
    public void setCursorDrawable(Drawable drawable) {
        cursorDrawable = drawable;
        invalidate(); // Redraw when cursor changes
    }

    /**
     * The new look applies at once, including to a path still being drawn, since onDraw paints it
     * with mPaint.
     */
    public void setBrushType(BrushType brushType) {
        currentBrushType = brushType;
        updatePaintProperties();
    }


    private void updatePaintProperties() {
        // Reset also clears the colour and size, so both are carried over and a brush change
        // keeps those set through setBrushColor and setBrushSize.
        int color = mPaint.getColor();
        float size = mPaint.getStrokeWidth();
        mPaint.reset();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size);

        // Each case adds settings on top of the fresh paint, so effects of the previous brush
        // (dash, blur, shader, round caps) are gone after the reset.
        switch (currentBrushType) {
            case NORMAL:
                mPaint.setPathEffect(null);
                break;
            case DASHED:
                // Dashes of 10 px drawn then 20 px gap, starting at phase 0.
                mPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
                break;
            case CALLIGRAPHY:
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case SPRAY:
                mPaint.setStyle(Paint.Style.FILL); // Use FILL for spray dots
                break;
            case BLUR:
                // Blur radius of 10 px; NORMAL softens the stroke edges both inside and outside.
                mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                break;
            case PATTERN:
                // Simple tiled dot pattern
                Bitmap patternBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                Canvas patternCanvas = new Canvas(patternBitmap);
                patternCanvas.drawColor(Color.WHITE);
                Paint patternPaint = new Paint();
                patternPaint.setColor(Color.GRAY);
                patternCanvas.drawCircle(10, 10, 5, patternPaint);
                BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mPaint.setShader(patternShader);
                break;
        }
    }

    /**
     * Same path handling as the stroke branch of onTouchEvent, plus erasing: with isEraserMode
     * set, lift commits the path with CLEAR, making the covered pixels transparent along the
     * stroke's width and shape.
     */
    private void handleBrushOrEraser(MotionEvent event, float x, float y) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                saveToUndoStack();
                if (isEraserMode) {
                    // Use a different paint for erasing
                    Paint eraserPaint = new Paint(mPaint);
                    eraserPaint.setColor(Color.TRANSPARENT);
                    eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    mDrawingCanvas.drawPath(mPath, eraserPaint);
                } else {
                    mDrawingCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
        }
        invalidate();
    }

    /**
     * Takes effect on the next stroke and on the live path; pixels already committed keep their
     * colour.
     */
    public void setBrushColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Like the colour, the width survives later brush changes because updatePaintProperties
     * carries it over.
     */
    public void setBrushSize(float size) {
        mPaint.setStrokeWidth(size);
    }

    /**
     * Fills the 4-connected region of pixels exactly matching the start pixel's colour; with no
     * tolerance, anti-aliased edges of another shade stop the fill. The start point must lie
     * inside the bitmap, because getPixel throws otherwise.
     */
    public void floodFill(int startX, int startY, int fillColor) {
        if (mDrawingBitmap == null) return;

        int targetColor = mDrawingBitmap.getPixel(startX, startY);
        // Filling a region with its own colour would change nothing, so no undo state is recorded
        // either.
        if (targetColor == fillColor) {
            return; // Avoid unnecessary fill
        }

        saveToUndoStack();
        floodFillIterative(startX, startY, targetColor, fillColor);
        invalidate(); // Redraw the view
    }

    /**
     * Breadth-first search: each point taken from the queue is filled if it is in bounds,
     * unvisited and still the target colour, and then its four neighbours are queued. A pixel can
     * be queued by up to four neighbours, but the visited mark means it is filled once.
     */
    private void floodFillIterative(int startX, int startY, int targetColor, int fillColor) {
        if (mDrawingBitmap == null || targetColor == fillColor) {
            return;
        }

        int width = mDrawingBitmap.getWidth();
        int height = mDrawingBitmap.getHeight();
        // Holds one flag per pixel, about two million for a 1080x1920 view, and is allocated anew
        // for each fill.
        boolean[][] visited = new boolean[width][height];
        Queue<Point> queue = new LinkedList<>();
        queue.add(new Point(startX, startY));

        while (!queue.isEmpty()) {
            Point p = queue.poll();
            int x = p.x;
            int y = p.y;

            // Bounds are checked when a point is taken out rather than when it is added, so
            // neighbours of edge pixels that fall outside the bitmap are dropped here.
            if (x < 0 || x >= width || y < 0 || y >= height || visited[x][y]) {
                continue;
            }

            if (mDrawingBitmap.getPixel(x, y) == targetColor) {
                visited[x][y] = true;
                mDrawingBitmap.setPixel(x, y, fillColor);

                queue.add(new Point(x + 1, y));
                queue.add(new Point(x - 1, y));
                queue.add(new Point(x, y + 1));
                queue.add(new Point(x, y - 1));
            }
        }
        invalidate();
    }


    /**
     * Returns 0 when no drawing bitmap exists yet, which the coordinate scaling in onTouchEvent
     * relies on.
     */
    public int getBitmapWidth() {
        return mDrawingBitmap != null ? mDrawingBitmap.getWidth() : 0;
    }

    public int getBitmapHeight() {
        return mDrawingBitmap != null ? mDrawingBitmap.getHeight() : 0;
    }

    /**
     * While set, touch-downs fill and the stroke and spray paths are skipped.
     */
    public void setFloodFillMode(boolean floodFillMode) {
        isFloodFillMode = floodFillMode;
    }


    /**
     * Pushes a full copy of the live bitmap and empties the redo stack, so any new change drops
     * the states that were undone.
     */
    private void saveToUndoStack() {
        if (mDrawingBitmap != null) {
            // Limit the undo stack size to prevent memory issues
            final int MAX_UNDO_STEPS = 10;

            // Trimming runs before the push and removes from the bottom of the stack (index 0);
            // with 11 entries one is removed and the push brings the count back to 11.
            while (undoStack.size() > MAX_UNDO_STEPS) {
                undoStack.remove(0); // Remove the oldest bitmap
            }

            // Save a copy of the full-size bitmap
            undoStack.push(Bitmap.createScaledBitmap(mDrawingBitmap, mDrawingBitmap.getWidth(), mDrawingBitmap.getHeight(), false)); // Save the copy

            redoStack.clear(); // Clear redo stack on new action
        }
    }

    /**
     * The live bitmap goes to redo as a mutable copy, the saved one becomes live, and a new canvas
     * is bound to it so later strokes land on the restored state.
     */
    public void undo() {
        if (!undoStack.isEmpty()) {
            // Save current state to redo stack before undoing
            redoStack.push(mDrawingBitmap.copy(Bitmap.Config.ARGB_8888, true));

            mDrawingBitmap = undoStack.pop();
            mDrawingCanvas = new Canvas(mDrawingBitmap);
            invalidate();
        }
    }

    /**
     * Mirror of undo: the live state is copied onto the undo stack and the top redo state becomes
     * live with a new canvas.
     */
    public void redo() {
        if (!redoStack.isEmpty()) {
            // Save current state to undo stack before redoing
            undoStack.push(mDrawingBitmap.copy(Bitmap.Config.ARGB_8888, true));

            mDrawingBitmap = redoStack.pop();
            mDrawingCanvas = new Canvas(mDrawingBitmap);
            invalidate();
        }
    }

    /**
     * The stacks are emptied after initializeDrawingBitmap, so the initial state it records is
     * removed as well and undo has nothing left to restore.
     */
    public void clearDrawing() {
        if (mBitmap != null) {
            // Re-initialize with the original image
            initializeDrawingBitmap();
            undoStack.clear();
            redoStack.clear();
            invalidate();
        }
    }


    /**
     * Writes the drawing bitmap as a PNG named by a random UUID into Pictures/Drawings. It returns
     * a Uri on success, or null after a toast on failure. Below Android 10 it writes a file and
     * gets the Uri from a FileProvider with authority package name plus ".provider"; from Android
     * 10 it inserts a MediaStore entry and streams into it.
     */
    public Uri saveDrawingToFile(Context context) {
        if (mDrawingBitmap == null) {
            Toast.makeText(context, "Nothing to save!", Toast.LENGTH_SHORT).show();
            return null;
        }

        String filename = UUID.randomUUID().toString() + ".png";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // For Android versions below 10 (Q)
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Drawings");
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e("DrawingView", "Failed to create directory for drawings");
                    return null; // Failed to create directory
                }
            }

            File imageFile = new File(directory, filename);
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                mDrawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                Toast.makeText(context, "Drawing saved to " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                // Create a Uri for the saved file
                return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);

            } catch (IOException e) {
                Log.e("DrawingView", "Error saving drawing: " + e.getMessage(), e);
            }
        } else {
            // For Android 10 (Q) and above
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH puts the image under Pictures/Drawings in shared storage without a
            // file path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Drawings");

            ContentResolver resolver = context.getContentResolver();
            // insert returns null when no entry can be created, which leads to the failure toast
            // below.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if(uri != null) {
                try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                    mDrawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    Toast.makeText(context, "Drawing saved to Pictures/Drawings", Toast.LENGTH_LONG).show();
                    return uri;
                } catch (IOException e) {
                    Log.e("DrawingView", "Error saving drawing: " + e.getMessage(), e);
                }
            }

        }

        // Reached from either branch when the directory, the entry or the write failed.
        Toast.makeText(context, "Failed to save drawing", Toast.LENGTH_SHORT).show();
        return null;
    }


    /**
     * Each share saves a new copy, since names are random, then offers it through a chooser.
     */
    public void shareDrawing(Context context) {
        Uri imageUri = saveDrawingToFile(context); // Reuse save method
        if (imageUri == null) {
            return; // Saving failed
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The flag lets the app that receives the intent read the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Grant read access to every app that can handle the share
        List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Grants read access explicitly to each package that can receive the send, on top of the
        // flag set on the intent.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        context.startActivity(Intent.createChooser(shareIntent, "Share Drawing"));
    }
}
