/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK UMSocialService). No
 * platform or network is reached. Sign-in answers with the one account written in the settings
 * file stubs/umeng-account.properties (path relative to the working directory, the project root;
 * keys uid, nickname, sex = 1 male / 2 female, picture = picture address), read on each request:
 * - doOauthVerify: onComplete with a Bundle holding "uid", or onError when the file cannot be
 *   read;
 * - getPlatformInfo: status 200 and the platform's fields (QQ: uid, profile_image_url, gender
 *   "男"/"女"; other platforms: openid, nickname, headimgurl, sex 1/2),
 *   once the platform was authorised by doOauthVerify or login; otherwise STATUS_FAILED and null;
 * - login: signs the platform in (status 200); getUserInfo then answers with its account.
 * A share (postShare) reports status 200 to the registered post listeners and the one passed
 * (each once). A share to WeChat or WeChat Moments is also answered the way WeChat answers: the
 * app's <package>.wxapi.WXEntryActivity is started with the answer's error code (ERR_OK) in the
 * extra BaseResp.EXTRA_ERR_CODE. shareSms opens the SMS composer with the text of the share
 * media (or the share content); the share picture is taken and not used.
 * onStart callbacks run at once; every answer is posted to the main looper, as a real service
 * answers later on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class UMSocialService {

	private static final int STATUS_OK = 200;
	/** Status of an answer the service cannot give (no account, platform not authorised). */
	private static final int STATUS_FAILED = 40000;

	/** The account file, relative to the working directory. */
	static final String ACCOUNT_FILE = "stubs/umeng-account.properties";

	private static final String TAG = "UMSocialService";

	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<SHARE_MEDIA> authorised = EnumSet.noneOf(SHARE_MEDIA.class);
	private SHARE_MEDIA loginPlatform;

	private String shareContent;
	private UMediaObject shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * This stub ignores the image. The real service attaches it to the share.
	 */
	public void setShareImage(UMImage shareImage) {
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * No platform sign-in page opens here. The real service sends the user to the platform to
	 * authorise.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Properties account;
				try {
					account = readAccount();
				} catch (IOException e) {
					listener.onError(new SocializeException("no account: " + e.getMessage()), platform);
					return;
				}
				authorised.add(platform);
				Bundle value = new Bundle();
				value.putString("uid", account.getProperty("uid"));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Properties account = null;
				if (authorised.contains(platform)) {
					try {
						account = readAccount();
					} catch (IOException e) {
						Log.e(TAG, "no account: " + e.getMessage());
					}
				}
				if (account == null) {
					listener.onComplete(STATUS_FAILED, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				boolean male = "1".equals(account.getProperty("sex", "").trim());
				if (platform == SHARE_MEDIA.QQ) {
					info.put("uid", account.getProperty("uid"));
					info.put("profile_image_url", account.getProperty("picture"));
					info.put("gender", male ? "男" : "女");
				} else {
					info.put("openid", account.getProperty("uid"));
					info.put("nickname", account.getProperty("nickname"));
					info.put("headimgurl", account.getProperty("picture"));
					info.put("sex", male ? 1 : 2);
				}
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void login(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					readAccount();
				} catch (IOException e) {
					Log.e(TAG, "no account: " + e.getMessage());
					listener.onComplete(STATUS_FAILED, entity);
					return;
				}
				authorised.add(platform);
				loginPlatform = platform;
				listener.onComplete(STATUS_OK, entity);
			}
		});
	}

	public void getUserInfo(Context context, final SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Properties account = null;
				if (loginPlatform != null) {
					try {
						account = readAccount();
					} catch (IOException e) {
						Log.e(TAG, "no account: " + e.getMessage());
					}
				}
				if (account == null) {
					listener.onComplete(STATUS_FAILED, new SocializeUser(null));
					return;
				}
				boolean male = "1".equals(account.getProperty("sex", "").trim());
				SnsAccount login = new SnsAccount(account.getProperty("uid"), account.getProperty("picture"),
						male ? Gender.MALE : Gender.FEMALE);
				listener.onComplete(STATUS_OK, new SocializeUser(login));
			}
		});
	}

	public void postShare(final Context context, final SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		final List<SocializeListeners.SnsPostListener> listeners = config.getPostListeners();
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		for (SocializeListeners.SnsPostListener l : listeners) {
			l.onStart();
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SocializeListeners.SnsPostListener l : listeners) {
					l.onComplete(platform, STATUS_OK, entity);
				}
				if (config.isShowToast()) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}
				if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					answerFromWeChat(context, BaseResp.ErrCode.ERR_OK);
				}
			}
		});
	}

	/** Opens the SMS composer with the text of the share media (or the share content). */
	public void shareSms(Context context) {
		String text = shareMedia instanceof BaseShareContent
				? ((BaseShareContent) shareMedia).getShareContent() : shareContent;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text == null ? "" : text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no SMS app: " + e.getMessage());
		}
	}

	/** What WeChat does after a share: starts the app's wxapi.WXEntryActivity with its answer. */
	private void answerFromWeChat(Context context, int errCode) {
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no WXEntryActivity: " + e.getMessage());
		}
	}

	private static Properties readAccount() throws IOException {
		Properties account = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(ACCOUNT_FILE)), StandardCharsets.UTF_8)) {
			account.load(in);
		}
		if (account.getProperty("uid", "").trim().isEmpty()) {
			throw new IOException(ACCOUNT_FILE + " has no uid");
		}
		return account;
	}
}
