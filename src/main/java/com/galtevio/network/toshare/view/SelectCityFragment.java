/*
 * Handles a tap on a city row by opening the zone level for that city. The list itself comes from
 * the inherited SelectZoneFragment.
 */
package com.galtevio.network.toshare.view;

import android.view.View;
import android.widget.AdapterView;

import com.galtevio.network.toshare.bean.TbProvCityAreaStreet;
import com.galtevio.network.toshare.util.FragmentFactory;

/**
 * 选择地区的市级：与区级一样列出上级（省）下的地区，选中后进入区级
 */
public class SelectCityFragment extends SelectZoneFragment {

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        TbProvCityAreaStreet city = (TbProvCityAreaStreet) adapterView.getItemAtPosition(position);
        // The numeric city code becomes text by joining it to an empty string. The zone level
        // receives the city name and that code as its two arguments.
        setCurrentFragment(FragmentFactory.select_zone, city.getName(), city.getCode() + "");
    }
}
