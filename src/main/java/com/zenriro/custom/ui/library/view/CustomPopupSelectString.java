/*
 * Shows a single-choice popup of strings and reports the tapped entry through a CustomCallBcak.
 * showProgressDialog inflates one of two popup layouts chosen by itemType. It fills a ListView
 * through the nested SelectAdapter and shows the window either as a dropdown under the anchor view
 * or centred on it. SelectAdapter gets the same array, current value and itemType, so each row
 * layout matches the popup layout and rows equal to nowString are drawn in the selected colour. A
 * tap dismisses the popup before calling the callback with the row's name and position.
 */
package com.zenriro.custom.ui.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述：字符串单选弹出框，选中后把 name 和 position 回调出去
 */
public class CustomPopupSelectString {

    /**
     * Parsed once when the class loads and shared by every adapter instance.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#2563EB");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * 显示选择框
     *
     * @param context
     * @param strings   选项
     * @param callBcak  选中回调，map 里有 "name"（选中的文字）和 "position"（选中的下标）
     * @param view      弹出位置参照的 view
     * @param showType  1：在 view 下方弹出；其它：屏幕居中
     * @param nowString 当前选中的文字，列表中标出
     * @param title     标题
     * @param itemType  1：普通选项；2：时间段选项
     */
    public static void showProgressDialog(Context context, final String[] strings,
            final CustomCallBcak callBcak, View view, int showType, final String nowString,
            String title, final int itemType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(itemType == 2 ? R.layout.custom_popup_select_distance
                : R.layout.custom_pop_view, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it
        // without a choice, and in that case the callback is never called.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(title);

        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new SelectAdapter(inflater, strings, nowString, itemType));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed before the callback runs. The reported position indexes straight into
                // strings because no header views are added to this list.
                popupWindow.dismiss();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", strings[position]);
                map.put("position", position);
                callBcak.customCallBack(map);
            }
        });

        // Any showType other than 1, including 0 or a negative value, centres the popup in the
        // window of the anchor view.
        if (showType == 1) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    private static class SelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private String[] strings;
        private String nowString;
        private int itemType;

        SelectAdapter(LayoutInflater inflater, String[] strings, String nowString, int itemType) {
            this.inflater = inflater;
            this.strings = strings;
            this.nowString = nowString;
            this.itemType = itemType;
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public Object getItem(int position) {
            return strings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are. Each adapter instance has one fixed
                // itemType, so a recycled view always has the matching row layout.
                convertView = inflater.inflate(itemType == 2 ? R.layout.custom_item_distance
                        : R.layout.custom_item_option, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(strings[position]);
            // 当前选中的项用蓝色标出
            boolean selected = strings[position] != null && strings[position].equals(nowString);
            // A null entry or a null nowString selects nothing. If the array holds duplicates
            // equal to nowString, all of them are highlighted.
            name.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            return convertView;
        }
    }
}
