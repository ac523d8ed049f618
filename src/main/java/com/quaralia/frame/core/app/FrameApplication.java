/*
 * Application start-up. It stores the context in AppUtil first, so later readers find it set. It
 * then initializes the image loader's shared instance with the default configuration.
 */
package com.quaralia.frame.core.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口：初始化AppUtil和图片加载器
 */
public class FrameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.setApplicationContext(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }
}
