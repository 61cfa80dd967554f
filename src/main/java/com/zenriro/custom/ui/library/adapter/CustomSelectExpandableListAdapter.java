/*
 * Feeds a list of SelectTwo items to an expandable list. Each item is a group showing its name,
 * and the entries of its getSecondLevels() list are that group's children. The list is read on
 * each call, not copied, so the caller's later changes appear on the next refresh. Every row view
 * is inflated anew and convertView is never reused.
 */
package com.zenriro.custom.ui.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriro.custom.ui.library.bean.SelectTwo;
import com.zenriro.custom.ui.library.view.CustomCallBcak;
import com.zenriro.custom.ui.library.view.R;

import java.util.List;

/**
 * @描述：二级联动适配
 */
public class CustomSelectExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SelectTwo> selectTwos;
    private CustomCallBcak selectCallBcak;

    public CustomSelectExpandableListAdapter(Context context, List<SelectTwo> selectTwos, CustomCallBcak selectCallBcak) {
        this.context = context;
        this.selectTwos = selectTwos;
        this.selectCallBcak = selectCallBcak;
    }

    @Override
    public int getGroupCount() {
        return selectTwos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A groupPosition outside the list, or a SelectTwo whose second-level list is null, throws
        // here.
        return selectTwos.get(groupPosition).getSecondLevels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return selectTwos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return selectTwos.get(groupPosition).getSecondLevels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is its position within its own group, so children in different groups can
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Inflates a new layout each time without a parent, rather than recycling convertView.
        LinearLayout ll = (LinearLayout) LinearLayout.inflate(context,
                R.layout.custom_item_group_layout, null);
        ImageView icon = ll.findViewById(R.id.img_icon);
        TextView group_title = ll.findViewById(R.id.group_title);
        // The arrow sits in the right-hand drawable slot; 0 leaves the other slots empty, and the
        // arrow switches between group_down when expanded and group_up when collapsed.
        if (isExpanded) {
            group_title.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.group_down, 0);
        } else {
            group_title.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.group_up, 0);
        }
        group_title.setText(selectTwos.get(groupPosition).getName());
        return ll;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        RelativeLayout rl = (RelativeLayout) RelativeLayout.inflate(context,
                R.layout.custom_item_child_layout, null);
        TextView child_text = rl.findViewById(R.id.child_text);
        // Shows the child entry at childPosition from that group's second-level list.
        child_text.setText(selectTwos.get(groupPosition).getSecondLevels().get(childPosition));
        return rl;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child click events are delivered for all rows.
        return true;
    }

}
