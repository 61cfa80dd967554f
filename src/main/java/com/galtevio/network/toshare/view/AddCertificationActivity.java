/*
 * Collects a real name, an ID number and two ID-card photos (front and back), then submits them
 * for real-name verification. Tapping either photo view recreates mMediaScanner with that side's
 * request code and opens the photo picker. onActivityResult stores each returned bitmap in
 * mHeadIconBitmap or mHeadIconBitmap1 according to that code. Saving checks all four inputs, then
 * chains two image uploads through the shared uploadState and updateMap, front first and back
 * second. Only after both URLs are stored does it call updateUserMessage, which saves the returned
 * user and closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valrivio.common.media.scanner.MediaScanner;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.ui.PhotoPopWindow;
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
 * 实名认证
 */
@ContentView(R.layout.activity_add_certification)
public class AddCertificationActivity extends Activity {
	@ViewInject(R.id.top_lin)
	private LinearLayout top_lin;
	private PhotoPopWindow mPhotoPopWindow;
	/**
	 * These request codes are checked in onActivityResult to decide which side a returned bitmap
	 * belongs to; each is also handed to the MediaScanner created for that side.
	 */
	private final static int MODIFY_PHOTO = 0; /** 身份证正面 */
	private final static int MODIFY_PHOTO2 = 121; /** 身份证背面 */
	/**
	 * Front and back card bitmaps. Both must be non-null before saving, and these are the images
	 * compressed and uploaded.
	 */
	private Bitmap mHeadIconBitmap;
	private Bitmap mHeadIconBitmap1;
	private MediaScanner mMediaScanner;
	private File imageFile = null;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.real_name)
	private EditText real_name;
	@ViewInject(R.id.id_number)
	private EditText id_number;
	/**
	 * Form fields sent by updateUserMessage: realname, IDNumber, and the uploaded image URLs under
	 * positive (front) and contrary (back).
	 */
	private Map<String, String> updateMap = new HashMap<String, String>();
	@ViewInject(R.id.beimian)
	private ImageView beimian;
	@ViewInject(R.id.zhengmian)
	private ImageView zhengmian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		top_right.setText("保存");
		top_title.setText("实名认证");
		top_right.setVisibility(View.VISIBLE);
		mPhotoPopWindow = new PhotoPopWindow(this, top_lin);
		mMediaScanner = new MediaScanner(this, MODIFY_PHOTO);
	}

	@OnClick({ R.id.zhengmian, R.id.beimian, R.id.top_back, R.id.top_right })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.zhengmian: // 身份证正面
			// The scanner is recreated with this side's code before the picker opens, because
			// onActivityResult starts whichever scanner is current on the chosen file.
			mMediaScanner = new MediaScanner(this, MODIFY_PHOTO);
			mPhotoPopWindow.showPhotoWindow();
			break;
		case R.id.beimian: // 身份证背面
			mMediaScanner = new MediaScanner(this, MODIFY_PHOTO2);
			mPhotoPopWindow.showPhotoWindow();
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.top_right:
			// Checks run in order and stop at the first missing input, so only one toast shows per
			// tap.
			if (Util.isNull(real_name.getText().toString().trim())) {
				Util.Toast(this, "请输入真实姓名");
				return;
			}
			if (Util.isNull(id_number.getText().toString().trim())) {
				Util.Toast(this, "请输入身份证号");
				return;
			}
			if (mHeadIconBitmap == null) {
				Util.Toast(this, "请选择身份证正面照片");
				return;
			}
			if (mHeadIconBitmap1 == null) {
				Util.Toast(this, "请选择身份证背面照片");
				return;
			}
			updateMap.put("realname", real_name.getText().toString().trim());
			updateMap.put("IDNumber", id_number.getText().toString().trim());
			LoadingProgress.showProgressDialog(this, "认证中……");
			// Start the chain at the front image; the onFinish of each upload decides the next
			// step.
			uploadState = 1;
			upload(mHeadIconBitmap);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so any earlier bitmaps stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MODIFY_PHOTO: // 相册选择图片裁剪
				mHeadIconBitmap = data.getParcelableExtra("data");
				zhengmian.setImageBitmap(mHeadIconBitmap);
				break;
			case MODIFY_PHOTO2: // 相册选择图片裁剪
				mHeadIconBitmap1 = data.getParcelableExtra("data");
				beimian.setImageBitmap(mHeadIconBitmap1);
				break;
			// Camera result: the photo file comes from the popup window and is started through the
			// current scanner; any exception becomes a retry toast.
			case 1: // 拍照
				try {
					imageFile = mPhotoPopWindow.getPhotoFile();
					mMediaScanner.start(imageFile);
				} catch (Exception e) {
					Toast.makeText(this, "拍摄头像出错,请重新尝试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2: // 相册
				Uri uri = data.getData();
				boolean is_sdCard = true;
				ContentResolver cr = getContentResolver();
				// Resolve the picked Uri to a file path through the MediaStore DATA column. If no
				// row is found, is_sdCard stays true and the Uri's encoded path is used as the
				// file path instead.
				Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						is_sdCard = false;
						imageFile = new File(cursor.getString(0));
					}
					cursor.close();
				}
				if (is_sdCard) {
					imageFile = new File(uri.getEncodedPath());
				}
				// Only a file that exists is passed on to the scanner.
				if (imageFile.exists()) {
					mMediaScanner.start(imageFile);
				} else {
					Toast.makeText(this, "该文件不存在", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/** 1: 上传正面, 2: 上传背面 */
	private int uploadState = 1;

	public void upload(Bitmap upbitmap) {
		// Clear this side's previous URL first, because onFinish treats the presence of the key as
		// success. A URL left over from an earlier attempt would otherwise let a failed upload
		// continue the chain.
		updateMap.remove(uploadState == 1 ? "positive" : "contrary");
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The bitmap is compressed to JPEG at quality 60, then turned into line-broken Base64
		// text, which is the form addPicture is given.
		upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, bao);
		byte[] ba = bao.toByteArray();
		String upPic = Base64Coder.encodeLines(ba);
		SendRequest.addPicture(this, upPic, Util.getImageUploadFile("image"), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						if (uploadState == 1) {
							updateMap.put("positive", map.get("url"));
						} else {
							updateMap.put("contrary", map.get("url"));
						}
					} else {
						Util.Toast(AddCertificationActivity.this, map.get("msg"));
					}
				} else {
					Util.toastNetError(AddCertificationActivity.this);
				}
			}

			@Override
			public void onFinish() {
				// No URL for the current side means the upload failed, so stop and hide the
				// progress. Front stored (state 1): switch to state 2 and upload the back. Back
				// stored (state 2): both URLs are present, so send the form. The dialog stays up
				// across the whole chain.
				if (!updateMap.containsKey(uploadState == 1 ? "positive" : "contrary")) {
					LoadingProgress.hideProgressDialog();
				} else if (uploadState == 2) {
					updateUserMessage();
				} else {
					uploadState = 2;
					upload(mHeadIconBitmap1);
				}
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}

	public void updateUserMessage() {
		// The form map is flattened by Util.pingString and sent with the current user's id.
		SendRequest.updateUserMessage(this, Util.getUser().getUserid() + "", Util.pingString(updateMap), new MyIAsynTask() {
			@Override
			public void updateUI(final Map<String, String> map) {
				Util.verify(AddCertificationActivity.this, map, new BaseVerifyCallBack() {
					@Override
					public void callBack() {
					}

					@Override
					public void callBack(String msg) {
						// On verified success the reply text is parsed as the updated UserTable
						// and stored as the current user before the screen closes.
						Util.setUser(JSONObject.parseObject(msg, UserTable.class));
						Util.Toast(AddCertificationActivity.this, "实名认证成功");
						finish();
					}
				});
			}

			@Override
			public void onFinish() {
				// This is the last step of the chain, so the progress opened on save is hidden
				// here whatever the result.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}
}
