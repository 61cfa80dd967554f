/*
 * Robolectric tests drive the event screens against TestServer: the event list, the detail screen
 * with sign-up and comments, and the description page that the detail screen opens. setUp resets
 * the server before every test, so seeded figures such as event "4"'s two sign-ups and its single
 * comment hold in each test. Detail screens are built through open(), which returns only once the
 * title has loaded. List sizes are measured with rows().
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.Comments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 活动：列表、详情与报名、评论、详细介绍
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Runs before every test, so sign-ups and comments added by one test do not leak into the
     * next.
     */
    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    /**
     * Counts data rows only: getCount includes header and footer views, so a list with one header
     * and three items gives 4 - 1 - 0 = 3.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Builds the detail screen with the event id in the "id" extra and waits until the title
     * TextView is non-empty, the sign that the detail reply has been bound, so callers can read
     * the other views straight away.
     */
    private static ActivityMessageActivity open(String id) {
        ActivityMessageActivity activity = Robolectric.buildActivity(ActivityMessageActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TextView name = activity.findViewById(R.id.mCampaigndetailInfoTitleTextView);
        TestServer.waitUntil(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void listShowsEventsAndOpensOne() {
        ActivityListActivity activity = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        // The expected count is the number of rows in the server's news table whose ncid is "4",
        // so the list must show exactly that category.
        TestServer.waitUntil(() -> rows(list) > 0);
        long events = TestServer.server().table("news").stream()
                .filter(n -> "4".equals(((com.alibaba.fastjson.JSONObject) n).getString("ncid"))).count();
        assertEquals(events, rows(list));

        // Builds the first data row from the adapter, skipping headers; clicking it should start
        // the detail screen with the row's id.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String title = ((TextView) row.findViewById(R.id.ac_title)).getText().toString();
        row.performClick();
        // Robolectric only records the started intent, so the detail screen is built by hand from
        // its id extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityMessageActivity detail = open(intent.getStringExtra("id"));
        assertEquals(title, ((TextView) detail.findViewById(R.id.mCampaigndetailInfoTitleTextView)).getText().toString());
    }

    @Test
    public void signingUpRaisesTheCountOnce() {
        // Sign-up acts for a user, so the seed user is logged in before the detail screen loads.
        TestServer.loginSeedUser();
        ActivityMessageActivity activity = open("4");
        Button signUp = activity.findViewById(R.id.mCampaigndetailSignUpBtn);
        TextView sum = activity.findViewById(R.id.mCampaigndetailSignUpSumTextView);
        // Event "4" is open for sign-up: the doing layout is visible, the cap reads 30, two people
        // are signed up and the button offers sign-up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mCampaigndetailDoingLayout).getVisibility());
        assertEquals("限30人", ((TextView) activity.findViewById(R.id.mCampaigndetailMaxTextView)).getText().toString());
        assertEquals("已经有2人报名", sum.getText().toString());
        assertEquals("我要报名", signUp.getText().toString());

        signUp.performClick();
        // The button switching to the signed-up label marks the end of the request, after which
        // the count must read 3.
        TestServer.waitUntil(() -> "已报名".contentEquals(signUp.getText()));
        assertEquals("已经有3人报名", sum.getText().toString());

        // Reopening the same event reloads it from the server; it must still show the signed-up
        // state with 3, not 4.
        ActivityMessageActivity again = open("4");
        Button signUpAgain = again.findViewById(R.id.mCampaigndetailSignUpBtn);
        TestServer.waitUntil(() -> "已报名".contentEquals(signUpAgain.getText()));
        assertEquals("已经有3人报名",
                ((TextView) again.findViewById(R.id.mCampaigndetailSignUpSumTextView)).getText().toString());
    }

    @Test
    public void endedEventOffersNoSignUp() {
        // Event "5" has ended, so the finish button shows the ended label and the sign-up layout
        // is gone; no login is needed to check this.
        ActivityMessageActivity activity = open("5");
        Button finish = activity.findViewById(R.id.mCampaigndetailFinishBtn);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals("活动已结束", finish.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.mCampaigndetailDoingLayout).getVisibility());
    }

    @Test
    public void commentsAreCheckedThenAdded() {
        TestServer.loginSeedUser();
        ActivityMessageActivity activity = open("4");
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 1);

        // With the box empty, the click is rejected with a toast asking for content.
        activity.findViewById(R.id.send_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.comment_edit)).setText("我也去");
        activity.findViewById(R.id.send_comment).performClick();
        // The new comment makes two rows; its position is not assumed, so both rows are searched
        // for the message.
        TestServer.waitUntil(() -> rows(list) == 2);
        boolean found = false;
        for (int i = 0; i < 2; i++) {
            found |= "我也去".equals(((Comments) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getMessage());
        }
        assertTrue(found);
    }

    @Test
    public void summaryOpensTheDescription() {
        ActivityMessageActivity activity = open("4");
        activity.findViewById(R.id.mCampaigndetailSummaryLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMessageDitalActivity.class.getName(), intent.getComponent().getClassName());

        ActivityMessageDitalActivity dital = Robolectric.buildActivity(ActivityMessageDitalActivity.class, intent).setup().get();
        // The description page must carry the detail title and receive non-empty HTML through
        // loadDataWithBaseURL.
        assertEquals(((TextView) activity.findViewById(R.id.mCampaigndetailInfoTitleTextView)).getText().toString(),
                ((TextView) dital.findViewById(R.id.top_title)).getText().toString());
        WebView body = dital.findViewById(R.id.mNewsdetailWebview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.length() > 0);
    }
}
