/*
 * Checks Pinview in a Robolectric activity: it makes four boxes, a typed digit moves focus to the
 * next box, its value joins the digits in box order, and delete in an empty box clears the box
 * before it.
 */
package com.garvovo.kidsallinone.english.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinviewTest {

    @Test
    public void valueIsTheDigitsInBoxOrderAndFocusFollowsTyping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with null attributes, so the four boxes checked below come without any
        // layout settings.
        Pinview pinview = new Pinview(activity, null);
        activity.setContentView(pinview);
        assertEquals(4, pinview.getChildCount());

        EditText first = (EditText) pinview.getChildAt(0);
        EditText second = (EditText) pinview.getChildAt(1);
        first.requestFocus();
        first.setText("1");
        assertTrue(second.hasFocus());
        second.setText("2");
        ((EditText) pinview.getChildAt(2)).setText("3");
        ((EditText) pinview.getChildAt(3)).setText("4");
        assertEquals("1234", pinview.getValue());

        // Delete on an empty box clears the box before it.
        ((EditText) pinview.getChildAt(3)).setText("");
        // Box four is empty at this point, so the delete clears box three and the value falls from
        // 1234 to 12.
        pinview.getChildAt(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12", pinview.getValue());
    }
}
