/*
 * Holds the puzzle list under data; the list starts empty, so callers can iterate it before any
 * setData call, and setData keeps the given list itself rather than copying it.
 */
package com.garvovo.kidsallinone.english.model;

import java.util.ArrayList;

public class PuzzlePayload {

    ArrayList<PuzzleDetails> data = new ArrayList<>();

    public ArrayList<PuzzleDetails> getData() {
        return data;
    }

    public void setData(ArrayList<PuzzleDetails> data) {
        this.data = data;
    }
}
