package com.garvovo.kidsallinone.english.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that shrinks and dims a little while it is pressed.
 */
public class TouchButton extends AppCompatImageView {

    private static final float PRESSED_SCALE = 0.9f;
    private static final float PRESSED_ALPHA = 0.7f;

    private boolean mShownPressed;

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        // Only a change of the pressed state animates, so alpha set by callers stays otherwise.
        if (pressed == mShownPressed) {
            return;
        }
        mShownPressed = pressed;
        animate().scaleX(pressed ? PRESSED_SCALE : 1f)
                .scaleY(pressed ? PRESSED_SCALE : 1f)
                .alpha(pressed ? PRESSED_ALPHA : 1f)
                .setDuration(100)
                .start();
    }
}
