package com.garvovo.kidsallinone.english.puzzle.models;

import android.graphics.Bitmap;

/**
 * A piece in the tray: the row (pX) and column (pY) of the board tile it belongs on, its cutting
 * order, and its image.
 */
public class Pieces {

    private int pX;
    private int pY;
    private int position;
    private Bitmap originalResource;

    public int getpX() {
        return pX;
    }

    public void setpX(int pX) {
        this.pX = pX;
    }

    public int getpY() {
        return pY;
    }

    public void setpY(int pY) {
        this.pY = pY;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Bitmap getOriginalResource() {
        return originalResource;
    }

    public void setOriginalResource(Bitmap originalResource) {
        this.originalResource = originalResource;
    }
}
