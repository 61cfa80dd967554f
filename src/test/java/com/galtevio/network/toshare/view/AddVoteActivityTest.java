/*
 * Robolectric test that creates a single-choice vote with three options and then finds it in the
 * discovery list. It opens the vote form from the publish tab, fills the title, type and options,
 * and sets an end time on the date wheels. After submitting, it reads the last row of the
 * backend's news table. It then switches the main screen to the discovery tab, filters by vote,
 * and checks that the new row opens the vote detail screen with the stored newsid.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * 发起投票：单选、三个选项，发布后在发现的“投票”里是一条投票行。
 */
@RunWith(RobolectricTestRunner.class)
public class AddVoteActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void singleChoiceVoteWithThreeOptionsShowsAsAVoteRow() {
        MainActivity main = PostMessageActivityTest.publishTab();
        main.findViewById(R.id.to_vote).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The publish tab's vote entry must start AddVoteActivity; the test then builds it from
        // that same intent.
        assertEquals(AddVoteActivity.class.getName(), intent.getComponent().getClassName());
        AddVoteActivity vote = Robolectric.buildActivity(AddVoteActivity.class, intent).setup().get();

        PostMessageActivityTest.type(vote, R.id.vote_title, "周末去哪里");
        PostMessageActivityTest.choose(vote.findViewById(R.id.vote_type), "单选");
        vote.findViewById(R.id.add_xianxiang).performClick();
        // After one add click, the loop expects the first three children of the options layout to
        // be EditText rows.
        LinearLayout items = (LinearLayout) vote.findViewById(R.id.listview);
        String[] names = { "爬山", "看海", "逛公园" };
        for (int i = 0; i < names.length; i++) {
            ((EditText) items.getChildAt(i)).setText(names[i]);
        }
        // 结束时间：明年 1 月 15 日 20:30
        vote.findViewById(R.id.end_time).performClick();
        // The date picker is a dialog, taken as the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(14);
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(20);
        ((WheelView) dialog.findViewById(R.id.minute)).setCurrentItem(30);
        // Wheel indices: year 1 is next year, month 0 is January, day 14 is the 15th, and hour 20
        // and minute 30 map to themselves, giving the text checked below.
        dialog.findViewById(R.id.queding).performClick();
        // Built from the current year, so for a run in year Y the expected text is Y+1 followed by
        // -01-15 20:30.
        String end = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-15 20:30";
        assertEquals(end, ((TextView) vote.findViewById(R.id.end_time)).getText().toString());
        vote.findViewById(R.id.to_submit).performClick();
        TestServer.waitUntil(vote::isFinishing);

        // The new vote is expected to be appended as the last row of the news table.
        JSONObject row = (JSONObject) TestServer.server().table("news").get(TestServer.server().table("news").size() - 1);
        // Classification 8 is checked again below on the list item, tying the stored row to the
        // vote filter.
        assertEquals(8, row.getIntValue("ncid"));
        assertEquals(1, row.getIntValue("oppose"));
        assertEquals(0, row.getIntValue("interfralState"));
        assertEquals(end, row.getString("signEndTime"));
        // Each option is stored as an object with its name and a state of 0, in the order typed.
        assertEquals("[{\"name\":\"爬山\",\"state\":0},{\"name\":\"看海\",\"state\":0},{\"name\":\"逛公园\",\"state\":0}]",
                row.getString("textContent"));

        // 发现里选“投票”：是一条投票行，点开是投票详情
        main.findViewById(R.id.main_manage).performClick();
        // Idles the looper so the tab switch has taken effect before the fragment view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        View find = PostMessageActivityTest.fragmentView(main, R.id.select_type);
        ListView list = (ListView) find.findViewById(R.id.mListView);
        PostMessageActivityTest.choose(find.findViewById(R.id.select_type), "投票");
        TestServer.waitUntil(() -> PostMessageActivityTest.titles(list).contains("周末去哪里"));
        // titles lists data rows only, so the header count is added to get the adapter position.
        int position = PostMessageActivityTest.titles(list).indexOf("周末去哪里") + list.getHeaderViewsCount();
        assertEquals(8, (int) ((News) list.getAdapter().getItem(position)).getNewsclassification().getNcid());
        // The row is built without a recycled view, and clicking it runs its own listener, which
        // starts the detail activity.
        list.getAdapter().getView(position, null, list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(row.getString("newsid"), open.getStringExtra("newsid"));
    }
}
