// Stands in for the photo-selection library's album helper: reads the device's pictures from
// MediaStore and groups them by folder (bucket), keeping the list until albumLoaded is set to false.
package com.selectphotos.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selectphotos.model.ImageBucket;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表（按文件夹分组的图片）
 */
public class PhotoAlbumHelper {
	private static PhotoAlbumHelper instance;

	/** false 时下次 getImageBuckets 重新读取 */
	public boolean albumLoaded = false;

	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();

	public static synchronized PhotoAlbumHelper getInstance() {
		if (instance == null) {
			instance = new PhotoAlbumHelper();
		}
		return instance;
	}

	/**
	 * 相册列表，最新的图片在前
	 */
	public synchronized List<ImageBucket> getImageBuckets(Context context) {
		if (!albumLoaded) {
			buckets = loadBuckets(context);
			albumLoaded = true;
		}
		return buckets;
	}

	private List<ImageBucket> loadBuckets(Context context) {
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(bucketIdIndex);
					ImageBucket bucket = map.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(bucketNameIndex);
						map.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = cursor.getString(dataIndex);
					bucket.imageList.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(map.values());
	}
}
