package com.garvovo.kidsallinone.english.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;

/*
 * Tic tac toe for two players on one device. Player 1 plays X and player 2 plays O, taking turns.
 * Three in a row, column or diagonal wins the round and a point; a full board is a draw. A new
 * round then starts, opened by the other player.*/
public class PuzzleTicTacToeFragment extends Fragment implements View.OnClickListener {

    static final int EMPTY = 0, PLAYER_ONE = 1, PLAYER_TWO = 2, DRAW = 3;
    private static final int[][] LINES = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
            {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
            {0, 4, 8}, {2, 4, 6}};
    private static final long NEW_ROUND_DELAY = 1500;

    public BaseFragmentActivity mActivity;
    public View rootView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int[] mBoard = new int[9];
    private final TextView[] mTextViewCells = new TextView[9];
    private TextView mTextViewPlayerOne, mTextViewPlayerTwo, mTextViewScoreOne, mTextViewScoreTwo;
    private int mIntIcon = 0, mScoreOne = 0, mScoreTwo = 0;
    private int mCurrentPlayer = PLAYER_ONE, mFirstPlayer = PLAYER_ONE;
    private boolean mIsRoundOver = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_puzzle_tic_tac_toe, container, false);
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        updateScores();
        updateTurn();
        return rootView;
    }

    /*Reads arguments and passes values to header.*/
    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();

        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        mIntIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));

        mActivity.setHeaderTitle("", intTitle, mIntIcon, v -> {
        });
        mActivity.setHeaderImageBg(intColor, intColor);
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) v -> mActivity.onBackPressed());
    }

    /*Get instance of all declared widgets*/
    private void getWidgetReference(View view) {
        mTextViewPlayerOne = view.findViewById(R.id.playerone);
        mTextViewPlayerTwo = view.findViewById(R.id.playertwo);
        mTextViewScoreOne = view.findViewById(R.id.p1score);
        mTextViewScoreTwo = view.findViewById(R.id.p2score);

        // Cells in row-major order; z, o, t stand for row and column 0, 1, 2.
        int[] cellIds = {R.id.tzz, R.id.tzo, R.id.tzt, R.id.toz, R.id.too, R.id.tot, R.id.ttz, R.id.tto, R.id.ttt};
        for (int i = 0; i < cellIds.length; i++) {
            mTextViewCells[i] = view.findViewById(cellIds[i]);
        }
    }

    private void registerOnClick() {
        for (TextView cell : mTextViewCells) {
            cell.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int cell = 0;
        while (mTextViewCells[cell] != v) {
            cell++;
        }
        // A taken cell, or the pause between rounds, ignores taps.
        if (mIsRoundOver || mBoard[cell] != EMPTY) {
            return;
        }
        mBoard[cell] = mCurrentPlayer;
        mTextViewCells[cell].setText(mCurrentPlayer == PLAYER_ONE ? "X" : "O");
        mTextViewCells[cell].setTextColor(ContextCompat.getColor(mActivity, mCurrentPlayer == PLAYER_ONE ? R.color.color_red : R.color.color_blue));

        int result = findResult(mBoard);
        if (result == EMPTY) {
            mCurrentPlayer = mCurrentPlayer == PLAYER_ONE ? PLAYER_TWO : PLAYER_ONE;
            updateTurn();
        } else {
            endRound(result);
        }
    }

    /**
     * PLAYER_ONE or PLAYER_TWO when that player has three in a line, DRAW when the board is full
     * without one, EMPTY while the round goes on.
     */
    static int findResult(int[] board) {
        for (int[] line : LINES) {
            if (board[line[0]] != EMPTY && board[line[0]] == board[line[1]] && board[line[1]] == board[line[2]]) {
                return board[line[0]];
            }
        }
        for (int cell : board) {
            if (cell == EMPTY) {
                return EMPTY;
            }
        }
        return DRAW;
    }

    private void endRound(int result) {
        mIsRoundOver = true;
        String message;
        if (result == DRAW) {
            message = getString(R.string.lbl_draw);
        } else {
            if (result == PLAYER_ONE) {
                mScoreOne++;
            } else {
                mScoreTwo++;
            }
            updateScores();
            message = getString(R.string.lbl_win, getString(result == PLAYER_ONE ? R.string.player1nameHint : R.string.player2nameHint));
            mActivity.setGifImage(R.drawable.gif_puzzle_win);
            SoundManager.start(mActivity, R.raw.sound_correct_answer, false);
        }
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        handler.postDelayed(this::startRound, NEW_ROUND_DELAY);
    }

    /*Clears the board; the player who did not open the last round opens this one.*/
    private void startRound() {
        for (int i = 0; i < mBoard.length; i++) {
            mBoard[i] = EMPTY;
            mTextViewCells[i].setText("");
        }
        mFirstPlayer = mFirstPlayer == PLAYER_ONE ? PLAYER_TWO : PLAYER_ONE;
        mCurrentPlayer = mFirstPlayer;
        mIsRoundOver = false;
        mActivity.setGifImage(mIntIcon);
        updateTurn();
    }

    private void updateScores() {
        mTextViewScoreOne.setText(String.valueOf(mScoreOne));
        mTextViewScoreTwo.setText(String.valueOf(mScoreTwo));
    }

    /*The player whose turn it is is shown in full, the other one faded.*/
    private void updateTurn() {
        mTextViewPlayerOne.setAlpha(mCurrentPlayer == PLAYER_ONE ? 1f : 0.4f);
        mTextViewPlayerTwo.setAlpha(mCurrentPlayer == PLAYER_TWO ? 1f : 0.4f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundManager.pause();
    }
}
