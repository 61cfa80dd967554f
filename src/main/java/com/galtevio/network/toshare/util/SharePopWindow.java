/*
 * A full-width popup at the bottom of a parent view that offers share targets. showShareWindow
 * stores the url, title, content and image and opens it. A tap on a target maps the button id to a
 * SHARE_MEDIA value, closes the popup, hands the stored fields to its ShareControl and then tells
 * the listener. Cancel, or any id not in the switch, only closes it. The share fields are
 * overwritten on each show, so a tap shares whatever the latest showShareWindow call stored.
 */
package com.galtevio.network.toshare.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galtevio.network.toshare.view.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹出框：选中平台后通过 ShareControl 分享，再把平台告诉监听者
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Called only after ShareControl.share has run for the chosen platform; cancel never reaches
	 * it.
	 */
	public interface SharePopWindowClickListener {
		void onClick(SHARE_MEDIA platform);
	}

	private Activity mActivity;
	/**
	 * 弹出框依附的界面控件
	 */
	private View mParent;
	private ShareControl mShareControl;
	private SharePopWindowClickListener mListener;

	private String mShareUrl;
	private String mShareTitle;
	private String mShareContent;
	private String mShareImage;

	public SharePopWindow(Activity activity, View parent) {
		super(activity);
		mActivity = activity;
		mParent = parent;
		mShareControl = new ShareControl();
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_popwindow_share, null);
		view.findViewById(R.id.popwindow_share_weixin).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_weixin_circle).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_qq).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_sinawb).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_tencentwb).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_message).setOnClickListener(this);
		view.findViewById(R.id.popwindow_share_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点击外部可关闭
		setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup take key events such as back, and with the background set,
		// outsideTouchable lets a tap outside close it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnSharePopWindowClickListener(SharePopWindowClickListener listener) {
		mListener = listener;
	}

	/**
	 * 记下分享内容，在界面底部弹出
	 */
	public void showShareWindow(String url, String title, String content, String image) {
		mShareUrl = url;
		mShareTitle = title;
		mShareContent = content;
		mShareImage = image;
		// BOTTOM gravity with offsets of 0 and 0 places it flush with the bottom of the window
		// that holds mParent.
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.popwindow_share_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.popwindow_share_weixin_circle:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.popwindow_share_qq:
			platform = SHARE_MEDIA.QQ;
			break;
		case R.id.popwindow_share_sinawb:
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.popwindow_share_tencentwb:
			platform = SHARE_MEDIA.TENCENT;
			break;
		case R.id.popwindow_share_message:
			platform = SHARE_MEDIA.SMS;
			break;
		default:
			break;
		}
		// Runs before the platform check, so every button, cancel included, closes the popup
		// before any share starts.
		dismiss();
		if (platform != null) {
			mShareControl.share(mActivity, platform, mShareUrl, mShareTitle, mShareContent, mShareImage);
			// The listener is optional; with none set the share still happens.
			if (mListener != null) {
				mListener.onClick(platform);
			}
		}
	}
}
