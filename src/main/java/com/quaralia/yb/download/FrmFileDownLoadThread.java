/*
 * Fetches one inclusive byte range of a URL into a shared local file and exposes its progress
 * through polled getters. run() first tries download206, which requests the range with a Range
 * header and writes at startPosition. If that throws, run() resets the count and falls back to
 * download200, which writes the whole response from offset 0. The parent FrmDownLoadThread reads
 * downloadSize, finished, isError and errorMsg once a second, and this thread reads the parent's
 * cancelDownload flag after each buffer. TLS objects are static and rebuilt by every download
 * call, so all workers share them.
 */
package com.quaralia.yb.download;

import android.util.Log;

import com.quaralia.tb.utils.CQNetUtil;
import com.quaralia.tb.utils.HostnameVerifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class FrmFileDownLoadThread extends Thread
{
    /**
     * Shared with the other ranges; opened in rw mode, which keeps existing bytes outside this
     * range.
     */
    private File file; // 文件信息
    private int startPosition; // 文件开始位置

    /**
     * Inclusive last byte; Integer.MAX_VALUE when the total length is unknown.
     */
    private int endPosition; // 文件结束位置
    /**
     * Next file offset to write in download206; the read loop stops once it passes endPosition.
     */
    private int curPosition; // 当前写入位置
    /**
     * Parent whose cancelDownload flag is checked after every read.
     */
    public FrmDownLoadThread downLoadThread;

    // 下载状态
    private boolean finished = false;
    /**
     * Bytes counted toward this range; bytes past endPosition are excluded.
     */
    private int downloadSize = 0; // 当前下载的大小
    /**
     * Set on a rejected response code; the parent then deletes the file.
     */
    private boolean isError = false;

    private String errorMsg;
    private URL url;
    /**
     * Read size per call and also how often cancellation is checked.
     */
    private static final int BUFFER_SIZE = 1024; // 1K

    /**
     * Static, so concurrent workers overwrite each other's TLS context and verifier.
     */
    private static SSLContext ctx = null;// ssl
    private static HostnameVerifier verifier = null;
    private static SSLSocketFactory socketFactory = null;

    /**
     * Only stores the bounds; nothing is opened until run().
     */
    public FrmFileDownLoadThread(URL url, File file, int startPosition, int endPosition, FrmDownLoadThread downLoadThread) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        this.downLoadThread = downLoadThread;

    }

    /**
     * 不使用Range，从文件开头整体下载。
     * 
     * @throws IOException
     */
    private void download200() throws IOException {
        // Used only after download206 throws; it takes a 200 response as the whole file and writes
        // it from offset 0, ignoring the range bounds.
        byte[] buf = new byte[BUFFER_SIZE];
        int len = 0;
        try {
            ctx = SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[0], new TrustManager[] {new CQNetUtil.DefaultTrustManager(null)}, new SecureRandom());
            ctx.getClientSessionContext().setSessionTimeout(15);
            ctx.getClientSessionContext().setSessionCacheSize(1000);
            socketFactory = ctx.getSocketFactory();
        }
        catch (Exception e) {
        }
        verifier = new HostnameVerifier();
        if (url.getPath().startsWith("https")) {
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(socketFactory);
            con.setHostnameVerifier(verifier);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(1000 * 60);// 设置读取超时为60秒
            con.setConnectTimeout(1000 * 60);// 设置连接网络超时为60秒
            con.setUseCaches(false);// 缓存
            con.setAllowUserInteraction(true);
            Log.i("tracy", "startPosition=" + startPosition + "" + "endPosition=" + endPosition);
            // rw opens without truncating, so bytes beyond the new body stay in place.
            RandomAccessFile threadFile = new RandomAccessFile(this.file, "rw");
            threadFile.seek(0);
            int code = con.getResponseCode();
            Log.i("tracy", "getResponseCode=" + code);
            // Anything but 200 here, including 206, is treated as an error.
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                // 循环读取流
                while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    threadFile.write(buf, 0, len);
                    downloadSize += len;
                    // Cancel breaks out after the current buffer is written; finished is still set
                    // below.
                    if (downLoadThread.cancelDownload) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con.disconnect();
                        break;
                    }
                }
                finished = true;
                bis.close();
                threadFile.close();
            }
            else {
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + code;

            }
        }
        else {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(1000 * 60);// 设置读取超时为60秒
            con.setConnectTimeout(1000 * 60);// 设置连接网络超时为60秒
            con.setAllowUserInteraction(true);
            Log.i("tracy", "startPosition=" + startPosition + "" + "endPosition=" + endPosition);
            RandomAccessFile threadFile = new RandomAccessFile(this.file, "rw");
            threadFile.seek(0);
            int code = con.getResponseCode();
            Log.i("tracy", "getResponseCode=" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                // 循环读取流
                while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    threadFile.write(buf, 0, len);
                    downloadSize += len;
                    if (downLoadThread.cancelDownload) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con.disconnect();
                        break;
                    }
                }
                finished = true;
                bis.close();
                threadFile.close();
            }
            else {
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + code;

            }
        }
        Log.i("tracy", "downloadSize=" + downloadSize + "endPosition=" + endPosition);

    }

    /**
     * Normal path: requests bytes startPosition..endPosition and accepts 206, or 200 when the
     * server ignores Range.
     */
    private void download206() throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int len = 0;
        try {
            ctx = SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[0], new TrustManager[] {new CQNetUtil.DefaultTrustManager(null)}, new SecureRandom());
            ctx.getClientSessionContext().setSessionTimeout(15);
            ctx.getClientSessionContext().setSessionCacheSize(1000);
            socketFactory = ctx.getSocketFactory();
        }
        catch (Exception e) {
        }
        verifier = new HostnameVerifier();
        if (url.getPath().startsWith("https")) {
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(socketFactory);
            con.setHostnameVerifier(verifier);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(1000 * 60);// 设置读取超时为60秒
            con.setConnectTimeout(1000 * 60);// 设置连接网络超时为60秒
            con.setUseCaches(false);// 缓存

            con.setAllowUserInteraction(true);
            // Range is inclusive at both ends, so a 5 MiB range at 0 is bytes=0-5242879.
            con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            Log.i("tracy", "startPosition=" + startPosition + "" + "endPosition=" + endPosition);
            RandomAccessFile threadFile = new RandomAccessFile(this.file, "rw");
            // Each range writes at its own offset in the shared file.
            threadFile.seek(startPosition);
            int code = con.getResponseCode();
            Log.i("tracy", "getResponseCode=" + code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                // 服务器忽略Range时返回200和整个文件，先读过本段之前的字节
                int skipped = 0;
                // On 200 the body starts at byte 0, so up to startPosition bytes are read and
                // dropped, never asking for more than the remaining gap, e.g. start 5242880
                // discards that many bytes before writing.
                while (code == HttpURLConnection.HTTP_OK && skipped < startPosition
                        && (len = bis.read(buf, 0, Math.min(BUFFER_SIZE, startPosition - skipped))) != -1) {
                    skipped += len;
                }
                // 循环读取流
                while (curPosition <= endPosition && (len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    threadFile.write(buf, 0, len);
                    curPosition = curPosition + len;
                    // Counts only the in-range part: curPosition 2000, endPosition 2047 and len
                    // 1024 give curPosition 3024 and add 1024 - 977 + 1 = 48, which is 2047 - 2000
                    // + 1.
                    if (curPosition > endPosition) {
                        downloadSize += len - (curPosition - endPosition) + 1;
                    }
                    else {
                        downloadSize += len;
                    }

                    if (downLoadThread.cancelDownload) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con.disconnect();
                        break;
                    }
                }

                // Range为闭区间，下载完整时下载量等于 终-始+1
                if ((endPosition - startPosition == downloadSize - 1)) {
                    finished = true;// 当前线程结束
                    Log.i("tracy", "FileThread finished---------------------");
                }
                else {
                    // Cancel, a short body or an open-ended range leaves finished false, and the
                    // parent then relies on its cancel and stall checks.
                    Log.i("tracy", "FileThread break---------------------");
                }
                bis.close();
                threadFile.close();
            }
            else {
                // The message is passed on by the parent's onError call.
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + code;
            }
        }
        else {

            // Plain HTTP branch, without the socket factory, verifier, doInput/doOutput or cache
            // settings of the TLS branch.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(1000 * 60);// 设置读取超时为60秒
            con.setConnectTimeout(1000 * 60);// 设置连接网络超时为60秒

            con.setAllowUserInteraction(true);
            con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            Log.i("tracy", "startPosition=" + startPosition + "" + "endPosition=" + endPosition);
            RandomAccessFile threadFile = new RandomAccessFile(this.file, "rw");
            threadFile.seek(startPosition);
            int code = con.getResponseCode();
            Log.i("tracy", "getResponseCode=" + code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                // 服务器忽略Range时返回200和整个文件，先读过本段之前的字节
                int skipped = 0;
                while (code == HttpURLConnection.HTTP_OK && skipped < startPosition
                        && (len = bis.read(buf, 0, Math.min(BUFFER_SIZE, startPosition - skipped))) != -1) {
                    skipped += len;
                }
                // 循环读取流
                while (curPosition <= endPosition && (len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    threadFile.write(buf, 0, len);
                    curPosition = curPosition + len;
                    // Same in-range counting as the TLS branch.
                    if (curPosition > endPosition) {
                        downloadSize += len - (curPosition - endPosition) + 1;
                    }
                    else {
                        downloadSize += len;
                    }

                    if (downLoadThread.cancelDownload) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con.disconnect();
                        break;
                    }
                }

                // Range为闭区间，下载完整时下载量等于 终-始+1
                if ((endPosition - startPosition == downloadSize - 1)) {
                    finished = true;// 当前线程结束
                    Log.i("tracy", "FileThread finished---------------------");
                }
                else {
                    Log.i("tracy", "FileThread break---------------------");
                }
                bis.close();
                threadFile.close();
            }
            else {
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + code;
            }

        }

        Log.i("tracy", "downloadSize=" + downloadSize + "endPosition=" + endPosition);

    }

    /**
     * Polled by the parent each second and added to its running total.
     */
    public int getDownloadSize() {
        return this.downloadSize;
    }

    /**
     * Null unless a response code was rejected.
     */
    public String getErrorMsg() {
        return errorMsg;

    }

    public boolean isError() {
        return isError;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try { // 先按Range分段下载，出现异常时改为整体下载

            // Any exception, such as an IOException from the connection, moves to the whole-body
            // path.
            download206();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.i("tracy", String.valueOf(e.getMessage()));

            try {
                // Drops bytes counted by the ranged attempt, because download200 rewrites from
                // offset 0.
                downloadSize = 0;// 整体下载重新计数
                download200();
            }
            catch (Exception e1) {
                // A second failure is only printed; finished and isError keep their values, so the
                // parent's stall or cancel check decides the outcome.
                e1.printStackTrace();
            }
        }
    }
}
