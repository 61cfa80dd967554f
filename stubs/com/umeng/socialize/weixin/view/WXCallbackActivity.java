/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK WXCallbackActivity): the
 * base of the app's WXEntryActivity, the screen the WeChat stand-in sends its answers to. It adds
 * nothing to Activity; the subclass reads the answer itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
