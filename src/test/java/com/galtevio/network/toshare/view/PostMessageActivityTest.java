/*
 * Robolectric tests for publishing, run in native graphics mode so bitmaps are really encoded.
 * Logged out, every publish button on the publish tab must start LoginActivity. Logged in, the pet
 * form is filled and two pictures are added, one from the gallery and one from the camera, then
 * the post is submitted. The result is checked on the home carousel, in the find tab filtered by
 * category, in the detail screen and in the pictures table. The helpers drive the pickers through
 * the latest popup window and ShadowActivity results. fragmentView finds the right fragment root,
 * because MainActivity's fragments share view ids.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布：未登录时发布页的按钮都去登录；登录后发布一条带图片的找回宠物，首页、发现和详情里都能看到。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void loggedOutEveryPublishButtonOpensLogin() {
        MainActivity main = publishTab();
        // Each click's intent is checked before the next click, since getNextStartedActivity hands
        // out one intent per call.
        for (int id : new int[] { R.id.find_pet, R.id.to_vote }) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void publishedPetPostShowsOnHomeInFindAndInItsDetail() throws IOException {
        TestServer.loginSeedUser();
        MainActivity main = publishTab();
        main.findViewById(R.id.find_pet).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The pet button passes category "4" as the String extra typeId.
        assertEquals("4", intent.getStringExtra("typeId"));
        PostMessageActivity post = Robolectric.buildActivity(PostMessageActivity.class, intent).setup().get();

        type(post, R.id.news_title, "寻找走失的橘猫");
        type(post, R.id.name, "橘子");
        type(post, R.id.address, "南山公园");
        type(post, R.id.start_time, "12月10日傍晚");
        type(post, R.id.user_name, "林女士");
        type(post, R.id.edit_user_phone, "13800138000");
        type(post, R.id.edit_message, "橘色短毛猫，戴红色项圈。");
        // Each add_image click opens the camera/gallery popup that pickPhoto and takePhoto then
        // use.
        post.findViewById(R.id.add_image).performClick();
        pickPhoto(post);
        post.findViewById(R.id.add_image).performClick();
        takePhoto(post);
        // Each added picture becomes one child of image_lin, so 2 are expected.
        assertEquals(2, ((LinearLayout) post.findViewById(R.id.image_lin)).getChildCount());
        post.findViewById(R.id.to_submit).performClick();
        // The form finishing is the sign that submission completed.
        TestServer.waitUntil(post::isFinishing);

        // 首页：最新的一条在轮播第一张
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView homeList = (ListView) home.findViewById(R.id.mListView);
        // More than 2 items means the carousel row and post rows are present. The null check
        // covers the time before the adapter is set.
        TestServer.waitUntil(() -> homeList.getAdapter() != null && homeList.getAdapter().getCount() > 2);
        // Position 1 holds the carousel, whose first slide shows the newest post.
        TextView carouselTitle = (TextView) homeList.getAdapter().getView(1, null, homeList).findViewById(R.id.title);
        // The slide title is filled in asynchronously.
        TestServer.waitUntil(() -> carouselTitle.length() > 0);
        assertEquals("寻找走失的橘猫", carouselTitle.getText().toString());

        // 发现：按分类“找回宠物”筛选
        home.findViewById(R.id.main_manage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // select_type exists in more than one fragment, so the lookup climbs to the fragment root
        // under content_fragment and takes the list from there.
        View find = fragmentView(home, R.id.select_type);
        ListView findList = (ListView) find.findViewById(R.id.mListView);
        choose(find.findViewById(R.id.select_type), "找回宠物");
        TestServer.waitUntil(() -> titles(findList).contains("寻找走失的橘猫"));

        // 详情：各行和图片
        int position = titles(findList).indexOf("寻找走失的橘猫") + findList.getHeaderViewsCount();
        findList.getAdapter().getView(position, null, findList).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(NewsMessageActivity.class, open).setup().get();
        TestServer.waitUntil(() -> detail.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);
        List<String> rows = NewsMessageActivityTest.rows((ListView) detail.findViewById(R.id.listview));
        assertEquals("名称 橘子", rows.get(0));
        // The address row shows the city in front of the typed address.
        assertEquals("丢失地点 深圳市南山公园", rows.get(1));
        assertEquals("丢失时间 12月10日傍晚", rows.get(2));
        assertEquals("联系人 林女士", rows.get(3));
        assertEquals("联系电话 13800138000", rows.get(4));
        assertEquals(View.VISIBLE, ((AdvancedImageCarousel) detail.findViewById(R.id.imagecarousel)).getVisibility());
        // 相册和拍照的两张都上传了
        JSONArray pictures = TestServer.server().table("pictures");
        // The last two rows of the pictures table are the two uploads. Each must carry the new
        // post's id and an upload/ path.
        for (Object picture : pictures.subList(pictures.size() - 2, pictures.size())) {
            assertEquals(open.getStringExtra("newsid"), ((JSONObject) picture).getString("newsid"));
            assertTrue(((JSONObject) picture).getString("purl").startsWith("upload/"));
        }
    }

    static MainActivity publishTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        // Idling lets the tab switch finish before the caller looks up views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 含有 id 的那个 Fragment 的根 View（MainActivity 的各个 Fragment 有相同的 id） */
    static View fragmentView(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Climbs until the parent is content_fragment. If the id is not inside it, the walk leaves
        // the view tree and throws.
        while (((View) view.getParent()).getId() != R.id.content_fragment) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** 点开筛选，在弹出框里选 label */
    static void choose(View filter, String label) {
        // The current popup is remembered so the wait can tell a new popup from an old one still
        // recorded.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.performClick();
        // 第一次点时先载入选项（其间显示载入框），载入后才弹出选项
        TestServer.waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The wait succeeds only for a new popup that is showing and contains the option list;
            // the first click may show a loading popup first.
            return popup != before && popup.isShowing() && popup.getContentView().findViewById(R.id.listView) != null;
        });
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(options.getAdapter().getItem(i))) {
                // The row's position is passed as both position and id.
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                return;
            }
        }
        // When no option matches, the test fails with the missing label.
        throw new AssertionError(label);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // The adapter null check makes titles return an empty list before the find list is filled,
        // so the wait above can poll it safely.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof News) {
                titles.add(((News) list.getAdapter().getItem(i)).getNewsName());
            }
        }
        return titles;
    }

    /** 在拍照/相册框里选相册，把一张图片交回界面 */
    private static void pickPhoto(Activity screen) throws IOException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The gallery choice starts a for-result intent. The test answers it with a file Uri, the
        // way a gallery app would.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(screen.getCacheDir(), "pet.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            redPicture(out);
        }
        // receiveResult delivers onActivityResult with RESULT_OK and the file Uri as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** 在拍照/相册框里选拍照，像相机那样把图片写进交给它的 content:// 地址 */
    private static void takePhoto(Activity screen) throws IOException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // The camera request must use request code 1.
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The test writes the JPEG to the given content Uri itself, like a camera, and then
        // returns null data because the image already sits at that Uri.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            redPicture(out);
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private static void redPicture(OutputStream out) {
        // A 60x60 red bitmap is encoded as JPEG at quality 90. Native graphics mode makes compress
        // write real image bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
}
