/*
 * Shows a wheel-picker dialog for choosing one string, by default between two entries, and copies
 * the chosen entry into a TextView supplied by the caller. showSelectType inflates the layout,
 * shows the dialog at four-fifths of the screen width and binds the list to the wheel. Confirm
 * reads the wheel's current index into the list and closes the dialog; cancel only closes it.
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
 * 选择个人或组织机构
 *
 */
public class SelectTypeDialog {
	private Context context;
	private TextView textView;
	private Dialog dialog;
	private WheelView typeWheelView;
	private List<String> typeList = new ArrayList<String>();
	
	/**
	 * Both callbacks are empty; the selection is read only on confirm.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	public SelectTypeDialog(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
		typeList.add("个人");
		typeList.add("组织机构");
		
	}
	
	public SelectTypeDialog(Context context, TextView textView,List<String> typeList) {
		this.context = context;
		this.textView = textView;
		this.typeList = typeList;
	}

	public void showSelectType() {
		// Uses the same layout and wheel_sex wheel id as the sex dialog, so both dialogs look the
		// same.
		LinearLayout inflate = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_select_sex, null);
		dialog = new Dialog(context, com.zenriro.upload.library.R.style.CustomDialogStyle);
		dialog.show();
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Requires an Activity context; if Util.getWidth returns 720, the width becomes 576.
		params.width = Util.getWidth((Activity)context) * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(inflate);
		// 类型
		typeWheelView = inflate.findViewById(R.id.wheel_sex);
		StringWheelAdapter stringWheelAdapter = new StringWheelAdapter(context,
				typeList);
		stringWheelAdapter.setLabel("");
		typeWheelView.setViewAdapter(stringWheelAdapter);
		typeWheelView.setCyclic(false);
		typeWheelView.addScrollingListener(scrollListener);
		typeWheelView.setVisibleItems(7);
		// 确定选择
		inflate.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is set; unlike the sex dialog no tag is written, so the caller has
				// to read the choice from the text.
				textView.setText(typeList.get(typeWheelView.getCurrentItem()));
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
