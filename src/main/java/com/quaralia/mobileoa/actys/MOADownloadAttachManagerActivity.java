/*
 * Shows download records from the Frame_DownLoad table and keeps them current through the download
 * manager's listener callbacks. refreshList rebuilds mData from the unfinished downloads, then
 * adds the finished ones for each distinct finished Type. The adapter draws each row from mData
 * and the percents map. Callbacks from download threads are moved to the main thread: start,
 * finish, pause and error reload the whole list, while progress only updates the percent map and
 * redraws.
 */
package com.quaralia.mobileoa.actys;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.frame.core.model.DownloadInfo;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.yb.download.FrmDownLoadListener;
import com.quaralia.yb.download.FrmDownLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 附件下载管理：未完成的下载在前，已完成的在后。
 * 点击下载中的行暂停，已暂停的继续下载，已完成的打开文件
 */
public class MOADownloadAttachManagerActivity extends MOABaseActivity implements FrmDownLoadListener {
    ListView lv;
    private AttachDownloadManager downloadManager;
    /**
     * Backing list for the adapter. refreshList clears and refills this same list, so the adapter
     * keeps one reference.
     */
    private List<DownloadInfo> mData = new ArrayList<DownloadInfo>();
    /** 下载中各行的进度（百分比文本），按downloadId */
    private HashMap<Long, String> percents = new HashMap<Long, String>();
    private DownloadAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv = new ListView(this);
        setLayout(lv);
        getNbBar().setNBTitle("下载管理");
        downloadManager = new AttachDownloadManager(this);
        // 下载线程只在有监听时记录状态，所以监听一直保留
        FrmDownLoadManager.getInstance(this).setDwonLoadListener(this);
        // The adapter must exist before refreshList runs, because refreshList ends by notifying
        // it.
        mAdapter = new DownloadAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadInfo info = mData.get(position);
                // Status codes follow getStatusText: 0 (downloading) pauses, 1 (paused) resumes,
                // and 4 (finished) opens the file by url. Codes 2 (failed) and 3 (waiting) do
                // nothing on click.
                if (info.status == 0) {
                    downloadManager.pauseDownload(info.downloadId);
                } else if (info.status == 1) {
                    downloadManager.resumeDownload(info.downloadId);
                } else if (info.status == 4) {
                    downloadManager.openIfDownloaded(info.url);
                }
            }
        });
        refreshList();
    }

    /**
     * 从Frame_DownLoad重新读取：未完成的，再按分类读取已完成的
     */
    void refreshList() {
        // Unfinished rows come first, then finished rows grouped by type, in the order the
        // distinct query returns the types.
        mData.clear();
        mData.addAll(downloadManager.getUnfinishedDownloads());
        Cursor cursor = FrameDbHelper.getInstance().getReadableDatabase()
                .rawQuery("select distinct Type from Frame_DownLoad where Status=4", null);
        while (cursor.moveToNext()) {
            mData.addAll(downloadManager.getFinishedByType(cursor.getString(0)));
        }
        cursor.close();
        mAdapter.notifyDataSetChanged();
    }

    private String getStatusText(DownloadInfo info) {
        switch (info.status) {
            case 0:
                // Shows the last percent text onPercent stored for this id, or 0% before any
                // progress report.
                String percent = percents.get(info.downloadId);
                return "下载中 " + (percent == null ? "0" : percent) + "%";
            case 1:
                return "已暂停";
            case 2:
                return "下载失败";
            case 3:
                return "等待下载";
            case 4:
                return "已完成";
            // An unknown status code gets no status text.
            default:
                return "";
        }
    }

    /** 以下回调来自下载线程，界面在主线程刷新 */
    private void refreshOnUiThread() {
        // refreshList changes mData and notifies the adapter, and both must only happen on the
        // main thread while the ListView reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onStart(long downloadId, int maxLength) {
        refreshOnUiThread();
    }

    @Override
    public void onFinish(long downloadId, String path) {
        refreshOnUiThread();
    }

    @Override
    public void onPercent(final long downloadId, final int payload, final int totalLength) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The manager formats the percent from bytes received and total length. The entry
                // stays in the map after the download ends, but only status-0 rows read it.
                percents.put(downloadId, downloadManager.formatPercent(payload, totalLength));
                // Only redraws the list; status changes arrive through the other callbacks, which
                // reload everything.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPanse(long downloadId) {
        refreshOnUiThread();
    }

    @Override
    public void onError(long downloadId, String infor) {
        refreshOnUiThread();
    }

    class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever refreshList reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a bare TextView, so a recycled view can be cast directly, and padding
            // is set only when a new view is created.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(getContext());
                int padding = DensityUtil.dip2px(getContext(), 12);
                tv.setPadding(padding, padding, padding, padding);
            }
            DownloadInfo info = getItem(position);
            tv.setText(info.name + "    " + getStatusText(info));
            return tv;
        }
    }
}
