/*
 * Runs a ten-question arithmetic quiz for the form chosen in AppConfig (addition, subtraction,
 * multiplication or division), with four answer buttons, correct and wrong counters and a score
 * panel at the end. setQuestion draws the operands, computes the answer and fills the options.
 * When the operands are small, it also calls one of the show*Objects methods, which lay out
 * countable pictures that appear one by one through the shared main-thread handler. A tap on an
 * answer goes onClick, then a verifyOption method, then verifyAnswer, which updates the counters
 * and either calls setQuestion again or shows the score. The handler queue, clickCount, q1, q2 and
 * mIntAnswer all belong to the current question, so setQuestion clears the queue before building
 * anything. On open, an interstitial ad is loaded and shown unless the app reports a purchase.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.AnalyticsHelper;
import com.garvovo.kidsallinone.english.commons.AppConfig;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener itself so registerOnClick can attach one dispatcher to all six
 * buttons; onClick tells them apart by view identity.
 */
public class MathsDetailsFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    /**
     * Host activity, cast in initialization; sounds, header setup, text-to-speech and ads all go
     * through it, so it must be set before getWidgetReference runs.
     */
    public BaseFragmentActivity mActivity;

    //Header
    private TextView mTextViewHeader;
    /**
     * Score-panel copy of the header; setQuestion writes the same question number to both views.
     */
    private TextView mTextViewHeaderScore;

    //Correct and wrong counters
    private TextView mTextViewCorrect;
    /**
     * Score-panel copies of the counters; setQuestion and verifyAnswer always write each pair
     * together so both panels agree.
     */
    private TextView mTextViewCorrectScore;
    private TextView mTextViewWrong;
    private TextView mTextViewWrongScore;

    //Question
    private TextView mTextViewQuestion;
    private RelativeLayout mRelativeLayoutQuestion;

    //Score
    private RelativeLayout mRelativeLayoutScore;
    private TextView mTextViewScoreLabel;

    //Answers
    private TextView mTextViewOption1;
    private TextView mTextViewOption2;
    private TextView mTextViewOption3;
    private TextView mTextViewOption4;

    //Footer
    private TextView mTextViewRestart;
    private TextView mTextViewExit;

    //Answer
    private int mIntAnswer = 0;
    /**
     * 1-based number of the question on screen; setQuestion increments it and verifyAnswer ends
     * the round once it has reached 10.
     */
    private int mIntCurrentQue = 0;
    /**
     * Tallies for the current round; only restartGame zeroes them.
     */
    private int mIntCorrectAnswer = 0;
    private int mIntWrongAnswer = 0;
    private View viewDivider;
    /**
     * Taps counted on the pictures of the current question; the count is spoken or played as
     * number_<count>, and it is reset to 0 whenever the picture area is rebuilt.
     */
    private int clickCount = 0;
    /**
     * Side in pixels of each square picture, taken from getObjectWidth each time a picture area is
     * built.
     */
    private int objectWidth = 0;
    private int margin = 0;
    /**
     * Operands as they are pictured: for subtraction they hold the values after the swap that puts
     * the larger first, and for division q1 is the quotient and q2 the divisor, not the dividend
     * shown in the text.
     */
    private int q1 = 0;
    private int q2 = 0;
    /**
     * Set by speakSound and never cleared, so the spoken instruction plays once for the life of
     * the fragment, even across restartGame.
     */
    private Boolean isInstructionSoundSpeak=false;
    /**
     * Rows built by setLinearLayouts for addition and subtraction; multiplication and division
     * create local rows of the same name instead.
     */
    private LinearLayoutCompat linearObjects,linear1,linear2;

    /**
     * Main-thread handler that every delayed picture and instruction is posted to; clearing it in
     * setQuestion and onDestroy cancels all of them at once.
     */
    final Handler handler =  new Handler(Looper.getMainLooper());

    /**
     * Distractor values, each tied to the option view with the same number; the one belonging to
     * the answer's slot is not shown.
     */
    int option1,option2,option3,option4;

    /**
     * Chooses the option view that shows the answer: 0 to 3 select option 1 to option 4.
     */
    int answerSlot;
    private InterstitialAd mInterstitialAd;

    public MathsDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: initialization sets mActivity, which getWidgetReference needs for
     * colours, and the views must be found and given listeners before setQuestion fills them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_maths_details, container,false);
        initialization();
        getWidgetReference(rootView);
        registerOnClick();
        setQuestion();
        // The completion listener is empty, and loadFullScreenAds below does not wait for
        // initialization to finish.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AnalyticsHelper.trackModuleOpen(mActivity, MyApplication.getFirebaseAnalytics());
        loadFullScreenAds();
        return rootView;
    }

    /**
     * Needs a BaseFragmentActivity host and an arguments bundle holding the title, colour and GIF
     * icon ids under the bundle_* string keys; a key absent from the bundle reads as 0.
     */
    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        int intTitle = getArguments().getInt(getString(R.string.bundle_title));
        int intColor = getArguments().getInt(getString(R.string.bundle_color));
        int gifIcon = getArguments().getInt(getString(R.string.bundle_gif_icon));
        // The header click handler does nothing, and the same colour is passed as both header
        // background colours.
        mActivity.setHeaderTitle("", intTitle, gifIcon, click -> {
        });
        mActivity.setHeaderImageBg(intColor, intColor);
        // The header's option button acts as back through the activity.
        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) click -> mActivity.onBackPressed());
    }

    /**
     * Finds every view, then styles it by dark mode and by the current form; if the form matches
     * none of the four, the layout's own backgrounds stay.
     */
    private void getWidgetReference(View rootView) {
        mTextViewHeader = rootView.findViewById(R.id.a_practice_tv_header);
        mTextViewHeaderScore = rootView.findViewById(R.id.a_practice_tv_header_score);
        mTextViewCorrect = rootView.findViewById(R.id.a_practice_tv_correct);
        mTextViewCorrectScore = rootView.findViewById(R.id.a_practice_correct_score);
        mTextViewWrong = rootView.findViewById(R.id.a_practice_tv_wrong);
        mTextViewWrongScore = rootView.findViewById(R.id.a_practice_wrong_score);

        mTextViewQuestion = rootView.findViewById(R.id.a_practice_tv_question);
        mTextViewScoreLabel = rootView.findViewById(R.id.a_practice_txt_score_label);

        mTextViewOption1 = rootView.findViewById(R.id.a_practice_tv_option1);
        mTextViewOption2 = rootView.findViewById(R.id.a_practice_tv_option2);
        mTextViewOption3 = rootView.findViewById(R.id.a_practice_tv_option3);
        mTextViewOption4 = rootView.findViewById(R.id.a_practice_tv_option4);

        mRelativeLayoutQuestion = rootView.findViewById(R.id.a_practice_rl_question);
        mRelativeLayoutScore = rootView.findViewById(R.id.a_practice_rl_score);

        linearObjects = rootView.findViewById(R.id.linearObjects);
        viewDivider = rootView.findViewById(R.id.viewDivider);
        mTextViewRestart = rootView.findViewById(R.id.a_practice_tv_restart);
        mTextViewExit = rootView.findViewById(R.id.a_practice_tv_exit);

        // Question, score label and header text turn white in dark mode and use the normal text
        // colour otherwise.
        mTextViewQuestion.setTextColor(ContextCompat.getColor(mActivity,StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewScoreLabel.setTextColor(ContextCompat.getColor(mActivity,StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewHeader.setTextColor(ContextCompat.getColor(mActivity,StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));

        // Each form gives all six buttons one shared background and gives the header and the two
        // counters a matching set.
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mTextViewOption1.setBackgroundResource(R.drawable.bg_cat_17);
            mTextViewOption2.setBackgroundResource(R.drawable.bg_cat_17);
            mTextViewOption3.setBackgroundResource(R.drawable.bg_cat_17);
            mTextViewOption4.setBackgroundResource(R.drawable.bg_cat_17);
            mTextViewRestart.setBackgroundResource(R.drawable.bg_cat_17);
            mTextViewExit.setBackgroundResource(R.drawable.bg_cat_17);

            mTextViewHeader.setBackgroundResource(R.drawable.circle_maths_1);
            mTextViewCorrect.setBackgroundResource(R.drawable.bg_maths_1);
            mTextViewWrong.setBackgroundResource(R.drawable.bg_maths_1);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            mTextViewOption1.setBackgroundResource(R.drawable.bg_cat_1);
            mTextViewOption2.setBackgroundResource(R.drawable.bg_cat_1);
            mTextViewOption3.setBackgroundResource(R.drawable.bg_cat_1);
            mTextViewOption4.setBackgroundResource(R.drawable.bg_cat_1);
            mTextViewRestart.setBackgroundResource(R.drawable.bg_cat_1);
            mTextViewExit.setBackgroundResource(R.drawable.bg_cat_1);

            mTextViewHeader.setBackgroundResource(R.drawable.circle_maths_2);
            mTextViewCorrect.setBackgroundResource(R.drawable.bg_maths_2);
            mTextViewWrong.setBackgroundResource(R.drawable.bg_maths_2);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mTextViewOption1.setBackgroundResource(R.drawable.bg_cat_12);
            mTextViewOption2.setBackgroundResource(R.drawable.bg_cat_12);
            mTextViewOption3.setBackgroundResource(R.drawable.bg_cat_12);
            mTextViewOption4.setBackgroundResource(R.drawable.bg_cat_12);
            mTextViewRestart.setBackgroundResource(R.drawable.bg_cat_12);
            mTextViewExit.setBackgroundResource(R.drawable.bg_cat_12);

            mTextViewHeader.setBackgroundResource(R.drawable.circle_maths_3);
            mTextViewCorrect.setBackgroundResource(R.drawable.bg_maths_3);
            mTextViewWrong.setBackgroundResource(R.drawable.bg_maths_3);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            mTextViewOption1.setBackgroundResource(R.drawable.bg_cat_11);
            mTextViewOption2.setBackgroundResource(R.drawable.bg_cat_11);
            mTextViewOption3.setBackgroundResource(R.drawable.bg_cat_11);
            mTextViewOption4.setBackgroundResource(R.drawable.bg_cat_11);
            mTextViewRestart.setBackgroundResource(R.drawable.bg_cat_11);
            mTextViewExit.setBackgroundResource(R.drawable.bg_cat_11);

            mTextViewHeader.setBackgroundResource(R.drawable.circle_maths_4);
            mTextViewCorrect.setBackgroundResource(R.drawable.bg_maths_4);
            mTextViewWrong.setBackgroundResource(R.drawable.bg_maths_4);

        }
    }

    private void registerOnClick() {
        mTextViewOption1.setOnClickListener(this);
        mTextViewOption2.setOnClickListener(this);
        mTextViewOption3.setOnClickListener(this);
        mTextViewOption4.setOnClickListener(this);
        mTextViewRestart.setOnClickListener(this);
        mTextViewExit.setOnClickListener(this);
    }

    /**
     * Compares against the stored views by reference; the exit button hands off to the activity's
     * back-button handling.
     */
    @Override
    public void onClick(View v) {
        if (v == mTextViewOption1) {
            verifyOption1();
        } else if (v == mTextViewOption2) {
            verifyOption2();
        } else if (v == mTextViewOption3) {
            verifyOption3();
        } else if (v == mTextViewOption4) {
            verifyOption4();
        } else if (v == mTextViewRestart) {
            restartGame();
        } else if (v == mTextViewExit) {
            mActivity.onBackButtonClick();
        }
    }

    /**
     * The options are disabled first; verifyAnswer re-enables them through setQuestion, except
     * after the tenth answer, when they stay off until restartGame. setOptionAnimation gets the
     * right answer and the tapped text to animate this view. The other three verifyOption methods
     * differ only in the view.
     */
    private void verifyOption1() {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption1.getText().toString().trim(), mTextViewOption1);
        verifyAnswer(mTextViewOption1.getText().toString().trim());
    }

    private void verifyOption2() {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption2.getText().toString().trim(), mTextViewOption2);
        verifyAnswer(mTextViewOption2.getText().toString().trim());
    }

    private void verifyOption3() {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption3.getText().toString().trim(), mTextViewOption3);
        verifyAnswer(mTextViewOption3.getText().toString().trim());
    }

    private void verifyOption4() {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption4.getText().toString().trim(), mTextViewOption4);
        verifyAnswer(mTextViewOption4.getText().toString().trim());
    }

    /**
     * Resets the round; setQuestion then raises mIntCurrentQue to 1, hides the score panel, shows
     * the question panel again and re-enables the options.
     */
    public void restartGame() {
        mIntAnswer = 0;
        mIntCurrentQue = 0;

        mIntCorrectAnswer = 0;
        mIntWrongAnswer = 0;
        setQuestion();
    }

    /**
     * Builds one question in this order: operands, answer, text with optional pictures, the four
     * options, then header and counters. Called on open, after each of the first nine answers and
     * on restart.
     */
    private void setQuestion() {
        // Drops the pictures and instruction still pending from the previous question, so none
        // lands in the rows built below.
        handler.removeCallbacksAndMessages(null);
        // Both stay 0 if the current form matches none of the four.
        int n1 = 0;
        int n2 = 0;

        // Each operand comes from the StaticData generator for the form at the current mode;
        // multiplication passes true for the first operand and false for the second.
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            n1 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            n1 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            n1 = StaticData.randomMultiplication(AppConfig.getCurrentMode(),true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            n1 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            n2 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            n2 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            n2 = StaticData.randomMultiplication(AppConfig.getCurrentMode(),false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            n2 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        // q1 and q2 keep the drawn values; only subtraction rewrites them below.
        q1 = n1;
        q2 = n2;

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = n1 + n2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = n1 * n2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            // The swap keeps the result from going negative: drawing 3 and 7 gives 7 − 3 with
            // answer 4, and q1 = 7, q2 = 3.
            if (n2 > n1) {
                int swap = n2;
                n2 = n1;
                n1 = swap;
            }
            mIntAnswer = n1 - n2;
            q1 = n1;
            q2 = n2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // The dividend is built as a product so the division is exact: drawing 3 and 4 shows
            // 12 ÷ 4 with answer 3, while q1 stays 3 and q2 stays 4.
            n1 = n2 * n1;
            mIntAnswer = n1 / n2;
        }

        // The picture helpers run while the text is being built, after q1, q2 and mIntAnswer are
        // final, because they read those fields.
        StringBuilder strBuilderQuestion = new StringBuilder();
        strBuilderQuestion.append(n1);
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            strBuilderQuestion.append(" + ");
            if (isQuestionIsSingleDigit()) {
                showAdditionObjects();
            }
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            strBuilderQuestion.append(" − ");
            if (isQuestionIsSingleDigit()) {
                showSubtractionObjects();
            }
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            strBuilderQuestion.append(" × ");
            if (isQuestionIsSingleDigit()) {
                showMultiplicationObjects();
            }
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            strBuilderQuestion.append(" ÷ ");
            if (isQuestionIsSingleDigit()) {
                showDivisionObjects();
            }
        }
        strBuilderQuestion.append(n2).append(" = ?");
        mTextViewQuestion.setText(strBuilderQuestion.toString());

        // Distractors come from the first four entries of a shuffled 1..20 list. An entry equal
        // to the answer is replaced by the fifth entry, which differs from the other four. Only
        // three of the four are shown, because the slot picked for the answer drops its own value.
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1;i<21;i++){
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        if (numbers.get(0) != mIntAnswer) {
            option3 = numbers.get(0);
        } else {
            option3 = numbers.get(4);
        }
        if (numbers.get(1) != mIntAnswer) {
            option2 = numbers.get(1);
        } else {
            option2 = numbers.get(4);
        }
        if (numbers.get(2) != mIntAnswer) {
            option4 = numbers.get(2);
        } else {
            option4 = numbers.get(4);
        }
        if (numbers.get(3) != mIntAnswer) {
            option1 = numbers.get(3);
        } else {
            option1 = numbers.get(4);
        }

        // Whichever view the slot picks shows mIntAnswer; each of the other three shows its own
        // option field, so for slot 2 option 3 is unused.
        answerSlot = StaticData.getRandomOption();

        if(answerSlot==0) {
            mTextViewOption1.setText(String.valueOf(mIntAnswer));
            mTextViewOption3.setText(String.valueOf(option3));
            mTextViewOption2.setText(String.valueOf(option2));
            mTextViewOption4.setText(String.valueOf(option4));
        }
        if(answerSlot==1) {
            mTextViewOption2.setText(String.valueOf(mIntAnswer));
            mTextViewOption3.setText(String.valueOf(option3));
            mTextViewOption1.setText(String.valueOf(option1));
            mTextViewOption4.setText(String.valueOf(option4));
        }
        if(answerSlot==2) {
            mTextViewOption3.setText(String.valueOf(mIntAnswer));
            mTextViewOption1.setText(String.valueOf(option1));
            mTextViewOption2.setText(String.valueOf(option2));
            mTextViewOption4.setText(String.valueOf(option4));
        }
        if(answerSlot==3) {
            mTextViewOption4.setText(String.valueOf(mIntAnswer));
            mTextViewOption3.setText(String.valueOf(option3));
            mTextViewOption2.setText(String.valueOf(option2));
            mTextViewOption1.setText(String.valueOf(option1));
        }

        // Incremented after the options are filled, so the header shows 1 for the first question.
        mIntCurrentQue = mIntCurrentQue + 1;

        mTextViewHeader.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewHeaderScore.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));

        // Counters are written here too, so after restartGame both panels show zeros at once.
        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));
        // Hides the score panel that verifyAnswer shows after the tenth answer.
        mRelativeLayoutScore.setVisibility(View.GONE);
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft).duration(700).playOn(mTextViewQuestion);
        // Re-enables the options that the verifyOption methods disabled.
        setEnableOptions(true);
    }

    /**
     * Tests operand limits rather than digit count, and also shows or hides the picture area and
     * its divider. Addition and subtraction allow both operands up to 8; multiplication allows up
     * to 8 pictures per row (q1) and 5 rows (q2); division allows a divisor up to 8 pictures per
     * group and a quotient of up to 5 groups. For 7 − 3 it returns true; for 9 + 2 it returns
     * false.
     */
    private boolean isQuestionIsSingleDigit() {
        Boolean isSingleDigit;
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD || AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            isSingleDigit = Math.abs(q1) <= 8 && Math.abs(q2) <= 8;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            isSingleDigit = Math.abs(q1) <= 8 && Math.abs(q2) <= 5;
        } else {
            isSingleDigit = Math.abs(q2) <= 8 && Math.abs(q1) <= 5;
        }
        if (isSingleDigit) {
            viewDivider.setVisibility(View.VISIBLE);
            linearObjects.setVisibility(View.VISIBLE);
        } else {
            viewDivider.setVisibility(View.GONE);
            linearObjects.setVisibility(View.GONE);
        }
        return isSingleDigit;
    }

    /**
     * Covers only the four answer views; restart and exit stay clickable.
     */
    private void setEnableOptions(boolean enabled) {
        mTextViewOption1.setEnabled(enabled);
        mTextViewOption2.setEnabled(enabled);
        mTextViewOption3.setEnabled(enabled);
        mTextViewOption4.setEnabled(enabled);
    }

    /**
     * Empty text is ignored without scoring. Option texts come from String.valueOf of ints, so
     * parseInt receives a number. A match raises the correct count with a landing animation and
     * sound; anything else raises the wrong count with a shake.
     */
    public void verifyAnswer(String strUserAnswer) {
        if (strUserAnswer.length() > 0) {
            int intUserAnswer = Integer.parseInt(strUserAnswer);
            if (mIntAnswer == intUserAnswer) {
                mIntCorrectAnswer = mIntCorrectAnswer + 1;
                SoundManager.start(mActivity, R.raw.sound_maths_right_ans, false);
                YoYo.with(Techniques.Landing).duration(700).playOn(mTextViewCorrect);
            } else {
                mIntWrongAnswer = mIntWrongAnswer + 1;
                SoundManager.start(mActivity, R.raw.sound_maths_wronge_ans, false);
                YoYo.with(Techniques.Shake).duration(700).playOn(mTextViewWrong);
            }
            mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
            mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

            // mIntCurrentQue is the number of the question just answered. Answering question 10
            // leaves it at 10, which ends the round with the label from getScoreLabel, the score
            // panel and the win sound.
            if (mIntCurrentQue < 10) {
                setQuestion();
            } else {
                mTextViewScoreLabel.setText(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer));
                mRelativeLayoutScore.setVisibility(View.VISIBLE);
                mRelativeLayoutQuestion.setVisibility(View.GONE);
                SoundManager.start(mActivity, R.raw.sound_win_puzzle, false);
            }
        }
    }

    /**
     * Loads an interstitial only while the fragment is attached and the app has no purchase, and
     * shows it as soon as it loads; the content callback only logs its events.
     */
    private void loadFullScreenAds () {
        if (mActivity != null && isAdded() && !mActivity.getMyApplication().isPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id is read from string resources.
            InterstitialAd.load(mActivity,getResources().getString(R.string.interstitial_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            System.out.println("------onAdLoaded");
                            interstitialAd.show(mActivity);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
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
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any sound still playing when the fragment goes away.
        SoundManager.pause();
        // Drops every pending picture and instruction so none runs after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage tracking started here is stopped in onPause.
        AnalyticsHelper.startModuleUsageTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.stopModuleUsageTracking(mActivity, MyApplication.getFirebaseAnalytics());
    }

    /**
     * Shared setup for addition and subtraction: zeroes clickCount, empties the picture area and
     * adds two full-width horizontal rows with _5sdp side margins. The first row has a _6sdp top
     * margin and the second a _5sdp one. It also sizes the pictures.
     */
    private void setLinearLayouts() {
        clickCount = 0;
        linearObjects.removeAllViews();
        margin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._5sdp);
        LinearLayoutCompat.LayoutParams layoutParam1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        layoutParam1.setMargins(margin, (int) getResources().getDimension(com.intuit.sdp.R.dimen._6sdp), margin, 0);
        LinearLayoutCompat.LayoutParams layoutParams2 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(margin, margin, margin, 0);
        linear1 = new LinearLayoutCompat(requireContext());
        linear1.setOrientation(LinearLayoutCompat.HORIZONTAL);
        linear1.setLayoutParams(layoutParam1);
        linear2 = new LinearLayoutCompat(requireContext());
        linear2.setOrientation(LinearLayoutCompat.HORIZONTAL);
        linear2.setLayoutParams(layoutParams2);
        linearObjects.addView(linear1);
        linearObjects.addView(linear2);
        objectWidth = getObjectWidth();
    }

    /**
     * Returns the pixel size of one picture. From API 30, the usable width is the window minus
     * system bar insets and two _20sdp margins, then divided by 8 minus 8; 1000 px usable gives
     * 117. Below API 30, insets are not subtracted and the result is usable / 8 − 10; 1000 px
     * gives 115.
     */
    private int getObjectWidth() {
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = requireActivity().getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // Insets are read ignoring visibility, so system bars still reduce the width even
            // while they are hidden.
            width = windowMetrics.getBounds().width() - insets.left - insets.right - (int) (getResources().getDimension(com.intuit.sdp.R.dimen._20sdp) * 2);
            width = (width / 8) - 8;
        }else {
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            width = width - (int) (getResources().getDimension(com.intuit.sdp.R.dimen._20sdp) * 2);
            width = (width / 8) - 10;
        }
        return width;
    }

    /**
     * Lays out mIntAnswer pictures: the first q1 go in the top row with selector_image and the
     * rest in the second row with selector_image2. Picture i appears after i × 200 ms, so 3 + 2
     * shows five pictures from 200 to 1000 ms, and the last one posts the instruction 1200 ms
     * after that.
     */
    private void showAdditionObjects() {
        try {
            setLinearLayouts();
            for (int i = 1; i <= mIntAnswer; i++) {
                AppCompatImageView imageView = new AppCompatImageView(requireContext());
                int imageRes = i <= q1 ? R.drawable.selector_image : R.drawable.selector_image2;
                imageView.setBackgroundResource(imageRes);
                final int finalI = i;
                // Views are created now but only added in the posted runnable, so the queue clear
                // in setQuestion stops pictures of an old question that have not yet been added.
                handler.postDelayed(() -> {
                    SoundManager.start(mActivity, R.raw.object_sound);
                    if (finalI <= q1) {
                        linear1.addView(imageView, objectWidth, objectWidth);
                    } else {
                        linear2.addView(imageView, objectWidth, objectWidth);
                    }
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                    imageView.setAnimation(animation);
                    speakInstructionSound(finalI,null);
                }, i * 200);
                // Each picture counts once: it is disabled after its tap, and the running count is
                // spoken by the activity's TextToSpeech at rate 0.8, cutting off any earlier
                // count.
                imageView.setOnClickListener(view -> {
                    clickCount++;
                    view.setSelected(true);
                    view.setEnabled(false);
                    mActivity.mTextToSpeech.setSpeechRate(0.8f);
                    mActivity.mTextToSpeech.speak(String.valueOf(clickCount), TextToSpeech.QUEUE_FLUSH, null, null);
                });
            }
        }catch (Exception ex){
            // An exception while building or posting is printed and the remaining pictures are
            // skipped; the posted runnables and click handlers run later, outside this try.
            ex.printStackTrace();
        }
    }

    /**
     * Shows all q1 pictures in the top row only. The first mIntAnswer are countable
     * selector_image2 pictures; the last q2 are pre-selected half oranges with no click handler.
     * For 7 − 3 that gives four countable pictures and three halves.
     */
    private void showSubtractionObjects() {
        setLinearLayouts();
        for (int i = 1; i <= q1; i++) {
            AppCompatImageView imageOrange = new AppCompatImageView(requireContext());
            final int finalI = i;
            handler.postDelayed(() -> {
                SoundManager.start(mActivity, R.raw.object_sound);
                if (finalI <= mIntAnswer) {
                    imageOrange.setBackgroundResource(R.drawable.selector_image2);
                    imageOrange.setOnClickListener(view -> {
                        clickCount++;
                        view.setSelected(true);
                        view.setEnabled(false);
                        SoundManager.pause();
                        // Each tap stops the current sound and plays the raw resource named
                        // number_<count>, looked up by name; getIdentifier returns 0 when no
                        // resource of that name exists.
                        int resID = getContext().getResources().getIdentifier("number_" + clickCount, "raw", getContext().getPackageName());
                        SoundManager.start(mActivity, resID);
                    });
                } else {
                    imageOrange.setSelected(true);
                    imageOrange.setBackgroundResource(R.drawable.icon_half_orange);
                }
                linear1.addView(imageOrange, objectWidth, objectWidth);
                // getContext() is null once the fragment is detached, and the zoom animation is
                // then skipped.
                if (getContext() != null) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                    imageOrange.setAnimation(animation);
                }
                speakInstructionSound(finalI,null);
            }, i * 200);
        }
    }

    /**
     * Builds q2 rows of q1 pictures each, with its own setup instead of setLinearLayouts. Row i
     * uses the (i − 1) mod 5 entry of images, so a sixth row would repeat row 1's picture. Picture
     * j of every row appears at j × 200 ms, so the columns fill in step across all rows.
     */
    private void showMultiplicationObjects() {
        clickCount = 0;
        linearObjects.removeAllViews();
        margin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._5sdp);
        objectWidth = getObjectWidth();
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.selector_image);
        images.add(R.drawable.selector_image2);
        images.add(R.drawable.selector_image3);
        images.add(R.drawable.selector_image4);
        images.add(R.drawable.selector_image5);
        for (int i = 1; i <= q2; i++) {
            LinearLayoutCompat.LayoutParams layoutParams1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(margin, margin, margin, 0);
            // This local row shadows the linear2 field, which stays untouched here.
            LinearLayoutCompat linear2 = new LinearLayoutCompat(requireContext());
            linear2.setOrientation(LinearLayoutCompat.HORIZONTAL);
            linear2.setLayoutParams(layoutParams1);
            linearObjects.addView(linear2);
            for (int j = 1; j <= q1; j++) {
                AppCompatImageView imageOrange = new AppCompatImageView(requireContext());
                final int finalI = i;
                handler.postDelayed(() -> {
                    // Only the first row plays the pop sound, so it sounds once per column rather
                    // than once per picture.
                    if (finalI == 1) {
                        SoundManager.start(mActivity, R.raw.object_sound);
                    }
                    int numberOfImages = images.size();
                    int index = (finalI - 1) % numberOfImages;
                    int selectedImage = images.get(index);
                    imageOrange.setBackgroundResource(selectedImage);
                    imageOrange.setOnClickListener(view -> {
                        clickCount++;
                        view.setSelected(true);
                        view.setEnabled(false);
                        SoundManager.pause();
                        int resID = getContext().getResources().getIdentifier("number_" + clickCount, "raw", getContext().getPackageName());
                        SoundManager.start(mActivity, resID);
                    });
                    if (getContext() != null) {
                        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_out);
                        imageOrange.setAnimation(animation);
                    }
                    linear2.addView(imageOrange, objectWidth, objectWidth);
                }, j * 200);
            }
            // Posted once while the last row is being built, so the instruction is queued 1200 ms
            // after this call, not after the last picture; with q1 = 8 the last column lands at
            // 1600 ms.
            if (i == q2) {
                speakInstructionSound(i,null);
            }
        }
    }

    /**
     * Draws mIntAnswer grey rounded groups, each wrapping q2 pictures, so 12 ÷ 4 gives three
     * groups of four. Group i uses picture (i − 1) mod 5. Each picture is created inside its
     * posted runnable and appears at j × 200 ms within its group.
     */
    private void showDivisionObjects() {
        clickCount = 0;
        linearObjects.removeAllViews();
        margin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._5sdp);
        int padding = (int) getResources().getDimension(com.intuit.sdp.R.dimen._4sdp);
        objectWidth = getObjectWidth();
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.selector_image);
        images.add(R.drawable.selector_image2);
        images.add(R.drawable.selector_image3);
        images.add(R.drawable.selector_image4);
        images.add(R.drawable.selector_image5);
        for (int i = 1; i <= mIntAnswer; i++) {
            LinearLayoutCompat.LayoutParams layoutParams1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            // The top margin is _5sdp less 6 px.
            layoutParams1.setMargins(margin, (margin - 6), margin, 0);
            LinearLayoutCompat linear2 = new LinearLayoutCompat(requireContext());
            linear2.setOrientation(LinearLayoutCompat.HORIZONTAL);
            linear2.setLayoutParams(layoutParams1);
            linear2.setPadding(padding, padding, padding, padding);
            linear2.setBackgroundResource(R.drawable.shape_gray_rounded);
            linearObjects.addView(linear2);
            for (int j = 1; j <= q2; j++) {
                final int finalI = i;
                handler.postDelayed(() -> {
                    AppCompatImageView imageOrange = new AppCompatImageView(requireContext());
                    int index = (finalI - 1) % images.size();
                    int selectedImage = images.get(index);
                    imageOrange.setBackgroundResource(selectedImage);
                    if (finalI == 1) {
                        SoundManager.start(mActivity, R.raw.object_sound);
                    }
                    if (getContext() != null) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                        imageOrange.setAnimation(animation);
                    }
                    linear2.addView(imageOrange, objectWidth, objectWidth);
                }, j * 200);
            }
            // A tap counts the whole group rather than one picture: the group is disabled, the
            // next number_<count> sound plays, and every picture already in it is marked selected
            // and disabled.
            linear2.setOnClickListener(view -> {
                clickCount++;
                view.setEnabled(false);
                SoundManager.pause();
                int resID = getContext().getResources().getIdentifier("number_" + clickCount, "raw", getContext().getPackageName());
                SoundManager.start(mActivity, resID);
                int childCount = linear2.getChildCount();
                for (int k = 0; k < childCount; k++) {
                    View child = linear2.getChildAt(k);
                    if (child instanceof AppCompatImageView) {
                        child.setSelected(true);
                        child.setEnabled(false);
                    }
                }
            });
            // Passes the field handler, so the division instruction goes through the same queue
            // that setQuestion clears; only i == mIntAnswer posts anything.
            speakInstructionSound(i,handler);
        }
    }

    /**
     * Posts the instruction once the given item is the last one: addition when it equals the
     * answer, multiplication at q2 and subtraction at q1, all after 1200 ms; division when it
     * equals the answer, after 1500 ms. The first three post on this.handler and ignore the
     * argument; division posts only through the argument, so a null argument posts nothing.
     */
    public void speakInstructionSound(int itemNumber,Handler handler) {
        if (!isInstructionSoundSpeak) {
            if ((AppConfig.getCurrentForm() == StaticData.FORM_ADD && itemNumber == mIntAnswer) || (AppConfig.getCurrentForm() == StaticData.FORM_MUL && itemNumber == q2)) {
                this.handler.postDelayed(() -> speakSound(R.raw.touch_and_count_oranges), 1200);
            } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB && itemNumber == q1) {
                this.handler.postDelayed(() -> speakSound(R.raw.touch_and_count_blue_oranges), 1200);
            } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV  && itemNumber == mIntAnswer && handler != null) {
                handler.postDelayed(() -> speakSound(R.raw.count_in_pairs),1500);
            }
        }
    }

    /**
     * Stops whatever is playing before the instruction starts, then sets the flag that blocks
     * every later instruction.
     */
    private void speakSound(int resID) {
        SoundManager.pause();
        SoundManager.start(mActivity, resID);
        isInstructionSoundSpeak = true;
    }
}
