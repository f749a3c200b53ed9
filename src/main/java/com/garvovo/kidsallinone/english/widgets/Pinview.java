/*
 * Builds pinLength EditText boxes in the constructor from the XML attributes, each holding one
 * character, and links them with listeners that move focus: a character typed in a box moves to
 * the next, and delete in an empty box clears the previous box and focuses it. All boxes share one
 * input type, numbers unless the inputType attribute is 0, with the password variation when asked.
 * getValue joins the boxes' texts in order, so it is shorter than pinLength while any box is
 * empty.
 */
package com.garvovo.kidsallinone.english.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvovo.kidsallinone.english.R;

/**
 * Entry of a code of pinLength characters, one box per character. Typing moves to the next box,
 * delete on an empty box goes back one. Attributes: see attrs_pinview.xml.
 */
public class Pinview extends LinearLayout {

    /**
     * The inputType attribute value for plain text; any other value, including the default 1,
     * gives number input.
     */
    private static final int INPUT_TEXT = 0;

    private final EditText[] mBoxes;
    private final boolean mForceKeyboard;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pinview);
        int pinLength = a.getInt(R.styleable.Pinview_pinLength, 4);
        // Defaults are in dp turned into pixels: at density 2, 48 dp is 96 px.
        int pinWidth = a.getDimensionPixelSize(R.styleable.Pinview_pinWidth, (int) (48 * density));
        int pinHeight = a.getDimensionPixelSize(R.styleable.Pinview_pinHeight, (int) (48 * density));
        int splitWidth = a.getDimensionPixelSize(R.styleable.Pinview_splitWidth, (int) (8 * density));
        int pinBackground = a.getResourceId(R.styleable.Pinview_pinBackground, 0);
        int textColor = a.getColor(R.styleable.Pinview_textColor, Color.BLACK);
        // 0 keeps the EditText's own text size, as the check further down shows.
        int textSize = a.getDimensionPixelSize(R.styleable.Pinview_textSize, 0);
        String hint = a.getString(R.styleable.Pinview_hint);
        boolean password = a.getBoolean(R.styleable.Pinview_password, false);
        boolean cursorVisible = a.getBoolean(R.styleable.Pinview_cursorVisible, true);
        boolean numeric = a.getInt(R.styleable.Pinview_inputType, 1) != INPUT_TEXT;
        mForceKeyboard = a.getBoolean(R.styleable.Pinview_forceKeyboard, false);
        a.recycle();

        int inputType = numeric
                ? InputType.TYPE_CLASS_NUMBER | (password ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0)
                : InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);

        mBoxes = new EditText[pinLength];
        for (int i = 0; i < pinLength; i++) {
            EditText box = new EditText(context);
            mBoxes[i] = box;
            box.setGravity(Gravity.CENTER);
            box.setPadding(0, 0, 0, 0);
            box.setInputType(inputType);
            // This limit is what keeps one character per box; the focus jump in afterTextChanged
            // relies on it.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextColor(textColor);
            if (textSize > 0) {
                box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (hint != null) {
                box.setHint(hint);
            }
            box.setCursorVisible(cursorVisible);
            if (pinBackground != 0) {
                box.setBackgroundResource(pinBackground);
            }
            LayoutParams params = new LayoutParams(pinWidth, pinHeight);
            // Each gap is split in halves between the two neighbours and the outer edges get none:
            // splitWidth 8 px gives 4 + 4 = 8 px between boxes.
            params.setMargins(i == 0 ? 0 : splitWidth / 2, 0, i == pinLength - 1 ? 0 : splitWidth / 2, 0);
            addView(box, params);

            // The listeners need a final copy of the loop index.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box that has just got its one character moves on; the last box keeps
                    // focus.
                    if (s.length() == 1 && index < mBoxes.length - 1) {
                        mBoxes[index + 1].requestFocus();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    mBoxes[index - 1].setText("");
                    mBoxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done once attached, when the first box can take focus in a window; SHOW_IMPLICIT only
        // asks, and the input method may not open.
        if (mForceKeyboard && mBoxes.length > 0) {
            mBoxes[0].requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mBoxes[0], InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * The characters entered so far, box by box.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : mBoxes) {
            // Empty boxes add nothing, so positions in the result need not match box positions.
            value.append(box.getText());
        }
        return value.toString();
    }
}
