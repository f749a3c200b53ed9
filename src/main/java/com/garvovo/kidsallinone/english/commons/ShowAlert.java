/*
 * Validates EditText input and animates a button swapping with a progress bar for forms. The
 * validators return true for acceptable input. On rejection they focus the field and play a 500 ms
 * shake, and the email check also clears the field and shows an error dialog. startAnimation
 * shrinks and fades a button out while showing a progress bar, and stopAnimation reverses that.
 */
package com.garvovo.kidsallinone.english.commons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.widgets.CustomDialog;

public class ShowAlert {
    /**
     * Surrounding whitespace is trimmed first, so a field holding only spaces counts as blank and
     * is rejected.
     */
    public boolean validateBlankField(EditText editText) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .playOn(editText);
            return false;
        } else {
            return true;
        }
    }

    /**
     * With code +91 (compared ignoring case) the text must be exactly 10 characters; any other
     * code accepts 6 to 14 characters inclusive. For example, 9876543 under +44 passes with 7
     * characters but fails under +91. Length is counted on the raw text without trimming, and code
     * must not be null once the field is non-empty.
     */
    public boolean validatePhone(EditText editText, String code) {
        if (!editText.getText().toString().isEmpty()) {
            if (code.equalsIgnoreCase("+91") && editText.getText().toString().length() == 10) {
                return true;
            } else if (!code.equalsIgnoreCase("+91") && editText.getText().toString().length() >= 6 && editText.getText().toString().length() <= 14) {
                return true;
            } else {
                editText.requestFocus();
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(editText);
                return false;
            }
        } else {
            editText.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .playOn(editText);
            return false;
        }
    }

    /**
     * A valid address returns true and leaves the field untouched. An invalid one is cleared, an
     * error dialog is shown, and the field is focused and shaken. The final match then runs
     * against the cleared text, so this path reports false.
     */
    public boolean checkValidEmail(EditText editText) {
        boolean check = Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();

        if (check) {
            check = Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
            return check;
        } else {
            editText.setText("");
            dialogError(editText.getContext(), "Please enter valid email address");
        }
        editText.requestFocus();
        YoYo.with(Techniques.Shake)
                .duration(500)
                .playOn(editText);
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
    }


    /**
     * Alpha and scale go from 0 to 1 over 300 ms. The progress bar is hidden and the button
     * enabled only in onAnimationEnd, so the button can't be tapped while it is still growing.
     */
    public void stopAnimation(AppCompatButton button, ProgressBar circularProgress) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            button.setAlpha(value);
            button.setScaleX(value);
            button.setScaleY(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                circularProgress.setVisibility(View.GONE);
                button.setEnabled(true);
            }
        });
        animator.start();

    }

    /**
     * The button is disabled before the 300 ms shrink-and-fade starts, so it can't be tapped again
     * mid-animation. The progress bar stays visible until stopAnimation finishes.
     */
    public void startAnimation(AppCompatButton button, ProgressBar circularProgress) {
        button.setEnabled(false);
        circularProgress.setVisibility(View.VISIBLE);

        // Scale down the button
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            button.setAlpha(value);
            button.setScaleX(value);
            button.setScaleY(value);
        });
        animator.start();


    }

    /**
     * Fills the dialog_alert layout with the message and makes the OK text close the dialog.
     */
    private void dialogError(Context context, String message) {
        // custom dialog
        final CustomDialog dialog = new CustomDialog(context, 0, false);
        dialog.setContentView(R.layout.dialog_alert);


        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        tvMessage.setText(message);

        tvOk.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.showDialog();
    }

}
