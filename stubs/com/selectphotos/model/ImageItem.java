// Stands in for the photo-selection library's image model: one picture on the device (its file path
// and an optional thumbnail path), handed between the album screens as a Serializable extra.
package com.selectphotos.model;

import java.io.Serializable;

/**
 * 一张图片：原图路径与缩略图路径（缩略图可为空）
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String thumbnailPath;
	public String imagePath;
}
