/*
 * Empties three places: the app's internal cache, its external cache while storage is mounted, and
 * an optional folder given by the caller. It deletes their contents but keeps each top folder.
 */
package com.valrivio.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

    /**
     * 清除内部缓存、外部缓存以及指定文件夹里的文件
     *
     * @param context
     * @param filepath 自定义缓存文件夹路径
     */
    public static void cleanApplicationData(Context context, String filepath) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanCustomCache(filepath);
    }

    /** 清除 /data/data/包名/cache 下的内容 */
    private static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** 清除 /mnt/sdcard/android/data/包名/cache 下的内容 */
    private static void cleanExternalCache(Context context) {
        // The external cache is touched only while storage is mounted. If getExternalCacheDir
        // returns null, deleteFilesByDirectory ignores it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /** 清除自定义路径下的文件 */
    private static void cleanCustomCache(String filePath) {
        // A null path skips the custom folder.
        if (filePath != null) {
            deleteFilesByDirectory(new File(filePath));
        }
    }

    /** 删除文件夹里的文件（含子文件夹里的），保留文件夹本身 */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, in which case nothing is deleted.
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isDirectory()) {
                    // A folder's children are cleared first because File.delete fails on a
                    // non-empty folder. The result of delete is ignored, so a file that cannot be
                    // removed is left in place without notice.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
