/*
 * Each level casts its Activity to BackHandledInterface in onCreate and reports itself as the
 * selected fragment when started or shown again. This lets the host send the back key to the
 * visible level. Moving forward hides this level and adds the next one on the back stack; moving
 * back pops that stack or finishes the Activity.
 */
package com.galtevio.network.toshare.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galtevio.network.toshare.view.R;

/**
 * 选择地区各级Fragment的基类：把自己报告给宿主（BackHandledInterface），切换到下一级或退回上一级。
 */
public abstract class BaseFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	/**
	 * 接收上级地区的编码和名称，省级不需要
	 */
	public void setMessage(String code, String name) {
	}

	/**
	 * 返回键：处理了返回true，否则由宿主处理
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host Activity must implement BackHandledInterface, or this cast throws
		// ClassCastException.
		mBackHandledInterface = (BackHandledInterface) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		mBackHandledInterface.setSelectedFragment(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}

	/**
	 * 隐藏当前级，显示下一级（加入回退栈）
	 */
	public void setCurrentFragment(int postion, String name, String code) {
		BaseFragment fragment = FragmentFactory.createFrament(postion, name, code);
		getFragmentManager().beginTransaction().hide(this)
				.add(R.id.content_fragment, fragment).addToBackStack(null).commit();
		// Runs the commit at once so the new level exists before this method returns.
		getFragmentManager().executePendingTransactions();
	}

	/**
	 * 退回上一级，已是第一级时关闭宿主
	 */
	public void popCurrentFragment() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}
}
