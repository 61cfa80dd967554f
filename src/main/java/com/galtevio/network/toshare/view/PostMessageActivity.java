/*
 * Collects a post of the category passed in the intent, shows or hides fields by that category,
 * and publishes in two stages. Submit clears earlier upload results and calls upload(0), which
 * compresses each picked bitmap to JPEG, Base64-encodes it and sends it with addPicture, moving to
 * the next one only on success. After the last one, addAppNews posts the News with the uploaded
 * urls joined by commas. Pictures arrive in onActivityResult from the PhotoPopWindow camera or
 * gallery, and the region from SelectFragmentActivity. The progress dialog spans both stages and
 * closes on the first failure or when the final request finishes.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Newsclassification;
import com.galtevio.network.toshare.ui.PhotoPopWindow;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenriro.base.library.utility.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布信息：类型由发布页传入（typeId、typeName），填写的项与详情页按类型显示的项一致。
 * 先逐张上传图片（addPicture），再发布（addAppNews）。
 */
@ContentView(R.layout.activity_post_message)
public class PostMessageActivity extends Activity {

	/** 选择地区，SelectFragmentActivity 以结果码 120 返回 */
	private static final int SELECT_CITY = 3;

	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.select_type)
	private TextView select_type;
	@ViewInject(R.id.select_city)
	private TextView select_city;
	@ViewInject(R.id.news_title)
	private EditText news_title;
	// 姓名或名称
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.address)
	private EditText address;
	@ViewInject(R.id.start_time)
	private EditText start_time;
	// 联系人
	@ViewInject(R.id.user_name)
	private EditText linkman;
	// 联系电话
	@ViewInject(R.id.edit_user_phone)
	private EditText linkNumber;
	@ViewInject(R.id.edit_message)
	private EditText edit_message;
	@ViewInject(R.id.image_lin)
	private LinearLayout image_lin;

	private String typeId;
	private String typeName;

	/**
	 * Created in onCreate with top_title as its anchor; its photo file is read back when the
	 * camera returns.
	 */
	private PhotoPopWindow mPhotoPopWindow;
	// 选好的图片，发布时逐张上传
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	// 已上传图片的地址
	private List<String> picurls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// typeId must be a numeric string: it is parsed below and again for the category id, so a
		// missing extra throws.
		typeId = getIntent().getStringExtra("typeId");
		typeName = getIntent().getStringExtra("typeName");
		top_title.setText("发布信息");
		select_type.setText("类型：" + typeName);
		// Falls back to the logged-in user's city when no location city is known, which needs
		// Util.getUser() to be set.
		select_city.setText(Util.isNull(Util.nowCity) ? Util.getUser().getCity() : Util.nowCity);
		// 与 NewsMessageActivity 按分类显示的行一致：2、3、4 有名称、地点、时间，1 到 5 有联系人
		int type = Integer.parseInt(typeId);
		// For example, type 3 keeps name, place and time and the contact rows; type 1 hides the
		// first three but keeps the contacts; type 6 hides all five.
		if (type < 2 || type > 4) {
			name.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
		} else if (type == 2) {
			name.setHint("姓名");
		}
		if (type > 5) {
			linkman.setVisibility(View.GONE);
			linkNumber.setVisibility(View.GONE);
		}
		mPhotoPopWindow = new PhotoPopWindow(this, top_title);
	}

	@OnClick({ R.id.top_back, R.id.select_city, R.id.add_image, R.id.to_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.select_city:
			startActivityForResult(new Intent(this, SelectFragmentActivity.class), SELECT_CITY);
			break;
		case R.id.add_image:
			mPhotoPopWindow.showPhotoWindow();
			break;
		case R.id.to_submit:
			if (Util.isNull(news_title.getText().toString().trim())) {
				Util.Toast(this, "请输入标题");
			} else {
				LoadingProgress.showProgressDialog(this, "发布中……");
				// Clearing picurls lets a submit that follows a failed upload start over without
				// duplicate urls.
				picurls.clear();
				upload(0);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Region results must match both the request code and result code 120; any other OK result
		// is treated as a photo.
		if (requestCode == SELECT_CITY && resultCode == 120) {
			select_city.setText(data.getStringExtra("name"));
		} else if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			try {
				// Code 1 reads the file the camera wrote to mPhotoPopWindow.getPhotoFile(); code 2
				// decodes the picked content uri.
				if (requestCode == 1) {// 拍照
					bitmap = BitmapFactory.decodeFile(mPhotoPopWindow.getPhotoFile().getPath());
				} else if (requestCode == 2) {// 相册
					InputStream in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null bitmap covers decode or stream errors as well as an unknown request code.
			if (bitmap == null) {
				Util.Toast(this, "该文件不存在");
				return;
			}
			// The bitmap is kept at its decoded size until upload compresses it.
			bitmaps.add(bitmap);
			ImageView imageView = new ImageView(this);
			// Each thumbnail is a square one fifth of the screen width, with a 10-pixel gap on its
			// right.
			int size = Util.getWidth(this) / 5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = 10;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
			image_lin.addView(imageView, params);
		}
	}

	/**
	 * 上传第 index 张图片，全部上传后发布
	 */
	private void upload(final int index) {
		// Base case: with no pictures, upload(0) goes straight to addAppNews.
		if (index >= bitmaps.size()) {
			addAppNews();
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 60; the bytes are then sent as Base64 text.
		bitmaps.get(index).compress(Bitmap.CompressFormat.JPEG, 60, bos);
		String file = Base64Coder.encodeLines(bos.toByteArray());
		// Each picture gets its own timestamped name from getImageUploadFile.
		SendRequest.addPicture(this, file, Util.getImageUploadFile("image"), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map == null) {
					LoadingProgress.hideProgressDialog();
					Util.toastNetError(PostMessageActivity.this);
				} else if (Util.success(map)) {
					picurls.add(map.get("url"));
					// The next upload starts only from this success callback, so pictures go one
					// at a time and picurls keeps the order of bitmaps.
					upload(index + 1);
				} else {
					// On failure the chain stops and the dialog is hidden here, as onFinish of
					// this callback does nothing.
					LoadingProgress.hideProgressDialog();
					Util.Toast(PostMessageActivity.this, map.get("msg"));
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}

	private void addAppNews() {
		News news = new News();
		news.setNewsName(news_title.getText().toString().trim());
		news.setNewsContent(edit_message.getText().toString().trim());
		// textContent carries the name or person field.
		news.setTextContent(name.getText().toString().trim());
		// 城市写在地点前面
		news.setAddress(select_city.getText().toString().trim() + address.getText().toString().trim());
		news.setStartTime(start_time.getText().toString().trim());
		news.setLinkman(linkman.getText().toString().trim());
		news.setLinkNumber(linkNumber.getText().toString().trim());
		Newsclassification newsclassification = new Newsclassification();
		newsclassification.setNcid(Integer.parseInt(typeId));
		news.setNewsclassification(newsclassification);
		news.setUserTable(Util.getUser());
		StringBuilder picname = new StringBuilder();
		for (String url : picurls) {
			// A comma goes only between urls, so urls a and b give a,b, and no pictures give an
			// empty string.
			picname.append(picname.length() > 0 ? "," : "").append(url);
		}
		SendRequest.addAppNews(this, JSONObject.toJSONString(news), picname.toString(), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						Util.Toast(PostMessageActivity.this, "发布成功");
						finish();
					} else {
						Util.Toast(PostMessageActivity.this, map.get("msg"));
					}
				} else {
					Util.toastNetError(PostMessageActivity.this);
				}
			}

			@Override
			public void onFinish() {
				// Closes the dialog opened on submit, whatever the result.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}
}
