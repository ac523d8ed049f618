// Stands in for the photo-selection library's album model: one folder (MediaStore bucket) of pictures.
package com.selectphotos.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：文件夹名与其中的图片
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
