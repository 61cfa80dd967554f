/*
 * Shows the top level of the region picker, a list headed by a 全国 entry followed by the regions
 * the server returns for parent id "0", plus a shortcut for the current city. Picking 全国, the
 * current city, or a 市 region while Util.seletType is 1 ends the activity at once with result code
 * 120 and "name"/"id" extras. Picking any other region records it in Util.nowAddress under "pro"
 * and moves to the select_city fragment with a region code built from the pick. The list field is
 * shared between the request callback, the click handler and the adapter.
 */
package com.galtevio.network.toshare.view;

import android.content.Intent;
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
import com.galtevio.network.toshare.util.FragmentFactory;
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

public class SelectProvinceFragment extends BaseFragment {
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.now_diqu)
    private TextView now_diqu;

    /**
     * Backs both the adapter and onItemClick, so list positions and adapter positions always refer
     * to the same entry.
     */
    private List<TbProvCityAreaStreet> proList = new ArrayList<TbProvCityAreaStreet>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_pro, container, false);
        ViewUtils.inject(this, view);
        title.setText("选择城市");
        // The 全国 entry is added before the request so that the server regions are appended after
        // it, leaving it at position 0; onItemClick recognises it by this exact name, not by
        // position.
        TbProvCityAreaStreet tbProvCityAreaStreet = new TbProvCityAreaStreet();
        tbProvCityAreaStreet.setName("全国");
        proList.add(tbProvCityAreaStreet);
        // The request runs asynchronously, so the ListView has no adapter until a successful
        // response arrives.
        getAllProvincesByParentId();
        now_diqu.setText(Util.nowCity);
        return view;
    }

    @OnClick(R.id.now_diqu)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.now_diqu:
                // The shared fragment list is cleared before the activity finishes; each branch
                // that returns a result here or in onItemClick does the same.
                FragmentFactory.fragments.clear();
                Intent itemntY = new Intent();
                itemntY.putExtra("name", now_diqu.getText().toString().trim());
                // "-1" marks the current-location choice, which keeps it apart from "0" for 全国 and
                // from the server ids of real regions.
                itemntY.putExtra("id", "-1");
                getActivity().setResult(120, itemntY);
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void getAllProvincesByParentId() {
        SendRequest.getAllProvincesByParentId(getActivity(), "0", new MyIAsynTask() {

            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        // addAll appends to the list rather than replacing it, which keeps the 全国
                        // entry at the head; the adapter is created only after the data is in
                        // place.
                        proList.addAll(JSONObject.parseArray(map.get("list"), TbProvCityAreaStreet.class));
                        listView.setAdapter(new ZoneAdapter());
                    } else {
                        // Any exception thrown while showing the server's message falls back to
                        // the generic network-error toast.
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

        // Choosing 全国 returns id "0" and skips the next level entirely.
        if (proList.get(position).getName().equals("全国")) {
            FragmentFactory.fragments.clear();
            Intent itemntYX = new Intent();
            itemntYX.putExtra("name", proList.get(position).getName());
            itemntYX.putExtra("id", "0");
            getActivity().setResult(120, itemntYX);
            getActivity().finish();
        } else {
            // The province name is saved before branching, so it is recorded even when the 市
            // branch finishes the activity immediately.
            Util.nowAddress.put("pro", proList.get(position).getName());
            String code = "";
            // For names containing 市, Util.seletType decides whether the region is itself the
            // final answer or whether its sub-levels are shown next.
            if (proList.get(position).getName().contains("市")) {
                if (Util.seletType == 1) {
                    FragmentFactory.fragments.clear();
                    Intent itemntX = new Intent();
                    itemntX.putExtra("name", proList.get(position).getName());
                    itemntX.putExtra("id", "" + proList.get(position).getId());
                    getActivity().setResult(120, itemntX);
                    getActivity().finish();
                    return;
                } else {
                    // Sends two derived codes instead of one: a region with code 11 yields
                    // "1101,1102".
                    code = "" + proList.get(position).getCode() + "01," + proList.get(position).getCode() + "02";
                }
            } else {
                code = proList.get(position).getCode() + "";
            }
            // Passes the chosen name together with the code string built above to the next level.
            setCurrentFragment(FragmentFactory.select_city, proList.get(position).getName(), code);
        }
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
            // Standard holder reuse: views are inflated and injected only when no recycled row is
            // available, and the holder travels with the row in its tag.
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
