/*
 * Reports whether the shared Universal Image Loader singleton has been configured yet.
 */
package com.zenriro.upload.library.image.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @描述：图片加载器工具
 */
public class UniversalImageLoadTool {

    /**
     * 图片加载器是否已配置
     */
    public static boolean checkImageLoader() {
        return ImageLoader.getInstance().isInited();
    }
}
