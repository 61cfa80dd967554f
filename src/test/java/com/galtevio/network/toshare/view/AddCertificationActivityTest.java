/*
 * Robolectric tests of the real-name certification screen against the local backend. Before each
 * test the backend is reset and the seed user logged in. open then reaches the screen through the
 * user centre and the profile screen, clicking as a user would. filledIn also fills the name and
 * ID fields and picks a front and a back photo. The tests press the top-right save button and read
 * user 1's stored row through UpdateUserMessageActivityTest.user.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * 实名认证：从完善信息进入，填姓名、身份证号，选正反面照片后保存。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCertificationActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void storesNameNumberAndBothPhotos() throws IOException {
        AddCertificationActivity screen = filledIn();
        screen.findViewById(R.id.top_right).performClick();
        // The screen finishing marks the end of the save; only after that is the stored row read.
        TestServer.waitUntil(screen::isFinishing);

        JSONObject user = UpdateUserMessageActivityTest.user(1);
        assertEquals("林小明", user.getString("realname"));
        assertEquals("440305199001011234", user.getString("IDNumber"));
        assertTrue(user.getString("positive").startsWith("upload/"));
        assertTrue(user.getString("contrary").startsWith("upload/"));
        // The two photos must be stored under different upload paths, so one pick must not
        // overwrite the other.
        assertFalse(user.getString("positive").equals(user.getString("contrary")));
    }

    @Test
    public void aFailedPhotoUploadSubmitsNothingUntilSavedAgain() throws IOException {
        AddCertificationActivity screen = filledIn();
        // Arms the backend to fail the next image-addPicture call, with a count of 1.
        TestServer.server().failNext("image-addPicture", 1);
        screen.findViewById(R.id.top_right).performClick();
        TestServer.waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The extra half second lets any late response arrive, so a submission sent after the
        // toast would show up in the checks below.
        TestServer.settle(500);

        assertFalse(screen.isFinishing());
        // realname still being null shows that no profile update was sent after the partial
        // upload.
        assertNull(UpdateUserMessageActivityTest.user(1).getString("realname"));
        // 再点保存：两张都上传后提交
        screen.findViewById(R.id.top_right).performClick();
        TestServer.waitUntil(screen::isFinishing);
        assertTrue(UpdateUserMessageActivityTest.user(1).getString("positive").startsWith("upload/"));
        assertTrue(UpdateUserMessageActivityTest.user(1).getString("contrary").startsWith("upload/"));
    }

    @Test
    public void refusesWithoutARealName() {
        AddCertificationActivity screen = open();
        ((EditText) screen.findViewById(R.id.id_number)).setText("440305199001011234");
        screen.findViewById(R.id.top_right).performClick();

        // Checked right after the click with no wait, so the refusal must happen synchronously on
        // the click.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The typed ID number must not reach the backend.
        assertNull(UpdateUserMessageActivityTest.user(1).getString("IDNumber"));
    }

    /** 填好姓名、身份证号，从相册选正反面照片 */
    private static AddCertificationActivity filledIn() throws IOException {
        AddCertificationActivity screen = open();
        ((EditText) screen.findViewById(R.id.real_name)).setText("林小明");
        ((EditText) screen.findViewById(R.id.id_number)).setText("440305199001011234");
        screen.findViewById(R.id.zhengmian).performClick();
        UpdateUserMessageActivityTest.pickPhoto(screen, 0, 60);
        screen.findViewById(R.id.beimian).performClick();
        UpdateUserMessageActivityTest.pickPhoto(screen, 121, 60);
        return screen;
    }

    /** 我的 → 完善信息 → 实名认证 */
    private static AddCertificationActivity open() {
        // Each step clicks an entry and then builds the activity that its click started.
        MainActivity main = MainUserCenterFragmentTest.openUserCentre(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.user_message_lin).performClick();
        UpdateUserMessageActivity profile = MainUserCenterFragmentTest.open(main, UpdateUserMessageActivity.class);
        profile.findViewById(R.id.to_shiming).performClick();
        return MainUserCenterFragmentTest.open(profile, AddCertificationActivity.class);
    }
}
