/*
 * Displays the user-center screen: a profile panel when someone is signed in, a login prompt
 * otherwise, plus menu entries that open further screens. onResume rechecks Util.getUser() each
 * time the fragment comes back to the front, so returning from the login or profile-edit screen
 * swaps the panel without extra wiring. The menu handler sends anyone without a user to
 * LoginActivity first; the login and profile entries skip that check.
 */
package com.galtevio.network.toshare.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.LoginActivity;
import com.galtevio.network.toshare.view.MainMenageActivity;
import com.galtevio.network.toshare.view.PushNewsListActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.SettingActivity;
import com.galtevio.network.toshare.view.TopUpActivity;
import com.galtevio.network.toshare.view.UpdateUserMessageActivity;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;
import com.galtevio.network.toshare.view.user.MyOrderListActivity;
import com.galtevio.network.toshare.view.user.MyaccountsListActivity;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainUserCenterFragment extends Fragment{

	/**
	 * Holds the signed-in panel; shown only when Util.getUser() returns a user, always the
	 * opposite of login_user.
	 */
	@ViewInject(R.id.user_login_lin)
	private LinearLayout user_login_lin;
	@ViewInject(R.id.user_logo)
	private AdvancedImageView user_logo;
	@ViewInject(R.id.user_city)
	private TextView user_city;
	@ViewInject(R.id.user_login)
	private TextView user_login;
	@ViewInject(R.id.login_user)
	private TextView login_user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_user_center_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@OnClick(R.id.login_user)
	public void login(View view)
	{
		Util.ToIntent(getActivity(), LoginActivity.class);
		
	}
	/**
	 * Opens profile editing without checking for a signed-in user, unlike the menu entries below.
	 */
	@OnClick(R.id.user_message_lin)
	public void update(View view)
	{
		Util.ToIntent(getActivity(),UpdateUserMessageActivity.class);
	}
	@OnClick({R.id.my_account, R.id.my_collect, R.id.my_recourd, R.id.my_paihang, R.id.to_chongzhi, R.id.setting, R.id.my_message})
	public void onclick(View view)
	{
		// With no user every menu id goes to LoginActivity; the tapped id is not remembered, so
		// after signing in the entry has to be tapped again.
		if(Util.getUser()==null)
			Util.ToIntent(getActivity(), LoginActivity.class);
		else
		{
			// Each of the seven ids bound above has its own case, so default is reached only if
			// the annotation gains an id without one.
			switch (view.getId()) {
			case R.id.my_account:
				Util.ToIntent(getActivity(),MyaccountsListActivity.class);
				break;
			case R.id.my_collect:
				Util.ToIntent(getActivity(),MyCollectListActivity.class);
				break;
			case R.id.my_recourd:
				Util.ToIntent(getActivity(),MyOrderListActivity.class);
				break;

			case R.id.to_chongzhi:
				Util.ToIntent(getActivity(),TopUpActivity.class);
				break;
				
			case R.id.my_paihang:
				Util.ToIntent(getActivity(),MainMenageActivity.class);
				break;
				
			case R.id.my_message:
				Util.ToIntent(getActivity(),PushNewsListActivity.class);
				break;
				
			case R.id.setting:
				Util.ToIntent(getActivity(),SettingActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked here rather than in onCreateView so the panel follows a sign-in or sign-out done
		// on another screen.
		if(Util.getUser()==null)
		{
			user_login_lin.setVisibility(View.GONE);
			login_user.setVisibility(View.VISIBLE);
		}else
		{
			user_login_lin.setVisibility(View.VISIBLE);
			login_user.setVisibility(View.GONE);
			// The avatar URL is Web.imageUrl followed by the user's image path, with
			// person_home_login_icon handed to the display options.
			Util.ImageLoadler(user_logo,Web.imageUrl+Util.getUser().getUserimage(), Util.getDisplayImageOptions(R.drawable.person_home_login_icon));
			user_login.setText(Util.getUser().getUserlogin());
			user_city.setText(Util.getUser().getCity());
		}
	}
	
}
