/*
 * Shows a full-screen, focusable popup with a message as a loading indicator. One instance is kept
 * in a static slot, so show and hide act as a pair. showProgressDialog creates and displays a
 * popup only when the slot is empty. A call while one is showing does nothing, and its message is
 * not applied. hideProgressDialog dismisses the popup and clears the slot so the next show builds
 * a new one.
 */
package com.zenriro.base.library.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriro.base.library.R;

public class LoadingProgress extends PopupWindow {

    private static LoadingProgress customProgressDialog = null;

    /**
     * The context must be an Activity because of the cast below, and the popup is displayed as
     * soon as it is constructed.
     */
    public LoadingProgress(Context context, String message) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View showView = inflater.inflate(R.layout.loading_dialog, null);
        TextView messageTV = (TextView) showView.findViewById(R.id.message);
        messageTV.setText(message);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        // Focusable and blocking outside touches, so the screen behind cannot be used while it
        // shows.
        setOutsideTouchable(false);
        setContentView(showView);

        //显示PopupWindow
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public LoadingProgress setMessage(String strMessage) {
        return this;
    }


    /**
     * 显示对话框
     *
     * @param context
     */
    public static void showProgressDialog(Context context, String message) {
        if (customProgressDialog == null) {
            customProgressDialog = new LoadingProgress(context, message);
        }
    }

    /**
     * 关闭对话框
     */
    public static void hideProgressDialog() {
        // The null check makes repeated hide calls harmless.
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }
}
