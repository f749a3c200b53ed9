package com.garvovo.kidsallinone.english.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.garvovo.kidsallinone.english.R;

/**
 * A loading indicator on a transparent, non-cancelable dialog. One is shown at a time; show and
 * dismiss are static so any screen can hide the indicator another one opened.
 */
public class TransparentProgressDialog {

    private static Dialog sDialog;

    public TransparentProgressDialog() {
    }

    public static void show(Context context) {
        // A finishing activity has no window left to show a dialog on.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dismiss();
        sDialog = new Dialog(context, R.style.TransparentProgressDialog);
        sDialog.setContentView(R.layout.dialog_custom_progress);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    /**
     * Hides the indicator; does nothing when none is showing.
     */
    public static void dismiss() {
        Dialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity's window is already gone.
                e.printStackTrace();
            }
        }
    }
}
