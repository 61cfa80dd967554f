/*
 * Makes a new image file known to the media store, then opens the system crop screen on it. The
 * cropped result returns to the given Activity under the request code fixed at construction.
 */
package com.valrivio.common.media.scanner;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 扫描新图片文件并打开系统裁剪，裁剪结果（extra "data" 中的 Bitmap）
 * 以构造时给的请求码回到 Activity 的 onActivityResult。
 */
public class MediaScanner {

    private Activity activity;
    private int requestCode;

    public MediaScanner(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * 扫描图片文件（让相册看到它），并打开裁剪
     */
    public void start(File file) {
        // scanFile runs asynchronously and is given no listener, so the crop starts without
        // waiting for the scan to finish.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                new String[]{"image/*"}, null);
        startCrop(Uri.fromFile(file));
    }

    /**
     * 裁剪图片，返回 Bitmap
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with output of 300 by 300 gives a square image. return-data asks for it
        // as a Bitmap in the result rather than as a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
