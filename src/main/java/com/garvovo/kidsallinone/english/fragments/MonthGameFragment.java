/*
 * A fill-in-the-gap quiz: each round shows two names from an ordered list of weekdays or months,
 * hides the one between them, speaks the question aloud and offers four shuffled choices in a
 * RecyclerView. generateQuestion picks an unused pair, sets speech and correctAnswer, fills
 * optionList and rebuilds the adapter. A tap in the nested holder either scores a correct answer
 * and, after a delay on the main-thread handler, calls generateQuestion again, or records a wrong
 * choice. speakSound and repeatVoice chain two CountDownTimers so the question repeats. After the
 * round limit, a summary panel replaces the question, and its visibility also gates replays.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.widgets.tyrantgit.explosionfield.ExplosionField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MonthGameFragment extends Fragment {
    public BaseFragmentActivity mActivity;
    public View rootView;
    private RelativeLayout mLayoutScore;
    private LinearLayout mLinearLayoutGameOver;
    /**
     * Counts correctly answered questions; it is raised only in the delayed step after a correct
     * tap, and generateQuestion compares it with the round limit.
     */
    private int totalQuestion = 0;
    /**
     * Counts wrong choices, each distinct wrong option once per question; the summary adds it to
     * totalQuestion.
     */
    private int totalTry = 0;

    private int totalWrong = 0;
    private RecyclerView mRecyclerViewOptions;
    private TextView mTextViewTotalQuestions;
    private TextView mTextViewTotalTry;
    private TextView mTextViewTotalCorrect;
    private TextView mTextViewTotalWrong;
    private TextView tvQuestion1, tvQuestion2;
    private TextView mTextViewCount;
    /**
     * Positions already tapped wrongly in the current question; generateQuestion replaces it with
     * an empty list each round.
     */
    private ArrayList<Integer> mIntegersWrongOptions;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mRepeatCountDownTimer;
    /**
     * Runs the delayed move to the next question on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView ivQuestionMark;
    private ExplosionField mExplosionField;
    /**
     * True while the current question accepts taps; generateQuestion sets it and a correct answer
     * clears it, so taps during the 1500 ms delay are ignored.
     */
    private boolean isClickEnable = false;
    /**
     * Ordered names, set once in initialization; the question relies on this order because the
     * answer is the entry between two others.
     */
    private List<String> dayOrMonthNames;
    private String correctAnswer;
    private String speech;
    private boolean isForWeekDay = false;
    private ArrayList<String> optionList = new ArrayList<>();
    /**
     * Keys of the form first-third for pairs already asked, so no pair repeats within a game;
     * nothing clears it.
     */
    private Set<String> usedQuestions = new HashSet<>();
    /**
     * backgroundList and iconList both have exactly four entries, one per answer option.
     * onBindViewHolder indexes them by position, so more than four options would go out of range.
     */
    private final List<Integer> backgroundList = Arrays.asList(R.drawable.bg_cat_4, R.drawable.bg_cat_3,
            R.drawable.bg_cat_1, R.drawable.bg_cat_7);
    private final List<Integer> iconList = Arrays.asList(R.drawable.weekday_7, R.drawable.weekday_2,
            R.drawable.weekday_1, R.drawable.weekday_4);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialization must run first because getWidgetReference reads mActivity for colours,
        // and generateQuestion needs the widgets found there.
        rootView = inflater.inflate(R.layout.fragment_month_game, container, false);
        initialization();
        getWidgetReference(rootView);
        generateQuestion();
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());
        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        // Precondition: the fragment must be created with arguments holding the IS_FOR_WEEK_DAY
        // flag, since getArguments() is used without a null check.
        isForWeekDay = getArguments().getBoolean(StaticData.IS_FOR_WEEK_DAY);
        if (isForWeekDay) {
            dayOrMonthNames = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
        } else {
            dayOrMonthNames = Arrays.asList("January", "February", "March", "April", "May",
                    "June", "July", "August", "September", "October", "November", "December");
        }
        mExplosionField = ExplosionField.attach2Window(mActivity);
        // The header tap replays the question only while the game-over panel is hidden;
        // mLinearLayoutGameOver is assigned later in getWidgetReference, but it is only read when
        // the header is tapped.
        mActivity.setHeaderTitle("", isForWeekDay ? R.string.lbl_weeks : R.string.lbl_month, R.drawable.gif_right_answer, view -> {
            if (mLinearLayoutGameOver.getVisibility() == View.GONE) {
                speakSound();
            }
        });
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackPressed();
        });
    }

    private void getWidgetReference(View view) {
        mRecyclerViewOptions = view.findViewById(R.id.f_game_recyclerview_options);
        mTextViewTotalQuestions = view.findViewById(R.id.f_game_textview_total_questions);
        mTextViewTotalTry = view.findViewById(R.id.f_game_textview_total_try);
        mTextViewTotalCorrect = view.findViewById(R.id.f_game_textview_total_right_answer);
        mTextViewTotalWrong = view.findViewById(R.id.f_game_textview_total_wrong_answer);

        tvQuestion1 = view.findViewById(R.id.tvQuestion1);
        tvQuestion2 = view.findViewById(R.id.tvQuestion2);
        ivQuestionMark = view.findViewById(R.id.tvQuestion3);

        mTextViewCount = view.findViewById(R.id.f_game_textview_total_count);
        mLinearLayoutGameOver = view.findViewById(R.id.f_game_linear_total_questions);
        mLayoutScore = view.findViewById(R.id.f_game_linear_score);

        // In dark mode the five score views get white text, otherwise the normal text colour.
        mTextViewTotalCorrect.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalWrong.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewCount.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalQuestions.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewTotalTry.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));

        tvQuestion1.setTypeface(tvQuestion1.getTypeface(), Typeface.BOLD);
        tvQuestion2.setTypeface(tvQuestion1.getTypeface(), Typeface.BOLD);
        mActivity.pulseAnimation(ivQuestionMark);
    }


    /**
     * Speaks the question now and again after 5 s, then hands off to repeatVoice, which calls back
     * here after another 5 s. The speech therefore repeats until the timers are cancelled on a
     * correct answer, at game over, in onPause or in onDestroy.
     */
    private void speakSound() {
        try {
            mActivity.setGifImage(R.drawable.gif_thinking_answer);
            mActivity.setSoundRepeated(speech);
            // A replay drops the pending timers first, so only one repeat chain runs.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mRepeatCountDownTimer != null) {
                mRepeatCountDownTimer.cancel();
            }
            // After 5000 ms the question is spoken again and repeatVoice starts the second timer;
            // ticks do nothing.
            mCountDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mActivity.setSoundRepeated(speech);
                    if (mRepeatCountDownTimer != null) {
                        mRepeatCountDownTimer.cancel();
                    }
                    repeatVoice();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 5000 ms and then calls speakSound, which speaks at once and starts a new first timer,
     * so the chain keeps itself going until cancelled.
     */
    private void repeatVoice() {
        mRepeatCountDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onFinish() {
                speakSound();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    private void loadOptionList() {
        // Layout manager, adapter and layout animation are rebuilt for every question so the four
        // new options fall in with the animation; the adapter reads optionList directly.
        mRecyclerViewOptions.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerViewOptions.setHasFixedSize(true);
        mRecyclerViewOptions.setItemAnimator(new DefaultItemAnimator());
        OptionListAdapter adapter = new OptionListAdapter();
        mRecyclerViewOptions.setAdapter(adapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mActivity, R.anim.layout_animation_fall_down);
        mRecyclerViewOptions.setLayoutAnimation(controller);
    }

    /**
     * Linear search of the wrong-tap list for the tapped position. For example, tapping the same
     * wrong option twice returns true the second time, so it counts as one wrong answer.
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
     * The two timers restart each other, so both must be cancelled here or the question keeps
     * being spoken after the fragment is destroyed. The pending move to the next question is
     * dropped too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        try {
            mActivity.setSoundRepeated("");
            if (mRepeatCountDownTimer != null) {
                mRepeatCountDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
        // Passing an empty string to setSoundRepeated and stopping both timers keeps the question
        // from being spoken while the fragment is paused.
        mActivity.setSoundRepeated("");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mRepeatCountDownTimer != null) {
            mRepeatCountDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startModuleUsageTracking();
        // On return the question is asked again and its repeat restarted, unless the game is over.
        if (mLinearLayoutGameOver.getVisibility() == View.GONE) {
            speakSound();
        }
    }

    private void generateQuestion() {
        mIntegersWrongOptions = new ArrayList<>();
        isClickEnable = true;
        // Weekdays give 7 − 2 = 5 distinct neighbour pairs against a limit of 5, and months give
        // 12 − 2 = 10 pairs against a limit of 6. Because one pair is used per question, the limit
        // leaves an unused pair for the loop below.
        int questionLimit = isForWeekDay ? 5 : 6;
        if (totalQuestion >= questionLimit) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mRepeatCountDownTimer != null) {
                mRepeatCountDownTimer.cancel();
            }

            mRecyclerViewOptions.setVisibility(View.GONE);
            tvQuestion1.setVisibility(View.GONE);
            tvQuestion2.setVisibility(View.GONE);
            ivQuestionMark.setVisibility(View.GONE);
            mLayoutScore.setVisibility(View.GONE);
            mLinearLayoutGameOver.setVisibility(View.VISIBLE);
            mTextViewTotalQuestions.setText(getString(R.string.lbl_total_questions, String.valueOf(totalQuestion)));
            // Total tries equals correct answers plus counted wrong choices; for example, 5
            // questions with 3 counted wrong taps shows 8.
            mTextViewTotalTry.setText(getString(R.string.lbl_total_try, String.valueOf(totalQuestion + totalTry)));
            mActivity.pulseAnimation(mLinearLayoutGameOver);
            return;
        }
        String pairKey;
        String first, third;
        do {
            // The index runs from 0 to size − 3, so index + 2 stays in range. For weekdays, index
            // 3 gives Thursday and Saturday, with Friday as the answer.
            int index = (int) (Math.random() * (dayOrMonthNames.size() - 2));
            first = dayOrMonthNames.get(index);
            third = dayOrMonthNames.get(index + 2);
            correctAnswer = dayOrMonthNames.get(index + 1);
            pairKey = first + "-" + third;
        } while (usedQuestions.contains(pairKey));
        usedQuestions.add(pairKey);
        if (isForWeekDay) {
            speech = "What is the weekday between " + first + " and " + third + "?";
        } else {
            speech = "What is the month between " + first + " and " + third + "?";
        }

        // Speech starts before the options are built; speakSound first cancels any timers left
        // from the previous question.
        speakSound();

        tvQuestion1.setText(first);
        tvQuestion2.setText(third);

        List<String> options = new ArrayList<>();
        options.add(correctAnswer);
        // Fills up to four distinct names by random draws, rejecting repeats of the answer or of
        // earlier picks; both name lists hold at least seven entries, so four distinct names
        // exist.
        while (options.size() < 4) {
            String option = dayOrMonthNames.get((int) (Math.random() * dayOrMonthNames.size()));
            if (!options.contains(option)) {
                options.add(option);
            }
        }
        // Shuffling places the correct answer at a random one of the four positions.
        Collections.shuffle(options);
        optionList.clear();
        optionList.addAll(options);
        loadOptionList();
    }

    /**
     * Binds optionList entries to rows, and its holder checks each tap against correctAnswer.
     */
    public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.MyViewHolder> {
        OptionListAdapter() {
        }

        @NonNull
        @Override
        public OptionListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_month_game_option, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.tvOption.setText(optionList.get(position));
            holder.tvOption.setTypeface(holder.tvOption.getTypeface(), Typeface.BOLD);
            holder.tvOption.setBackground(ContextCompat.getDrawable(requireContext(), backgroundList.get(position)));
            holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconList.get(position)));

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.imgIcon.getLayoutParams();
            // Even positions put the icon at the start edge and odd positions at the end, so icons
            // alternate sides down the list; the opposite rule is removed first because a reused
            // view may still carry it.
            if ((position % 2) == 0) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            holder.imgIcon.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return optionList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView tvOption;
            ImageView imgIcon;
            RelativeLayout mLayoutBg;


            MyViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                tvOption = itemView.findViewById(R.id.tvOption);
                imgIcon = itemView.findViewById(R.id.imgIcon);
                mLayoutBg = v.findViewById(R.id.r_option_linear_bg);
            }

            @Override
            public void onClick(View v) {
                // Taps while isClickEnable is false, that is after a correct answer until the next
                // question is generated, do nothing.
                if (isClickEnable) {
                    mActivity.shakeAnimation(mLayoutBg);
                    // getAdapterPosition indexes optionList to compare the tapped name with
                    // correctAnswer.
                    if (optionList.get(getAdapterPosition()).equals(correctAnswer)) {
                        if (mCountDownTimer != null)
                            mCountDownTimer.cancel();
                        if (mRepeatCountDownTimer != null)
                            mRepeatCountDownTimer.cancel();
                        isClickEnable = false;
                        mActivity.shakeAnimation(mTextViewTotalCorrect);
                        mActivity.setGifImage(R.drawable.gif_right_answer);
                        mLayoutBg.setEnabled(false);

                        // Picks a random string resource id from StaticData.appreciation_message,
                        // which is then spoken through setSound.
                        int messageIndex = new Random().nextInt(StaticData.appreciation_message.length);

                        mActivity.setSound(getResources().getString(StaticData.appreciation_message[messageIndex]));
                        try {
                            mExplosionField.explode(mLayoutBg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After 1500 ms the score is raised and shown, and generateQuestion builds
                        // the next question or the summary; onDestroy removes this callback if the
                        // fragment goes first.
                        handler.postDelayed(() -> {
                            totalQuestion = totalQuestion + 1;
                            mTextViewTotalCorrect.setText(String.valueOf(totalQuestion));
                            generateQuestion();
                        }, 1500);

                    } else {
                        // A wrong option is counted, and the try-again message spoken, only the
                        // first time it is tapped in a question; the shake and the wrong-answer
                        // GIF play on every wrong tap.
                        if (!isChecked(getAdapterPosition())) {
                            mIntegersWrongOptions.add(getAdapterPosition());
                            totalTry = totalTry + 1;
                            totalWrong = totalWrong + 1;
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
}
