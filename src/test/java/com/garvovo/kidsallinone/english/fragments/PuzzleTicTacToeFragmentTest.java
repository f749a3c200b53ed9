/*
 * Drives PuzzleTicTacToeFragment inside a real host activity. openScreen gives the fragment its
 * title, colour and icon arguments and commits it synchronously. play then clicks cells by board
 * index, and text reads views back. One test calls the static findResult on hand-built boards; the
 * others play whole games by clicking and check the scores, the toasts and the board after
 * main-looper time is advanced.
 */
package com.garvovo.kidsallinone.english.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTicTacToeFragmentTest {

    /**
     * Maps board index to view id in row-major order: 0..2 is the top row, 3..5 the middle and
     * 6..8 the bottom. So play(0, 1, 2) clicks the top row.
     */
    private static final int[] CELLS = {R.id.tzz, R.id.tzo, R.id.tzt, R.id.toz, R.id.too, R.id.tot, R.id.ttz, R.id.tto, R.id.ttt};

    public static class HostActivity extends BaseFragmentActivity {
        @Override
        public void replaceFragment(Fragment fragment, boolean isAddToBack) {
            // commitNow means the fragment's view exists when openScreen returns, so tests can
            // click cells straight away.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        }
    }

    private PuzzleTicTacToeFragment fragment;

    @Before
    public void openScreen() {
        // setup() takes the activity through create, start and resume before a fragment is
        // committed into it.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        fragment = new PuzzleTicTacToeFragment();
        Bundle bundle = new Bundle();
        // The argument keys are themselves string resources and are resolved before use.
        bundle.putInt(activity.getString(R.string.bundle_title), R.string.lbl_tic_tac_toe);
        bundle.putInt(activity.getString(R.string.bundle_color), R.color.color_7);
        bundle.putInt(activity.getString(R.string.bundle_gif_icon), R.drawable.icon_back);
        fragment.setArguments(bundle);
        activity.replaceFragment(fragment, true);
    }

    private void play(int... cells) {
        for (int cell : cells) {
            fragment.getView().findViewById(CELLS[cell]).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void linesWinAndAFullBoardIsADraw() {
        int x = PuzzleTicTacToeFragment.PLAYER_ONE, o = PuzzleTicTacToeFragment.PLAYER_TWO, e = PuzzleTicTacToeFragment.EMPTY;
        // Covers one line of each kind. X wins the middle row (3, 4, 5), O the middle column (1,
        // 4, 7), X the main diagonal (0, 4, 8) and O the other diagonal (2, 4, 6).
        assertEquals(x, PuzzleTicTacToeFragment.findResult(new int[]{e, e, e, x, x, x, o, o, e}));
        assertEquals(o, PuzzleTicTacToeFragment.findResult(new int[]{x, o, x, e, o, x, e, o, e}));
        assertEquals(x, PuzzleTicTacToeFragment.findResult(new int[]{x, o, e, o, x, e, e, e, x}));
        assertEquals(o, PuzzleTicTacToeFragment.findResult(new int[]{x, x, o, x, o, e, o, e, e}));
        // With empty cells and no line the result is EMPTY. A full board with no line is DRAW.
        assertEquals(e, PuzzleTicTacToeFragment.findResult(new int[]{x, o, x, e, o, e, e, x, e}));
        assertEquals(PuzzleTicTacToeFragment.DRAW, PuzzleTicTacToeFragment.findResult(new int[]{x, o, x, x, o, o, o, x, x}));
    }

    @Test
    public void aWinScoresAndTheOtherPlayerOpensTheNextRound() {
        // X takes the top row while O plays the middle row.
        play(0, 3, 1, 4, 2);
        assertEquals("1", text(R.id.p1score));
        assertEquals("0", text(R.id.p2score));
        assertEquals(fragment.getString(R.string.lbl_win, fragment.getString(R.string.player1nameHint)), ShadowToast.getTextOfLatestToast());
        // The finished board takes no more moves.
        play(8);
        assertEquals("", text(R.id.ttt));

        // The board is only checked for emptiness after 1.5 s of main-looper time has been run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("", text(R.id.tzz));
        // X won the last round, so the first click of this round must show O.
        play(0);
        assertEquals("O", text(R.id.tzz));
    }

    @Test
    public void aDrawScoresNobody() {
        // Clicks alternate, so X takes 0, 2, 3, 7, 8 and O takes 1, 4, 5, 6. That fills the board
        // with no three in a line.
        play(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertEquals("0", text(R.id.p1score));
        assertEquals("0", text(R.id.p2score));
        assertEquals(fragment.getString(R.string.lbl_draw), ShadowToast.getTextOfLatestToast());
    }
}
