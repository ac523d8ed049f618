/*
 * Optionally writes a bitmap to disk, then asks the media scanner to index that path. This way a
 * newly saved image, or one already on disk, shows up in the gallery.
 */
package com.quaralia.frame.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageFileUtil {

    /**
     * 保存图片：bitmap 不为空时以 JPEG 写入 path；随后把该文件登记到系统媒体库，相册里就能看到。
     * bitmap 为空时只登记已在 path 的文件（例如相机写好的照片）。
     */
    public static void saveImage(Context context, String path, Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // Quality 100 is the highest JPEG setting. The stream is closed in finally whether
                // or not the write succeeded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                // If the file cannot be opened, the method returns before scanning, so no scan is
                // requested for an unwritten file.
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
    }
}
