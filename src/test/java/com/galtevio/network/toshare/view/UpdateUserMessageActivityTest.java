/*
 * Tests the profile screen reached from the user centre header: editing the nickname and sex, or
 * picking an avatar, then submitting. After a submit the test checks the server's users table and
 * the in-memory user. It then checks what the user centre shows once the main activity is paused
 * and resumed. pickPhoto stands in for the gallery app and the crop step, serving the picked file
 * through the Gallery provider under the test.gallery authority. user is the users-table lookup
 * that other tests in the package also call.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.byl.datepicker.wheelview.WheelView;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 完善信息：从我的的头部进入，改昵称、性别、头像后提交。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateUserMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void changesNicknameAndSex() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = MainUserCenterFragmentTest.openUserCentre(controller);
        main.findViewById(R.id.user_message_lin).performClick();
        UpdateUserMessageActivity profile = MainUserCenterFragmentTest.open(main, UpdateUserMessageActivity.class);
        EditText nick = (EditText) profile.findViewById(R.id.mUploadUserInfoNick);
        assertEquals("小林", nick.getText().toString());

        nick.setText("小明");
        TextView sex = (TextView) profile.findViewById(R.id.mUploadUserInfoSex);
        sex.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_sex)).setCurrentItem(1);
        dialog.findViewById(R.id.queding).performClick();
        assertEquals("女", sex.getText().toString());
        profile.findViewById(R.id.mUploadUserInfoSubmitBtn).performClick();
        // A successful submit finishes the profile activity, so isFinishing marks the end of the
        // save before the server row is read.
        TestServer.waitUntil(profile::isFinishing);

        JSONObject stored = user(1);
        assertEquals("小明", stored.getString("nickname"));
        assertEquals(0, (int) stored.getInteger("sex"));
        // 回到我的，再点头部，资料里是新昵称
        controller.pause().resume();
        main.findViewById(R.id.user_message_lin).performClick();
        UpdateUserMessageActivity again = MainUserCenterFragmentTest.open(main, UpdateUserMessageActivity.class);
        assertEquals("小明", ((EditText) again.findViewById(R.id.mUploadUserInfoNick)).getText().toString());
    }

    @Test
    public void uploadsAPickedAvatarAndShowsIt() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = MainUserCenterFragmentTest.openUserCentre(controller);
        main.findViewById(R.id.user_message_lin).performClick();
        UpdateUserMessageActivity profile = MainUserCenterFragmentTest.open(main, UpdateUserMessageActivity.class);

        profile.findViewById(R.id.user_logo).performClick();
        // cropRequest 0 is delivered as the crop result's request code, and size 60 makes a 60x60
        // bitmap. That is why the logo's width is checked against 60.
        pickPhoto(profile, 0, 60);
        ImageView logo = (ImageView) profile.findViewById(R.id.user_logo);
        assertEquals(60, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // 没选性别：沿用原来的
        profile.findViewById(R.id.mUploadUserInfoSubmitBtn).performClick();
        TestServer.waitUntil(profile::isFinishing);

        String image = user(1).getString("userimage");
        assertTrue(image, image.startsWith("upload/"));
        assertEquals(image, Util.getUser().getUserimage());
        assertEquals(1, (int) user(1).getInteger("sex"));
        // 回到我的，头部显示上传的头像
        controller.pause().resume();
        ImageView header = (ImageView) main.findViewById(R.id.user_message_lin).findViewById(R.id.user_logo);
        // The header image is polled rather than asserted once, until it becomes a BitmapDrawable
        // 60 pixels wide like the uploaded picture.
        TestServer.waitUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 60);
    }

    /**
     * 在已弹出的拍照/相册框里选相册，像图库应用那样以 content:// 地址把测试做的图片交回界面，
     * 再把裁剪结果（requestCode 为界面给 MediaScanner 的请求码）交回。
     */
    static void pickPhoto(Activity screen, int cropRequest, int size) throws IOException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // Clicking the popup's gallery button must start an activity for result with ACTION_PICK.
        // That same intent is passed back to receiveResult so the result reaches the matching
        // request.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(screen.getCacheDir(), "photo" + cropRequest + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Gallery under test.gallery so the screen's query on the returned content URI
        // reaches the provider below.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        Uri uri = Uri.parse("content://test.gallery" + file.getAbsolutePath());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The screen must resolve the URI to the file path through the provider and hand that path
        // to the media scanner. Finding the path among the scanner's saved paths proves that
        // happened.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // 系统裁剪返回的图片
        if (screen instanceof UpdateUserMessageActivity) {
            ((UpdateUserMessageActivity) screen).onActivityResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        } else {
            ((AddCertificationActivity) screen).onActivityResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        }
    }

    /** 图库应用的 provider：路径（_data）不在第二列，按所要的列回答 */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection yields _id, _display_name and _data in that order, so _data sits
            // third.
            String[] columns = projection != null ? projection : new String[] { "_id", "_display_name", "_data" };
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each column is answered by name, not position. _data gets the URI path, which is
                // the full file path. _id gets 1, and any other column gets the last path segment,
                // e.g. photo0.jpg.
                row[i] = "_data".equals(columns[i]) ? uri.getPath() : "_id".equals(columns[i]) ? 1 : uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the first users row with this userid. A missing user throws AssertionError instead
     * of returning null, so callers can chain getters.
     */
    static JSONObject user(int userid) {
        for (Object row : TestServer.server().table("users")) {
            if (((JSONObject) row).getIntValue("userid") == userid) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError("no user " + userid);
    }
}
