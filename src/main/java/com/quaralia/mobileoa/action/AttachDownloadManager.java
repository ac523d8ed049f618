/*
 * Keeps a record of attachment downloads in the Frame_DownLoad table and hands the transfers
 * themselves to FrmDownLoadManager. startDownload and downloadInBackground first try
 * openIfDownloaded, which opens a finished local file. If that fails they call doDownload, which
 * inserts a fresh record, replaces a stale one or returns the existing id. Every status check here
 * treats status 4 as finished, and status 1 is written when a download is started again or found
 * incomplete. Each database method fetches the shared database field from the helper again before
 * use rather than keeping a connection from the constructor.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileUtil;
import com.quaralia.frame.core.model.DownloadInfo;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;
import com.quaralia.yb.download.FrmDownLoadManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AttachDownloadManager {
    Context context;
    FrameDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Activity shown for foreground downloads; doDownload starts it with the boolean extra
     * "Download" set to true.
     */
    Class targetActivity;
    FrmDownLoadManager downloadManager;
    /**
     * Formats progress with exactly two decimals, as used by formatPercent.
     */
    DecimalFormat percentFormat = new DecimalFormat("0.00");

    public AttachDownloadManager(Context context) {
        this.context = context;
        this.downloadManager = FrmDownLoadManager.getInstance(context);
        this.dbHelper = FrameDbHelper.getInstance();
        this.targetActivity = MOADownloadAttachManagerActivity.class;
    }

    /**
     * With remove set, the existing file is not opened and doDownload is told to cover any earlier
     * record. Otherwise a finished, non-empty local copy is opened and -1 is returned. Any other
     * id comes from doDownload and may belong to an existing record.
     */
    public long startDownload(String url, String fileName, String type, boolean remove) {
        long id = -1;
        if (remove) {
            id = doDownload(url, fileName, type, false, remove);
        } else if (!openIfDownloaded(url)) {
            id = doDownload(url, fileName, type, false, remove);
        }
        return id;
    }

    /**
     * Chooses one of three paths from the record found for the url. With no record, a new one is
     * created. If the record's file is missing or cover is set, the file is downloaded again under
     * the same id. If the file is present, only its id is returned. isBackground only decides
     * whether the download screen is opened first.
     */
    long doDownload(String url, String fileName, String type, boolean isBackground, boolean cover) {
        if (!isBackground) {
            Intent switchIntent = new Intent(this.context, this.targetActivity);
            switchIntent.putExtra("Download", true);
            this.context.startActivity(switchIntent);
        }
        DownloadInfo myAppDownloadInfo = getDownloadByUrl(url);
        DownloadInfo appDownloadInfo = new DownloadInfo();
        // An empty type falls back to 其他. The type then names the subfolder under the storage
        // path's attach directory and, for a new record, also its stored Type.
        if (TextUtils.isEmpty(type)) {
            type = "其他";
        }
        String fileDir = AppUtil.getStoragePath() + "/attach/" + type;
        FileUtil.createDir(fileDir);
        // A new record gets no downloadId here. insertRecord, called after the transfer is handed
        // over, generates one if it is still not positive, and that id is returned.
        if (myAppDownloadInfo == null) {
            appDownloadInfo.name = fileName;
            appDownloadInfo.url = url;
            appDownloadInfo.type = type;
            appDownloadInfo.status = 1;
            appDownloadInfo.fileDir = fileDir;
            this.downloadManager.downLoad(appDownloadInfo, cover);
            insertRecord(appDownloadInfo);
            return appDownloadInfo.downloadId;
        } else if (cover || !new File(myAppDownloadInfo.localPath).exists()) {
            // The old row is removed, and the new one starts unfinished like a new record. For 待办
            // attachments the old file is removed too and cover is forced on, so downLoad always
            // gets cover true for this type.
            if ("待办".equals(type)) {
                new File(myAppDownloadInfo.localPath).delete();
                cover = true;
            }
            // insertRecord keeps a positive downloadId, so the row is deleted first and written
            // back under the same id that callers already hold.
            removeRecord(myAppDownloadInfo.downloadId);
            myAppDownloadInfo.status = 1;
            myAppDownloadInfo.fileDir = fileDir;
            this.downloadManager.downLoad(myAppDownloadInfo, cover);
            insertRecord(myAppDownloadInfo);
            return myAppDownloadInfo.downloadId;
        } else {
            // Reached when the file exists and cover is off, for example a record not yet at
            // status 4 that openIfDownloaded declined to open; nothing new is started.
            return myAppDownloadInfo.downloadId;
        }
    }

    /**
     * Returns the completed share as a percentage string: 512 of 2048 gives 0.25 * 100 = "25.00".
     * A total of zero returns "0" instead of formatting a division by zero.
     */
    public String formatPercent(int completeSize, int totalSize) {
        if (totalSize == 0) {
            return "0";
        }
        return this.percentFormat.format((float) completeSize / totalSize * 100.0f);
    }

    /**
     * Lists every record not at status 4, in table order. Each one passes through
     * resetIncompleteStatus, which may lower its status to 1 both in the returned object and in
     * the table.
     */
    public ArrayList<DownloadInfo> getUnfinishedDownloads() {
        ArrayList<DownloadInfo> unfinished = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where Status!=4", null);
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo();
            info.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            info.status = cursor.getInt(cursor.getColumnIndex("Status"));
            info.type = cursor.getString(cursor.getColumnIndex("Type"));
            info.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            info.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            info.name = cursor.getString(cursor.getColumnIndex("Name"));
            info.url = cursor.getString(cursor.getColumnIndex("Url"));
            info.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            info.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
            resetIncompleteStatus(info);
            unfinished.add(info);
        }
        cursor.close();
        return unfinished;
    }

    /**
     * Both filters go through String.valueOf, so a null type or fileType is bound as the text
     * "null" and matches only rows holding that text.
     */
    public ArrayList<DownloadInfo> getFinishedDownloads(String type, String fileType) {
        ArrayList<DownloadInfo> finished = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where Type = ? and FileType = ? and Status=4",
                new String[]{String.valueOf(type), String.valueOf(fileType)});
        while (cursor.moveToNext()) {
            DownloadInfo localFileInfo = new DownloadInfo();
            localFileInfo.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            localFileInfo.status = cursor.getInt(cursor.getColumnIndex("Status"));
            localFileInfo.type = cursor.getString(cursor.getColumnIndex("Type"));
            localFileInfo.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            localFileInfo.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            localFileInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            localFileInfo.url = cursor.getString(cursor.getColumnIndex("Url"));
            localFileInfo.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            localFileInfo.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
            finished.add(localFileInfo);
        }
        cursor.close();
        return finished;
    }

    /**
     * Only forwards to the transfer manager; the table's Status for this id is not changed here.
     */
    public void pauseDownload(long downloadId) {
        this.downloadManager.pauseDownload(downloadId);
    }

    /**
     * Sets a record to status 1 when its local file length differs from the stored FileSize and
     * the transfer manager has no running thread for it. A null path or an empty FileSize skips
     * the check. Example: FileSize "2048", a 1000-byte file and no thread give status 1. A
     * FileSize that is not an integer makes parseInt throw NumberFormatException.
     */
    void resetIncompleteStatus(DownloadInfo info) {
        if (info.localPath != null) {
            File localFile = new File(info.localPath);
            if (!("".equals(info.fileSize) || localFile.length() == Integer.parseInt(info.fileSize) || FrmDownLoadManager.getInstance(this.context).hasDownloadInThread(info.downloadId))) {
                info.status = 1;
                this.database = this.dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("Status", info.status);
                // SQLite compares column names case-insensitively, so DownloadId here and
                // DownLoadId in insertRecord name the same column.
                this.database.update("Frame_DownLoad", cv, "DownloadId = ?", new String[]{String.valueOf(info.downloadId)});
            }
        }
    }

    /**
     * Changes only Name and LocalPath of the row with info's downloadId. FileType, derived from
     * the name at insert time, is not recomputed for the new name.
     */
    public void updateRecord(String fileName, DownloadInfo info) {
        this.database = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Name", fileName);
        cv.put("LocalPath", info.localPath);
        this.database.update("Frame_DownLoad", cv, "DownloadId = ?", new String[]{String.valueOf(info.downloadId)});
    }

    /**
     * Looks only at the first row for the url; with no row, localPath stays null and false is
     * returned. True is returned only after opening a file that exists, is non-empty and belongs
     * to a status 4 record.
     */
    public boolean openIfDownloaded(String url) {
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where Url = ?", new String[]{String.valueOf(url)});
        DownloadInfo fileInfo = new DownloadInfo();
        if (cursor.moveToNext()) {
            fileInfo.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            fileInfo.status = cursor.getInt(cursor.getColumnIndex("Status"));
            fileInfo.type = cursor.getString(cursor.getColumnIndex("Type"));
            fileInfo.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            fileInfo.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            fileInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            fileInfo.url = cursor.getString(cursor.getColumnIndex("Url"));
            fileInfo.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            fileInfo.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
        }
        cursor.close();
        if (fileInfo.localPath == null || "".equals(fileInfo.localPath)) {
            return false;
        }
        File file = new File(fileInfo.localPath);
        if (!file.exists() || file.length() == 0 || fileInfo.status != 4) {
            return false;
        }
        FileOpener.openFile(this.context, file);
        return true;
    }

    /**
     * Makes the same decision as startDownload, with cover in the role of remove, but doDownload
     * skips launching the download screen.
     */
    public long downloadInBackground(String url, String fileName, String type, boolean cover) {
        long id = -1;
        if (cover) {
            id = doDownload(url, fileName, type, true, cover);
        } else if (!openIfDownloaded(url)) {
            id = doDownload(url, fileName, type, true, cover);
        }
        return id;
    }

    /**
     * Same as getFinishedDownloads without the FileType filter, so finished records of every file
     * category for the type are returned.
     */
    public ArrayList<DownloadInfo> getFinishedByType(String type) {
        ArrayList<DownloadInfo> finished = new ArrayList<>();
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where Type = ? and Status=4", new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            DownloadInfo localFileInfo = new DownloadInfo();
            localFileInfo.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            localFileInfo.status = cursor.getInt(cursor.getColumnIndex("Status"));
            localFileInfo.type = cursor.getString(cursor.getColumnIndex("Type"));
            localFileInfo.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            localFileInfo.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            localFileInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            localFileInfo.url = cursor.getString(cursor.getColumnIndex("Url"));
            localFileInfo.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            localFileInfo.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
            finished.add(localFileInfo);
        }
        cursor.close();
        return finished;
    }

    public void resumeDownload(long downloadId) {
        // getDownloadById returns an object with default fields when no row matches, so for an
        // unknown id that object is what reaches the transfer manager.
        this.downloadManager.contineDownlaod(getDownloadById(downloadId));
    }

    /**
     * A downloadId <= 0 is replaced by the next id of FrmDownLoadManager's counter, which keeps
     * counting across restarts, and the caller's info keeps that id. A null Name or FileSize is
     * stored as "", which resetIncompleteStatus reads as unknown size.
     */
    public void insertRecord(DownloadInfo info) {
        this.database = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (info.downloadId <= 0) {
            info.downloadId = this.downloadManager.genDownloadId();
        }
        cv.put("DownLoadId", info.downloadId);
        cv.put("Name", info.name == null ? "" : info.name);
        cv.put("Type", info.type);
        cv.put("FileSize", info.fileSize == null ? "" : info.fileSize);
        cv.put("Status", info.status);
        cv.put("LocalPath", info.localPath);
        cv.put("Url", info.url);
        cv.put("FileDir", info.fileDir);
        // FileType is recomputed from the name on every insert, replacing any value the caller
        // set, and is also written back into info.
        info.fileType = getFileType(info.name);
        cv.put("FileType", info.fileType);
        this.database.insert("Frame_DownLoad", null, cv);
    }


    /**
     * Unlike getDownloadByUrl this never returns null: with no matching row the fields keep
     * DownloadInfo's defaults. The id is appended to the SQL as a number.
     */
    public DownloadInfo getDownloadById(long downloadId) {
        DownloadInfo fileInfo = new DownloadInfo();
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where DownloadId = " + downloadId, null);
        if (cursor.moveToNext()) {
            fileInfo.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            fileInfo.status = cursor.getInt(cursor.getColumnIndex("Status"));
            fileInfo.type = cursor.getString(cursor.getColumnIndex("Type"));
            fileInfo.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            fileInfo.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            fileInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            fileInfo.url = cursor.getString(cursor.getColumnIndex("Url"));
            fileInfo.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            fileInfo.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
        }
        cursor.close();
        return fileInfo;
    }

    /**
     * Returns null when no row has this url, which doDownload takes as the signal to create a new
     * record. With several rows, only the first is read.
     */
    public DownloadInfo getDownloadByUrl(String url) {
        DownloadInfo fileInfo = null;
        this.database = this.dbHelper.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from Frame_DownLoad where Url = ?", new String[]{String.valueOf(url)});
        if (cursor.moveToNext()) {
            fileInfo = new DownloadInfo();
            fileInfo.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            fileInfo.status = cursor.getInt(cursor.getColumnIndex("Status"));
            fileInfo.type = cursor.getString(cursor.getColumnIndex("Type"));
            fileInfo.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            fileInfo.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            fileInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            fileInfo.url = cursor.getString(cursor.getColumnIndex("Url"));
            fileInfo.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            fileInfo.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
        }
        cursor.close();
        return fileInfo;
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" gives "gz". A name without a dot is used
     * whole, because lastIndexOf gives -1 and the substring starts at 0. The lists are checked in
     * the order office, photo, music, video, so the first list containing the extension decides.
     */
    public String getFileType(String fileName) {
        String endName = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (DownloadInfo.officeTypes.contains(endName)) {
            return "FILE_TYPE_OFFICE";
        }
        if (DownloadInfo.photoTypes.contains(endName)) {
            return "FILE_TYPE_PHOTO";
        }
        if (DownloadInfo.musicTypes.contains(endName)) {
            return "FILE_TYPE_MUSIC";
        }
        if (DownloadInfo.videoTypes.contains(endName)) {
            return "FILE_TYPE_VIDEO";
        }
        return "FILE_TYPE_OTHER";
    }

    /**
     * Deletes the table row only; the local file and any running transfer are left alone.
     */
    void removeRecord(long downloadId) {
        this.database = this.dbHelper.getWritableDatabase();
        this.database.delete("Frame_DownLoad", "DownloadId = ?", new String[]{String.valueOf(downloadId)});
    }

    /**
     * Public entry to removeRecord; the downloaded file stays on disk.
     */
    public void delete(long downloadId) {
        removeRecord(downloadId);
    }
}
