/*
 * Drives HomeActivity under Robolectric through maths practice, times tables, the weekday and
 * month quiz and the compass, tapping views by id and reading back texts, spoken lines and picture
 * rows. Each test launches the activity first, after markPaid where a paid path is needed, and
 * stores it in the activity field that every helper reads. Helpers idle the main looper after each
 * tap so posted work settles before the shown fragment is read. Timing checks instead advance the
 * looper by exact durations, and they rely on the ten-second clip length set in the @Before hook.
 */
package com.garvovo.kidsallinone.english.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvovo.kidsallinone.english.AppTestBase;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.commons.SoundManager;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.fragments.CompassFragment;
import com.garvovo.kidsallinone.english.fragments.MathsDetailsFragment;
import com.garvovo.kidsallinone.english.fragments.MathsFragment;
import com.garvovo.kidsallinone.english.fragments.MathsTableFragment;
import com.garvovo.kidsallinone.english.fragments.MonthFragment;
import com.garvovo.kidsallinone.english.fragments.MonthGameFragment;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** Maths practice, times tables, weekdays and months and the compass. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class MathsMonthsCompassTest extends AppTestBase {

    /**
     * The quiz derives its answers from this order: the answer is the name right after the first
     * shown name.
     */
    private static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    private static final List<String> MONTHS = Arrays.asList("January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December");

    /**
     * Set by launch at the start of each test; any helper called before that throws
     * NullPointerException.
     */
    private HomeActivity activity;

    @Before
    public void tenSecondClips() {
        // Every MediaPlayer source reports a 10,000 ms duration and no preparation delay, so a
        // ten-row table gets one second per row.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    // ---- maths practice

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sumRoundFromHome() throws Exception {
        activity = launch();
        // The home screen's one-time hint comes after half a second; the child dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // findViewsWithText collects the views whose text contains the "next" label; get(0) throws
        // if the hint did not appear within the 600 ms.
        ArrayList<View> hint = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(hint, activity.getString(R.string.lbl_next), View.FIND_VIEWS_WITH_TEXT);
        hint.get(0).performClick();
        // The grid item at adapter position 11 is expected to open the maths menu.
        assertTrue(openModule(11) instanceof MathsFragment);
        Fragment round = tap(R.id.f_maths_tv_sum);
        assertTrue(round instanceof MathsDetailsFragment);
        for (int q = 1; q <= 10; q++) {
            assertEquals("Question " + q, text(R.id.a_practice_tv_header));
            int[] ab = operands(" + ");
            TextView right = answerOption(ab[0] + ab[1]);
            pictures(ab[0] + ab[1], ab[0], ab[1]);
            if (q == 1) {
                // Counting pictures: the first row holds a, the second b; a tap says the count.
                ViewGroup rows = view(R.id.linearObjects);
                ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
                // The main text-to-speech says the count of the picture that was tapped, here the
                // first one in row 0.
                assertEquals("1", spoken());
                screenshot();
            }
            // Right on odd questions, wrong on even ones.
            (q % 2 == 1 ? right : wrongOption(right)).performClick();
            // After q answers the correct count is (q + 1) / 2 and the wrong count is q / 2, for
            // example 2 and 1 after question 3.
            assertEquals(String.valueOf((q + 1) / 2), text(R.id.a_practice_tv_correct));
            assertEquals(String.valueOf(q / 2), text(R.id.a_practice_tv_wrong));
        }
        // After the tenth answer the score panel replaces the question panel, with five right and
        // five wrong.
        assertEquals(View.VISIBLE, view(R.id.a_practice_rl_score).getVisibility());
        assertEquals(View.GONE, view(R.id.a_practice_rl_question).getVisibility());
        assertEquals(StaticData.getScoreLabel(activity, 5), text(R.id.a_practice_txt_score_label));
        assertEquals("5", text(R.id.a_practice_correct_score));
        assertEquals("5", text(R.id.a_practice_wrong_score));

        // Restart clears the counts and goes back to the first question on the same screen.
        tap(R.id.a_practice_tv_restart);
        assertEquals(View.VISIBLE, view(R.id.a_practice_rl_question).getVisibility());
        assertEquals("Question 1", text(R.id.a_practice_tv_header));
        assertEquals("0", text(R.id.a_practice_tv_correct));
        assertTrue(tap(R.id.a_practice_tv_exit) instanceof MathsFragment);

        // Unpaid, the other operations open Premium.
        for (int id : new int[]{R.id.f_maths_tv_sub, R.id.f_maths_tv_mul, R.id.f_maths_tv_div}) {
            // Each locked operation opens Premium; the header option button then leads back to the
            // maths menu for the next one.
            assertTrue(tap(id) instanceof PremiumFragment);
            activity.findViewById(R.id.a_home_iv_option).performClick();
            idle();
            assertTrue(shownFragment(activity) instanceof MathsFragment);
        }
    }

    @Test
    public void sumAnsweredBeforeItsPicturesLeavesTheNextQuestionItsOwn() {
        activity = launch();
        openModule(11);
        tap(R.id.f_maths_tv_sum);
        // The second answer comes before its question's pictures are all in.
        for (int q = 1; q <= 2; q++) {
            int[] ab = operands(" + ");
            answerOption(ab[0] + ab[1]).performClick();
        }
        int[] ab = operands(" + ");
        pictures(ab[0] + ab[1], ab[0], ab[1]);
    }

    @Test
    public void paidOperationsKeepTheirAnswerAndOptionRules() {
        markPaid();
        activity = launch();
        openModule(11);
        // Counts, per option index 0–3, how often that option held the right answer across all 90
        // questions.
        int[] slots = new int[4];
        for (String op : new String[]{" − ", " × ", " ÷ "}) {
            int button = op.equals(" − ") ? R.id.f_maths_tv_sub : op.equals(" × ") ? R.id.f_maths_tv_mul : R.id.f_maths_tv_div;
            tap(button);
            // Three rounds of ten per operation; the round is restarted after every tenth answer.
            for (int q = 1; q <= 30; q++) {
                int[] ab = operands(op);
                int answer;
                if (op.equals(" − ")) {
                    assertTrue(ab[0] >= ab[1]);
                    answer = ab[0] - ab[1];
                    // Subtraction shows a single row of a pictures, for example 7 pictures for 7 −
                    // 3.
                    pictures(ab[0], ab[0]);
                } else if (op.equals(" × ")) {
                    answer = ab[0] * ab[1];
                    // b rows of a pictures.
                    pictures(answer, repeat(ab[0], ab[1]));
                } else {
                    assertEquals("exact: " + ab[0] + op + ab[1], 0, ab[0] % ab[1]);
                    answer = ab[0] / ab[1];
                    // a / b groups of b pictures.
                    pictures(ab[0], repeat(ab[1], answer));
                }
                TextView right = answerOption(answer);
                // indexOf finds the view itself, because the fresh array returned by options()
                // holds the same four view objects.
                slots[Arrays.asList(options()).indexOf(right)]++;
                right.performClick();
                if (q % 10 == 0) {
                    assertEquals(StaticData.getScoreLabel(activity, 10), text(R.id.a_practice_txt_score_label));
                    tap(R.id.a_practice_tv_restart);
                }
            }
            tap(R.id.a_practice_tv_exit);
        }
        // The answer's slot moves over all four options.
        for (int count : slots) {
            // Fails if any slot never held the answer, which would show a fixed answer position.
            assertTrue(Arrays.toString(slots), count > 0);
        }
    }

    // ---- times tables

    @Test
    public void tableOfOneFromHomePlaysAndPauses() {
        activity = launch();
        openModule(11);
        Fragment table = tap(R.id.f_maths_tv_table);
        assertTrue(table instanceof MathsTableFragment);
        ViewPager pager = view(R.id.f_maths_table_viewpager);
        // Unpaid, the pager offers only the table of one.
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView rows = rows(table, 0);
        for (int r = 0; r < 10; r++) {
            assertEquals("1 x " + (r + 1) + " = " + (r + 1), rowText(rows, r));
        }
        // The play button is looked up in the parent of the row list, on the same page.
        View play = ((View) rows.getParent()).findViewById(R.id.f_maths_tb_iv_sound);
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created from here on, so the test can see which ones are still
        // live.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        play.performClick();
        idle();
        assertTrue(SoundManager.isPlayingSound());
        // One player plays the clip; the one that only read its length is released.
        assertEquals(1, players.stream().filter(p -> shadowOf(p).getState() != ShadowMediaPlayer.State.END).count());
        // The first row is highlighted as soon as play starts.
        assertEquals(1, highlighted(rows));
        // Ten rows share the ten-second clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, highlighted(rows));
        // A second tap pauses; three more seconds pass without the highlight moving or the sound
        // playing.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(SoundManager.isPlayingSound());
        assertEquals(2, highlighted(rows));

        // Unpaid, moving to the next table opens Premium.
        assertTrue(tap(R.id.f_maths_table_iv_next) instanceof PremiumFragment);
    }

    @Test
    public void paidTablesPageFromOneToTen() {
        markPaid();
        activity = launch();
        openModule(11);
        Fragment table = tap(R.id.f_maths_tv_table);
        ViewPager pager = view(R.id.f_maths_table_viewpager);
        // Paid, there are ten pages, for tables 1 to 10.
        assertEquals(10, pager.getAdapter().getCount());
        for (int page = 1; page < 10; page++) {
            tap(R.id.f_maths_table_iv_next);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(View.VISIBLE, view(R.id.f_maths_table_iv_previous).getVisibility());
        }
        // On the last page the next button is hidden.
        assertEquals(View.GONE, view(R.id.f_maths_table_iv_next).getVisibility());
        RecyclerView rows = rows(table, 9);
        // Page 9 holds the table of 10, and row index 6 is its seventh line.
        assertEquals("10 x 7 = 70", rowText(rows, 6));
        tap(R.id.f_maths_table_iv_previous);
        // Going back shows page 8, the table of 9, whose last row is index 9.
        assertEquals("9 x 10 = 90", rowText(rows(table, 8), 9));
    }

    // ---- weekdays and months

    @Test
    public void weekdaysFromHomeSpeakAndTheQuizEndsWithItsTotals() {
        activity = launch();
        assertTrue(openModule(13) instanceof MonthFragment);
        tap(R.id.f_month_tv_weekday);
        assertEquals(View.VISIBLE, view(R.id.f_month_sv_week).getVisibility());
        int[] days = {R.id.f_month_tv_monday, R.id.f_month_tv_tuesday, R.id.f_month_tv_wednesday, R.id.f_month_tv_thursday,
                R.id.f_month_tv_friday, R.id.f_month_tv_saturday, R.id.f_month_tv_sunday};
        for (int i = 0; i < 7; i++) {
            tap(days[i]);
            // Each tapped day is spoken by the main text-to-speech under its English name.
            assertEquals(DAYS.get(i), spoken());
        }
        assertTrue(playQuiz(DAYS, 5) instanceof MonthGameFragment);
        // Five right answers and one wrong one on the first question.
        assertEquals(activity.getString(R.string.lbl_total_questions, "5"), text(R.id.f_game_textview_total_questions));
        // Six tries come from five right taps and the first question's wrong option; the two taps
        // on it count as one try.
        assertEquals(activity.getString(R.string.lbl_total_try, "6"), text(R.id.f_game_textview_total_try));
    }

    @Test
    public void monthsNeedThePurchase() {
        activity = launch();
        openModule(13);
        // Unpaid, the months entry opens Premium instead of the list.
        assertTrue(tap(R.id.f_month_rl_months) instanceof PremiumFragment);

        // The paid flag is set before the second launch, so the new activity starts in the paid
        // state.
        markPaid();
        activity = launch();
        openModule(13);
        tap(R.id.f_month_rl_months);
        assertEquals(View.VISIBLE, view(R.id.f_month_sv_months).getVisibility());
        int[] months = {R.id.f_month_tv_1, R.id.f_month_tv_2, R.id.f_month_tv_3, R.id.f_month_tv_4, R.id.f_month_tv_5,
                R.id.f_month_tv_6, R.id.f_month_tv_7, R.id.f_month_tv_8, R.id.f_month_tv_9, R.id.f_month_tv_10,
                R.id.f_month_tv_11, R.id.f_month_tv_12};
        for (int i = 0; i < 12; i++) {
            tap(months[i]);
            assertEquals(MONTHS.get(i), spoken());
        }
        // The month quiz round has six questions.
        playQuiz(MONTHS, 6);
        assertEquals(activity.getString(R.string.lbl_total_questions, "6"), text(R.id.f_game_textview_total_questions));
    }

    @Test
    public void quizRepeatsItsQuestionOnlyWhileShown() {
        activity = launch();
        // The base class's controller for this launch, kept so the test can drive pause, stop,
        // restart and resume.
        ActivityController<HomeActivity> app = launched;
        openModule(13);
        tap(R.id.f_month_tv_weekday);
        tap(R.id.a_home_iv_category);
        // The last line from the repeat speech is the question just asked.
        String question = repeated().get(repeated().size() - 1);
        // A replay from the header starts the five-second wait again.
        pass(3000);
        tap(R.id.a_home_iv_category);
        int said = repeated().size();
        pass(4500);
        // The replay came 3 s after the first ask, so 4.5 s later a timer counted from the first
        // ask would already have fired, 7.5 s in; nothing has been said.
        assertEquals(said, repeated().size());
        pass(1000);
        // At 5.5 s after the replay exactly one repeat has been said.
        assertEquals(said + 1, repeated().size());
        // In the background nothing is said; back in front the question is asked and repeated.
        app.pause().stop();
        said = repeated().size();
        pass(12000);
        // Twelve seconds in the background pass with nothing said.
        assertEquals(said, repeated().size());
        app.restart().resume();
        pass(5100);
        // Within 5.1 s of resuming, the question is said on return and once more after the
        // five-second wait.
        assertEquals(Arrays.asList(question, question), repeated().subList(said, repeated().size()));
        // Left right after a right answer: only the stops of pause and close are said.
        said = repeated().size();
        // The right answer is the day after the first shown day, for example Tuesday for "Monday …
        // Wednesday".
        String answer = DAYS.get(DAYS.indexOf(text(R.id.tvQuestion1)) + 1);
        RecyclerView options = view(R.id.f_game_recyclerview_options);
        // A layout pass binds the rows, so findViewHolderForAdapterPosition does not return null.
        options.layout(options.getLeft(), options.getTop(), options.getRight(), options.getBottom());
        for (int i = 0; i < 4; i++) {
            View row = options.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tvOption)).getText().toString().equals(answer)) {
                row.performClick();
            }
        }
        // The header option button opens the exit dialog, and its yes button leaves the quiz.
        activity.findViewById(R.id.a_home_iv_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_exit_tv_yes).performClick();
        idle();
        assertTrue(shownFragment(activity) instanceof MonthFragment);
        // Seven seconds is past the five-second wait, so any repeat still pending would appear
        // here.
        pass(7000);
        assertEquals(Arrays.asList("", ""), repeated().subList(said, repeated().size()));
    }

    // ---- compass

    @Test
    public void compassFollowsTheOrientationSensor() {
        activity = launch();
        openModule(15);
        // With no orientation sensor the app shows the "not supported" toast, and going back
        // leaves the compass.
        assertEquals(activity.getString(R.string.lbl_not_supported), ShadowToast.getTextOfLatestToast());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(shownFragment(activity) instanceof CompassFragment);

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Once a TYPE_ORIENTATION sensor is registered, the same grid item opens the compass
        // screen.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        assertTrue(openModule(15) instanceof CompassFragment);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90.4f, 0, 0})
                .setTimestamp(1).build());
        // The azimuth value 90.4 is shown in whole degrees.
        assertEquals("90°", text(R.id.f_compass_tv_degree));
        Animation turn = view(R.id.f_compass_iv_back).getAnimation();
        // The animation is initialized and sampled by hand at 2000 ms after a start at 0, so no
        // real time has to pass.
        turn.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        turn.setStartTime(0);
        turn.getTransformation(2000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation matrix m[3] is the sine and m[0] the cosine, so atan2 gives the angle;
        // the dial is turned to −90° for a 90° heading.
        assertEquals(-90, Math.toDegrees(Math.atan2(m[3], m[0])), 0.5);
    }

    // ---- helpers

    /** Taps the home grid's item and returns the screen it opens. */
    private Fragment openModule(int position) {
        // Scrolling first and then idling 100 ms lets the target item be laid out, so its view
        // holder exists before the click.
        RecyclerView grid = homeGrid(activity);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shownFragment(activity);
    }

    /**
     * Clicks, settles the main looper and returns whatever fragment is shown then.
     */
    private Fragment tap(int id) {
        activity.findViewById(id).performClick();
        idle();
        return shownFragment(activity);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> repeated() {
        // Every line said so far by the activity's repeat text-to-speech, oldest first.
        return shadowOf(activity.mTextToSpeechRepeat).getSpokenTextList();
    }

    private static void pass(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String spoken() {
        // Only the latest line said by the activity's main text-to-speech.
        return shadowOf(activity.mTextToSpeech).getLastSpokenText();
    }

    /** The two operands of "a op b = ?". */
    private int[] operands(String op) {
        // For "7 + 5 = ?" the last four characters " = ?" are cut, and "7 + 5" is split on " + "
        // into 7 and 5.
        String question = text(R.id.a_practice_tv_question);
        assertTrue(question, question.endsWith(" = ?") && question.contains(op));
        // Pattern.quote is needed because "+" is a regex metacharacter.
        String[] parts = question.substring(0, question.length() - 4).split(Pattern.quote(op));
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private TextView[] options() {
        return new TextView[]{view(R.id.a_practice_tv_option1), view(R.id.a_practice_tv_option2),
                view(R.id.a_practice_tv_option3), view(R.id.a_practice_tv_option4)};
    }

    /** The one option holding the answer; the others are other numbers. */
    private TextView answerOption(int answer) {
        // Every option must be enabled and numeric, since parseInt throws otherwise; exactly one
        // may equal the answer.
        TextView found = null;
        for (TextView option : options()) {
            assertTrue(option.isEnabled());
            if (Integer.parseInt(option.getText().toString()) == answer) {
                assertEquals("answer " + answer + " shown twice", null, found);
                found = option;
            }
        }
        assertTrue("answer " + answer + " not shown", found != null);
        return found;
    }

    private TextView wrongOption(TextView right) {
        // Picks the next option in turn, wrapping around, for example index 3 to index 0.
        return options()[(Arrays.asList(options()).indexOf(right) + 1) % 4];
    }

    /**
     * For example repeat(3, 4) returns {3, 3, 3, 3}.
     */
    private static int[] repeat(int value, int times) {
        int[] rows = new int[times];
        Arrays.fill(rows, value);
        return rows;
    }

    /** After the pictures have come in one by one: their total and the count in each row. */
    private void pictures(int total, int... perRow) {
        // Two seconds lets the pictures arrive one by one; only the first perRow.length rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ViewGroup rows = view(R.id.linearObjects);
        assertEquals(View.VISIBLE, rows.getVisibility());
        int sum = 0;
        for (int i = 0; i < perRow.length; i++) {
            assertEquals("row " + i, perRow[i], ((ViewGroup) rows.getChildAt(i)).getChildCount());
            sum += perRow[i];
        }
        assertEquals(total, sum);
    }

    private RecyclerView rows(Fragment table, int page) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme;
        // a page not yet created gives null and then a NullPointerException.
        Fragment item = table.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.f_maths_table_viewpager + ":" + page);
        return item.getView().findViewById(R.id.f_maths_tb_recylerview);
    }

    private static String rowText(RecyclerView rows, int row) {
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView).getText().toString();
    }

    /** 1-based number of the row in the table's colour, 0 if none. */
    private int highlighted(RecyclerView rows) {
        // The layout pass binds all ten rows; at most one may carry colorCat20, and highlighting
        // the second row returns 2.
        int found = 0;
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        for (int r = 0; r < 10; r++) {
            if (((TextView) rows.findViewHolderForAdapterPosition(r).itemView).getCurrentTextColor() == ContextCompat.getColor(activity, R.color.colorCat20)) {
                assertEquals(0, found);
                found = r + 1;
            }
        }
        return found;
    }

    /**
     * From a shown list, opens the quiz by the header icon and answers each "between A and B"
     * question, one wrong tap (twice) first; returns the quiz screen at its end.
     */
    private Fragment playQuiz(List<String> names, int questions) {
        // The header category icon opens the quiz from the shown list.
        activity.findViewById(R.id.a_home_iv_category).performClick();
        idle();
        Fragment game = shownFragment(activity);
        Set<String> asked = new HashSet<>();
        for (int q = 1; q <= questions; q++) {
            String a = text(R.id.tvQuestion1), b = text(R.id.tvQuestion2);
            // The pair of shown names must not repeat within a round.
            assertTrue(asked.add(a + b));
            assertTrue(shadowOf(activity.mTextToSpeechRepeat).getLastSpokenText().endsWith(" between " + a + " and " + b + "?"));
            // For a = "Monday" the answer is "Tuesday" and b must be "Wednesday".
            String answer = names.get(names.indexOf(a) + 1);
            assertEquals(names.get(names.indexOf(a) + 2), b);
            RecyclerView options = view(R.id.f_game_recyclerview_options);
            options.layout(options.getLeft(), options.getTop(), options.getRight(), options.getBottom());
            List<String> shown = new ArrayList<>();
            View right = null, wrong = null;
            for (int i = 0; i < 4; i++) {
                View row = options.findViewHolderForAdapterPosition(i).itemView;
                String name = ((TextView) row.findViewById(R.id.tvOption)).getText().toString();
                // The four options must be distinct.
                assertFalse(shown.contains(name));
                shown.add(name);
                if (name.equals(answer)) right = row; else wrong = row;
            }
            assertTrue(right != null);
            if (q == 1) {
                // The second tap on the same wrong option must not add another wrong answer.
                wrong.performClick();
                wrong.performClick();
                assertEquals("1", text(R.id.f_game_textview_total_wrong_answer));
                assertEquals(activity.getString(R.string.lbl_try_next), spoken());
            }
            right.performClick();
            // 1.6 s lets the next question come in after a right answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertEquals(String.valueOf(q), text(R.id.f_game_textview_total_right_answer));
        }
        // The totals panel shows once the last question is answered.
        assertEquals(View.VISIBLE, view(R.id.f_game_linear_total_questions).getVisibility());
        return game;
    }

    private void screenshot() throws Exception {
        // Draws the whole window into a bitmap, which gives real pixels only under native graphics
        // mode, as set on sumRoundFromHome.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes the
        // stream throw.
        try (FileOutputStream out = new FileOutputStream(new File("target/maths-practice.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
