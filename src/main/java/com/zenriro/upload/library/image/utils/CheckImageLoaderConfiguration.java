/*
 * Sets up the Universal Image Loader singleton once, and only when
 * UniversalImageLoadTool.checkImageLoader() returns false. The setup uses normal thread priority
 * and keeps one cached size per image in memory. Disk files are named by MD5 and stored in the app
 * cache directory, and queued loads run newest first.
 */
package com.zenriro.upload.library.image.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

    // 15 days, in seconds
    private static final  long discCacheLimitTime = (long)60*60*24*15;

    public static void checkImageLoaderConfiguration(Context context){
        if(!UniversalImageLoadTool.checkImageLoader()){
            // The age limit given to LimitedAgeDiskCache works out to 1,296,000 seconds, and
            // cached files older than that expire.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new LimitedAgeDiskCache(StorageUtils.getCacheDirectory(context),discCacheLimitTime))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            // init runs only inside the guard, so repeat calls leave the first configuration in
            // place.
            ImageLoader.getInstance().init(config);
        }
    }

}
