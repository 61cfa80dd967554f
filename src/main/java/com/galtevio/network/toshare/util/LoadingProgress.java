/*
 * Shows a full-screen, focusable popup with a message over the activity's decor view. One static
 * instance is kept, created by showProgressDialog and cleared by hideProgressDialog.
 */
package com.galtevio.network.toshare.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriro.upload.library.R;

public class LoadingProgress extends PopupWindow {
	/**
	 * There is only one popup at a time: while one exists, showProgressDialog does nothing, so a
	 * new message is not shown until hideProgressDialog clears the instance.
	 */
	private static LoadingProgress customProgressDialog = null;

	public LoadingProgress(Context context, String message) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(message);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(false);
		setContentView(view);
		// The constructor displays the popup itself, and the cast requires the context to be an
		// Activity.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	public LoadingProgress setMessage(String strMessage){
		
		return this;
	}

	public static void showProgressDialog(Context context, String message) {
		if (customProgressDialog == null) {
			customProgressDialog = new LoadingProgress(context, message);
		}
	}

	/**
	 * Setting the field to null after dismissing lets the next showProgressDialog create and show
	 * a fresh popup.
	 */
	public static void hideProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
}
