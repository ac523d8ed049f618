/*
 * Mutable record that mirrors one Frame_DownLoad row, plus fixed lists of lowercase extensions for
 * grouping files as office documents, photos, music or video.
 */
package com.quaralia.frame.core.model;

import java.util.Arrays;
import java.util.List;

/**
 * 一条下载记录（Frame_DownLoad表的一行），以及按扩展名分组的文件类型表
 */
public class DownloadInfo {
    /**
     * Arrays.asList gives fixed-size lists, so add and remove throw. Matching is exact, so "DOC"
     * is not found in this list.
     */
    public static final List<String> officeTypes = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "pdf", "txt", "wps", "et", "dps", "rtf");
    public static final List<String> photoTypes = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> musicTypes = Arrays.asList("mp3", "wav", "amr", "wma", "aac", "ogg", "m4a");
    public static final List<String> videoTypes = Arrays.asList("mp4", "3gp", "avi", "rmvb", "wmv", "mkv",
            "mov", "flv");

    public long downloadId;
    public String name;
    /** 业务分类，也是attach下的文件夹名 */
    public String type;
    public String fileSize;
    /** 0 下载中，1 暂停，2 失败，3 等待，4 完成 */
    public int status;
    public String localPath;
    public String url;
    public String fileDir;
    /** FILE_TYPE_OFFICE / PHOTO / MUSIC / VIDEO / OTHER */
    public String fileType;
}
