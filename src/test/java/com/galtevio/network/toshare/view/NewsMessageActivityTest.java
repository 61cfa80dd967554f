/*
 * Robolectric tests for NewsMessageActivity, the post detail screen. They cover opening it from a
 * home row, collecting and uncollecting, sharing, contacting the author through ImKit, and a post
 * id the server lacks. One further test checks row reuse in NewsPubshAdapter. news(id) builds an
 * intent with the id as a String extra. open(intent) adds the component, builds the screen and
 * waits for the loading layout to hide. Some helpers read results from views (rows, titles,
 * slides, drawable). Others read the TestServer tables directly (collectOf, newsRow), which
 * confirms that a click reached the server.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.view.adapter.NewsPubshAdapter;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chat.ImKit;

/**
 * 信息详情：从首页打开、收藏与取消、分享到QQ、联系作者。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void tappingAHomePostOpensItsDetail() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.mListView);
        // The list must reach past position headers+1, so that the row clicked below exists once
        // loading is done.
        TestServer.waitUntil(() -> home.getAdapter().getCount() > home.getHeaderViewsCount() + 1);
        // 列表第2条：捡到一只黑色双肩包（分类5，老王发布）
        int position = home.getHeaderViewsCount() + 1;
        home.getAdapter().getView(position, null, home).performClick();
        // The click only records an intent; the detail is built from that intent so its extras
        // arrive as sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsMessageActivity.class.getName(), intent.getComponent().getClassName());

        Activity detail = open(intent);
        assertEquals("捡到一只黑色双肩包", text(detail, R.id.news_title));
        assertEquals("老王", text(detail, R.id.user_name));
        // rows joins label and value for label rows, and uses the plain message text for other
        // rows, giving these three strings.
        assertEquals(Arrays.asList("联系人 王先生", "联系电话 13700137000", "在朝阳公园捡到双肩包，请失主联系。"),
                rows((ListView) detail.findViewById(R.id.listview)));
        // A post with one picture gives one slide in the carousel.
        assertEquals(1, slides(detail));
    }

    @Test
    public void collectingMarksThePostAndListsItInMyCollections() {
        TestServer.loginSeedUser();
        Activity detail = open(news(1));
        ImageView collect = (ImageView) detail.findViewById(R.id.news_collect);

        collect.performClick();
        // First the server row must appear, then the icon must switch; the icon may change only
        // after the reply.
        TestServer.waitUntil(() -> collectOf(1, 1) != null);
        TestServer.waitUntil(() -> drawable(collect) == R.drawable.new_collect1);
        // A newly built MyCollectListActivity loads its list from the server, so the collected
        // post should appear there.
        Activity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> titles(list).contains("求助：老人走失需要志愿者帮忙寻找"));

        // A second click on the same icon uncollects: the row must be gone and the icon back to
        // new_collect.
        collect.performClick();
        TestServer.waitUntil(() -> collectOf(1, 1) == null);
        TestServer.waitUntil(() -> drawable(collect) == R.drawable.new_collect);
    }

    @Test
    public void sharingToQqRaisesTheShareCountByOne() {
        Activity detail = open(news(1));
        // Post 1 starts with a favour count of 3, shown after a label in share_count.
        assertEquals("爱心接力 3", text(detail, R.id.share_count));

        detail.findViewById(R.id.news_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popwindow_share_qq).performClick();
        // Choosing the share option in the popup must raise favour in the server table by one,
        // from 3 to 4.
        TestServer.waitUntil(() -> newsRow(1).getIntValue("favour") == 4);
    }

    @Test
    public void contactOpensAChatWithTheAuthor() {
        TestServer.loginSeedUser();
        // openedChats is static, so chats from earlier tests are cleared first.
        ImKit.openedChats().clear();
        Activity detail = open(news(7));

        detail.findViewById(R.id.top_right).performClick();
        // Contacting adds the author's chat id to openedChats.
        TestServer.waitUntil(() -> ImKit.openedChats().contains("wx_openid_demo"));
    }

    @Test
    public void contactAndCommentsOfAPostThatDidNotLoad() {
        TestServer.loginSeedUser();
        ImKit.openedChats().clear();
        // The server has no post 999, so the detail finishes loading without post data.
        Activity detail = open(news(999));

        detail.findViewById(R.id.top_right).performClick();
        // Idling runs any work posted by the contact click before the check that no chat was
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.comment_list).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsCommentListActivity.class.getName(), intent.getComponent().getClassName());
        // The comment screen still receives the requested id, as a String, even though the post
        // did not load.
        assertEquals("999", intent.getStringExtra("newsid"));
        assertTrue(ImKit.openedChats().isEmpty());
    }

    @Test
    public void aTopHomeRowReusedForAPostWithFewerPicturesShowsNoneOfTheOldOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsPubshAdapter adapter = new NewsPubshAdapter(activity);
        // Row 0 has three pictures and row 1 has one. Reusing row 0's view for row 1 must clear
        // the third image slot.
        adapter.setList(JSONArray.parseArray("[{\"newsid\":1,\"pictures\":[{\"pictureid\":1,\"purl\":\"images/news1.png\"},"
                + "{\"pictureid\":2,\"purl\":\"images/news2.png\"},{\"pictureid\":3,\"purl\":\"images/news3.png\"}]},"
                + "{\"newsid\":7,\"pictures\":[{\"pictureid\":4,\"purl\":\"images/news5.png\"}]}]", News.class));
        View row = adapter.getView(0, null, null);
        ImageView third = (ImageView) row.findViewById(R.id.country_item_icon_bt3);
        // The test waits until a real picture replaces the placeholder, so the clearing check is
        // made against a loaded image.
        TestServer.waitUntil(() -> drawable(third) != R.drawable.default_thumbnail_photoalbum);

        // Passing row as convertView makes the adapter reuse it, so `third` is still the same
        // ImageView afterwards.
        adapter.getView(1, row, null);
        assertNull(third.getDrawable());
    }

    static Intent news(int newsid) {
        // "" + newsid stores the id as a String, the type that getStringExtra reads back.
        return new Intent(Intent.ACTION_VIEW).putExtra("newsid", "" + newsid);
    }

    /** 打开详情并等它载入 */
    static Activity open(Intent intent) {
        intent.setClassName("com.galtevio.network.toshare.view", NewsMessageActivity.class.getName());
        Activity detail = Robolectric.buildActivity(NewsMessageActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> detail.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 详情各行显示的文字 */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Label/value rows show item_lin1; any other row is read from news_message alone.
            if (row.findViewById(R.id.item_lin1).getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.text_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.text_message)).getText());
            } else {
                rows.add(((TextView) row.findViewById(R.id.news_message)).getText().toString());
            }
        }
        return rows;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof News) {
                titles.add(((News) list.getAdapter().getItem(i)).getNewsName());
            }
        }
        return titles;
    }

    /** 轮播图的张数 */
    static int slides(Activity activity) {
        // The carousel's first child holds one child view per slide.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.imagecarousel)).getChildAt(0)).getChildCount();
    }

    static int drawable(ImageView view) {
        // getCreatedFromResId gives the resource the drawable was built from, so icons are
        // compared by R.drawable id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static JSONObject collectOf(int userid, int newsid) {
        for (Object o : TestServer.server().table("collects")) {
            JSONObject c = (JSONObject) o;
            // getIntValue compares the stored ids as ints whatever their JSON type. The first
            // match is returned, or null if there is none, which the uncollect wait relies on.
            if (c.getIntValue("userid") == userid && c.getIntValue("newsid") == newsid) {
                return c;
            }
        }
        return null;
    }

    static JSONObject newsRow(int newsid) {
        for (Object o : TestServer.server().table("news")) {
            // Returns null when no row has this id.
            if (((JSONObject) o).getIntValue("newsid") == newsid) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
