/*
 * Static helpers shared across the app, plus process-wide state that any screen can read or
 * overwrite: location, the chosen region, the chat login flag, the no-image switch and the
 * logged-in user. Requests go through BaseUtility with a MyIAsynTask callback, and the string maps
 * that come back are checked with success or verify. The other methods wrap toasts, intents, view
 * sizing, image loading with a no-image mode, date formatting and parsing, upload file names,
 * phone masking and the ImKit chat connection.
 */
package com.galtevio.network.toshare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.view.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriro.base.library.inter.BaseVerifyCallBack;
import com.zenriro.base.library.utility.BaseUtility;
import com.zenriro.upload.library.image.utils.CheckImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import chat.ImKit;

/**
 * @描述：全局工具类（请求、提示、图片、时间、当前用户和定位信息）
 */
public class Util {

	/* 当前定位城市 */
	public static String nowCity = "";
	/* 定位城市（酒店等按城市查询用） */
	public static String hotelCity = "";
	/* 当前纬度 */
	public static double lat;
	/* 当前经度 */
	public static double lng;
	/* 选择地区时记下的省(pro)、区(zone) */
	public static Map<String, String> nowAddress = new HashMap<String, String>();
	/* 选择地区的方式：1 直辖市选到市即返回 */
	public static int seletType = 0;
	/* 发现页可选的时间范围（位置 0 全部，1..4 为最近 1、7、30、90 天） */
	public static String[] allTime = new String[]{"全部", "一天内", "一周内", "一个月内", "三个月内"};
	/* 聊天是否已登录 */
	public static boolean login = false;
	/* 无图模式：0 加载图片，1 不加载图片（设置页的开关） */
	public static int loadingImageState = 0;
	/* 微信分享回来是否提示 */
	public static boolean showWeiXinToast = true;

	/* 当前登录用户 */
	private static UserTable user;

	/**
	 * 发送请求，返回的json对象解析成Map交给updateUI；失败时updateUI(null)；最后总是onFinish()
	 */
	public static void asynTask(Context context, String url, RequestParams params, MyIAsynTask task) {
		// The context argument is not passed on; only url, params and task reach BaseUtility.
		BaseUtility.postAsynTask(url, params, task);
	}

	public static void asynTask(Context context, String url, MyIAsynTask task) {
		// Sends an empty RequestParams, so requests without parameters go down the same path.
		asynTask(context, url, new RequestParams(), task);
	}

	/**
	 * 返回的数据是否成功
	 */
	public static boolean success(Map<String, String> map) {
		// Compares text, so only the exact string true counts; a missing key or any other text
		// returns false. A null map throws here, which is why callers test map != null first.
		return "true".equals(map.get("success"));
	}

	public static void Toast(Context context, String message) {
		android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void toastNetError(Context context) {
		Toast(context, "网络连接失败，请检查网络");
	}

	public static UserTable getUser() {
		// Null until setUser is called, for example by LoginActivity after a successful login.
		return user;
	}

	public static void setUser(UserTable userTable) {
		user = userTable;
	}

	/**
	 * 为空（null或空字符串）
	 */
	public static boolean isNull(Object object) {
		// Goes through toString and trim, so any object whose text is only spaces counts as empty
		// as well.
		return object == null || object.toString().trim().length() == 0;
	}

	public static void ToIntent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 屏幕宽度
	 */
	public static int getWidth(Activity activity) {
		// Fills metrics from the default display of the activity's window manager; the result is
		// in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 修改控件宽高
	 *
	 * @param type 父布局：1 LinearLayout，2 RelativeLayout，3 FrameLayout（控件还没有布局参数时用）
	 */
	public static void changeViewWidthAndHeight(int type, View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only a view with no layout params gets new ones; existing params keep their class and
		// just have width and height overwritten, so type is ignored then.
		if (params == null) {
			switch (type) {
				case 1:
					params = new LinearLayout.LayoutParams(width, height);
					break;
				case 2:
					params = new RelativeLayout.LayoutParams(width, height);
					break;
				// Any type other than 1 or 2, including 3, gets FrameLayout params.
				default:
					params = new FrameLayout.LayoutParams(width, height);
					break;
			}
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * 加载网络图片；无图模式时只显示默认图
	 */
	public static void ImageLoadler(ImageView imageView, String url, DisplayImageOptions options) {
		// In no-image mode the drawable that options sets for empty uris is shown straight away
		// and ImageLoader is never called.
		if (loadingImageState == 1) {
			imageView.setImageDrawable(options.getImageForEmptyUri(imageView.getResources()));
			return;
		}
		// Makes sure the ImageLoader singleton is configured with the application context before
		// displayImage uses it.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(imageView.getContext().getApplicationContext());
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return getDisplayImageOptions(R.drawable.default_thumbnail_photoalbum);
	}

	/**
	 * @param resId 加载中、加载失败和无图时显示的图
	 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// One resource serves as the placeholder while loading, for empty uris and on failure;
		// loaded images are cached in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 当前时间
	 */
	public static String getTime(String format) {
		// A new SimpleDateFormat in the default locale is built on each call, so no formatter is
		// shared between threads.
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 时间字符串转毫秒，解析失败返回0
	 */
	public static long getMillisecondByTime(String time, String format) {
		// A null time makes parse throw NullPointerException and unparsable text throws
		// ParseException; both return 0, the epoch, instead of an error.
		try {
			return new SimpleDateFormat(format).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * 距今天day天前的日期
	 */
	public static String getTimeDistanceNow(String format, int day) {
		Calendar calendar = Calendar.getInstance();
		// add on DAY_OF_MONTH carries across month and year, so a day of 1 on the first of a month
		// gives the last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -day);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}

	public static void chanegeDrawableTop(Context context, int resId, TextView textView) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
		// intrinsic width and height; null on the other three sides clears any drawable already
		// there.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	public static void chanegeDrawableRight(Context context, int resId, TextView textView) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 验证返回的数据：null 提示网络错误；成功有list时callBack(list)，没有时callBack()；失败提示msg
	 */
	public static void verify(Context context, Map<String, String> map, BaseVerifyCallBack callBack) {
		BaseUtility.verify(context, map, callBack);
	}

	/**
	 * 把要修改的字段拼成json字符串
	 */
	public static String pingString(Map<String, String> map) {
		return JSONObject.toJSONString(map);
	}

	/**
	 * 上传图片的文件名
	 */
	public static String getImageUploadFile(String type) {
		// The name is type, a 17-digit yyyyMMddHHmmssSSS timestamp of local time, then .jpg.
		return type + getTime("yyyyMMddHHmmssSSS") + ".jpg";
	}

	/**
	 * 隐藏手机号中间四位
	 */
	public static String rePhone(String phone) {
		// null and strings shorter than 11 characters come back unchanged.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Keeps the first three characters and everything from index 7, so an 11-digit number
		// shows 3 leading and 4 trailing digits with the 4 between as asterisks.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 登录聊天
	 */
	public static void initImKit(String userId, Context context) {
		initImKit(userId, context, null);
	}

	public static void initImKit(String userId, Context context, final SelectCallBcak callBcak) {
		ImKit.connect(context, userId, new ImKit.ConnectCallback() {
			@Override
			public void onConnected(String userId) {
				// The shared flag becomes true only once the connection succeeds; the optional
				// callBcak then runs.
				login = true;
				if (callBcak != null) {
					callBcak.callBack();
				}
			}
		});
	}

	/**
	 * 打开与某用户的聊天
	 */
	public static void toChat(String toUserId, String nickName, Context context) {
		ImKit.openChat(context, toUserId, nickName);
	}
}
