package com.garvovo.kidsallinone.english.puzzle.models;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * One cut piece of a picture: its image, the centre of that image, and the board point where the
 * centre belongs.
 */
public class PuzzlePiece {

    private final Bitmap mImage;
    private final Point mAnchorPoint;
    private final Point mCenterPoint;

    public PuzzlePiece(Bitmap image, Point anchorPoint, Point centerPoint) {
        mImage = image;
        mAnchorPoint = anchorPoint;
        mCenterPoint = centerPoint;
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Where the piece's centre lies on the board, in board coordinates.
     */
    public Point getAnchorPoint() {
        return mAnchorPoint;
    }

    /**
     * The centre of the piece, in the piece image's own coordinates.
     */
    public Point getCenterPoint() {
        return mCenterPoint;
    }
}
