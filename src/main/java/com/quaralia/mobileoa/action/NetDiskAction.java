/*
 * Makes a 40dp square bitmap of one solid colour as a file icon. The colour depends on which
 * DownloadInfo extension set holds the file's lower-cased extension, checked in the order office,
 * photo, music, video, with grey when none matches.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaralia.frame.core.model.DownloadInfo;

/**
 * 网盘/附件的显示工具：按文件类型给出图标
 */
public class NetDiskAction {
    private Context context;

    public NetDiskAction(Context context) {
        this.context = context;
    }

    /**
     * 按扩展名分组（文档、图片、音频、视频、其他）给出一个纯色图标
     */
    public Bitmap getFileIcon(String fileName) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the start index
        // becomes 0, so the whole name is used; for example, "README" becomes "readme".
        String endName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        int color;
        if (DownloadInfo.officeTypes.contains(endName)) {
            color = Color.rgb(0x2B, 0x78, 0xE4);
        } else if (DownloadInfo.photoTypes.contains(endName)) {
            color = Color.rgb(0x4C, 0xAF, 0x50);
        } else if (DownloadInfo.musicTypes.contains(endName)) {
            color = Color.rgb(0xFF, 0x98, 0x00);
        } else if (DownloadInfo.videoTypes.contains(endName)) {
            color = Color.rgb(0xE5, 0x39, 0x35);
        } else {
            color = Color.rgb(0x9E, 0x9E, 0x9E);
        }
        int size = dp2px(40, context);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        return icon;
    }

    public static int dp2px(int dp, Context context) {
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 15dp at density
        // 1.5 is 22.5, which becomes 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
