package com.garvovo.kidsallinone.english.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Swap-and-set board: the picture cut into a 3 x 3 grid whose last cell is empty. Touching a tile
 * beside the empty cell swaps the two. The picture is whole again when every tile is back in its
 * cell; the empty cell then shows its piece too.
 */
public class PuzzleBoardView extends View {

    static final int SIZE = 3;
    private static final int MAX_PICTURE_SIDE = 1024;

    /**
     * tiles[cell] = piece shown in that cell; piece SIZE*SIZE-1 is the empty one.
     */
    final int[] tiles = new int[SIZE * SIZE];
    private final int mEmptyPiece = SIZE * SIZE - 1;
    private final Random mRandom = new Random();
    private final Paint mTilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();
    private final Rect mBoard = new Rect();

    private Bitmap mPicture;

    public PuzzleBoardView(Context context) {
        super(context);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = i;
        }
    }

    /**
     * Takes a new picture and puts every tile in its place. Any bitmap will do, also a hardware
     * one or a full-size camera photo: a software copy of at most MAX_PICTURE_SIDE is kept. The
     * board fits itself to the view whenever the view gets its size.
     */
    public void initialize(Bitmap bitmap) {
        float scale = Math.min(1f, (float) MAX_PICTURE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(SIZE, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(SIZE, Math.round(bitmap.getHeight() * scale));
        Bitmap software = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.HARDWARE
                ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        mPicture = Bitmap.createScaledBitmap(software, width, height, true);
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = i;
        }
        invalidate();
    }

    /**
     * Scrambles the tiles into an order that can be slid back, never the solved one.
     */
    public void shuffle() {
        do {
            for (int i = tiles.length - 1; i > 0; i--) {
                int j = mRandom.nextInt(i + 1);
                int swap = tiles[i];
                tiles[i] = tiles[j];
                tiles[j] = swap;
            }
            if (!isSolvable(tiles)) {
                // Swapping two real pieces flips the parity of the inversions.
                int a = tiles[0] == mEmptyPiece ? 1 : 0;
                int b = tiles[a + 1] == mEmptyPiece ? a + 2 : a + 1;
                int swap = tiles[a];
                tiles[a] = tiles[b];
                tiles[b] = swap;
            }
        } while (isSolved());
        invalidate();
    }

    /**
     * Puts every tile back in its place.
     */
    public void solve() {
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = i;
        }
        invalidate();
    }

    boolean isSolved() {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != i) {
                return false;
            }
        }
        return true;
    }

    /**
     * On an odd-width board an order can be slid back to the solved one exactly when the number of
     * inversions among the real pieces is even.
     */
    static boolean isSolvable(int[] order) {
        int empty = order.length - 1;
        int inversions = 0;
        for (int i = 0; i < order.length; i++) {
            for (int j = i + 1; j < order.length; j++) {
                if (order[i] != empty && order[j] != empty && order[i] > order[j]) {
                    inversions++;
                }
            }
        }
        return inversions % 2 == 0;
    }

    /**
     * Swaps the tile in cell with the empty cell when they are side by side; the solved board
     * stays as it is until it is shuffled.
     */
    boolean moveTile(int cell) {
        if (isSolved()) {
            return false;
        }
        int empty = 0;
        while (tiles[empty] != mEmptyPiece) {
            empty++;
        }
        int distance = Math.abs(cell / SIZE - empty / SIZE) + Math.abs(cell % SIZE - empty % SIZE);
        if (distance != 1) {
            return false;
        }
        tiles[empty] = tiles[cell];
        tiles[cell] = mEmptyPiece;
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPicture == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateBoard();
            int x = (int) event.getX() - mBoard.left;
            int y = (int) event.getY() - mBoard.top;
            if (x >= 0 && y >= 0 && x < mBoard.width() && y < mBoard.height()) {
                int col = x * SIZE / mBoard.width();
                int row = y * SIZE / mBoard.height();
                moveTile(row * SIZE + col);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The largest rectangle of the picture's shape that fits the view, centred.
     */
    private void updateBoard() {
        float scale = Math.min((float) getWidth() / mPicture.getWidth(), (float) getHeight() / mPicture.getHeight());
        int width = (int) (mPicture.getWidth() * scale);
        int height = (int) (mPicture.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mBoard.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPicture == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateBoard();
        boolean solved = isSolved();
        int pieceWidth = mPicture.getWidth() / SIZE;
        int pieceHeight = mPicture.getHeight() / SIZE;
        for (int cell = 0; cell < tiles.length; cell++) {
            int piece = tiles[cell];
            if (piece == mEmptyPiece && !solved) {
                continue;
            }
            mSrc.set(piece % SIZE * pieceWidth, piece / SIZE * pieceHeight,
                    (piece % SIZE + 1) * pieceWidth, (piece / SIZE + 1) * pieceHeight);
            mDst.set(mBoard.left + cell % SIZE * mBoard.width() / SIZE, mBoard.top + cell / SIZE * mBoard.height() / SIZE,
                    mBoard.left + (cell % SIZE + 1) * mBoard.width() / SIZE, mBoard.top + (cell / SIZE + 1) * mBoard.height() / SIZE);
            canvas.drawBitmap(mPicture, mSrc, mDst, mTilePaint);
        }
        if (!solved) {
            for (int i = 1; i < SIZE; i++) {
                float x = mBoard.left + (float) i * mBoard.width() / SIZE;
                float y = mBoard.top + (float) i * mBoard.height() / SIZE;
                canvas.drawLine(x, mBoard.top, x, mBoard.bottom, mLinePaint);
                canvas.drawLine(mBoard.left, y, mBoard.right, y, mLinePaint);
            }
        }
    }
}
