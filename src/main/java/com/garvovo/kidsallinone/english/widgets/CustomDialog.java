package com.garvovo.kidsallinone.english.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The app's plain dialog: no title, content set by the caller with setContentView, shown through
 * showDialog at most of the screen's width.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        this(context, 0, true);
    }

    /**
     * @param themeResId dialog theme, 0 for the context's default dialog theme
     * @param cancelable whether back and a tap outside close the dialog
     */
    public CustomDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        show();
        Window window = getWindow();
        if (window != null) {
            // 90% of the screen width, as tall as the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
