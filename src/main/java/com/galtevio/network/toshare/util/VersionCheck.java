/*
 * Fetches the newest version record from the server, compares it with the installed versionCode
 * and, when the server's number is higher and the activity is still alive, shows a dialog offering
 * to open the download url. A null, failed or not-newer response does nothing, and error and
 * onFinish are left empty.
 */
package com.galtevio.network.toshare.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.Version;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.web.SendRequest;

import java.util.Map;

/**
 * @描述：版本检查，服务器版本比本地新时提示更新
 */
public class VersionCheck {

	/**
	 * 检查服务器上的最新版本，比本地新时弹出更新提示
	 */
	public static void check(final Activity activity) {
		SendRequest.getNewVersions(activity, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				// map is null when the request fails, so it is checked before success.
				if (map != null && Util.success(map)) {
					Version version = JSONObject.parseObject(map.get("list"), Version.class);
					// The name field is read as the integer build number, while code is only shown
					// as the label; for example a name of 12 against an installed 11 shows the
					// dialog, and 11 does not. isFinishing skips the dialog for a closing
					// activity.
					if (Integer.parseInt(version.getName()) > getVersionCode(activity) && !activity.isFinishing()) {
						showNewVersion(activity, "版本：" + version.getCode() + "\n" + version.getMessage(), version.getUrl());
					}
				}
			}

			@Override
			public void error(Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 本地版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			// If the package can't be found, 0 is returned, so any server number above 0 prompts
			// an update.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 弹出更新提示，升级时打开下载地址
	 */
	public static void showNewVersion(final Context context, String message, final String url) {
		final Dialog dialog = new Dialog(context);
		// Android requires requestWindowFeature before setContentView, so the title bar is removed
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_version);
		((TextView) dialog.findViewById(R.id.text_message)).setText(message);
		dialog.findViewById(R.id.shengji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_VIEW on the parsed url lets the system pick an app, such as a browser, to
				// open the download.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.findViewById(R.id.hulue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
