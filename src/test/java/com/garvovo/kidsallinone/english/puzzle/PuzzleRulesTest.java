/*
 * Checks the puzzle rules on real bitmaps: PuzzleBoardView's shuffle, solvability check, solve and
 * single moves, and Puzzle's cutting of a picture into pieces. The board tests read and overwrite
 * the board's tiles array directly, so a board's state is whatever that array holds. The piece
 * test checks each piece's size, centre and anchor, and follows one marked pixel into the last
 * piece.
 */
package com.garvovo.kidsallinone.english.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;


import com.garvovo.kidsallinone.english.puzzle.imagepuzzle.Puzzle;
import com.garvovo.kidsallinone.english.puzzle.models.PuzzlePiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Native graphics mode gives bitmaps real pixels, so getPixel returns the colours that were set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleRulesTest {

    @Test
    public void shuffleStaysSolvableAndSolveRestores() {
        PuzzleBoardView board = new PuzzleBoardView(RuntimeEnvironment.getApplication());
        board.initialize(Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888));
        assertTrue(board.isSolved());
        for (int round = 0; round < 50; round++) {
            // Fifty shuffles, each of which must leave the board unsolved and still solvable.
            board.shuffle();
            assertFalse(board.isSolved());
            assertTrue(PuzzleBoardView.isSolvable(board.tiles));
        }
        board.solve();
        assertTrue(board.isSolved());
        // One swap of two real pieces is the classic unsolvable board.
        assertFalse(PuzzleBoardView.isSolvable(new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    public void onlyTilesBesideTheEmptyCellMove() {
        PuzzleBoardView board = new PuzzleBoardView(RuntimeEnvironment.getApplication());
        board.initialize(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        // Solved: nothing moves until the board is shuffled.
        assertFalse(board.moveTile(7));
        // Puts the last two entries out of order, one move away from solved.
        System.arraycopy(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 7}, 0, board.tiles, 0, 9);
        assertFalse(board.moveTile(0));
        assertTrue(board.moveTile(8));
        assertTrue(board.isSolved());
    }

    @Test
    public void piecesAreCutRowByRowWithAnchorAndCentre() {
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.setPixel(89, 59, Color.RED);
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        imageView.setImageBitmap(picture);

        // A 3 × 3 cut at 300 × 210 makes each piece 100 × 70, centred at (50, 35); piece 5, in row
        // 1 and column 2, is anchored at (250, 105).
        ArrayList<PuzzlePiece> pieces = new Puzzle().createPuzzlePieces(RuntimeEnvironment.getApplication(),
                null, 300, 210, imageView, "/puzzles/", 3, 3);

        assertEquals(9, pieces.size());
        for (int i = 0; i < 9; i++) {
            PuzzlePiece piece = pieces.get(i);
            assertEquals(100, piece.getImage().getWidth());
            assertEquals(70, piece.getImage().getHeight());
            assertEquals(new Point(50, 35), piece.getCenterPoint());
            assertEquals(new Point(i % 3 * 100 + 50, i / 3 * 70 + 35), piece.getAnchorPoint());
        }
        // The bottom-right corner of the picture ends up in the last piece.
        assertEquals(Color.RED, pieces.get(8).getImage().getPixel(99, 69));
        assertEquals(Color.BLUE, pieces.get(0).getImage().getPixel(99, 69));
    }
}
