/*
 * Boots the launcher activity under Robolectric and idles the main looper until the home banner
 * list has items. It then prints the screen name, the visible texts of the view tree depth-first,
 * and the banner titles read by reflection from HomeFragment, and finally draws the decor view
 * into a bitmap saved as a PNG. The backend and device id it relies on come from AppTestBase's
 * setup before the test.
 */
package com.garvovo.kidsallinone.english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.fragments.HomeFragment;
import com.garvovo.kidsallinone.english.model.PuzzleDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The program's start (README): boots the app by its launcher activity with the backend stand-in
 * running, prints the texts of the first screen and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2300dp-mdpi")
public class AppStart extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is read from the package manager at run time, so the test follows
        // whichever activity the manifest marks for launch.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // waitFor gives up after ten seconds without failing the test, so printing goes on even if
        // no banner arrived.
        waitFor(() -> banners(root) > 0);
        System.out.println("Screen: " + main.getSimpleName());
        printTexts(root);
        printBanners(activity);

        // At mdpi one dp is one pixel, so the bitmap takes the decor view's size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static int banners(View root) {
        // 0 while the list is missing or has no adapter, which keeps waitFor polling.
        View list = root.findViewById(R.id.rvPuzzleList);
        return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
    }

    /** The banners show pictures only: their titles, as the backend sent them, are printed too. */
    @SuppressWarnings("unchecked")
    private static void printBanners(Activity activity) throws Exception {
        Fragment home = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.a_home_content_frame);
        // Read by reflection, so renaming that field fails here at run time with
        // NoSuchFieldException.
        Field field = HomeFragment.class.getDeclaredField("puzzleList");
        field.setAccessible(true);
        for (PuzzleDetails banner : (List<PuzzleDetails>) field.get(home)) {
            System.out.println("  Banner: " + banner.getTitle());
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
