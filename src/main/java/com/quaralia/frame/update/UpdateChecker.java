/*
 * Checks for a newer app version. checkUpdate downloads the version file in a background BaseTask,
 * and the refresh handler reads VersionName on the main thread. A failed download or a missing
 * name shows a toast and stops. A version that is not newer calls deal(). A newer one shows a
 * dialog whose update button opens DownloadUrl, and in that case deal() is not called.
 */
package com.quaralia.frame.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.tb.utils.CQNetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 检查更新：读取平台上的版本文件（MOABaseInfo.getAppConfigUrl()），
 * 格式 &lt;AppVersion&gt;&lt;VersionName/&gt;&lt;VersionCode/&gt;&lt;DownloadUrl/&gt;&lt;/AppVersion&gt;。
 * 有新版本时提示更新，否则回调deal()。
 */
public class UpdateChecker {

    public interface UpdateCallback {
        void deal();
    }

    public static void checkUpdate(final Activity activity, final UpdateCallback callback) {
        final String configUrl = MOABaseInfo.getAppConfigUrl();
        // configUrl is read on the calling thread before the task starts, and the background
        // thread only uses the captured value.
        BaseTask task = new BaseTask() {
            @Override
            public Object execute() {
                return getVersionFile(configUrl);
            }
        };
        task.refreshHandler = new BaseTask.RefreshHandler() {
            @Override
            public void refresh(Object xml) {
                dealVersionFile(activity, (String) xml, callback);
            }
        };
        task.start();
    }

    private static void dealVersionFile(final Activity activity, String xml, UpdateCallback callback) {
        // A null download result becomes "", which the next check treats as a failure.
        String versionName = xml == null ? "" : XmlUtil.getNodeValue(xml, "VersionName");
        if (versionName == null || versionName.length() == 0) {
            ToastUtil.showToast(activity, "检查更新失败");
            return;
        }
        if (!isNewer(versionName, DeviceIdUtil.getVersionName(activity))) {
            callback.deal();
            return;
        }
        final String downloadUrl = XmlUtil.getNodeValue(xml, "DownloadUrl");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + versionName)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 按点分的数字逐段比较，remote比local大时为true
     */
    static boolean isNewer(String remote, String local) {
        String[] r = remote.trim().split("\\.");
        String[] l = local.trim().split("\\.");
        // Missing segments count as 0, so "1.2" equals "1.2.0", and "1.10" is newer than "1.9"
        // because 10 > 9. A segment that is not a number makes parseInt throw
        // NumberFormatException.
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? Integer.parseInt(r[i]) : 0;
            int b = i < l.length ? Integer.parseInt(l[i]) : 0;
            if (a != b) {
                // The first segment that differs decides the result. For "2.0" against "1.9",
                // segment 0 gives 2 > 1, so the result is true.
                return a > b;
            }
        }
        return false;
    }

    /**
     * HTTPS GET，用系统证书校验（同CQNetUtil）；失败返回null
     */
    private static String getVersionFile(String urlStr) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new CQNetUtil.DefaultTrustManager(null)}, null);
            HttpsURLConnection http = (HttpsURLConnection) new URL(urlStr).openConnection();
            http.setSSLSocketFactory(ctx.getSocketFactory());
            // Connecting and reading each time out after 10 seconds. An exception in any step is
            // caught and gives null.
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            if (http.getResponseCode() != 200) {
                return null;
            }
            InputStream is = http.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. All bytes are
            // collected before a single UTF-8 decode, so a character split across 1024-byte chunks
            // stays intact.
            while ((len = is.read(b)) >= 0) {
                out.write(b, 0, len);
            }
            is.close();
            http.disconnect();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
