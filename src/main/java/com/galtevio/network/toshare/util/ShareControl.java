/*
 * Wraps one static social-share service to post content to QQ, WeChat, WeChat Moments or other
 * platforms, and reports successful shares to the server. The constructor configures that service.
 * share fills an empty title or content from the other, registers one static listener, adds the QQ
 * and Tencent Weibo handlers, then builds content for the chosen platform and posts it. When a
 * Sina, Tencent or QQ share succeeds, the listener shows a toast and sends the static count and
 * newsid through SendRequest.
 */
package com.galtevio.network.toshare.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtevio.network.toshare.web.SendRequest;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

public class ShareControl {
	/**
	 * The static newsid and count are read only when a share completes, so they must hold the
	 * values to report before then.
	 */
	public static int newsid = 0;
	public static int count = 0;
	/**
	 * Read only in the constructor, so a change affects only instances created afterwards.
	 */
	public static boolean addSinaSSO = true;
	static SocializeListeners.SnsPostListener listener;
	private Context mContext;
	/**
	 * One service for the whole class, created when the class loads; every instance configures and
	 * posts through it.
	 */
	final static UMSocialService mUmSocialService = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	/**
	 * Each construction repeats this setup on the shared service and adds the SMS handler again.
	 */
	public ShareControl() {
		// 禁用默认的分享成功后显示的Toast
		mUmSocialService.getConfig().closeToast();
		// 添加新浪SSO授权
		if (addSinaSSO) {
			mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
		}
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * 
	 * @param context
	 *            如果是QQ和微信平台，context不能为空。
	 * @param media
	 * @param shareUrl
	 *            分享的链接
	 * @param shareTitle
	 *            分享的标题
	 * @param shareContent
	 *            分享的内容
	 * @param imageUrl
	 *            图片资源
	 */
	public void share(Context context, SHARE_MEDIA media, String shareUrl, String shareTitle, String shareContent,
			String imageUrl) {
		// Title and content fill each other when one is empty: content empty with title "A" gives
		// content "A", and the reverse gives title "A". If both are empty, neither changes.
		if (TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareTitle)) {
			shareContent = shareTitle;
		}
		if (!TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(shareTitle)) {
			shareTitle = shareContent;
		}

		// The listener is built once and tied to the instance that first creates it, so its toast
		// and count update use that instance's mContext, not the caller's.
		if (listener == null) {
			listener = new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity arg2) {
					// 新浪微博、腾讯微博或QQ分享成功时提示并更新分享次数
					if (platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT || platform == SHARE_MEDIA.QQ) {
						// Only status code 200 counts as success; other codes show nothing and
						// send no update.
						if (stCode == 200) {
							Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
							updateNewsfShareCount();
						}
					}
				}
			};
		}

		mUmSocialService.getConfig().registerListener(listener);

		// mContext has to be set before addQQQPlatform, which casts it to Activity, so every share
		// call needs an Activity context, whatever the platform.
		mContext = context;

		// 添加QQ平台
		addQQQPlatform();
		// TencentWB微博
		mUmSocialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		// After the fallbacks, content is null only if it came in null and the title was empty,
		// which leads to the toast below; an empty string still passes this check.
		if (shareContent != null) {
			if (media == SHARE_MEDIA.QQ) {
				// QQ, WeChat and Moments require a link; without one a toast is shown and nothing
				// is posted.
				if (TextUtils.isEmpty(shareUrl)) {
					Toast.makeText(mContext, "暂时无法分享,请稍后重试", Toast.LENGTH_SHORT).show();
					return ;
				}
				QQShareContent qqShareContent = new QQShareContent();
				if (!TextUtils.isEmpty(shareContent)) {
					qqShareContent.setShareContent(shareContent);
				}
				if (!TextUtils.isEmpty(shareTitle)) {
					qqShareContent.setTitle(shareTitle);
				}
				if (!TextUtils.isEmpty(imageUrl)) {
					qqShareContent.setShareImage(new UMImage(mContext, imageUrl));
				}
				if (!TextUtils.isEmpty(shareUrl)) {
					qqShareContent.setTargetUrl(shareUrl);
				}
				
				mUmSocialService.setShareMedia(qqShareContent);

			} else if (media == SHARE_MEDIA.WEIXIN) {

				if (TextUtils.isEmpty(shareUrl)) {
					Toast.makeText(mContext, "暂时无法分享,请稍后重试", Toast.LENGTH_SHORT).show();
					return ;
				}
				// Content can only be empty here if the title is empty too, so this copies an
				// empty title.
				if (TextUtils.isEmpty(shareContent)) {
					shareContent = shareTitle;
					mUmSocialService.setShareContent(shareContent);
				}

				// A new WeChat handler is created and added to the SDK on each WeChat share.
				UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID",
						"YOUR_WEIXIN_APP_SECRET");
				wxHandler.addToSocialSDK();
				wxHandler.showCompressToast(false);

				WeiXinShareContent weixinContent = new WeiXinShareContent();

				if (!TextUtils.isEmpty(shareContent)) {
					weixinContent.setShareContent(shareContent);
				}
				if (!TextUtils.isEmpty(shareTitle)) {
					weixinContent.setTitle(shareTitle);
				}
				if (!TextUtils.isEmpty(shareUrl)) {
					weixinContent.setTargetUrl(shareUrl);
				}

				if (!TextUtils.isEmpty(imageUrl)) {
					weixinContent.setShareImage(new UMImage(mContext, imageUrl));
				}

				mUmSocialService.setShareMedia(weixinContent);

			} else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {

				if (TextUtils.isEmpty(shareUrl)) {
					Toast.makeText(mContext, "暂时无法分享,请稍后重试", Toast.LENGTH_SHORT).show();
					return ;
				}
				if (TextUtils.isEmpty(shareContent)) {
					shareContent = shareTitle;

				}
				mUmSocialService.setShareContent(shareContent);

				UMWXHandler wxCircleHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID",
						"YOUR_WEIXIN_APP_SECRET");
				// setToCircle makes this handler post to Moments instead of a WeChat chat.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				wxCircleHandler.showCompressToast(false);

				CircleShareContent weixinContent = new CircleShareContent();
				if (!TextUtils.isEmpty(shareContent)) {
					weixinContent.setShareContent(shareContent);
				}
				if (!TextUtils.isEmpty(shareTitle)) {
					weixinContent.setTitle(shareTitle);
				}
				if (!TextUtils.isEmpty(shareUrl)) {
					weixinContent.setTargetUrl(shareUrl);
				}
				if (!TextUtils.isEmpty(imageUrl)) {
					weixinContent.setShareImage(new UMImage(mContext, imageUrl));
				}
				mUmSocialService.setShareMedia(weixinContent);

			} else {
				// Clears any image or media that an earlier share left on the shared service
				// before text is set for other platforms.
				mUmSocialService.setShareImage(null);
				mUmSocialService.setShareMedia(null);
				// Everything is sent as one string, so title "T", content "C" and link "U" give
				// "(T)CU"; a null title or link becomes the text "null" through concatenation.
				mUmSocialService.setShareContent("(" + shareTitle + ")" + shareContent + shareUrl);
				if (!TextUtils.isEmpty(imageUrl)) {
					mUmSocialService.setShareMedia(new UMImage(mContext, imageUrl));
				}
			}

			// The same static listener is passed here, so the success handling above also applies
			// to this post.
			mUmSocialService.postShare(mContext, media, listener);

		} else {
			Toast.makeText(mContext, "分享内容为空", Toast.LENGTH_SHORT).show();
		}

}

	/**
	 * 添加QQ平台支持
	 */
	private void addQQQPlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// The cast fails unless mContext is an Activity, and share calls this method before
		// looking at the platform.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, appId, appKey);
		qqSsoHandler.addToSocialSDK();
	}

	/**
	 * 分享短信
	 * 
	 * @param context
	 * @param share_message
	 */
	public void shareMessage(Context context, String share_message) {
		SmsShareContent short_message = new SmsShareContent(share_message);
		// Replaces any media left on the shared service by share before sending the SMS.
		mUmSocialService.setShareMedia(short_message);
		mUmSocialService.shareSms(context);
	}

	/**
	 * Returns the static service, so changes made through it affect every ShareControl.
	 */
	public UMSocialService getController() {
		return mUmSocialService;
	}
	/**
	 * 分享成功后更新分享次数
	 */
	private void updateNewsfShareCount(){
		// Sends the static count and newsid; all three callbacks are empty, so the result and any
		// error are ignored.
		SendRequest.updateNewsfShareCount(mContext, count, newsid, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
			}
			@Override
			public void onFinish() {

			}
			@Override
			public void error(Throwable error) {

			}
		});
	}
}
