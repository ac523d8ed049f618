/*
 * Starts, queues, pauses and resumes file downloads, each run on a FrmDownLoadThread kept in a map
 * by downloadId. downLoad fixes the directory and name and refuses paths outside that directory.
 * It then starts the thread, or marks the download waiting (status 3) when five Frame_DownLoad
 * rows have status 0. nextDownloadModel later starts a waiting row, and contineDownlaod replaces a
 * paused thread. All methods touching the map synchronize on the instance.
 */
package com.quaralia.yb.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.model.DownloadInfo;
import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.frame.core.config.prefs.PrefStore;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

public class FrmDownLoadManager {
	public static final  String Brocast_Action_Download_Finish = "Brocast_Action_Download_Finish";
	public static final String DownloadId = "DownloadId";
	private static FrmDownLoadManager downLoadManager= null;
	private static final String Gen_DownloadId = "Gen_DownloadId";
	private static final int MAX_DOWNLOAD_COUNT = 5;
	/**
	 * Entries are added but never removed in this class, so a paused download keeps its thread
	 * here.
	 */
	private HashMap<Long, FrmDownLoadThread> idKeyAndThreadValue;
	Context context;
	FrmDownLoadManager(Context context){
		this.context = context;
		idKeyAndThreadValue = new HashMap<>();
	}

	/**
	 * The context from the first call is kept; later contexts are ignored.
	 */
	public static FrmDownLoadManager getInstance(Context context){
		if(downLoadManager == null)
			downLoadManager= new FrmDownLoadManager(context);

		return downLoadManager;
	}

	private String reFileName(DownloadInfo object){
		return reFileName(object.fileDir, object.name);
	}
	/**
	 * Splits at the first dot and adds _1, _2 and so on until the name is free in fileDir. For
	 * example, report.tar.gz becomes report_1.tar.gz, or report_2.tar.gz if that is taken.
	 */
	public static String reFileName(String fileDir, String fileName) {
		String model = "";
		// (1)com.xx.mp4
		if (fileName.indexOf(".") == -1) {
			model = "";
		} else {
			model = fileName.substring(fileName.indexOf("."));
			fileName = fileName.substring(0, fileName.indexOf("."));
		}
		int count = 0;
		while (true){
			count++;
			String temp = fileName + "_"+count+ model;
			File file = new File(fileDir + "/" + temp);
			if(!file.exists()){
				return temp;
			}
		}

	}

	public synchronized void contineDownlaod(DownloadInfo object) {
		FrmDownLoadThread thread = idKeyAndThreadValue.get(object.downloadId);
		// A paused thread has cancelDownload set, so it is replaced by a new thread with the same
		// id; a running one is left alone.
		if (thread == null || thread.cancelDownload) {
			thread = new FrmDownLoadThread(object.url, object.localPath, object.downloadId);
			thread.start();
			idKeyAndThreadValue.put(object.downloadId, thread);
		}
	}

	/**
	 * 下载
	 * @param newFileName 生成新的文件名
	 */
	public synchronized void downLoad(DownloadInfo object, boolean newFileName){
		if(TextUtils.isEmpty(object.fileDir)){
			object.fileDir = AppUtil.getStoragePath() +"/attach";
		}
		if(TextUtils.isEmpty(object.name)){
			// Takes the last URL segment. A query is cut off and the rest decoded, so
			// a%20b.pdf?x=1 gives "a b.pdf", while a%20b.pdf without a query stays as written.
			object.name = object.url.substring(object.url.lastIndexOf("/")+1);
			if(object.name.contains("?")){
				object.name = object.name.substring(0, object.name.indexOf("?"));
				object.name = URLDecoder.decode(object.name);
			}
		}
		object.localPath = object.fileDir+"/"+object.name;
		// When the directory cannot be made or the name resolves outside it, as with ../, nothing
		// starts and no id is set.
		if(fileIsExists(object.fileDir) && isInsideDir(object.fileDir, object.localPath)){
			File file = new File(object.localPath);
			if(newFileName && file.exists()){
				object.name =  reFileName(object);
				object.localPath = object.fileDir+"/"+object.name;
			}

			FrmDownLoadThread thread = new FrmDownLoadThread(object.url, object.localPath);
			thread.setContext(context);
			object.downloadId = thread.getDownloadId();
			// Mapped before starting so pause and lookups also find queued downloads.
			idKeyAndThreadValue.put(object.downloadId, thread);
			if(isDownloadMaxCount()){
				// 3: 等待下载
				object.status = 3;
			}else{
				thread.start();
			}

		}
	}
	/**
	 *
	 * @param fileDir 文件夹
	 * @return 文件夹是否存在
	 */
	private static boolean isInsideDir(String fileDir, String path) {
		try {
			// Canonical paths resolve .. and links; the trailing separator keeps a sibling such as
			// attach2 from passing as inside attach.
			String base = new File(fileDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	boolean fileIsExists(String fileDir) {
		File file = new File(fileDir);
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			// False when a plain file has this name, since mkdirs then creates nothing.
			return file.mkdirs();
		}
	}


	public long genDownloadId(){
		String temp = PrefStore.getValue(Gen_DownloadId);
		// Missing or empty counts as 0, so the first id is 1; a stored 41 is saved back as 42 and
		// returned.
		long id = Long.parseLong(temp == null||"".equals(temp)?"0":temp );
		PrefStore.setValue(Gen_DownloadId, String.valueOf(id+1));
		return id+1;
	}

	int getDownloadCount(){
		int count =0;
		SQLiteDatabase db = FrameDbHelper.getInstance().getWritableDatabase();
		String sql = "select count(*) from Frame_DownLoad where Status=0";
		Cursor cursor = db.rawQuery(sql,null);
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	public synchronized boolean hasDownloadInThread(long down_Id){
		return idKeyAndThreadValue.get(down_Id) != null;
	}
	boolean isDownloadMaxCount(){
		return getDownloadCount() >= MAX_DOWNLOAD_COUNT;
	}

	/**
	 * Starts the first row with Status 3, whatever downloadId is passed; does nothing when none is
	 * waiting. The row is marked 0 before its thread starts, so a second call cannot start it again.
	 */
	public synchronized void nextDownloadModel(long downloadId) {
		DownloadInfo object = null;
		SQLiteDatabase db = FrameDbHelper.getInstance().getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Status = 3";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			object = new DownloadInfo();
			object.downloadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			object.status = cursor.getInt(cursor.getColumnIndex("Status"));
			object.type = cursor.getString(cursor.getColumnIndex("Type"));
			object.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			object.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			object.name = cursor.getString(cursor.getColumnIndex("Name"));
			object.url = cursor.getString(cursor.getColumnIndex("Url"));
			object.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			object.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();
		if (object != null) {
			// Status 0 also makes the row count toward the five-download limit.
			db.execSQL("update Frame_DownLoad set Status = 0 where DownLoadId = ?", new Object[]{object.downloadId});
			FrmDownLoadThread thread = new FrmDownLoadThread(object.url, object.localPath, object.downloadId);
			thread.start();
			idKeyAndThreadValue.put(object.downloadId, thread);
		}
	}

	public synchronized void pauseDownload(long downloadId){
		FrmDownLoadThread thread = idKeyAndThreadValue.get(downloadId);
		if(thread != null){
			// The thread stays in the map, so contineDownlaod later sees the flag and starts a
			// fresh one; an unknown id is ignored.
			thread.setCancelDownlaod(true);
		}
	}

	public void setDwonLoadListener(FrmDownLoadListener listener){
		// Set through a static method of the thread class, so it is not tied to one thread.
		FrmDownLoadThread.setDownloadListener(listener);
	}
}
