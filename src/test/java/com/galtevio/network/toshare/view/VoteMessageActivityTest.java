/*
 * Each test opens VoteMessageActivity through open, which waits until the loader hides and the
 * vote description is filled. Option rows are driven with tap, and their selection is read through
 * state from the adapter's VoteItem objects. A cast vote is checked against the last row of the
 * server's comments table. A second open checks that the vote shows as done and no longer changes.
 * Other tests cover an empty ballot, collecting and uncollecting, an id that does not load, and
 * collecting while signed out.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.VoteItem;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 投票详情（种子里的投票 newsid 6，单选三项，种子用户还没投）：投票、重开后锁定、未选时拒绝、收藏。
 */
@RunWith(RobolectricTestRunner.class)
public class VoteMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void votingForTheSecondOptionSavesItAndReopeningShowsItLocked() {
        VoteMessageActivity vote = open();
        ListView options = (ListView) vote.findViewById(R.id.vote_listview);
        tap(options, 1);
        vote.findViewById(R.id.to_vote).performClick();
        TestServer.waitUntil(() -> "已投票".equals(text(vote, R.id.top_right)));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // The ballot is the newest comments row. It is stored with state 5, and its message lists
        // every option with state 1 only on the chosen one.
        JSONObject ballot = (JSONObject) TestServer.server().table("comments").get(TestServer.server().table("comments").size() - 1);
        assertEquals(5, ballot.getIntValue("state"));
        assertEquals("[{\"name\":\"电影之夜\",\"state\":0},{\"name\":\"亲子运动会\",\"state\":1},{\"name\":\"跳蚤市场\",\"state\":0}]",
                ballot.getString("message"));

        VoteMessageActivity again = open();
        TestServer.waitUntil(() -> "已投票".equals(text(again, R.id.top_right)));
        ListView locked = (ListView) again.findViewById(R.id.vote_listview);
        assertEquals("记名投票\n单选,已经完成投票", text(again, R.id.vote_message));
        // Tapping another option on a finished vote must not move the choice, so option 1 stays 1
        // and option 0 stays 0.
        tap(locked, 0);
        assertEquals(1, state(locked, 1));
        assertEquals(0, state(locked, 0));
        again.findViewById(R.id.to_vote).performClick();
        assertEquals("您已经投过票了~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChoiceIsRefusedAndSingleChoiceMovesTheChoice() {
        VoteMessageActivity vote = open();
        ListView options = (ListView) vote.findViewById(R.id.vote_listview);
        vote.findViewById(R.id.to_vote).performClick();
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());

        tap(options, 0);
        // Single choice: tapping option 2 after option 0 clears option 0, leaving exactly one
        // state at 1.
        tap(options, 2);
        assertEquals(0, state(options, 0));
        assertEquals(1, state(options, 2));
        assertEquals(1, NewsMessageActivityTest.slides(vote));
    }

    @Test
    public void collectingTheVoteListsItInMyCollectionsAndTappingAgainUncollects() {
        VoteMessageActivity vote = open();
        vote.findViewById(R.id.news_collect).performClick();
        TestServer.waitUntil(() -> "已收藏".equals(text(vote, R.id.news_collect)));

        MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> PostMessageActivityTest.titles(list).contains("小区周末活动投票"));

        vote.findViewById(R.id.news_collect).performClick();
        TestServer.waitUntil(() -> "收藏".equals(text(vote, R.id.news_collect)));
    }

    @Test
    public void commentsOfAVoteThatDidNotLoadOpenWithItsId() {
        // newsid 999 has no vote, so only the loader is awaited. The comments screen must still
        // receive 999 taken from the intent.
        Intent intent = new Intent().putExtra("newsid", "999");
        VoteMessageActivity vote = Robolectric.buildActivity(VoteMessageActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> vote.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);

        vote.findViewById(R.id.comment_list).performClick();
        Intent comments = shadowOf(vote).getNextStartedActivity();
        assertEquals(NewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("999", comments.getStringExtra("newsid"));
    }

    @Test
    public void collectingSignedOutOpensLogin() {
        // With no user set, collecting must start LoginActivity.
        Util.setUser(null);
        VoteMessageActivity vote = open();

        vote.findViewById(R.id.news_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(vote).getNextStartedActivity().getComponent().getClassName());
    }

    private static VoteMessageActivity open() {
        Intent intent = new Intent().putExtra("newsid", "6");
        VoteMessageActivity vote = Robolectric.buildActivity(VoteMessageActivity.class, intent).setup().get();
        // Waiting for both the hidden loader and the description text means the vote data is bound
        // before any test taps an option.
        TestServer.waitUntil(() -> vote.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE
                && ((TextView) vote.findViewById(R.id.vote_message)).getText().length() > 0);
        return vote;
    }

    private static void tap(ListView options, int position) {
        // Clicks a freshly built row view, so selection must come from the row's own click
        // handling rather than ListView item clicks.
        options.getAdapter().getView(position, null, options).performClick();
    }

    private static int state(ListView options, int position) {
        // Reads selection from the adapter's data, where 1 means chosen and 0 means not, as the
        // assertions expect.
        return ((VoteItem) options.getAdapter().getItem(position)).getState();
    }

    private static String text(VoteMessageActivity vote, int id) {
        return ((TextView) vote.findViewById(id)).getText().toString();
    }
}
