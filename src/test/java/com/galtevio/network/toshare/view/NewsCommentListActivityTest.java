/*
 * Robolectric tests for NewsCommentListActivity, opened for news id "1" with the seed user logged
 * in. open builds the activity and waits until the loading layout is hidden. One test posts a
 * comment and expects it first in the list; the other sends an empty comment and expects a refusal
 * toast. comments keeps only Comments items from the adapter, so header or footer rows are never
 * counted.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：登录后发表评论，空评论被拒。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentListActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void anAddedCommentShowsAtTheTop() {
        Activity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        // The post starts with 2 comments, loaded asynchronously.
        TestServer.waitUntil(() -> comments(list).size() == 2);

        ((EditText) activity.findViewById(R.id.comment_edit)).setText("好");
        activity.findViewById(R.id.send_comment).performClick();
        TestServer.waitUntil(() -> comments(list).size() == 3);
        // The first comment sits right after the header views, so its adapter position is
        // getHeaderViewsCount(); with one header that is position 1.
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("好", ((TextView) top.findViewById(R.id.message)).getText().toString());
        assertEquals("小林", ((TextView) top.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        Activity activity = open();

        activity.findViewById(R.id.send_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The comments table must still hold its 6 rows, so a refused comment may not reach the
        // server at all.
        assertEquals(6, TestServer.server().table("comments").size());
    }

    static Activity open() {
        Intent intent = new Intent().putExtra("newsid", "1");
        // Setting the class name gives the intent a component, like an intent started from another
        // screen.
        intent.setClassName("com.galtevio.network.toshare.view", NewsCommentListActivity.class.getName());
        Activity activity = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
        // The loading layout turning GONE is the signal that the first load has finished.
        TestServer.waitUntil(() -> activity.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);
        return activity;
    }

    static List<Comments> comments(ListView list) {
        List<Comments> comments = new ArrayList<Comments>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comments) {
                comments.add((Comments) list.getAdapter().getItem(i));
            }
        }
        return comments;
    }
}
