/*
 * Passes a file to another app for viewing. It picks a MIME type from the extension and wraps the
 * file in a content URI from the app's FileProvider authority. It then starts ACTION_VIEW with
 * read permission granted.
 */
package com.quaralia.frame.core.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能查看该类型的应用打开文件
 */
public class FileOpener {

    /**
     * MIME类型按扩展名取，未知的扩展名用 * / *
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 应用目录下的文件经FileProvider交给其他应用
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, mimeType);
        context.startActivity(intent);
    }
}
