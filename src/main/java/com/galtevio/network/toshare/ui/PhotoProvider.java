/*
 * Maps content URIs under AUTHORITY to files in the app's external pictures folder; only openFile
 * does real work. getUri keeps just the file name and openFile resolves the last path segment back
 * in the same folder, so a file is found only if it sits directly in that folder.
 */
package com.galtevio.network.toshare.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照用：以 content:// 地址交出拍照图片文件夹
 * （getExternalFilesDir(Environment.DIRECTORY_PICTURES)）里的文件，相机写进这个地址。
 */
public class PhotoProvider extends ContentProvider {
	public static final String AUTHORITY = "com.galtevio.network.toshare.view.photo";

	/** 拍照图片文件夹里 file 的地址 */
	public static Uri getUri(File file) {
		return Uri.parse("content://" + AUTHORITY + "/" + file.getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				uri.getLastPathSegment());
		// The caller's mode string, such as "w" or "rw", is parsed into open flags. A missing file
		// in read mode surfaces as FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports JPEG, whatever the file holds.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// query, insert, delete and update touch no storage and return null or 0.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
