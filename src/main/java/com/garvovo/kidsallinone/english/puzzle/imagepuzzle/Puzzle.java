package com.garvovo.kidsallinone.english.puzzle.imagepuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garvovo.kidsallinone.english.puzzle.models.PuzzlePiece;

import java.util.ArrayList;

/**
 * Cuts a picture into a grid of pieces for the pick-and-set board.
 */
public class Puzzle {

    /**
     * Cuts the picture, stretched to width x height, into rows x cols pieces.
     *
     * @param source    the picture, or null for the one the image view shows
     * @param directory folder name for piece files; the pieces are kept in memory only
     * @return the pieces in row-major order (index = row * cols + col); each anchor point is the
     * piece's centre on the width x height board
     */
    public ArrayList<PuzzlePiece> createPuzzlePieces(Context context, Bitmap source, int width, int height,
                                                     ImageView imageView, String directory, int rows, int cols) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        if (source != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(source, width, height, true), 0, 0, null);
        } else if (imageView != null && imageView.getDrawable() != null) {
            Drawable drawable = imageView.getDrawable().getConstantState() != null
                    ? imageView.getDrawable().getConstantState().newDrawable(context.getResources())
                    : imageView.getDrawable();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        int pieceWidth = width / cols;
        int pieceHeight = height / rows;
        ArrayList<PuzzlePiece> pieces = new ArrayList<>(rows * cols);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                Bitmap image = Bitmap.createBitmap(picture, col * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight);
                Point center = new Point(pieceWidth / 2, pieceHeight / 2);
                Point anchor = new Point(col * pieceWidth + center.x, row * pieceHeight + center.y);
                pieces.add(new PuzzlePiece(image, anchor, center));
            }
        }
        return pieces;
    }
}
