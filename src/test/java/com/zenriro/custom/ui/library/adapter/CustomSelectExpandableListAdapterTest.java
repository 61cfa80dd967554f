/*
 * Builds an ExpandableListView in a bare Activity over two SelectTwo groups, with a callback that
 * does nothing. It expands the first group and checks the rows laid out: the group, its two
 * children, then the next group.
 */
package com.zenriro.custom.ui.library.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenriro.custom.ui.library.bean.SelectTwo;
import com.zenriro.custom.ui.library.view.CustomCallBcak;
import com.zenriro.custom.ui.library.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 二级联动适配：展开一组后显示它的二级项。
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSelectExpandableListAdapterTest {

    @Test
    public void expandedGroupShowsItsChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(activity);
        activity.setContentView(list);
        list.setAdapter(new CustomSelectExpandableListAdapter(activity,
                Arrays.asList(group("广东省", "深圳市", "广州市"), group("北京市", "东城区")),
                new CustomCallBcak() {
                    @Override
                    public void customCallBack() {
                    }

                    @Override
                    public void customCallBack(Map<String, Object> map) {
                    }
                }));
        // Before any group is expanded, only the two group rows are counted.
        assertEquals(2, list.getCount());

        list.expandGroup(0);
        // Expanding changes only the list's data. Measuring and laying out at 480×800 makes the
        // list build its row views, and idling the main looper runs any work they post.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // Four child views: group 0, its two children and group 1, all within the 800 pixels.
        assertEquals(4, list.getChildCount());
        assertEquals("广东省", ((TextView) list.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        assertEquals("深圳市", ((TextView) list.getChildAt(1).findViewById(R.id.child_text)).getText().toString());
        assertEquals("广州市", ((TextView) list.getChildAt(2).findViewById(R.id.child_text)).getText().toString());
        assertEquals("北京市", ((TextView) list.getChildAt(3).findViewById(R.id.group_title)).getText().toString());
    }

    private static SelectTwo group(String name, String... children) {
        SelectTwo group = new SelectTwo();
        group.setName(name);
        // Copied into an ArrayList because Arrays.asList gives a fixed-size view of the varargs
        // array.
        group.setSecondLevels(new ArrayList<String>(Arrays.asList(children)));
        return group;
    }
}
