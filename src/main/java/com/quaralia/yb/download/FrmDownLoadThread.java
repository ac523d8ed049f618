/*
 * Downloads one URL to a local file for a single download record, resuming from whatever bytes the
 * file already holds. run() first requests the URL to learn its size and any server-suggested file
 * name, and may rename the target. It then splits the remaining bytes into 5 MiB ranges and hands
 * them one at a time to FrmFileDownLoadThread, polling each worker once a second for progress,
 * cancellation, errors and stalls. Progress and outcome go to the shared static listener and to
 * the Frame_DownLoad row keyed by downloadId. FrmDownLoadManager.nextDownloadModel is called on
 * the finish, pause and error paths. setContext and setDownloadListener must be called before
 * start for the broadcasts and callbacks to happen.
 */
package com.quaralia.yb.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.tb.utils.CQNetUtil;
import com.quaralia.tb.utils.HostnameVerifier;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class FrmDownLoadThread extends Thread
{
    /**
     * Static, so one listener is shared by every download thread; several callbacks and the start
     * and finish database updates in run() are skipped while it is null.
     */
    static FrmDownLoadListener downLoadListener;
    /**
     * Count of byte ranges fetched one after another by run(), not of concurrent threads;
     * recomputed from the remaining size unless the file is already complete.
     */
    private int threadNum = 5;// 线程数
    File localFile;
    /**
     * Total size in bytes from the response headers, or -1 when the server gives no length; held
     * as int, so a header value above Integer.MAX_VALUE fails parsing and ends in onError.
     */
    private int fileSize = 0;// 文件大小
    /**
     * Bytes already on disk plus the bytes of every range finished so far in this run; the current
     * worker's count is added on top when reporting progress.
     */
    private int downloadedSize = 0;// 已下载部分的大小
    /**
     * Always PerSize MiB, that is 5 * 1024 * 1024 = 5242880 bytes.
     */
    private int blockSize;// 每个线程的下载量

    String urlStr;
    String fileName;// 保存路径
    String threadNo;// 线程号

    /**
     * Progress total at the last observed change, compared each second to detect a stall.
     */
    int lastDownloadSize;// 上次已下载的大小
    /**
     * Consecutive one-second polls without progress; reaching Wait_Times fails the download.
     */
    int waitTimes;// 等待次数

    /**
     * Range size in MiB.
     */
    private static int PerSize = 5; // 分M
    private static int Wait_Times = 30;

    /**
     * Read by this thread's poll loop and by the worker's read loops after every buffer.
     */
    public boolean cancelDownload;
    private long downloadId;// 每次下载都需要一个id记录到数据库
    private Context context;

    /**
     * Static TLS state rebuilt at the start of each run() and shared by all instances.
     */
    private static SSLContext ctx = null;// ssl
    private static HostnameVerifier verifier = null;
    private static SSLSocketFactory socketFactory = null;

    public FrmDownLoadThread(String urlStr, String fileName, long downloadId) {
        this.urlStr = urlStr;
        this.fileName = fileName;
        this.downloadId = downloadId;
    }

    /**
     * Generates a fresh download id through FrmDownLoadManager instead of taking one.
     */
    public FrmDownLoadThread(String urlStr, String fileName) {
        this.urlStr = urlStr;
        this.fileName = fileName;
        this.downloadId = FrmDownLoadManager.getInstance(context).genDownloadId();
    }

    public static void setDownloadListener(FrmDownLoadListener listener) {
        downLoadListener = listener;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * Deletes the whole row for the id; used when the local file disappears mid-download.
     */
    void removeDownloadById(long downloadId) {
        SQLiteDatabase sdb = FrameDbHelper.getInstance().getWritableDatabase();
        String deleteSql = "DownloadId = ?";
        sdb.delete("Frame_DownLoad", deleteSql, new String[] {String.valueOf(downloadId)});
    }

    @Override
    public void run() {
        // Stall count starts at zero for this run.
        waitTimes = 0;
        try {
            try {
                // Trust manager comes from CQNetUtil.DefaultTrustManager; any setup exception is
                // swallowed, and socketFactory then keeps whatever value it had before.
                ctx = SSLContext.getInstance("TLS");
                ctx.init(new KeyManager[0], new TrustManager[] {new CQNetUtil.DefaultTrustManager(null)}, new SecureRandom());
                ctx.getClientSessionContext().setSessionTimeout(15);
                ctx.getClientSessionContext().setSessionCacheSize(1000);
                socketFactory = ctx.getSocketFactory();
            }
            catch (Exception e) {
            }
            verifier = new HostnameVerifier();

            List<String> lengthList = null;
            List<String> sizeList = null;
            List<String> fileNameList = null;
            URL url = new URL(urlStr);
            // Only the scheme prefix of the string decides whether the socket factory and hostname
            // verifier are installed.
            if (urlStr.startsWith("https")) {
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                con.setSSLSocketFactory(socketFactory);
                con.setHostnameVerifier(verifier);
                con.setDoInput(true);
                con.setDoOutput(false);// 只取文件信息，保持GET请求
                con.setReadTimeout(1000 * 60);// 设置读取超时为60秒
                con.setConnectTimeout(1000 * 60);// 设置连接网络超时为60秒
                con.setUseCaches(false);// 缓存
                // getContentLength sends the request and returns -1 if the length is unknown; the
                // header lists read below may override it.
                fileSize = con.getContentLength();// 根据响应获取文件大小
                Map<String, List<String>> hf = con.getHeaderFields();
                lengthList = hf.get("Content-Length");
                sizeList = hf.get("Content-Range");
                fileNameList = hf.get("Content-Disposition");
                // Only headers are needed, so the connection is dropped before the body is read.
                con.disconnect();
            }
            else {
                // Plain HTTP uses default settings, without the timeouts set on the HTTPS path.
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                fileSize = con.getContentLength();// 根据响应获取文件大小
                Map<String, List<String>> hf = con.getHeaderFields();
                lengthList = hf.get("Content-Length");
                sizeList = hf.get("Content-Range");
                fileNameList = hf.get("Content-Disposition");
                con.disconnect();
            }

            // An explicit Content-Length wins; otherwise the total after the slash in
            // Content-Range is used, e.g. bytes 0-99/1234 gives 1234. A non-numeric value throws
            // and reaches onError through the outer catch.
            if (lengthList != null) {
                fileSize = Integer.parseInt(lengthList.get(0));
            }
            else if (sizeList != null) {
                String size = sizeList.get(0);
                int index = size.indexOf("/");
                size = size.substring(index + 1);
                fileSize = Integer.parseInt(size);
            }

            // 断点续传，获取文件存在的路径。
            localFile = new File(fileName);
            // Name the caller chose, compared with the server's name below.
            String oldName = localFile.getName();
            if (fileNameList != null) {
                // Takes the text after the first '=' and strips one leading and one trailing
                // quote, e.g. attachment; filename="a%20b.pdf" becomes a%20b.pdf, which URL
                // decoding turns into a b.pdf; without '=' the whole header is used.
                String disposition = fileNameList.get(0);
                if (disposition.contains("=")) {
                    disposition = disposition.substring(disposition.indexOf("=") + 1);
                    if (disposition.startsWith("\"")) {
                        disposition = disposition.substring(1);
                    }
                    if (disposition.endsWith("\"")) {
                        disposition = disposition.substring(0, disposition.length() - 1);
                    }
                }

                // getName keeps only the last path segment, and '.' or '..' are cleared so they
                // are never used as a name.
                String newName = new File(URLDecoder.decode(disposition)).getName();
                if (".".equals(newName) || "..".equals(newName)) {
                    newName = "";
                }

                // 如果URL中包含Name&filename不相等，则以filename为准
                if (!TextUtils.isEmpty(newName) && urlStr.contains(oldName) && !oldName.equals(newName)) {
                    fileName = fileName.replace(oldName, newName);
                    localFile = new File(fileName);
                    if (localFile.exists()) {
                        fileName = fileName.replace(newName, FrmDownLoadManager.reFileName(localFile.getParent(), newName));
                        localFile = new File(fileName);
                    }

                    updateFilePath(fileName);
                }
            }

            // 提示可以联网状态改为开始下载
            if (downLoadListener != null) {
                // Stores the total size, then status 0 with that same size in the FileSize column,
                // before onStart.
                updateDownLoadFileSize(fileSize, downloadId);
                updateDownloadStatus(0, fileSize);// 开始
                downLoadListener.onStart(downloadId, fileSize);
            }

            // 0 when the file does not exist, so a fresh download takes the last branch below.
            long localLength = localFile.length();// 已有文件的大小

            // A local file already of full length is reported complete without requesting any
            // bytes.
            if (localLength == fileSize) {
                if (context != null) {
                    // 发送下载完成的广播
                    Intent intent = new Intent("Brocast_Action_Download_Finish");
                    intent.putExtra("DownloadId", downloadId);
                    context.sendBroadcast(intent);
                }

                if (downLoadListener != null) {
                    downLoadListener.onPercent(downloadId, fileSize, fileSize);
                    downLoadListener.onFinish(downloadId, fileName);
                    updateDownloadStatus(4, fileSize);// 完成
                    FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                    return;
                }
            }
            else if (localLength != 0) {// 断点续传，计算每条线程的下载大小和个数
                // Resume: ranges cover only the remaining bytes. With 12 MiB total and 3 MiB on
                // disk, 9437184 / 5242880 = 1, and the remainder check below adds one, giving 2
                // ranges.
                threadNum = (int)(fileSize - localLength) / (PerSize * 1024 * 1024);
            }
            else {
                // Fresh download: 12582912 / 5242880 = 2 whole ranges, and the remainder check
                // adds a third for the last 2 MiB.
                threadNum = fileSize / (PerSize * 1024 * 1024);
            }
            // A partial last range adds one more; when localLength is 0 this tests the whole file
            // size.
            if ((fileSize - localLength) % (PerSize * 1024 * 1024) != 0) {// 分块下载的留存
                threadNum += 1;
            }
            blockSize = PerSize * 1024 * 1024;
            downloadedSize = (int)localLength;
            lastDownloadSize = downloadedSize;

            // Unknown length: partial data is discarded and everything is fetched as one
            // open-ended range from byte 0.
            if (fileSize == -1) {
                localFile.delete();
                threadNum = 1;
            }

            // Each worker is started and then waited on before the next is created, so ranges
            // never overlap in time.
            for (int i = 0; i < threadNum; i++) {
                // Ranges start after the bytes on disk; with 3 MiB on disk, range 1 is
                // 8388608..13631487, clamped below to fileSize - 1 = 12582911.
                int startPos = (int)(blockSize * i + localLength);// 开始位置
                int endPos = (int)(blockSize * (i + 1) - 1 + localLength);// 结束位置
                if (endPos >= fileSize) {
                    endPos = fileSize - 1;
                }

                if (fileSize == -1) {
                    startPos = 0;// 开始位置
                    endPos = Integer.MAX_VALUE;// 结束位置（int能表示的最大值）
                    downloadedSize = 0;// 已有文件的大小
                    lastDownloadSize = downloadedSize;
                }

                FrmFileDownLoadThread fileThread = new FrmFileDownLoadThread(url, localFile, startPos, endPos, this);
                fileThread.setName("Thread" + i);
                fileThread.start();

                // Polls once a second until the worker reports its range complete; each exit path
                // below records a status and hands over to the manager.
                while (!fileThread.isFinished()) {
                    if (cancelDownload) {
                        Log.i("tracy", "Thread========cancelDownload");
                        if (downLoadListener != null) {
                            updateDownloadStatus(1, downloadedSize);// 暂停
                            downLoadListener.onPanse(downloadId);
                            FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                        }
                        return;
                    }

                    if (fileThread.isError()) {
                        // A worker error discards the whole local file, so a later attempt starts
                        // from zero.
                        localFile.delete();
                        updateDownloadStatus(2, downloadedSize);// 失败
                        downLoadListener.onError(downloadId, fileThread.getErrorMsg());
                        FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                        return;

                    }
                    sleep(1000);

                    // Checked after the sleep; if the file was deleted meanwhile, the database row
                    // itself is removed, not just marked failed.
                    if (!localFile.exists()) {
                        removeDownloadById(downloadId);
                        downLoadListener.onError(downloadId, "本地文件不存在或被更改");
                        FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                        return;

                    }

                    if (downLoadListener != null) {
                        // With unknown size, the total passed to onPercent is 0.
                        if (fileSize == -1) {// 根据长度来判断下载的
                        // size会在FILTHREAD中判断
                            downLoadListener.onPercent(downloadId, downloadedSize + fileThread.getDownloadSize(), 0);
                        }
                        else {
                            downLoadListener.onPercent(downloadId, downloadedSize + fileThread.getDownloadSize(), fileSize);
                        }
                    }

                    // 判断是不是连续一段时间没获取到数据
                    if (downloadedSize + fileThread.getDownloadSize() == lastDownloadSize
                            && (lastDownloadSize < fileSize || fileSize == -1)) {
                        waitTimes++;// 每秒判断一次，连续Wait_Times次没数据即中断，让用户重新开始。
                    }
                    else {
                        // Any change in the total, including a drop when the worker restarts its
                        // count, resets the counter and the baseline.
                        waitTimes = 0;
                        lastDownloadSize = downloadedSize + fileThread.getDownloadSize();
                    }

                    // 30 one-second polls without new bytes, roughly 30 seconds of silence, fail
                    // the download with status 2.
                    if (waitTimes >= Wait_Times) {
                        updateDownloadStatus(2, downloadedSize);// 失败
                        if (downLoadListener != null) {
                            downLoadListener.onError(downloadId, "下载文件失败！");
                        }
                        FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                        return;
                    }
                }
                // Folds the finished range into the running total before the next range begins, so
                // progress stays cumulative.
                downloadedSize += fileThread.getDownloadSize();
            }

            if (downLoadListener != null) {
                // Status 4 records the summed byte count.
                updateDownloadStatus(4, downloadedSize);// 完成
                downLoadListener.onFinish(downloadId, fileName);
                FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
            }

            // The broadcast is sent whenever setContext was called, even with no listener.
            if (context != null) {
                // 发送下载完成的广播
                Intent intent = new Intent("Brocast_Action_Download_Finish");
                intent.putExtra("DownloadId", downloadId);
                context.sendBroadcast(intent);
            }

        }
        catch (Exception e) {
            // Any exception, including header parse failures, reaches the listener as onError with
            // its message.
            if (downLoadListener != null) {
                e.printStackTrace();
                downLoadListener.onError(downloadId, e.getMessage());
                FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
            }
        }
    }

    /**
     * Only raises a flag; the poll loop sees it within a second and the worker after its current
     * read.
     */
    public void setCancelDownlaod(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Writes the total size to FileSize.
     */
    void updateDownLoadFileSize(int fileSize, long downloadId) {
        SQLiteDatabase sdb = FrameDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FileSize", fileSize);
        String whereClause = "DownloadId = ?";
        sdb.update("Frame_DownLoad", values, whereClause, new String[] {String.valueOf(downloadId)});
    }

    /**
     * Writes downloadedSize to the same FileSize column that holds the total.
     */
    void updateDownLoadPercent(int downloadedSize, long downloadId) {
        SQLiteDatabase sdb = FrameDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FileSize", downloadedSize);
        String whereClause = "DownloadId = ?";
        sdb.update("Frame_DownLoad", values, whereClause, new String[] {String.valueOf(downloadId)});
    }

    /**
     * Status codes used by run(): 0 start, 1 pause, 2 error, 4 finish; FileSize is overwritten
     * with the given byte count each time.
     */
    void updateDownloadStatus(int status, int downloadedSize) {
        SQLiteDatabase sdb = FrameDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Status", status);
        values.put("FileSize", downloadedSize);
        String whereClause = "DownloadId = ?";
        sdb.update("Frame_DownLoad", values, whereClause, new String[] {String.valueOf(downloadId)});
    }

    /**
     * Name is the text after the last '/', e.g. dir/a.pdf gives a.pdf.
     */
    void updateFilePath(String filePath) {
        SQLiteDatabase sdb = FrameDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Name", filePath.substring(filePath.lastIndexOf("/") + 1));// 文件名称
        values.put("LocalPath", filePath);// 文件地址
        String whereClause = "DownloadId = ?";
        sdb.update("Frame_DownLoad", values, whereClause, new String[] {String.valueOf(downloadId)});
    }

}
