/*
 * Keeps one BaseFragment for each province, city and zone selection step in a static map. The
 * first request for a step creates its fragment, and later requests reuse it with the new code and
 * name.
 */
package com.galtevio.network.toshare.util;

import com.galtevio.network.toshare.view.SelectCityFragment;
import com.galtevio.network.toshare.view.SelectProvinceFragment;
import com.galtevio.network.toshare.view.SelectZoneFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
	public static final int select_pro =1;
	public static final int select_city = 2;
	public static final int select_zone = 3;
	public static Map<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();
	public static BaseFragment createFrament(int postion,String name,String code) {
				
		BaseFragment fra = fragments.get(postion);
		if (fra== null) {
			// 如果对应的Framgnet没有被创建，新建一个新的Fragment
			switch (postion) {
			case select_pro:
				// The province fragment gets no code or name when it is created, but it does get
				// them on reuse through the else branch.
				fra = new SelectProvinceFragment();
				break;
			case select_city:
				fra = new SelectCityFragment();
				fra.setMessage(code,name);
				break;
			case select_zone:
				fra = new SelectZoneFragment();
				fra.setMessage(code,name);
				break;
			default:
				break;
			}
			// An unknown position stores null, so each later call with that position finds null
			// again and returns null.
			fragments.put(postion, fra);
		} else {
			fra.setMessage(code, name);
		}
		return fra;
	}
}
