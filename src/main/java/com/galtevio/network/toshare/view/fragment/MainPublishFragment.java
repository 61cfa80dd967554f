/*
 * Shows the publish menu, where each button opens either the vote creator or the post editor
 * preset to one category. Without a logged-in user, each listed button opens the login screen
 * instead. One Intent for the post editor is built when the view is created and reused for every
 * category, with typeId and typeName overwritten on each tap.
 */
package com.galtevio.network.toshare.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.AddVoteActivity;
import com.galtevio.network.toshare.view.LoginActivity;
import com.galtevio.network.toshare.view.PostMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 发布页面
 * 
 * **/
public class MainPublishFragment extends Fragment {

	/**
	 * Created in onCreateView. Its extras are replaced on each click, so the category tapped last
	 * is the one sent.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view = inflater
				.inflate(R.layout.main_publish_fragment, container,false);

		ViewUtils.inject(this, view);

		intent = new Intent(getActivity(), PostMessageActivity.class);
		
		return view;
	}

	@OnClick({ R.id.to_vote, R.id.find_help,  R.id.find_qinren, R.id.find_qinren,
		R.id.find_shiwu, R.id.find_pet, R.id.find_shizhu,
		R.id.gongyi_activity, R.id.gandong_china, R.id.zidingyi })
	public void onClick(View v) {
		
		// The login check runs on each tap, so after logging in the same buttons go through.
		if (Util.getUser() == null) {
			Util.ToIntent(getActivity(), LoginActivity.class);
		}else{
			switch (v.getId()) {
			case R.id.to_vote:// 发起投票
				Util.ToIntent(getActivity(), AddVoteActivity.class);
				break;
			case R.id.find_help:// 寻求帮助
				// Category ids 1 to 7 follow the button order, and the custom category uses 9.
				intent.putExtra("typeId", "1");
				intent.putExtra("typeName", "寻求帮助");
				startActivity(intent);
				break;
			case R.id.find_qinren:// 找回亲人
				intent.putExtra("typeId", "2");
				intent.putExtra("typeName", "找回亲人");
				startActivity(intent);
				break;
			case R.id.find_shiwu:// 找回失物
				intent.putExtra("typeId", "3");
				intent.putExtra("typeName", "找回失物");
				startActivity(intent);
				break;
			case R.id.find_pet:// 找回宠物
				intent.putExtra("typeId", "4");
				intent.putExtra("typeName", "找回宠物");
				startActivity(intent);
				break;
			case R.id.find_shizhu:// 寻找失主
				intent.putExtra("typeId", "5");
				intent.putExtra("typeName", "寻找失主");
				startActivity(intent);
				break;

			case R.id.gongyi_activity:// 公益活动
				intent.putExtra("typeId", "6");
				intent.putExtra("typeName", "公益活动");
				startActivity(intent);
				break;
			case R.id.gandong_china:// 感动中国
				intent.putExtra("typeId", "7");
				intent.putExtra("typeName", "感动中国");
				startActivity(intent);
				break;
			case R.id.zidingyi:// 自定义
				intent.putExtra("typeId", "9");
				intent.putExtra("typeName", "自定义");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
