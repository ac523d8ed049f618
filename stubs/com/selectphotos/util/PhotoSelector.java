// Stands in for the photo-selection library's shared selection: the photos picked so far, the most
// that may be picked, and the selection screens that complete() closes.
package com.selectphotos.util;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局唯一的图片选择
 */
public class PhotoSelector {
	/** 已选图片 */
	public static List<ImageItem> selectedPhotos = new ArrayList<ImageItem>();
	/** 最多可选张数 */
	public static int maxCount = 9;
	/** 打开着的选择界面（相册、相册内图片） */
	public static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 选择完成：关闭全部选择界面
	 */
	public static void complete() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 清空已选图片
	 */
	public static void clear() {
		selectedPhotos.clear();
	}

	/**
	 * 清空已选图片并丢弃选择界面
	 */
	public static void release() {
		clear();
		activities.clear();
	}

	/**
	 * 丢弃已关闭的选择界面（例如用返回键关掉的）
	 */
	public static void refresh() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}
}
