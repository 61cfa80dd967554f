/*
 * Plain stand-in for the push service (JPush JPushInterface): the app only reports its
 * activity's lifecycle to the service; no push server is reached and nothing is received.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
