/*
 * A listening quiz for one category, built from a title array and an icon array passed in the
 * arguments that share the same indices. Each round shuffles every index, shows the first four as
 * icons in a two-column grid, picks one of them as the answer and speaks a "where is" prompt for
 * its title, which repeats on timers until it is answered. A correct tap cancels the timers and
 * uses the main-thread handler to move to the next round 1.5 s later, while a wrong tap is counted
 * once per option per round. An answer index is asked at most once, because each one is recorded
 * in mIntegersAnswers. When totalQuestion reaches the title count, the grid is replaced by a
 * summary, and the pause, resume and destroy callbacks stop or restart the spoken prompt and its
 * timers.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.tyrantgit.explosionfield.ExplosionField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class SpeechGameFragment extends Fragment {
    public BaseFragmentActivity mActivity;
    public View rootView;
    private int[] mIntArrayTitle;
    private int[] mIntArrayIcons;
    /**
     * Title index of the current answer, always one of the four entries of mIntegersOptions.
     */
    private int selectedOption = 0;
    /**
     * Correct answers so far, which is also the number of finished rounds; the game ends when it
     * equals mIntArrayTitle.length.
     */
    private int totalQuestion = 0;
    /**
     * Wrong taps across the whole game, raised together with totalWrong; the summary shows it
     * added to totalQuestion.
     */
    private int totalTry = 0;
    private int totalWrong = 0;
    /**
     * Colour resource id from the arguments, used for the header and to tint each option's
     * background.
     */
    private int mIntColor = 0;
    /**
     * Set at the start of each round and cleared after a correct tap, so taps during the 1.5 s
     * delay are ignored.
     */
    private boolean isClickEnable = false;

    private RecyclerView mRecyclerViewOptions;
    private TextView mTextViewTotalQuestions;
    private TextView mTextViewTotalTry;
    private TextView mTextViewTotalCorrect;
    private TextView mTextViewTotalWrong;
    private TextView mTextViewCount;
    private RelativeLayout mLayoutScore;
    private LinearLayout mLinearLayoutGameOver;

    /**
     * Answers holds every answer index already asked and is never cleared; options holds the four
     * title indices shown this round in adapter order; wrong options holds adapter positions
     * already counted as wrong this round.
     */
    private ArrayList<Integer> mIntegersAnswers, mIntegersWrongOptions, mIntegersOptions;
    private CountDownTimer mCountDownTimer, mRepeatCountDownTimer;
    /**
     * Runs the delayed move to the next round; onDestroy removes anything still pending.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private ExplosionField mExplosionField;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speech_game, container, false);
        // initialization must run first, because getWidgetReference needs mActivity and
        // getRandomItem needs both the arrays and the views.
        initialization();
        getWidgetReference(rootView);
        getRandomItem();
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());

        loadFullScreenAds();
        return rootView;
    }

    private void initialization() {
        mActivity = ((BaseFragmentActivity) getActivity());
        mIntArrayTitle = getArguments().getIntArray(getString(R.string.bundle_name));
        mIntArrayIcons = getArguments().getIntArray(getString(R.string.bundle_icons));
        mExplosionField = ExplosionField.attach2Window(mActivity);

        mIntegersAnswers = new ArrayList<>();
        int headerTitle = getArguments().getInt(getString(R.string.bundle_title));
        mIntColor = getArguments().getInt(getString(R.string.bundle_color));
        mActivity.setHeaderTitle("", headerTitle, R.drawable.gif_right_answer,
                view -> {
                    // Tapping the header replays the prompt, but only while the game is still
                    // running.
                    if (totalQuestion != mIntArrayTitle.length)
                        speakSound();
                });
        mActivity.setHeaderImageBg(mIntColor, mIntColor);
        mActivity.setOptionButton(R.drawable.icon_back, view -> {
            mActivity.onBackPressed();
        });
    }

    private void getWidgetReference(View view) {
        mRecyclerViewOptions = view.findViewById(R.id.f_game_recyclerview_options);
        mTextViewTotalQuestions = view.findViewById(R.id.f_game_textview_total_questions);
        mTextViewTotalTry = view.findViewById(R.id.f_game_textview_total_try);
        mTextViewTotalCorrect = view.findViewById(R.id.f_game_textview_total_right_answer);
        mTextViewTotalWrong = view.findViewById(R.id.f_game_textview_total_wrong_answer);
        mTextViewCount = view.findViewById(R.id.f_game_textview_total_count);
        mLinearLayoutGameOver = view.findViewById(R.id.f_game_linear_total_questions);
        mLayoutScore = view.findViewById(R.id.f_game_linear_score);

        // Every score label uses white in dark mode and the normal text colour otherwise.
        mTextViewTotalCorrect.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalWrong.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewCount.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalQuestions.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalTry.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
    }

    private void loadFullScreenAds() {
        // Nothing is loaded once the fragment is detached or when the app reports a purchase.
        if (mActivity != null && isAdded()) {
            if (!mActivity.getMyApplication().isPurchased()) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(mActivity, getResources().getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        System.out.println("------onAdLoaded");
                        // The ad is shown as soon as it loads; the callbacks below only log.
                        interstitialAd.show(mActivity);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                System.out.println("------Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                System.out.println("------Ad dismissed fullscreen content.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                System.out.println("------Ad failed to show fullscreen content." + adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                System.out.println("------Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                System.out.println("------Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        System.out.println("------onAdFailedToLoad--" + loadAdError.toString());
                    }
                });
            }
        }
    }

    private void getRandomItem() {
        try {
            isClickEnable = true;
            // The correct-count label shows totalQuestion, and it is refreshed here because this
            // method starts every round.
            mTextViewTotalCorrect.setText(String.valueOf(totalQuestion));
            mTextViewTotalWrong.setText(String.valueOf(totalWrong));
            mActivity.setGifImage(R.drawable.gif_thinking_answer);
            // The counter gets the 1-based number of the current question and the total, e.g.
            // after 2 correct answers out of 10 it receives "3" and "10".
            mTextViewCount.setText(getString(R.string.lbl_category_count, String.valueOf(totalQuestion + 1), String.valueOf(mIntArrayTitle.length)));
            // Game over: both timers are stopped so the prompt no longer repeats, then the grid
            // and score row are hidden and the summary is shown.
            if (totalQuestion == mIntArrayTitle.length) {
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();
                if (mRepeatCountDownTimer != null)
                    mRepeatCountDownTimer.cancel();
                mRecyclerViewOptions.setVisibility(View.GONE);
                mLayoutScore.setVisibility(View.GONE);
                mLinearLayoutGameOver.setVisibility(View.VISIBLE);
                mTextViewTotalQuestions.setText(getString(R.string.lbl_total_questions, String.valueOf(mIntArrayTitle.length)));
                // Total tries is correct answers plus wrong taps, e.g. 10 correct with 3 wrong
                // taps shows 13.
                mTextViewTotalTry.setText(getString(R.string.lbl_total_try, String.valueOf((totalQuestion + totalTry))));
                mActivity.pulseAnimation(mLinearLayoutGameOver);
            } else {
                // New lists each round, so a wrong option from an earlier round can be counted
                // again.
                mIntegersWrongOptions = new ArrayList<>();
                mIntegersOptions = new ArrayList<>();
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int i = 0; i < mIntArrayTitle.length; i++)
                    arrayList.add(i);
                Collections.shuffle(arrayList);

                // Needs at least four titles; with fewer, the get throws and the catch below only
                // prints the error, so no round is shown.
                for (int i = 0; i < 4; i++)
                    mIntegersOptions.add(arrayList.get(i));
                // The answer is drawn from the four shown options, so the grid always contains it.
                selectedOption = mIntegersOptions.get(new Random().nextInt(mIntegersOptions.size())).intValue();
                // Pick again when this answer was already asked
                if (!isAddedAnswer(selectedOption)) {
                    // The retry ends, since entering a round with totalQuestion below the title
                    // count leaves at least one index not yet in mIntegersAnswers.
                    loadOptionList();
                    speakSound();
                } else
                    getRandomItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void speakSound() {
        try {
            mActivity.setGifImage(R.drawable.gif_thinking_answer);
            // The title resource of the answer is filled into the "where is" string, and the same
            // text is reused by every repeat.
            String speech = getString(R.string.lbl_where_is, getResources().getString(mIntArrayTitle[selectedOption]));
            mActivity.setSoundRepeated(speech);
            // A replay drops the pending timers first, so only one repeat chain runs.
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            if (mRepeatCountDownTimer != null)
                mRepeatCountDownTimer.cancel();
            // Repeat cycle: speak now, speak again when this 5 s timer finishes, then repeatVoice
            // waits another 5 s and calls speakSound, which restarts the cycle, so the prompt is
            // heard every 5 s until a timer is cancelled.
            mCountDownTimer = new CountDownTimer(5000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    mActivity.setSoundRepeated(speech);
                    // Any earlier repeat timer is dropped before repeatVoice replaces the
                    // reference, so it can no longer be cancelled through the field.
                    if (mRepeatCountDownTimer != null)
                        mRepeatCountDownTimer.cancel();
                    repeatVoice();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void repeatVoice() {
        mRepeatCountDownTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                speakSound();
            }
        }.start();
    }

    /**
     * Returns true if the value was already asked; otherwise it records the value and returns
     * false, so the first check also marks the answer as used.
     */
    private boolean isAddedAnswer(int value) {
        if (!mIntegersAnswers.contains(value)) {
            mIntegersAnswers.add(value);
            return false;
        } else {
            return true;
        }
    }

    private void loadOptionList() {
        // A new adapter and layout manager are set every round, and the fall-down layout animation
        // replays as the four icons appear.
        mRecyclerViewOptions.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerViewOptions.setHasFixedSize(true);
        mRecyclerViewOptions.setItemAnimator(new DefaultItemAnimator());
        OptionListAdapter optionListAdapter = new OptionListAdapter();
        mRecyclerViewOptions.setAdapter(optionListAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mActivity, R.anim.layout_animation_fall_down);
        mRecyclerViewOptions.setLayoutAnimation(controller);
    }

    public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.MyViewHolder> {

        OptionListAdapter() {
        }

        @NonNull
        @Override
        public OptionListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speech_game_option, parent, false);
            return new OptionListAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionListAdapter.MyViewHolder holder, int position) {
            // The adapter position maps through mIntegersOptions to a title index, which also
            // selects the matching icon.
            holder.mImageViewIcon.setImageResource(mIntArrayIcons[mIntegersOptions.get(position)]);
        }

        @Override
        public int getItemCount() {
            return mIntegersOptions.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView mImageViewIcon;
            LinearLayout mLinearLayoutBg;

            MyViewHolder(final View view) {
                super(view);
                view.setOnClickListener(this);
                mImageViewIcon = itemView.findViewById(R.id.r_option_imageview_item);
                mLinearLayoutBg = view.findViewById(R.id.r_option_linear_bg);

                Drawable drawable = mActivity.getDrawable(R.drawable.button_yellow_selector);
                // The selector is tinted with the category colour and set to alpha 60 of 255,
                // giving each option a pale coloured background.
                drawable.setColorFilter(ContextCompat.getColor(mActivity, mIntColor), PorterDuff.Mode.SRC_IN);
                drawable.setAlpha(60);
                mLinearLayoutBg.setBackground(drawable);
            }

            @Override
            public void onClick(View v) {
                if (isClickEnable) {
                    mActivity.shakeAnimation(mLinearLayoutBg);
                    // The title index shown at this position is compared with the answer.
                    if (selectedOption == mIntegersOptions.get(getAdapterPosition())) {
                        if (mCountDownTimer != null)
                            mCountDownTimer.cancel();
                        if (mRepeatCountDownTimer != null)
                            mRepeatCountDownTimer.cancel();
                        // Clicks are blocked until the next round starts, so a double tap cannot
                        // count the answer twice.
                        isClickEnable = false;
                        mActivity.shakeAnimation(mTextViewTotalCorrect);
                        mActivity.setGifImage(R.drawable.gif_right_answer);
                        mLinearLayoutBg.setEnabled(false);
                        // A random praise message is spoken from the shared list.
                        int messageIndex = new Random().nextInt(StaticData.appreciation_message.length);
                        mActivity.setSound(getResources().getString(StaticData.appreciation_message[messageIndex]));
                        try {
                            mExplosionField.explode(mLinearLayoutBg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler
                                .postDelayed(() -> {
                                    totalQuestion++;
                                    mTextViewTotalCorrect.setText(String.valueOf(totalQuestion));
                                    getRandomItem();
                                }, 1500);
                    } else {
                        // A wrong option raises the counters and speaks "try next" only on its
                        // first tap in a round; later taps on it only shake the label and show the
                        // wrong gif.
                        if (!isChecked(getAdapterPosition())) {
                            mIntegersWrongOptions.add(getAdapterPosition());
                            totalTry++;
                            totalWrong++;
                            mTextViewTotalWrong.setText(String.valueOf(totalWrong));
                            mActivity.setSound(getString(R.string.lbl_try_next));
                        }
                        mActivity.shakeAnimation(mTextViewTotalWrong);
                        mActivity.setGifImage(R.drawable.gif_wrong_answer);
                    }
                }
            }
        }
    }

    /**
     * Linear scan over at most three entries, the wrong options of the current round.
     */
    private boolean isChecked(int position) {
        for (int i = 0; i < mIntegersWrongOptions.size(); i++) {
            if (mIntegersWrongOptions.get(i).equals(position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the repeated prompt, cancels both timers and drops the pending move to the next
     * question, so no callback touches the activity after this fragment is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        // The delayed move to the next round is removed before the prompt and timers are stopped.
        handler.removeCallbacksAndMessages(null);
        try {
            mActivity.setSoundRepeated("");
            if (mRepeatCountDownTimer != null)
                mRepeatCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        super.onPause();
        // Usage tracking stops here and starts again in onResume, so the two calls pair up across
        // pauses.
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
        // Passing an empty string stops the prompt, and the timers are cancelled so it is not
        // repeated while the screen is paused.
        mActivity.setSoundRepeated("");
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (mRepeatCountDownTimer != null)
            mRepeatCountDownTimer.cancel();
    }

    public void onResume() {
        super.onResume();
        AnalyticsHelper.startModuleUsageTracking();
        // On return the current prompt is spoken again and its repeat restarted, unless the game
        // is over.
        if (totalQuestion != mIntArrayTitle.length) {
            // speakSound cancels any existing timers before starting new ones, so a resume never
            // runs two repeat chains at once.
            speakSound();
        }
    }
}
