/*
 * Robolectric tests that start the home activity, tap a home-grid entry and check what the child
 * sees and hears in word cards, the PIN gate, the shape quiz, numbers, alphabets and letter
 * tracing. Sounds are recorded through a ShadowMediaPlayer create listener into a newest-first
 * list, and speech is read back from the TextToSpeech shadows. Time moves by idling the main
 * looper for fixed spans, so the delays in each test set which delayed speech, sounds and page
 * settles have already run when the asserts are made.
 */
package com.garvovo.kidsallinone.english.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvovo.kidsallinone.english.AppTestBase;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.fragments.GridDrawingPagerFragment;
import com.garvovo.kidsallinone.english.fragments.GridFragment;
import com.garvovo.kidsallinone.english.fragments.GridSpeechFragment;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;
import com.garvovo.kidsallinone.english.fragments.SpeechFragment;
import com.garvovo.kidsallinone.english.fragments.SpeechGameFragment;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Word cards, the picture quiz, numbers, alphabets and tracing, run from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningCardsTest extends AppTestBase {

    /**
     * Every MediaPlayer made after open() installs the listener, inserted at index 0 so the newest
     * is first. The list is never cleared, so a test that calls open() twice keeps the first
     * activity's players too.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The listener is set before launch so sounds played while the screen opens are caught.
     * Scrolling to the entry first matters because findViewHolderForAdapterPosition gives no
     * holder for a position that is not laid out, and the click would then fail.
     */
    private HomeActivity open(int menu) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(0, player));
        HomeActivity a = launch();
        RecyclerView list = homeGrid(a);
        list.scrollToPosition(menu);
        idle();
        list.findViewHolderForAdapterPosition(menu).itemView.performClick();
        idle();
        return a;
    }

    /** The clips played, the latest first. */
    private List<Integer> clips() {
        // Built in the same order as players, so index 0 is the clip of the newest player.
        List<Integer> clips = new ArrayList<>();
        for (MediaPlayer player : players) {
            clips.add(shadowOf(player).getSourceResId());
        }
        return clips;
    }

    /**
     * Runs main-looper tasks whose delay falls within ms from now, advancing the shadow clock by
     * that much.
     */
    private static void pass(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> said(TextToSpeech tts) {
        return shadowOf(tts).getSpokenTextList();
    }

    private static String last(TextToSpeech tts) {
        return shadowOf(tts).getLastSpokenText();
    }

    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The pager's page whose view shows this text under this id. */
    private static View page(HomeActivity a, int pager, int id, String shown) {
        // A ViewPager holds only the current page and its near neighbours as children, so only
        // those pages can be found; no match fails the test naming the text sought.
        ViewGroup p = a.findViewById(pager);
        for (int i = 0; i < p.getChildCount(); i++) {
            if (text(p.getChildAt(i), id).equals(shown)) {
                return p.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + shown);
    }

    /**
     * A negative drag pulls the content left and moves to the next page, and a positive one goes
     * back; the 1000 ms lets the settle animation end and page-change callbacks run.
     */
    private static void swipe(ViewPager pager, float by) {
        pager.beginFakeDrag();
        pager.fakeDragBy(by);
        pager.endFakeDrag();
        pass(1000);
    }

    private static View gridItem(HomeActivity a, int position) {
        return item(a.findViewById(R.id.f_grid_recycler), position);
    }

    @Test
    public void wordCardsShowTheCardSpeakItsNameAndFollowTheCarousel() throws Exception {
        // Entry 0 opens the word cards on the first card, "Ant"; the 500 ms lets its delayed work
        // run before checking.
        HomeActivity a = open(0);
        pass(500);
        assertTrue(shownFragment(a) instanceof SpeechFragment);
        ViewPager pager = a.findViewById(R.id.f_speech_viewpager);
        View card = page(a, R.id.f_speech_viewpager, R.id.f_imageview_textview_title, "Ant");
        assertEquals(R.drawable.animal_ant, res(card.findViewById(R.id.f_imageview_detail)));
        // Opening speaks the card's name once and nothing else.
        assertEquals(List.of("Ant"), said(a.mTextToSpeech));
        RecyclerView carousel = a.findViewById(R.id.f_speech_carousel);
        // The carousel's middle item mirrors the pager's current card, and its shadow view is
        // shown as the selection mark.
        assertEquals(R.drawable.animal_ant, res(centre(carousel).findViewById(R.id.r_speech_item_iv_icon)));
        assertEquals(View.VISIBLE, centre(carousel).findViewById(R.id.r_speech_item_iv_shadow).getVisibility());
        View root = a.getWindow().getDecorView();
        // The first-run hint over the home screen is closed as a child would close it.
        tapText(root, a.getString(R.string.lbl_next));
        idle();
        // The whole window is drawn into a bitmap and saved as a PNG under target/, relative to
        // the working directory; native graphics mode is what makes the drawing produce real
        // pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/word-cards.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Swiping left moves the pager to card 1, speaks "Bear" and moves the carousel's middle
        // item to the bear.
        swipe(pager, -250);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Bear", last(a.mTextToSpeech));
        assertEquals(R.drawable.animal_bear, res(centre(carousel).findViewById(R.id.r_speech_item_iv_icon)));

        // Picking the next carousel item: drag it to the middle.
        carousel.smoothScrollBy(centre(carousel).getWidth(), 0);
        pass(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Buffalo", last(a.mTextToSpeech));

        // Tapping the picture repeats the name, which is why "Buffalo" appears twice below.
        page(a, R.id.f_speech_viewpager, R.id.f_imageview_textview_title, "Buffalo")
                .findViewById(R.id.f_imageview_detail).performClick();
        assertEquals(List.of("Ant", "Bear", "Buffalo", "Buffalo"), said(a.mTextToSpeech));
    }

    /**
     * Depth-first search that clicks the first TextView with exactly this text. performClick
     * returns false when no click listener ran, so such a match does not stop the search and later
     * views are still tried.
     */
    private static boolean tapText(View v, String shown) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(shown)) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapText(((ViewGroup) v).getChildAt(i), shown)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares doubled midpoints to avoid division: left + right is twice the child's centre and
     * the width is twice the carousel's. For a 400-wide carousel, a child at 150..250 scores |400
     * - 400| = 0. The strict < keeps the earlier child on a tie, and with no children the result
     * is null.
     */
    private static View centre(RecyclerView carousel) {
        View best = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View c = carousel.getChildAt(i);
            if (best == null || Math.abs(c.getLeft() + c.getRight() - carousel.getWidth())
                    < Math.abs(best.getLeft() + best.getRight() - carousel.getWidth())) {
                best = c;
            }
        }
        return best;
    }

    @Test
    public void lockedCategoriesAskForThePinUntilPaid() {
        // Entry 16 is locked, so opening it shows the PIN dialog instead of the category.
        HomeActivity a = open(16);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        List<String> words = Arrays.asList("Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine");
        int[] keys = {R.id.tvNo0, R.id.tvNo1, R.id.tvNo2, R.id.tvNo3, R.id.tvNo4, R.id.tvNo5, R.id.tvNo6,
                R.id.tvNo7, R.id.tvNo8, R.id.tvNo9};
        List<Integer> digits = new ArrayList<>();
        // The code to type is shown as number words, such as "Three One Four", and indexOf turns
        // them into digits, here 3, 1, 4.
        for (String word : text(pin.getWindow().getDecorView(), R.id.tvPin).trim().split("\\s+")) {
            digits.add(words.indexOf(word));
        }
        // A wrong code is cleared and the dialog stays.
        for (int i = 0; i < 3; i++) {
            // (first digit + 1) % 10 always picks a key other than the first digit, so this code
            // is wrong; a first digit of 9 gives key 0.
            pin.findViewById(keys[(digits.get(0) + 1) % 10]).performClick();
        }
        assertEquals("", text(pin.getWindow().getDecorView(), R.id.editPin));
        assertTrue(pin.isShowing());
        // Typing the shown digits closes the dialog and opens the premium screen.
        for (int digit : digits) {
            pin.findViewById(keys[digit]).performClick();
        }
        idle();
        assertFalse(pin.isShowing());
        assertTrue(shownFragment(a) instanceof PremiumFragment);

        // After payment the same entry opens straight to the word cards and speaks the first
        // country name.
        markPaid();
        a = open(16);
        assertTrue(shownFragment(a) instanceof SpeechFragment);
        assertEquals(a.getString(StaticData.countries[0]), last(a.mTextToSpeech));
    }

    @Test
    public void quizAsksEveryShapeOnceAndCountsRightAndWrongTaps() {
        // Entry 9 opens a category whose header icon starts the picture quiz.
        HomeActivity a = open(9);
        a.findViewById(R.id.a_home_iv_category).performClick();
        idle();
        assertTrue(shownFragment(a) instanceof SpeechGameFragment);
        RecyclerView options = a.findViewById(R.id.f_game_recyclerview_options);
        int n = StaticData.shapes.length;
        Set<Integer> asked = new HashSet<>();
        List<String> praise = new ArrayList<>();
        for (int m : StaticData.appreciation_message) {
            praise.add(a.getString(m));
        }
        for (int q = 0; q < n; q++) {
            int item = -1;
            // The asked shape is found by matching the last repeated prompt against the formatted
            // "where is" text for each shape; item stays -1 if none matches.
            for (int k = 0; k < n; k++) {
                if (a.getString(R.string.lbl_where_is, a.getString(StaticData.shapes[k])).equals(last(a.mTextToSpeechRepeat))) {
                    item = k;
                }
            }
            // asked.add is false for a shape already asked, so this fails on a repeat as well as
            // on an unknown prompt.
            assertTrue("asked twice: " + item, item >= 0 && asked.add(item));
            Set<Integer> pictures = new HashSet<>();
            View right = null;
            for (int i = 0; i < options.getChildCount(); i++) {
                // The options must show four distinct pictures, and right is the one showing the
                // asked shape's icon.
                int picture = res(options.getChildAt(i).findViewById(R.id.r_option_imageview_item));
                pictures.add(picture);
                if (picture == StaticData.shape_icon[item]) {
                    right = options.getChildAt(i);
                }
            }
            assertEquals(4, pictures.size());
            // Only in the first round, each of the three wrong options is tapped twice, yet the
            // wrong count reads 3, so a second tap on the same wrong option adds nothing.
            if (q == 0) {
                for (int i = 0; i < 4; i++) {
                    View option = options.getChildAt(i);
                    if (option != right) {
                        option.performClick();
                        option.performClick();
                    }
                }
                assertEquals("3", text(a.findViewById(R.id.a_home_content_frame), R.id.f_game_textview_total_wrong_answer));
                assertEquals(a.getString(R.string.lbl_try_next), last(a.mTextToSpeech));
            }
            // A right tap speaks one of the praise messages, and after 1500 ms the right count
            // equals the rounds done.
            right.performClick();
            assertTrue(praise.contains(last(a.mTextToSpeech)));
            pass(1500);
            assertEquals(String.valueOf(q + 1), text(a.findViewById(R.id.a_home_content_frame), R.id.f_game_textview_total_right_answer));
        }
        // Once all n shapes are answered the options hide and a summary appears. Tries are n + 3,
        // the n right taps plus the three counted wrong ones.
        View panel = a.findViewById(R.id.f_game_linear_total_questions);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(a.getString(R.string.lbl_total_questions, String.valueOf(n)), text(panel, R.id.f_game_textview_total_questions));
        assertEquals(a.getString(R.string.lbl_total_try, String.valueOf(n + 3)), text(panel, R.id.f_game_textview_total_try));
    }

    @Test
    public void quizIsQuietInTheBackgroundAndAsksAgainOnReturn() {
        // The launched controller is used here to drive the lifecycle by hand.
        HomeActivity a = launch();
        ActivityController<HomeActivity> app = launched;
        item(homeGrid(a), 9).performClick();
        idle();
        a.findViewById(R.id.a_home_iv_category).performClick();
        idle();
        String prompt = last(a.mTextToSpeechRepeat);
        // While stopped, 12 s pass without any new repeated prompt.
        app.pause().stop();
        int n = said(a.mTextToSpeechRepeat).size();
        pass(12000);
        assertEquals(n, said(a.mTextToSpeechRepeat).size());
        // After returning, the same question is kept; within 5.1 s its prompt is spoken exactly
        // twice more and nothing else.
        app.restart().resume();
        pass(5100);
        List<String> after = said(a.mTextToSpeechRepeat);
        assertEquals(List.of(prompt, prompt), after.subList(n, after.size()));
    }

    @Test
    public void numbersCountTheirPicturesAndSpeakBigNumbersInWords() {
        // Entry 2 shows numbers 1 to 20; position 4 is "5", and opening it plays the
        // touch-and-count clip.
        HomeActivity a = open(2);
        assertTrue(shownFragment(a) instanceof GridFragment);
        RecyclerView grid = a.findViewById(R.id.f_grid_recycler);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals("1", text(gridItem(a, 0), R.id.r_grid_tv_text));
        assertEquals("20", text(gridItem(a, 19), R.id.r_grid_tv_text));
        gridItem(a, 4).performClick();
        pass(600);
        assertTrue(shownFragment(a) instanceof GridSpeechFragment);
        assertEquals(Integer.valueOf(R.raw.touch_count_images), clips().get(0));
        // Each picture in the rows disables itself, dims to 0.4 and speaks the running count, so
        // five taps give 1 to 5 by tap order, not by position.
        ViewGroup rows = page(a, R.id.f_grid_speech_viewpager, R.id.f_imageview_textview_title, "5").findViewById(R.id.linearObjects);
        List<String> counts = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View picture = ((ViewGroup) row.getChildAt(i)).getChildAt(0);
                picture.performClick();
                assertFalse(picture.isEnabled());
                assertEquals(0.4f, picture.getAlpha(), 0.001f);
                counts.add(last(a.mTextToSpeech));
            }
        }
        assertEquals(List.of("1", "2", "3", "4", "5"), counts);

        // A fresh activity; the "more" button hides itself and widens the grid to 100 numbers.
        a = open(2);
        a.findViewById(R.id.btnMoreNumber).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.btnMoreNumber).getVisibility());
        assertEquals(100, ((RecyclerView) a.findViewById(R.id.f_grid_recycler)).getAdapter().getItemCount());
        // Position 24 is 25. Big numbers show the word form in place of the picture rows, found
        // here through imgNumber.
        gridItem(a, 24).performClick();
        idle();
        View big = page(a, R.id.f_grid_speech_viewpager, R.id.imgNumber, "25");
        assertEquals(View.VISIBLE, big.findViewById(R.id.layoutMoreNumberDetails).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.linearObjects).getVisibility());
        assertEquals("Twenty Five", text(big, R.id.tvSpeechNumber));
        // Tapping the page speaks again, so the name is heard once on opening and once on the tap.
        big.performClick();
        assertEquals(List.of("Twenty Five", "Twenty Five"), said(a.mTextToSpeech));
    }

    @Test
    public void alphabetsShowTheLetterAndPlayItsSoundOnOpenTapAndPageChange() {
        // Entry 3 shows the 26 letters, and here the "more" button stays hidden.
        HomeActivity a = open(3);
        assertEquals(26, ((RecyclerView) a.findViewById(R.id.f_grid_recycler)).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.btnMoreNumber).getVisibility());
        assertEquals("Z", text(gridItem(a, 25), R.id.r_grid_tv_text));
        // Position 2 is "C". Clips, oldest first, are C on opening, C on tapping, D after next and
        // C after swiping back; clips() lists them newest first.
        gridItem(a, 2).performClick();
        idle();
        View c = page(a, R.id.f_grid_speech_viewpager, R.id.f_imageview_textview_title, "C");
        assertEquals(R.drawable.alphabets_c, res(c.findViewById(R.id.f_imageview_detail)));
        assertEquals(Integer.valueOf(R.raw.eng_alphabet_c), clips().get(0));
        c.performClick();
        a.findViewById(R.id.f_grid_speech_iv_next).performClick();
        idle();
        swipe(a.findViewById(R.id.f_grid_speech_viewpager), 250);
        assertEquals(List.of(R.raw.eng_alphabet_c, R.raw.eng_alphabet_d, R.raw.eng_alphabet_c, R.raw.eng_alphabet_c), clips());
    }

    @Test
    public void tracingDrawsWithThePenSizeAndColourChosenAndKeepsThem() {
        // Position 3 is "D"; the header icon then opens the tracing pager on the same page with a
        // "D" header.
        HomeActivity a = open(3);
        gridItem(a, 3).performClick();
        idle();
        a.findViewById(R.id.a_home_iv_category).performClick();
        idle();
        assertTrue(shownFragment(a) instanceof GridDrawingPagerFragment);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.f_grid_speech_viewpager)).getCurrentItem());
        assertEquals(a.getString(R.string.lbl_drawing, "D"), text(a.getWindow().getDecorView(), R.id.a_home_tv_category));
        View d = page(a, R.id.f_grid_speech_viewpager, R.id.f_drawing_tv_draw, "D");
        View board = d.findViewById(R.id.f_drawing_view);
        // The stroke along y = 100 passes through x = 200 and marks that pixel, while 15 px below
        // stays blank under the starting pen.
        int blank = pixel(board, 200, 100);
        stroke(board, 100);
        assertNotEquals(blank, pixel(board, 200, 100));
        assertEquals(blank, pixel(board, 200, 115));

        // The pen size is set to 40 and the colour to opaque blue; both dialogs close once set.
        d.findViewById(R.id.f_drawing_iv_pen).performClick();
        Dialog pen = ShadowDialog.getLatestDialog();
        ((SeekBar) pen.findViewById(R.id.d_drawing_sb_pen_size)).setProgress(40);
        pen.findViewById(R.id.d_drawing_tv_set).performClick();
        d.findViewById(R.id.f_drawing_iv_color).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ((ColorPickerView) colours.findViewById(R.id.d_color_picker_view)).setColor(0xFF0000FF, true);
        colours.findViewById(R.id.d_color_picker_textview_set).performClick();
        idle();
        assertFalse(pen.isShowing() || colours.isShowing());
        // With the wider pen, 15 px off the line is now blue. The size is stored as an int and the
        // colour as the decimal of the signed int, "-16776961".
        stroke(board, 300);
        assertEquals(0xFF0000FF, pixel(board, 200, 315));
        assertEquals(40, prefs().getInt(a.getString(R.string.sp_drawing_pen_size), 0));
        assertEquals(String.valueOf(0xFF0000FF), prefs().getString(a.getString(R.string.sp_drawing_color), ""));

        // The eraser clears the whole board, both strokes included.
        d.findViewById(R.id.f_drawing_iv_eraser).performClick();
        assertEquals(blank, pixel(board, 200, 100));
        assertEquals(blank, pixel(board, 200, 300));

        // A page made after the choice draws with it too.
        a.findViewById(R.id.f_grid_speech_iv_next).performClick();
        a.findViewById(R.id.f_grid_speech_iv_next).performClick();
        idle();
        View f = page(a, R.id.f_grid_speech_viewpager, R.id.f_drawing_tv_draw, "F").findViewById(R.id.f_drawing_view);
        stroke(f, 300);
        assertEquals(0xFF0000FF, pixel(f, 200, 315));
        // The header names the page shown, going back too.
        a.findViewById(R.id.f_grid_speech_iv_previous).performClick();
        idle();
        assertEquals(a.getString(R.string.lbl_drawing, "E"), text(a.getWindow().getDecorView(), R.id.a_home_tv_category));

        // Back leaves the tracing pager at once, without the confirmation dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        idle();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(shownFragment(a) instanceof GridDrawingPagerFragment);
    }

    /**
     * Four events share one down time, 10 ms apart, at x = 50, 150, 250 and 350, since min(i, 3)
     * is just i here; the path crosses x = 200.
     */
    private static void stroke(View board, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 50 + 100 * Math.min(i, 3), y, 0));
        }
    }

    /**
     * Each call draws the view afresh into a new bitmap, so the pixel reflects the view's state at
     * that moment, in the view's own coordinates.
     */
    private static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }
}
