package com.galtevio.network.toshare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.TbProvCityAreaStreet;
import com.galtevio.network.toshare.util.BaseFragment;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择地区的市级：列出上级（省）下的市，选中后进入区级
 */
public class SelectCityFragment extends BaseFragment {
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.listView)
    private ListView listView;

    private static String id;
    private static String name;//上级地区

    private List<TbProvCityAreaStreet> proList = new ArrayList<TbProvCityAreaStreet>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_city_and_zone, container, false);
        ViewUtils.inject(this, view);
        title.setText(name);
        return view;
    }

    @Override
    public void setMessage(String id, String name) {
        SelectCityFragment.id = id;
        SelectCityFragment.name = name;
        getAllProvincesByParentId();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void getAllProvincesByParentId() {
        SendRequest.getAllProvincesByParentId(getActivity(), id, new MyIAsynTask() {

            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        proList = JSONObject.parseArray(map.get("list"), TbProvCityAreaStreet.class);
                        listView.setAdapter(new ZoneAdapter());
                    } else {
                        try {
                            Util.Toast(getActivity(), map.get("msg"));
                        } catch (Exception e) {
                            Util.toastNetError(getActivity());
                        }
                    }
                } else {
                    Util.toastNetError(getActivity());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        setCurrentFragment(3, proList.get(position).getName(), proList.get(position).getCode() + "");
    }

    @OnClick(R.id.top_back)
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                popCurrentFragment();
                break;
        }
    }

    class ZoneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return proList.size();
        }

        @Override
        public Object getItem(int position) {
            return proList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_select_city, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(proList.get(position).getName());
            return convertView;
        }

        class Holder {
            @ViewInject(R.id.name)
            private TextView name;
        }
    }
}
