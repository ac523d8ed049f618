/*
 * Builds image-loader display options in which one placeholder image stands in while loading,
 * after a failure and for an empty address. Caching in memory and on disk follows the two flags.
 */
package com.quaralia.frame.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsHelper {

    /**
     * @param cornerRadius 圆角半径，0为不做圆角
     * @param placeholderRes 加载中/失败/空地址时显示的图片
     */
    public static DisplayImageOptions createOptions(int cornerRadius, int placeholderRes, boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk);
        // A radius of 0 or less keeps the default displayer, so the image is shown without rounded
        // corners.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        return builder.build();
    }
}
