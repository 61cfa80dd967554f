/*
 * Shows a wheel-picker dialog for choosing one string and writes the choice back to a TextView
 * supplied by the caller. The list holds two default entries unless a list is passed in.
 * showSelectSex inflates the layout, shows the dialog at four-fifths of the screen width and binds
 * the list to the wheel. On confirm, the wheel's current index selects the entry, which becomes
 * the view's text and sets a 1 or 0 tag before the dialog closes.
 */
package com.galtevio.network.toshare.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.StringWheelAdapter;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性别
 *
 */
public class SelectSexDialog {
	private Context context;
	private TextView textView;
	private Dialog dialog;
	private WheelView sexWheelView;
	private List<String> sexList = new ArrayList<String>();
	
	/**
	 * Both callbacks are empty, so scrolling has no effect; the choice is read only when confirm
	 * is pressed.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	public SelectSexDialog(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
		sexList.add("男");
		sexList.add("女");
		
	}
	
	/**
	 * Keeps a reference to the given list, not a copy, so the wheel and the confirm handler read
	 * whatever the list holds when they run.
	 */
	public SelectSexDialog(Context context, TextView textView,List<String> sexList) {
		this.context = context;
		this.textView = textView;
		this.sexList = sexList;
	}

	public void showSelectSex() {
		LinearLayout inflate = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_select_sex, null);
		dialog = new Dialog(context, com.zenriro.upload.library.R.style.CustomDialogStyle);
		dialog.show();
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The cast needs the context to be an Activity; if Util.getWidth returns 1080, the dialog
		// width is 864.
		params.width = Util.getWidth((Activity)context) * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(inflate);
		// 性别
		sexWheelView = inflate.findViewById(R.id.wheel_sex);
		StringWheelAdapter stringWheelAdapter = new StringWheelAdapter(context,
				sexList);
		stringWheelAdapter.setLabel("");
		sexWheelView.setViewAdapter(stringWheelAdapter);
		sexWheelView.setCyclic(false);
		sexWheelView.addScrollingListener(scrollListener);
		sexWheelView.setVisibleItems(7);
		// 确定选择，男记为1，其他为0
		inflate.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exact match with the first default entry gives tag 1, so a custom list
				// that lacks that entry always gives tag 0.
				String sex = sexList.get(sexWheelView.getCurrentItem());
				try {
					if("男".equals(sex)){
						textView.setTag(1);
					}else {
						textView.setTag(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				textView.setText(sexList.get(sexWheelView.getCurrentItem()));
				dialog.dismiss();
			}
		});
		inflate.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	

}
