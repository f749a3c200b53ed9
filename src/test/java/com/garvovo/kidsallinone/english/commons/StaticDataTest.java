/*
 * Tests StaticData's random question generators, answer-slot picker, score and greeting labels,
 * and resource arrays under Robolectric. The random tests draw RUNS values and check the range of
 * each one. The label tests map each input to an expected string resource and compare the resolved
 * text. The array test checks the lengths and index pairings that other screens read. The greeting
 * test changes the JVM default time zone and puts the saved zone back in a finally block.
 */
package com.garvovo.kidsallinone.english.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The rules that the maths practice, the home header and the settings screen rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticDataTest {

    /**
     * Each random test draws this many values. If the four slots are equally likely, 2000 draws
     * miss one of them with a probability of about 4·(3/4)^2000, so the coverage check in
     * answerSlotIsOneOfTheFourOptions does not fail by chance in practice.
     */
    private static final int RUNS = 2000;

    /** The smallest activity that getScoreLabel can take. */
    public static class LabelActivity extends BaseFragmentActivity {
        /**
         * The override does nothing because no fragment is ever shown here. The test only builds
         * the activity, without setup, and resolves strings through it.
         */
        @Override
        public void replaceFragment(Fragment fragment, boolean isAddToBack) {
        }
    }

    @Test
    public void operandsOfModeOneStayWithinTheCountingPictures() {
        // Each generator returns one int per call, and assertBetween checks it inclusively. The
        // loop therefore bounds single draws rather than pairs of operands.
        for (int i = 0; i < RUNS; i++) {
            assertBetween(StaticData.randomAddition(1), 1, 8);

            // MathsDetailsFragment puts the larger operand first, so both need only be positive.
            assertBetween(StaticData.randomSubtraction(1), 1, 8);

            // The boolean switches between two ranges: true must stay within 1..8 and false within
            // 1..5.
            assertBetween(StaticData.randomMultiplication(1, true), 1, 8);
            assertBetween(StaticData.randomMultiplication(1, false), 1, 5);

            // Quotient, then divisor: the dividend is their product, so a divisor of 0 would
            // divide by 0 and a quotient of 0 would ask "0 ÷ n".
            assertBetween(StaticData.randomDivision(1), 1, 5);
        }
    }

    @Test
    public void operandsOfOtherModesArePositive() {
        // Outside mode 1 only a lower bound of 1 is checked, and mode 2 is the mode exercised.
        for (int i = 0; i < RUNS; i++) {
            assertTrue(StaticData.randomAddition(2) >= 1);
            assertTrue(StaticData.randomSubtraction(2) >= 1);
            assertTrue(StaticData.randomMultiplication(2, true) >= 1);
            assertTrue(StaticData.randomMultiplication(2, false) >= 1);
            assertTrue(StaticData.randomDivision(2) >= 1);
        }
    }

    @Test
    public void answerSlotIsOneOfTheFourOptions() {
        // seen marks each slot that came up at least once. The loop after the draws fails if any
        // of the four never appeared.
        boolean[] seen = new boolean[4];
        for (int i = 0; i < RUNS; i++) {
            int slot = StaticData.getRandomOption();
            // The range is asserted before the array is indexed. An out-of-range slot then fails
            // with a readable message instead of an ArrayIndexOutOfBoundsException.
            assertBetween(slot, 0, 3);
            seen[slot] = true;
        }
        for (boolean s : seen) {
            assertTrue(s);
        }
    }

    @Test
    public void scoreLabelFollowsTheScore() {
        BaseFragmentActivity activity = Robolectric.buildActivity(LabelActivity.class).get();
        // Indexed by score 0..10. Scores 0–4 expect better luck, 5–7 good, 8–9 very good and 10
        // excellent. For example, score 7 must give lbl_score_good and score 8
        // lbl_score_very_good.
        int[] expected = {R.string.lbl_score_better_luck, R.string.lbl_score_better_luck, R.string.lbl_score_better_luck,
                R.string.lbl_score_better_luck, R.string.lbl_score_better_luck, R.string.lbl_score_good,
                R.string.lbl_score_good, R.string.lbl_score_good, R.string.lbl_score_very_good,
                R.string.lbl_score_very_good, R.string.lbl_score_excellent};
        for (int score = 0; score <= 10; score++) {
            // The resolved text is compared, not the resource id, because getScoreLabel returns a
            // String.
            assertEquals("score " + score, activity.getString(expected[score]), StaticData.getScoreLabel(activity, score));
        }
    }

    @Test
    public void greetingFollowsTheHourOfDay() {
        Context context = RuntimeEnvironment.getApplication();
        TimeZone saved = TimeZone.getDefault();
        // The hours sit on both sides of each boundary: 3 is night, 5 and 11 are morning, 12 and
        // 16 are noon, 17 and 20 are evening, and 21 and 23 are night again.
        int[] hours = {3, 5, 11, 12, 16, 17, 20, 21, 23};
        int[] expected = {R.string.lbl_good_night, R.string.lbl_good_morning, R.string.lbl_good_morning,
                R.string.lbl_good_noon, R.string.lbl_good_noon, R.string.lbl_good_evening,
                R.string.lbl_good_evening, R.string.lbl_good_night, R.string.lbl_good_night};
        try {
            for (int i = 0; i < hours.length; i++) {
                // A zone whose local time is now half past the wanted hour.
                long msOfDay = System.currentTimeMillis() % 86_400_000L;
                long offset = (hours[i] * 3_600_000L + 1_800_000L - msOfDay) % 86_400_000L;
                // Shifting by exactly one day leaves the local hour the same while keeping the
                // offset in [−12 h, +12 h).
                if (offset >= 43_200_000L) offset -= 86_400_000L;
                if (offset < -43_200_000L) offset += 86_400_000L;
                // A SimpleTimeZone built without daylight rules has a fixed offset. Together with
                // the half-hour margin, getWelcomeMessage reads the intended hour even if some
                // minutes pass first.
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
                assertEquals("hour " + hours[i], context.getString(expected[i]), StaticData.getWelcomeMessage(context));
            }
        } finally {
            // TimeZone.setDefault affects the whole JVM, so the saved zone must come back even
            // when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void arraysFitTheirReaders() {
        Context context = RuntimeEnvironment.getApplication();
        // cat_3 sits at index 2 but cat_15 at index 13, so the numbering is not i + 1 throughout.
        // These two positions pin that order.
        assertEquals(25, StaticData.category.length);
        assertEquals(R.string.cat_3, StaticData.category[2]);
        assertEquals(R.string.cat_15, StaticData.category[13]);
        assertEquals(25, StaticData.category_icon.length);
        assertEquals(25, StaticData.category_bg.length);
        assertEquals(25, StaticData.category_gif_icon.length);
        // category_bg_color must have at least 22 more entries than drawing_icon. With 10 drawing
        // icons, for example, it needs 32 or more.
        assertTrue(StaticData.category_bg_color.length >= 22 + StaticData.drawing_icon.length);

        // Entry i is the number i + 1 (GridImageViewFragment parses the title).
        for (int i = 0; i < StaticData.all_numbers.length; i++) {
            // For example, entry 0 must read "1" and entry 9 must read "10".
            assertEquals(String.valueOf(i + 1), context.getString(StaticData.all_numbers[i]));
        }
        assertEquals(StaticData.all_numbers.length, StaticData.all_speech_numbers.length);
        assertEquals(StaticData.numbers.length, StaticData.speech_numbers.length);
        assertEquals(StaticData.numbers.length, StaticData.number_icons.length);
        assertEquals(StaticData.numbers.length, StaticData.number_sound.length);
        assertEquals(26, StaticData.speech_alphabets.length);
        assertEquals(26, StaticData.alphabets_icons.length);
        assertEquals(26, StaticData.eng_alphabet_sound.length);
        assertEquals(10, StaticData.maths_table_sound.length);
        // More messages than voices is allowed, but not the reverse.
        assertTrue(StaticData.appreciation_message.length >= StaticData.appreciation_voice.length);

        // Even indexes hold an item array and the next odd index holds its icon array, which is
        // why the loop steps by two.
        int[][] pairs = {StaticData.animals, StaticData.animal_icons, StaticData.birds, StaticData.birds_icon,
                StaticData.fruits, StaticData.fruits_icon, StaticData.vegetables, StaticData.vegetables_icon,
                StaticData.colors, StaticData.colors_icon, StaticData.flower, StaticData.flowers_icon,
                StaticData.body_parts, StaticData.body_part_icon, StaticData.shapes, StaticData.shape_icon,
                StaticData.vehicles, StaticData.vehicle_icon, StaticData.countries, StaticData.country_icon,
                StaticData.sports, StaticData.sport_icon, StaticData.reptile_insect, StaticData.reptile_insect_icons,
                StaticData.my_home, StaticData.my_home_icons, StaticData.festival, StaticData.festival_icons,
                StaticData.occupation, StaticData.occupation_icon, StaticData.dryfruit, StaticData.dryfruits_icon,
                StaticData.stationerys, StaticData.school_stationerie_icon, StaticData.seasons, StaticData.season_icons};
        for (int i = 0; i < pairs.length; i += 2) {
            // The quiz takes four different items; the carousel counts the icons.
            assertTrue(pairs[i].length >= 4);
            assertEquals(pairs[i].length, pairs[i + 1].length);
        }
    }

    /**
     * Both bounds are inclusive. On failure the message shows the value and the expected range.
     */
    private static void assertBetween(int value, int min, int max) {
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }
}
