/*
 * Lets the signed-in user edit nickname, QQ, email, sex and avatar, then submits the changes to
 * the server. onCreate prefills the text fields from Util.getUser(). onActivityResult receives the
 * chosen image, and only its MODIFY_PHOTO branch stores a bitmap in mHeadIconBitmap and shows it.
 * On submit, onclick collects the non-empty values into updateMap. With no bitmap it calls
 * updateUserMessage directly; otherwise upload sends the JPEG first and, if the server returns a
 * URL, adds it as userimage and then calls updateUserMessage. The progress dialog opened on submit
 * is hidden by whichever request ends this chain.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valrivio.common.media.scanner.MediaScanner;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.ui.PhotoPopWindow;
import com.galtevio.network.toshare.ui.RoundImageView;
import com.galtevio.network.toshare.ui.SelectSexDialog;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.zenriro.base.library.inter.BaseVerifyCallBack;
import com.zenriro.base.library.utility.Base64Coder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
 */
@ContentView(R.layout.activity_user_message)
public class UpdateUserMessageActivity extends Activity {
    /**
     * 昵称
     */
    @ViewInject(R.id.mUploadUserInfoNick)
    private EditText mUploadUserInfoNick;
    /**
     * 性别
     */
    @ViewInject(R.id.mUploadUserInfoSex)
    private TextView mUploadUserInfoSex;
    /**
     * 邮箱
     */
    @ViewInject(R.id.mUploadUserInfoEmail)
    private EditText mUploadUserInfoEmail;
    /**
     * 头像
     */
    @ViewInject(R.id.user_logo)
    private RoundImageView user_logo;
    @ViewInject(R.id.top_title)
    private TextView top_title;
    // 设置头像框
    private PhotoPopWindow mPhotoPopWindow;
    // 上传头像
    private Bitmap mHeadIconBitmap;

    // 扫描多媒体
    private MediaScanner mMediaScanner;
    // 头像修改标识
    private static final int MODIFY_PHOTO = 0;

    /**
     * Anchor view passed to PhotoPopWindow in onCreate.
     */
    @ViewInject(R.id.top_lin)
    private LinearLayout top_lin;
    /**
     * QQ
     */
    @ViewInject(R.id.user_qq)
    private EditText user_qq;

    private String message = "";
    // 性别
    private String[] mSex = new String[] { "男", "女" };
    // 选中的性别
    private int mSexIndex = 0;
    // 头像图片文件
    private File imageFile = null;
    /**
     * 修改的values
     */
    private Map<String, String> updateMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject applies @ContentView and @ViewInject, so it must run before any
        // injected view is used below; before it, top_title and the other view fields are still
        // null.
        ViewUtils.inject(this);
        top_title.setText("完善信息");
        // The pop-up is anchored to top_lin, and its photo file is read back in the camera branch
        // of onActivityResult.
        mPhotoPopWindow = new PhotoPopWindow(UpdateUserMessageActivity.this,
                top_lin);

        // Built with MODIFY_PHOTO, the same request code whose result branch stores the avatar
        // bitmap.
        mMediaScanner = new MediaScanner(UpdateUserMessageActivity.this, MODIFY_PHOTO);
        // Each field is prefilled only when the stored user has a non-empty value, so blank
        // profile entries leave the field empty.
        if (!Util.isNull(Util.getUser().getNickname())) {
            mUploadUserInfoNick.setText(Util.getUser().getNickname());
        }
        if (!Util.isNull(Util.getUser().getQq())) {
            user_qq.setText(Util.getUser().getQq());
        }
        if (!Util.isNull(Util.getUser().getEmail())) {
            mUploadUserInfoEmail.setText(Util.getUser().getEmail());
        }
        if (!Util.isNull(Util.getUser().getNickname())) {
            mUploadUserInfoNick.setText(Util.getUser().getNickname());
        }
    }

    /**
     * One handler serves all five clickable views and dispatches on the view id.
     */
    @OnClick({ R.id.top_back, R.id.user_logo, R.id.mUploadUserInfoSubmitBtn,
            R.id.mUploadUserInfoSex, R.id.to_shiming })
    public void onclick(View view) {
        switch (view.getId()) {
        case R.id.top_back:
            finish();
            break;
        // 点击头像
        case R.id.user_logo:
            mPhotoPopWindow.showPhotoWindow();
            break;
        // 选择性别
        case R.id.mUploadUserInfoSex:
            // The dialog is given mUploadUserInfoSex, and the submit branch later reads that
            // view's tag as the sex value, so no sex is sent until a tag has been set.
            SelectSexDialog selectSexDialog = new SelectSexDialog(
                    UpdateUserMessageActivity.this, mUploadUserInfoSex);
            selectSexDialog.showSelectSex();
            break;
        // 实名认证
        case R.id.to_shiming:
            Util.ToIntent(this, AddCertificationActivity.class);
            break;
        // 提交
        case R.id.mUploadUserInfoSubmitBtn:
            // Only non-empty trimmed values are added. For example, a nickname of "  Tom " is
            // stored as "Tom", while an empty email adds no email key. updateMap is a field, so
            // keys from an earlier submit in the same activity stay in it.
            if (!Util.isNull(mUploadUserInfoNick.getText().toString().trim())) {
                updateMap.put("nickname", mUploadUserInfoNick.getText()
                        .toString().trim());
            }
            if (!Util.isNull(user_qq.getText().toString().trim())) {
                updateMap.put("qq", user_qq.getText().toString().trim());
            }
            if (!Util.isNull(mUploadUserInfoEmail.getText().toString().trim())) {
                updateMap.put("email", mUploadUserInfoEmail.getText()
                        .toString().trim());
            }
            if (mUploadUserInfoSex.getTag() != null) {
                updateMap.put("sex", mUploadUserInfoSex.getTag().toString());
            }
            // The dialog opened here is closed in updateUserMessage's onFinish, or in upload's
            // onFinish when the image upload yields no URL.
            LoadingProgress.showProgressDialog(UpdateUserMessageActivity.this,
                    "修改中……");
            // Without a chosen avatar bitmap the profile is sent at once; otherwise the image goes
            // first so that its URL can be included.
            if (Util.isNull(mHeadIconBitmap)) {
                updateUserMessage();
            } else {
                // 上传bitmap
                upload(mHeadIconBitmap);
            }
            break;
        }
    }

    /**
     * 修改用户资料
     */
    public void updateUserMessage() {
        // Sends the user id as a string, plus updateMap flattened by Util.pingString. Util.verify
        // checks the response. On its message callback, the returned JSON replaces the cached
        // user, a success toast is shown and the activity closes.
        SendRequest.updateUserMessage(UpdateUserMessageActivity.this, Util
                .getUser().getUserid() + "", Util.pingString(updateMap),
                new MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> map) {
                        Util.verify(UpdateUserMessageActivity.this, map,
                                new BaseVerifyCallBack() {
                                    @Override
                                    public void callBack() {
                                    }

                                    @Override
                                    public void callBack(String msg) {
                                        Util.setUser(JSONObject.parseObject(
                                                msg, UserTable.class));
                                        Util.Toast(
                                                UpdateUserMessageActivity.this,
                                                "完善成功");
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onFinish() {
                        // Runs when the request ends and closes the dialog that was shown on
                        // submit.
                        LoadingProgress.hideProgressDialog();
                    }

                    @Override
                    public void error(Throwable error) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, so the current avatar and imageFile stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case MODIFY_PHOTO:// 相册
                // Only this branch assigns mHeadIconBitmap, taken from the "data" parcelable
                // extra; the camera and gallery branches only hand a file to the media scanner.
                mHeadIconBitmap = data.getParcelableExtra("data");
                user_logo.setImageBitmap(mHeadIconBitmap);
                break;
            case 1:// 拍照
                // If reading the captured photo file or starting the scan fails, a retry toast is
                // shown and the exception goes no further.
                try {
                    imageFile = mPhotoPopWindow.getPhotoFile();
                    mMediaScanner.start(imageFile);
                } catch (Exception e) {
                    Toast.makeText(UpdateUserMessageActivity.this, "拍摄头像出错,请重新尝试",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:// 图库
                Uri uri = data.getData();
                // is_sdCard stays true unless the MediaStore query returns a row, in which case
                // that row's DATA column gives the file path.
                boolean is_sdCard = true;
                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        imageFile = new File(cursor.getString(0));
                        is_sdCard = false;
                    }
                    cursor.close();
                }
                // Fallback when the content query found nothing: the URI's own encoded path is
                // used as the file path, as for a URI that points straight at a file.
                if (is_sdCard) {
                    String filePath = uri.getEncodedPath();
                    imageFile = new File(filePath);
                }

                // The scan starts only for a file that exists; otherwise a not-found toast is
                // shown.
                if (imageFile.exists()) {
                    mMediaScanner.start(imageFile);
                } else {
                    Toast.makeText(UpdateUserMessageActivity.this, "该文件不存在",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * 上传图片
     * 
     * @param upbitmap
     */
    public void upload(Bitmap upbitmap) {
        // The previous URL is cleared first because onFinish decides whether to continue by the
        // presence of this key. A URL left over from an earlier upload would otherwise trigger the
        // profile update even when this upload returned none.
        updateMap.remove("userimage");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // 将bitmap对象保存为指定格式指定质量的对象到字节数组输出流中
        // 此处为jpeg格式质量为60
        upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        // 将字节数组输出流转换为字节数组
        byte[] b = bos.toByteArray();
        // 将字节数组转换为Base64编码的字符串
        String file = Base64Coder.encodeLines(b);
        // 执行异步任务
        SendRequest.addPicture(UpdateUserMessageActivity.this, file,
                Util.getImageUploadFile("image"), new MyIAsynTask() {
                    @Override
                    public void updateUI(Map<String, String> m) {
                        // A null map means no usable response and shows the network error toast; a
                        // non-success response shows the server's msg.
                        if (m != null) {
                            if (Util.success(m)) {
                                updateMap.put("userimage", m.get("url"));
                            } else {
                                Util.Toast(UpdateUserMessageActivity.this, m.get("msg"));
                            }
                        } else {
                            Util.toastNetError(UpdateUserMessageActivity.this);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes on to the profile update only if updateUI stored a URL; otherwise
                        // the dialog is hidden here and the entered changes are not sent.
                        if (updateMap.containsKey("userimage")) {
                            updateUserMessage();
                        } else {
                            LoadingProgress.hideProgressDialog();
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                    }
                });

    }

}
