/*
 * MainActivity is the main screen, with a bottom bar of four tabs that swap fragments inside
 * content_fragment, plus helper methods for signing in through a third-party account. onCreate
 * restores the saved user JSON and image-mode flag into Util, starts the location service and
 * version check, then shows the home fragment. Tab clicks call changeColorAndDrawable to highlight
 * the tapped button and setCurrentFragment to show its fragment, creating each fragment only the
 * first time it is needed. The sign-in path runs socialdoOauthVerify, then socialLogin, which
 * fills the shared userTable from the platform's profile, then registerOrLogin, which sends it to
 * the server, stores the result and finishes the activity.
 */
package com.galtevio.network.toshare.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.LoginMode;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.util.VersionCheck;
import com.galtevio.network.toshare.view.fragment.FindFragment;
import com.galtevio.network.toshare.view.fragment.MainHomeFragment;
import com.galtevio.network.toshare.view.fragment.MainPublishFragment;
import com.galtevio.network.toshare.view.fragment.MainRealizeFragment;
import com.galtevio.network.toshare.view.fragment.MainUserCenterFragment;
import com.galtevio.network.toshare.view.service.LocationService;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class MainActivity extends FragmentActivity {

	/**
	 * Holds the latest transaction; a FragmentTransaction can be committed only once, so each
	 * method that changes fragments begins a new one here.
	 */
	private FragmentTransaction ftd;
	private MainHomeFragment mainHomeFragment; //首页
	private MainPublishFragment mainPublishFragment;  //发布
	private FindFragment findFragment;  //发现
	/**
	 * Created only for index 3, which none of the bottom buttons passes.
	 */
	private MainRealizeFragment mainRealizeFragment;
	private MainUserCenterFragment mainUserCenterFragment;
	
	/**
	 * These view fields stay null until ViewUtils.inject runs in onCreate, so no method may touch
	 * them before that.
	 */
	@ViewInject(R.id.main_home)
	private TextView main_home;   //首页
	@ViewInject(R.id.main_publish)
	private TextView main_publish;   //发布
	@ViewInject(R.id.main_manage)
	private TextView main_manage;
	@ViewInject(R.id.main_my)
	private TextView main_my;     //我的
	
	@ViewInject(R.id.head_title)  //头部标题
	private TextView head_title;
	@ViewInject(R.id.head_menu)
	private ImageButton head_menu;
	
	//第三方登陆
	final UMSocialService mUmSocialService = UMServiceFactory
			.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	/**
	 * Set by socialLogin to match the platform chosen; other platforms leave the earlier value in
	 * place.
	 */
	private LoginMode mLoginMode = LoginMode.Logout; // 实例化未登录状态

	/**
	 * Static, so its fields carry over between sign-in attempts and activity instances;
	 * socialLogin sets state, the profile callbacks set login, image, sex and nickname, and
	 * registerOrLogin sends them all.
	 */
	private static UserTable userTable = new UserTable();

	/**
	 * Maps each tab index (0 to 4, as used by setCurrentFragment) to the fragment already added
	 * for it; only fragments in this map get hidden on a tab switch.
	 */
	private Map<Integer,Fragment> map = new HashMap<Integer, Fragment>();
	/**
	 * Both JPush session hooks are wrapped so that a push-library exception is only printed and
	 * never stops the activity from resuming or pausing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			JPushInterface.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			JPushInterface.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are not restored from a saved state: onCreate always builds the home
		// tab afresh, and restored fragments would stay on screen outside map.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		// Must run before any code below, since setCurrentFragment reads head_menu and head_title.
		ViewUtils.inject(this);
		VersionCheck.check(this);
		startService(new Intent(this, LocationService.class)); //定位
		//读取保存的登录信息和无图模式
		String userMessage = getSharedPreferences("user", MODE_PRIVATE).getString("userMessage", null);
		// The JSON is the same text registerOrLogin saves under userMessage; an empty or absent
		// value leaves the Util user unset.
		if(!TextUtils.isEmpty(userMessage)){
			Util.setUser(JSONObject.parseObject(userMessage, UserTable.class));
		}
		// Defaults to 0 when the image-mode preference was never written.
		Util.loadingImageState = getSharedPreferences("tupian", MODE_PRIVATE).getInt("tupian", 0);
		//添加im工具
		if(Util.getUser()!=null){  
      	  // The IM kit starts only for a restored user whose WeChatAppId Util.isNull accepts as
      	  // present.
      	  if(!Util.isNull(Util.getUser().getWeChatAppId())){
  			Util.initImKit(Util.getUser().getWeChatAppId(), this);
      	  }
		}
		
		
		
		// Home is added in its own committed transaction, so setCurrentFragment(0) below finds
		// mainHomeFragment non-null and only hides and shows it instead of adding a second copy.
		ftd = getSupportFragmentManager().beginTransaction();	
		mainHomeFragment =new MainHomeFragment(); 
		ftd.add(R.id.content_fragment, mainHomeFragment);
		ftd.commit();
		
		map.put(0, mainHomeFragment);
		setCurrentFragment(0);
	}

	
	/**
	 * Maps each button to a tab index: home 0, publish 1, manage 2 (the FindFragment), my 4; an
	 * unknown id keeps 0 and shows home.
	 */
	@OnClick({R.id.main_home,R.id.main_publish,R.id.main_my,R.id.main_manage})
	public void onclickButtom(View view){
		int currentFragment=0;
		switch (view.getId()) {
		case R.id.main_home:
			currentFragment =0;
			changeColorAndDrawable(R.drawable.main_home1, main_home);
			break;
		case R.id.main_publish:
			currentFragment =1;
			changeColorAndDrawable(R.drawable.main_publish1, main_publish);
			break;
		case R.id.main_manage:
			currentFragment =2;
			changeColorAndDrawable(R.drawable.main_manage1, main_manage);
			break;
		case R.id.main_my:
			currentFragment =4;
			changeColorAndDrawable(R.drawable.main_my1, main_my);
			break;
		default:
			break;
		}
		// Runs after the highlight change, so the bar and the shown fragment always switch
		// together.
		setCurrentFragment(currentFragment);
		
	}
	
	/**
	 * Resets all four buttons to the unselected color and icon, then highlights the given one;
	 * doing the reset second would undo the highlight when view is one of the four.
	 */
	private void changeColorAndDrawable(int imageid,TextView view){
		main_home.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		chanegeDrawable(R.drawable.main_home, main_home);
		main_publish.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		chanegeDrawable(R.drawable.main_publish, main_publish);
		main_my.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		chanegeDrawable(R.drawable.main_my, main_my);
		main_manage.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		chanegeDrawable(R.drawable.main_manage, main_manage);
		view.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
		chanegeDrawable(imageid, view);
	}
	private void chanegeDrawable(int imageid,TextView view){
		Drawable icon = getResources().getDrawable(imageid);
		// setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
		// minimum size is set first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		view.setCompoundDrawables(null, icon, null, null);
	}
	/**
	 * For example, a first tap on my gives index 4: the user center fragment is created, added and
	 * put in the map, every mapped fragment (0 and 4) is hidden, then fragment 4 is shown.
	 */
	public void setCurrentFragment(int index) {	
		ftd = getSupportFragmentManager().beginTransaction();		
		// The menu is reset to visible on every call so a later tab does not inherit the GONE
		// state from publish or user center.
		head_menu.setVisibility(View.VISIBLE);
		switch (index) {
		case 0:
			if(mainHomeFragment==null){
				mainHomeFragment=new MainHomeFragment();
				ftd.add(R.id.content_fragment, mainHomeFragment);	
				map.put(0, mainHomeFragment);
			}
			head_title.setText("首页");
			break;
		case 1:
			if(mainPublishFragment==null){
				mainPublishFragment=new MainPublishFragment();
				ftd.add(R.id.content_fragment, mainPublishFragment);	
				map.put(1, mainPublishFragment);
			}
			head_title.setText("发布");			
			// Hidden on the publish and user center tabs only; every call shows it first.
			head_menu.setVisibility(View.GONE);
			break;
		case 2:
			if(findFragment==null){
				findFragment=new FindFragment();
				ftd.add(R.id.content_fragment, findFragment);	
				map.put(2, findFragment);
			}
			head_title.setText("发现");
			break;
		case 3:
			if(mainRealizeFragment==null){
				mainRealizeFragment=new MainRealizeFragment();
				ftd.add(R.id.content_fragment, mainRealizeFragment);	
				map.put(3, mainRealizeFragment);
			}
			head_title.setText("了解");
			break;
		case 4:
			if(mainUserCenterFragment==null){
				mainUserCenterFragment=new MainUserCenterFragment();
				ftd.add(R.id.content_fragment, mainUserCenterFragment);
				map.put(4, mainUserCenterFragment);
			}
			head_title.setText("个人中心");			
			head_menu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		
		
		// Hiding every mapped fragment, including the target, is harmless because transaction
		// operations apply in order and the show below comes last.
		for (Integer key: map.keySet()) {
			ftd.hide(map.get(key));
		}
		ftd.show(map.get(index));
		ftd.commit();
	}

	/**
	 * 注册社会化分享组件
	 */
	private void addSocialSupport() {

		// 添加QZone和QQ分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// The WeChat handler is built on the application context, while the QQ one uses this
		// activity.
		UMWXHandler wxHandler = new UMWXHandler(getApplicationContext(),
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
	}

	/**
	 * 第一步授权 再做登陆
	 * 
	 * 
	 * @param _platform
	 */
	private void socialdoOauthVerify(SHARE_MEDIA _platform) {
		Toast.makeText(MainActivity.this, "正在启动登陆页面，请稍等...",
				Toast.LENGTH_SHORT).show();
		// A Sina SSO handler is set on every call, whichever platform is passed.
		mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
		mUmSocialService.doOauthVerify(MainActivity.this, _platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Success needs a bundle with a non-empty uid; a null bundle or missing
						// uid shows the failure toast, and cancel or start do nothing.
						String uid = value != null ? value.getString("uid") : null;
						if (value != null && !TextUtils.isEmpty(uid)) {
							// uid不为空，获取用户信息

							socialLogin(platform); // 登陆
						} else {
							Toast.makeText(MainActivity.this, "登录失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
						Toast.makeText(MainActivity.this, "登录出错，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {

					}

					@Override
					public void onStart(SHARE_MEDIA arg0) {

					}
				});
	}

	/**
	 * 第二步登陆
	 * 
	 * 
	 * @param _platform
	 */
	private void socialLogin(final SHARE_MEDIA _platform) {
		Toast.makeText(MainActivity.this, "登录中...", Toast.LENGTH_SHORT).show();
		// State codes sent to the server: SINA 3, TENCENT 4, QQ 5, WEIXIN 6; any other platform
		// keeps the previous state in userTable.
		switch (_platform) {
		case SINA:
			userTable.setState(3); // 第三方登陆平台
			mLoginMode = LoginMode.Login_SinaWB;
			break;

		case QQ:
			userTable.setState(5); // 第三方登陆平台
			mLoginMode = LoginMode.Login_QQ;
			break;

		case WEIXIN:
			userTable.setState(6); // 第三方登陆平台
			mLoginMode = LoginMode.Login_WeiXin;
			break;

		case TENCENT:
			userTable.setState(4); // 第三方登陆平台
			mLoginMode = LoginMode.Login_TencentWB;
			break;

		default:
			break;
		}

		// Three routes to the profile: QQ reads platform info directly, WEIXIN authorizes again
		// then reads platform info, and every other platform logs in through the SDK and then
		// fetches the user info.
		if (_platform == SHARE_MEDIA.QQ) {
			mUmSocialService.getPlatformInfo(MainActivity.this, _platform,
					new SocializeListeners.UMDataListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							try {
								if (info != null) {
									// Any missing key throws on toString, and the catch below
									// turns that into the failure toast.
									userTable.setUserlogin(info.get("uid")
											.toString());
									userTable.setUserimage(info.get(
											"profile_image_url").toString());
									// Sex becomes 1 only when the gender text is the male
									// character; anything else, including an empty value, becomes
									// 2.
									userTable
											.setSex(info.get("gender")
													.toString()
													.equalsIgnoreCase("男") ? 1
													: 2);

									Util.Toast(MainActivity.this, info.get(
											"gender").toString());
									isSocialUserExist();
								} else {
									Toast.makeText(MainActivity.this,
											"登陆失败，请尝试其它登陆方式",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(MainActivity.this,
										"登陆失败，请尝试其它登陆方式",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else if (_platform == SHARE_MEDIA.WEIXIN) {

			mUmSocialService.doOauthVerify(MainActivity.this,
					SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(MainActivity.this, "授权开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(MainActivity.this, "授权错误",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							Toast.makeText(MainActivity.this, "授权完成",
									Toast.LENGTH_SHORT).show();

							// 获取相关授权信息
							mUmSocialService.getPlatformInfo(
									MainActivity.this, SHARE_MEDIA.WEIXIN,
									new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
											Toast.makeText(MainActivity.this,
													"获取平台数据开始...",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											// Only status 200 with a map proceeds; otherwise the
											// status is just logged and sign-in stops without a
											// toast.
											if (status == 200 && info != null) {
												userTable.setUserlogin(info
														.get("openid")
														.toString());
												userTable.setUserimage(info
														.get("headimgurl")
														.toString());
												// Sex is stored as the number the platform returns,
												// with no mapping to 1 or 2 as in the QQ path.
												userTable.setSex(Integer
														.parseInt(info.get(
																"sex")
																.toString()));
												userTable.setNickname(info.get(
														"nickname").toString());

												isSocialUserExist();
											} else {
												Log.d("TestData", "发生错误："
														+ status);
											}
										}
									});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(MainActivity.this, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {

			// The login callback ignores status and entity and always goes on to fetch the user
			// info.
			mUmSocialService.login(MainActivity.this, _platform,
					new SocializeListeners.SocializeClientListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							socialLogonGetUserInfo();
						}
					});
		}
	}

	/**
	 * 第三步查询是否存在用户
	 * 
	 * 
	 */
	private void isSocialUserExist() {
		// Delegates straight to registerOrLogin; there is no separate existence check in this
		// class.
		registerOrLogin();
	}

	private void registerOrLogin() {
		// The server receives userTable fields exactly as the earlier steps left them.
		SendRequest.getUserByUserIdAndState(MainActivity.this,
				userTable.getUserlogin(), userTable.getCity(),
				userTable.getLongitude(), userTable.getLatitude(),
				userTable.getSex(), userTable.getState(),
				userTable.getUserimage(), userTable.getNickname(),
				new MyIAsynTask() {

					@Override
					public void updateUI(Map<String, String> map) {
						// A null map is treated as a network error, while a map that fails
						// Util.success shows the server's msg text.
						if (map != null) {
							if (Util.success(map)) {
								Util.Toast(MainActivity.this, "登录成功");
								// The list value is parsed into the in-memory user and also saved
								// as raw text, so the next onCreate can restore it.
								Util.setUser(JSONObject.parseObject(
										map.get("list"), UserTable.class));
								SharedPreferences sp = getSharedPreferences(
										"user", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("userMessage", map.get("list"));
								Date date = new Date();
								// Saves the sign-in moment as milliseconds since the epoch,
								// written as a string.
								editor.putString("time", date.getTime() + "");
								// commit writes synchronously, so the preferences are on disk
								// before finish closes this activity.
								editor.commit();
								finish(); // 退出登录页面
							} else {
								// If showing msg throws, the generic network error toast is shown
								// instead.
								try {
									Util.Toast(MainActivity.this,
											map.get("msg"));
								} catch (Exception e) {
									Util.toastNetError(MainActivity.this);
								}
							}
						} else {
							Util.toastNetError(MainActivity.this);
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void error(Throwable ex) {

					}
				});
	}

	/**
	 * 获取社会化用户信息 获取调用登录接口后的用户信息选项
	 * 
	 */
	private void socialLogonGetUserInfo() {

		mUmSocialService.getUserInfo(MainActivity.this,
				new SocializeListeners.FetchUserListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeUser user) {

						// The profile is accepted only with a login account that has a non-empty
						// icon URL; otherwise sign-in stops with the failure toast.
						if (user != null && user.mLoginAccount != null
								&& !TextUtils.isEmpty(
										user.mLoginAccount.getAccountIconUrl())) {

							userTable
									.setUserlogin(user.mLoginAccount.getUsid());
							userTable.setUserimage(user.mLoginAccount
									.getAccountIconUrl());
							// Any gender other than MALE, including an unknown one, is stored as
							// 2.
							userTable.setSex(user.mLoginAccount.getGender() == Gender.MALE ? 1
									: 2);

							Util.Toast(MainActivity.this, user.mLoginAccount
									.getGender().toString());
							isSocialUserExist();
						} else {
							Toast.makeText(MainActivity.this, "登陆失败，请尝试其它登陆方式",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A non-null result extra is only logged; since setIntent is never called, getIntent still
		// returns the intent that first started the activity.
		String result = intent.getStringExtra("result");

		if (result != null) {
			Log.v("MainActivity", result);
		}
		super.onNewIntent(intent);
	}
}
