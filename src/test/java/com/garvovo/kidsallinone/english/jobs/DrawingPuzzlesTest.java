/*
 * Drives the colouring module, the three puzzle games and the home banner carousel from the home
 * screen under Robolectric with native graphics. Results are checked by drawing views into bitmaps
 * and reading single pixels at points derived from the view's size. A test opens a module by
 * clicking its home-grid item, then follows either the fragment now shown or the intent the click
 * started into the screen under test. Touch helpers feed synthetic MotionEvents, the drag helper
 * feeds DragEvents, and dialogs are reached through the most recently created one.
 */
package com.garvovo.kidsallinone.english.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.AppTestBase;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.activities.PuzzleActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.drawing.DrawingActivity;
import com.garvovo.kidsallinone.english.fragments.PremiumFragment;
import com.garvovo.kidsallinone.english.fragments.PuzzleImageFixedFragment;
import com.garvovo.kidsallinone.english.fragments.PuzzleImageSwapFragment;
import com.garvovo.kidsallinone.english.fragments.PuzzleTicTacToeFragment;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Colouring, the three puzzles and the banner puzzle page, run from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class DrawingPuzzlesTest extends AppTestBase {

    /**
     * Positions in the home grid that open() clicks. If a module moves in the grid, these indexes
     * open the wrong screen.
     */
    private static final int DRAWING = 12, PUZZLES = 14;
    /**
     * Opaque colours expected back from the canvas. By the tests' use, palette card 2 paints
     * YELLOW, card 3 BLUE and card 5 GREEN. Full alpha lets getPixel results be compared exactly.
     */
    private static final int YELLOW = 0xFFFFBF01, BLUE = 0xFF1460BD, GREEN = 0xFF018001;

    /**
     * Idles after the click so the fragment transaction commits before shownFragment reads the
     * screen.
     */
    private static Fragment open(HomeActivity home, int module) {
        item(homeGrid(home), module).performClick();
        idle();
        return shownFragment(home);
    }

    /**
     * The entry is looked up inside the puzzle menu fragment's own view. The fragment returned is
     * the game, or PremiumFragment when the entry is locked for an unpaid user.
     */
    private static Fragment openPuzzle(HomeActivity home, int entry) {
        open(home, PUZZLES).requireView().findViewById(entry).performClick();
        idle();
        return shownFragment(home);
    }

    /**
     * Idles after the click so work the click posts runs before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Gives the latest dialog whether or not it is still showing, so it may be one closed earlier
     * if no new dialog has appeared.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Needs a laid-out view: a zero width or height makes createBitmap throw. Under native
     * graphics the drawn pixels are real, so colours can be read back.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down times are 0 and metaState is 0. The event comes from a pool, so it is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger stroke across the middle of the view's width at height y. */
    private static void stroke(View view, float y) {
        // Runs from 20% to 80% of the width, for example x = 82.2 to 328.8 on a 411-pixel view.
        // The UP at the last MOVE point ends the path there.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.8f, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.8f, y);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Robolectric records but does not start activities, so the DrawingActivity for template 0 is
     * built from the intent the click queued.
     */
    private static DrawingActivity openTemplate(HomeActivity home) {
        RecyclerView grid = open(home, DRAWING).requireView().findViewById(R.id.f_grid_recycler);
        item(grid, 0).performClick();
        return Robolectric.buildActivity(DrawingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void colouringFromHome() throws Exception {
        HomeActivity home = launch();
        RecyclerView grid = open(home, DRAWING).requireView().findViewById(R.id.f_grid_recycler);
        // One grid item for each drawing icon.
        assertEquals(StaticData.drawing_icon.length, grid.getAdapter().getItemCount());
        // For an unpaid user, item 2 carries no lock, and the click on item 3 below opens Premium.
        assertEquals(View.GONE, item(grid, 2).findViewById(R.id.r_drawing_iv_premium).getVisibility());
        item(grid, 0).performClick();
        // Taken before item 3 is clicked, so the queued intent is the one for template 0.
        Intent template = shadowOf(home).getNextStartedActivity();
        item(grid, 3).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof PremiumFragment);

        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, template).setup().get();
        View canvas = drawing.findViewById(R.id.ivImage);
        // Sample points for a portrait canvas. With w = 400 and h = 800, inside = 200 + 100 = 300
        // and strip = 400 / 4 = 100. If the picture is a centred w-by-w square, rows strip and h -
        // strip sit midway in the empty bands above and below it.
        int w = canvas.getWidth(), h = canvas.getHeight(), inside = w / 2 + w / 4, strip = (h - w) / 4;
        // Colour of the template resource at (32, 32). Before any change, the canvas must show
        // this colour at the inside point.
        int picture = BitmapFactory.decodeResource(drawing.getResources(), StaticData.drawing_icon[0]).getPixel(32, 32);
        assertEquals(picture, render(canvas).getPixel(inside, h / 2));

        // The pen is the starting tool, so card 2 and a stroke paint the top strip yellow without
        // choosing a tool.
        click(drawing, R.id.cardColor2);
        stroke(canvas, strip);
        click(drawing, R.id.cardColor5);
        // Switches to the fill tool. The tap at the centre then fills the circle's region green,
        // which includes the inside point.
        click(drawing, R.id.f_drawing_iv_fill_color);
        tap(canvas, w / 2f, h / 2f);
        Bitmap coloured = render(canvas);
        assertEquals(YELLOW, coloured.getPixel(w / 2, strip));
        assertEquals(GREEN, coloured.getPixel(inside, h / 2));
        // The bottom strip stays fully transparent, so the centre fill did not spread outside its
        // region.
        assertEquals(0, coloured.getPixel(w / 2, h - strip));
        // Screenshot of the whole window for a person to look at. The target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/colouring.png")) {
            render(drawing.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Save writes the picture to Pictures/Drawings.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Sends the bytes written for content URI id 1, which the test expects the first image
        // insert to get, into memory instead of a file.
        shadowOf(drawing.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> saved);
        click(drawing, R.id.imgSave);
        assertEquals("Drawing saved to Pictures/Drawings", ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures/Drawings", shadowOf(drawing.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] png = saved.toByteArray();
        // The saved PNG uses canvas coordinates: the green fill is read back at the same point.
        assertEquals(GREEN, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(inside, h / 2));

        // Share saves once more and offers the send chooser.
        click(drawing, R.id.imgShare);
        // Share first opens a popup window, and its share entry starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(drawing).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        // Two inserts: one from Save, one from Share.
        assertEquals(2, shadowOf(drawing.getContentResolver()).getInsertStatements().size());

        // Back asks first.
        click(drawing, R.id.a_drawing_iv_back);
        // The back icon opens the exit dialog, and No leaves the activity running. The system back
        // call below shows the same dialog, and Yes finishes.
        dialog().findViewById(R.id.d_exit_tv_no).performClick();
        assertFalse(drawing.isFinishing());
        drawing.onBackPressed();
        dialog().findViewById(R.id.d_exit_tv_yes).performClick();
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void penDialogAndPickerSetSizeAndColour() {
        DrawingActivity drawing = openTemplate(launch());
        View canvas = drawing.findViewById(R.id.ivImage);
        // x is the centre column and y the top strip row. For example, w = 400 and h = 800 give y
        // = 100, with the first stroke at row 700.
        int y = (canvas.getHeight() - canvas.getWidth()) / 4, x = canvas.getWidth() / 2;
        // A stroke drawn first stays through the dialogs below.
        stroke(canvas, canvas.getHeight() - y);

        // Pen size dialog: progress 10, then Set applies it.
        click(drawing, R.id.f_drawing_iv_pen_size);
        ((SeekBar) dialog().findViewById(R.id.d_drawing_sb_pen_size)).setProgress(10);
        dialog().findViewById(R.id.d_drawing_tv_set).performClick();
        click(drawing, R.id.a_drawing_iv_color_picker);
        ((ColorPickerView) dialog().findViewById(R.id.d_color_picker_view)).setColor(Color.MAGENTA, true);
        dialog().findViewById(R.id.d_color_picker_textview_set).performClick();
        // A colour dragged to and then cancelled is not used.
        click(drawing, R.id.a_drawing_iv_color_picker);
        ((ColorPickerView) dialog().findViewById(R.id.d_color_picker_view)).setColor(Color.CYAN, true);
        // Cancel discards the cyan chosen in the picker.
        dialog().findViewById(R.id.d_color_picker_textview_cancel).performClick();
        // Both stay through a turn to Fill and back.
        click(drawing, R.id.f_drawing_iv_fill_color);
        click(drawing, R.id.f_drawing_iv_pen);
        // Drawn after returning to the pen from Fill, so it must use the size and colour set
        // above.
        stroke(canvas, y);

        Bitmap drawn = render(canvas);
        assertEquals(Color.MAGENTA, drawn.getPixel(x, y));
        // The default pen (50) would reach this far from the line; size 10 does not.
        assertEquals(0, drawn.getPixel(x, y + 15));
        // The first stroke, drawn before the dialogs, is still in the starting red. Changing size
        // or colour does not repaint earlier strokes.
        assertEquals(ContextCompat.getColor(drawing, R.color.color_red), drawn.getPixel(x, canvas.getHeight() - y));
    }

    @Test
    public void fillKeepsToItsRegionAndUndoRedoStepThroughTheChanges() {
        DrawingActivity drawing = openTemplate(launch());
        View canvas = drawing.findViewById(R.id.ivImage);
        int w = canvas.getWidth(), h = canvas.getHeight(), strip = (h - w) / 4, inside = w / 2 + w / 4;
        // Template colour inside the circle, kept for comparison after the fills, undos and the
        // reset.
        int template = render(canvas).getPixel(inside, h / 2);

        // Filling the empty space round the circle reaches all of it and stops at the circle.
        click(drawing, R.id.cardColor3);
        click(drawing, R.id.f_drawing_iv_fill_color);
        // A tap in the top band fills the whole empty area round the circle with blue.
        tap(canvas, w / 2f, strip);
        Bitmap filled = render(canvas);
        assertEquals(BLUE, filled.getPixel(w / 2, h - strip));
        // A point just inside the top-left corner of the centred square, for example (2, 202) when
        // w = 400 and h = 800. Blue there shows the fill reached the square's corners outside the
        // circle.
        assertEquals(BLUE, filled.getPixel(2, h / 2 - w / 2 + 2));
        assertEquals(template, filled.getPixel(inside, h / 2));
        // The same colour again changes nothing and takes no undo step.
        tap(canvas, w / 2f, h - strip);
        // Had the repeated blue tap recorded a step, this undo would remove only that step.
        // Transparency at (w/4, h - strip) shows the undo removed the first fill.
        click(drawing, R.id.imgUndo);
        assertEquals(0, render(canvas).getPixel(w / 4, h - strip));

        click(drawing, R.id.cardColor5);
        tap(canvas, w / 2f, h / 2f);
        click(drawing, R.id.f_drawing_iv_pen);
        click(drawing, R.id.cardColor2);
        stroke(canvas, strip);
        // Two undos remove the yellow stroke and then the green fill, the most recent change
        // first.
        click(drawing, R.id.imgUndo);
        click(drawing, R.id.imgUndo);
        Bitmap undone = render(canvas);
        // Both values are joined into one string, so a failure shows both at once.
        assertEquals(template + " " + 0, undone.getPixel(inside, h / 2) + " " + undone.getPixel(w / 2, strip));
        // Redo replays in order: first the green fill with the strip still empty, then the yellow
        // stroke.
        click(drawing, R.id.imgRedo);
        assertEquals(GREEN, render(canvas).getPixel(inside, h / 2));
        assertEquals(0, render(canvas).getPixel(w / 2, strip));
        click(drawing, R.id.imgRedo);
        assertEquals(YELLOW, render(canvas).getPixel(w / 2, strip));

        // A new change drops what could be redone.
        click(drawing, R.id.imgUndo);
        // A new stroke after an undo clears the redo history, so the redo below leaves the top
        // strip empty.
        stroke(canvas, h - strip);
        click(drawing, R.id.imgRedo);
        assertEquals(0, render(canvas).getPixel(w / 2, strip));

        // Reset brings back the template and leaves nothing to undo.
        click(drawing, R.id.a_drawing_iv_redo);
        click(drawing, R.id.imgUndo);
        Bitmap reset = render(canvas);
        assertEquals(template + " " + 0, reset.getPixel(inside, h / 2) + " " + reset.getPixel(w / 2, h - strip));
    }

    @Test
    public void unpaidPuzzleEntriesOpenPremium() {
        HomeActivity home = launch();
        Fragment menu = open(home, PUZZLES);
        // The second puzzle shows a lock for an unpaid user, and both the second and third entries
        // open Premium.
        assertEquals(View.VISIBLE, menu.requireView().findViewById(R.id.f_puzzle_iv_puzzle_2_premium).getVisibility());
        menu.requireView().findViewById(R.id.f_puzzle_tv_puzzle_2).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof PremiumFragment);
        // Back leaves Premium for the puzzle menu, which is then the shown fragment again.
        home.getOnBackPressedDispatcher().onBackPressed();
        idle();
        shownFragment(home).requireView().findViewById(R.id.f_puzzle_tv_puzzle_3).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof PremiumFragment);
    }

    /**
     * Nine distinct opaque colours, one for each piece of the test photo. Red runs 40 to 200 and
     * green 200 to 40 in steps of 20, with blue fixed at 100. Because they are distinct, cells()
     * can map a sampled pixel back to its piece index.
     */
    private static final int[] PIECES = new int[9];

    static {
        for (int i = 0; i < 9; i++) {
            PIECES[i] = Color.rgb(40 + 20 * i, 200 - 20 * i, 100);
        }
    }

    /** The piece each cell of the board shows, -1 for the empty cell. */
    private static int[] cells(View board) {
        // Samples the centre of each of the 3-by-3 cells. A colour that matches no piece, such as
        // the empty cell's, gives -1.
        Bitmap shown = render(board);
        int[] cells = new int[9];
        for (int cell = 0; cell < 9; cell++) {
            int colour = shown.getPixel(cellX(board, cell), cellY(board, cell));
            cells[cell] = -1;
            for (int piece = 0; piece < 9; piece++) {
                // Checks every piece with no early exit. The colours are distinct, so at most one
                // matches.
                cells[cell] = PIECES[piece] == colour ? piece : cells[cell];
            }
        }
        return cells;
    }

    private static int cellX(View board, int cell) {
        // The board is taken as a square of side min(width, height) centred in the view, and
        // column c has its centre at (2c + 1)/6 of the side. For example, width 600 and height 400
        // give side 400 and offset 100, so cell 5 (column 2) has x = 100 + 5 * 400 / 6 = 433.
        int side = Math.min(board.getWidth(), board.getHeight());
        return (board.getWidth() - side) / 2 + (cell % 3 * 2 + 1) * side / 6;
    }

    private static int cellY(View board, int cell) {
        int side = Math.min(board.getWidth(), board.getHeight());
        // Same as cellX with the row cell / 3. For example, cell 7 on a 400-by-600 view gives y =
        // 100 + 5 * 400 / 6 = 433.
        return (board.getHeight() - side) / 2 + (cell / 3 * 2 + 1) * side / 6;
    }

    private static String solved(int[] cells) {
        // Builds the list of cells that do not hold their own piece, and "" means solved. For
        // example, {0,1,2,3,4,5,6,8,-1} gives "78".
        StringBuilder wrong = new StringBuilder();
        for (int cell = 0; cell < 9; cell++) {
            wrong.append(cells[cell] == cell ? "" : cell);
        }
        return wrong.toString();
    }

    @Test
    public void swapAndSetFromHome() throws Exception {
        HomeActivity home = launch();
        Fragment swap = openPuzzle(home, R.id.f_puzzle_tv_puzzle_1);
        assertTrue(swap instanceof PuzzleImageSwapFragment);
        assertEquals(home.getString(R.string.lbl_swap_and_set), ((TextView) home.findViewById(R.id.a_home_tv_category)).getText().toString());
        // The board view is the container's first child.
        View board = ((ViewGroup) swap.requireView().findViewById(R.id.f_puzzle_iv_sw_rl_container)).getChildAt(0);

        // A camera photo becomes the new, shuffled board.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // Registers an activity with a camera-capture filter and grants CAMERA, so the app's
        // camera choice can resolve and start.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        swap.requireView().findViewById(R.id.f_puzzle_iv_sw_iv_camera).performClick();
        dialog().findViewById(R.id.d_pic_image_textview_camera).performClick();
        idle();
        ShadowActivity.IntentForResult capture;
        // Skips other intents started for a result until the capture request appears.
        do {
            capture = shadowOf(home).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        int[] pixels = new int[90 * 90];
        for (int p = 0; p < pixels.length; p++) {
            // A 90-by-90 image split into 30-pixel blocks. Pixel p lies at row p/90 and column
            // p%90, and takes piece (row/30)*3 + column/30. For example, p = 45*90 + 70 gives
            // block 1*3 + 2 = 5.
            pixels[p] = PIECES[p / 90 / 30 * 3 + p % 90 / 30];
        }
        // Writes the image to the file the capture intent asked for: the last segment of its
        // EXTRA_OUTPUT, inside the photos folder under the app's external pictures directory.
        File file = new File(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), home.getString(R.string.folder_photos)),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        int[] cells = cells(board);
        String shuffled = solved(cells);
        // More than one misplaced cell means the photo was shuffled. The list of misplaced cells
        // is the failure message.
        assertTrue(shuffled, shuffled.length() > 1);

        // Touching the tile beside the empty cell moves it there.
        int empty = 0;
        while (cells[empty] != -1) {
            empty++;
        }
        // The horizontal neighbour of the empty cell: the right one, or the left one in the last
        // column. For example, empty 5 gives 4 and empty 3 gives 4.
        int beside = empty % 3 < 2 ? empty + 1 : empty - 1;
        tap(board, cellX(board, beside), cellY(board, beside));
        int[] moved = cells(board);
        // The tapped tile now fills the old empty cell, and its own cell is empty.
        assertEquals(cells[beside] + " -1", moved[empty] + " " + moved[beside]);

        // Solve puts every piece home. Start then shuffles the board again.
        swap.requireView().findViewById(R.id.f_puzzle_iv_sw_iv_solve).performClick();
        assertEquals("", solved(cells(board)));
        swap.requireView().findViewById(R.id.f_puzzle_iv_sw_iv_start).performClick();
        assertNotEquals("", solved(cells(board)));
    }

    private static Bitmap image(View view) {
        // The view must be an ImageView whose drawable is a BitmapDrawable, or the casts throw.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Drags the first piece in the tray onto the tile with the given tag (null: its own tile); gives the tile. */
    private static View drag(Fragment jigsaw, String tag) {
        RecyclerView tray = jigsaw.requireView().findViewById(R.id.f_puzzle_image_rcv);
        View piece = tray.getChildAt(0).findViewById(R.id.r_puzzle_iv_cut_pices);
        // The long click starts the drag. The drop and drag-end events then go straight to the
        // target tile, carrying the piece as local state.
        piece.performLongClick();
        // Tiles are found by tags such as "0,0". Passing null uses the piece's own tag, so the
        // piece goes to its home tile.
        View tile = jigsaw.requireView().findViewById(R.id.f_puzzle_image_rl_relativeLayout).findViewWithTag(tag == null ? piece.getTag() : tag);
        tile.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(piece).build());
        tile.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(piece).build());
        idle();
        return tile;
    }

    private static void placeAll(Fragment jigsaw) {
        RecyclerView tray = jigsaw.requireView().findViewById(R.id.f_puzzle_image_rcv);
        // Each correct drop removes a piece from the tray, so the loop runs until the tray is
        // empty.
        while (tray.getAdapter().getItemCount() > 0) {
            Bitmap piece = image(tray.getChildAt(0).findViewById(R.id.r_puzzle_iv_cut_pices));
            // assertSame requires the tile to show the very Bitmap the piece held, not a copy.
            assertSame(piece, image(drag(jigsaw, null)));
        }
    }

    @Test
    public void pickAndSetFromHome() {
        markPaid();
        HomeActivity home = launch();
        Fragment jigsaw = openPuzzle(home, R.id.f_puzzle_tv_puzzle_2);
        assertTrue(jigsaw instanceof PuzzleImageFixedFragment);
        RecyclerView tray = jigsaw.requireView().findViewById(R.id.f_puzzle_image_rcv);
        // Waits until the tray holds all nine pieces before dragging.
        assertTrue(waitFor(() -> tray.getAdapter().getItemCount() == 9));
        assertEquals(9, ((ViewGroup) jigsaw.requireView().findViewById(R.id.f_puzzle_image_rl_relativeLayout)).getChildCount());

        // A piece dropped on another place goes back to the tray.
        View piece = tray.getChildAt(0).findViewById(R.id.r_puzzle_iv_cut_pices);
        Bitmap first = image(piece);
        // Picks a tile that is not the piece's own: "0,0", or "2,2" when the piece belongs at
        // "0,0".
        View other = drag(jigsaw, "0,0".equals(piece.getTag()) ? "2,2" : "0,0");
        assertEquals(9, tray.getAdapter().getItemCount());
        // A wrong drop leaves the tray at nine, leaves the tile without the piece's image and
        // shows the piece again.
        assertNotEquals(first, image(other));
        assertEquals(View.VISIBLE, piece.getVisibility());

        placeAll(jigsaw);
        List<String> praise = new ArrayList<>();
        // The win dialog may show any of the appreciation messages, so the check accepts each of
        // them.
        for (int message : StaticData.appreciation_message) {
            praise.add(home.getString(message));
        }
        assertTrue(praise.contains(((TextView) dialog().findViewById(R.id.d_puzzle_result_tv_win)).getText().toString()));
        // Reset refills the tray with nine pieces for a second round. After that round, Exit
        // leaves the puzzle screen.
        dialog().findViewById(R.id.d_puzzle_result_tv_reset).performClick();
        idle();
        assertEquals(9, tray.getAdapter().getItemCount());
        placeAll(jigsaw);
        dialog().findViewById(R.id.d_puzzle_result_tv_exit).performClick();
        idle();
        assertFalse(shownFragment(home) instanceof PuzzleImageFixedFragment);
    }

    @Test
    public void ticTacToeFromHome() {
        markPaid();
        HomeActivity home = launch();
        Fragment game = openPuzzle(home, R.id.f_puzzle_tv_puzzle_3);
        assertTrue(game instanceof PuzzleTicTacToeFragment);
        // X takes the top row while O plays the middle row.
        for (int cell : new int[]{R.id.tzz, R.id.toz, R.id.tzo, R.id.too, R.id.tzt}) {
            game.requireView().findViewById(cell).performClick();
        }
        // X's line adds one point to player one and none to player two.
        assertEquals("1 0", ((TextView) game.requireView().findViewById(R.id.p1score)).getText() + " "
                + ((TextView) game.requireView().findViewById(R.id.p2score)).getText());
    }

    @Test
    public void bannerOpensThePuzzlePage() {
        HomeActivity home = launch();
        RecyclerView banners = home.findViewById(R.id.rvPuzzleList);
        // The banner list fills in later, so the test waits for three items.
        assertTrue(waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 3));
        item(banners, 0).performClick();
        // Gives the shadow WebView a current package before the puzzle page creates its WebView.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        PuzzleActivity page = Robolectric.buildActivity(PuzzleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The first banner opens the in-app page titled "Odd One Out", at PUZZLE_URL plus
        // "odd-one-out".
        assertEquals("Odd One Out", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(StaticData.PUZZLE_URL + "odd-one-out", shadowOf((WebView) page.findViewById(R.id.f_privacy_policy_webview)).getLastLoadedUrl());
        click(page, R.id.imgBack);
        assertTrue(page.isFinishing());

        // Other links go to an app that views them.
        item(banners, 2).performClick();
        // The third banner is handed to another app with ACTION_VIEW instead of the in-app page.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://play.google.com/"));
    }
}
