/*
 * Shows the upload library's source popup anchored on the given view. The choice leads to one of
 * two actions: the camera writes into a new file exposed through PhotoProvider, or the gallery
 * picker opens. Only the camera path sets photoFile.
 */
package com.galtevio.network.toshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zenriro.upload.library.image.utils.CustomCallBcak;
import com.zenriro.upload.library.image.view.CustomPopupSelectImage;

import java.io.File;
import java.util.Map;

/**
 * 选择图片：拍照或从相册选择（弹出上传库的 CustomPopupSelectImage）。
 * 拍照以请求码 1、相册以请求码 2 回到 Activity 的 onActivityResult，
 * 拍照的图片文件由 getPhotoFile() 取得。
 */
public class PhotoPopWindow {
	/** 拍照 */
	private static final int TAKE_PHOTO = 1;
	/** 相册 */
	private static final int PICK_PHOTO = 2;

	private Activity activity;
	private View view;
	// 拍照保存的文件
	private File photoFile;

	public PhotoPopWindow(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void showPhotoWindow() {
		CustomPopupSelectImage.showProgressDialog(activity, new CustomCallBcak() {
			@Override
			public void customCallBack() {
			}

			@Override
			public void customCallBack(Map<String, Object> map) {
				// 1 相册，2 拍照
				if (Integer.valueOf(2).equals(map.get("type"))) {
					// The file is named from the current millisecond count plus .jpg. The field is
					// overwritten on every camera choice, so only the latest file is remembered.
					photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
							System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoProvider.getUri(photoFile));
					// Lets the camera app write to the content URI, which PhotoProvider opens in
					// the requested mode.
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					activity.startActivityForResult(intent, TAKE_PHOTO);
				} else {
					// Any type other than 2, including a missing one, opens the gallery.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, PICK_PHOTO);
				}
			}
		}, view, 0);
	}

	/**
	 * Returns null until the camera option has been chosen once.
	 */
	public File getPhotoFile() {
		return photoFile;
	}
}
