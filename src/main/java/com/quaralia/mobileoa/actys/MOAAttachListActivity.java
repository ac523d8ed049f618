/*
 * Lists the attachments passed in the intent as "attachList", where each row is a string map keyed
 * by the constants below, and downloads one when its row is tapped. When launched with a
 * "messageitemguid" extra and an "attachtype" of "40" or "30", rows also get a swipe "删除" (delete)
 * action that asks MoaTodoAction to delete that attachment on the server. The reply comes back
 * through refresh, and task id 7 removes the row whose position was saved in delindex. mData is
 * shared by the adapter, the click handlers and refresh, so any change to it must be followed by
 * notifyDataSetChanged.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.common.RequestTask;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.file.FileUtil;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.action.MoaTodoAction;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 附件
 */
public class MOAAttachListActivity extends MOABaseActivity implements BaseRequestTask.Callback {
    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    /**
     * Each entry holds AttachFileName, AttachFileSize, AttachDownLoadUrl and, for deletable lists,
     * AttachGuid.
     */
    private List<HashMap<String, String>> mData;
    private AttachAdapter mAdapter;
    /**
     * Holds the "type" extra, or null when it is absent, and is passed unchanged to every
     * download.
     */
    private String Type = "";

    public static final String AttachFileName = "AttachFileName";
    public static final String AttachFileSize = "AttachFileSize";
    public static final String AttachDownLoadUrl = "AttachDownLoadUrl";

    MoaTodoAction moaTodoAction;

    private String TodoMessageItemGuid = "";

    public static final String AttachGuid = "attachguid";
    public static final String IsBigFile = "IsBigFile";

    private String attachtype = "";

    /**
     * -1 means no delete is pending; a swipe sets it to the row position, and refresh reads it
     * when the delete reply arrives.
     */
    private int delindex = -1;

    private void initView() {
        // If the extra is absent, the list falls back to an empty one, so getCount returns 0
        // rather than failing.
        mData = (List<HashMap<String, String>>) getIntent().getSerializableExtra("attachList");
        if (mData == null) {
            mData = new ArrayList<HashMap<String, String>>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        moaTodoAction = new MoaTodoAction(this);
        Type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("messageitemguid")) {
            TodoMessageItemGuid = getIntent().getStringExtra("messageitemguid");
            attachtype = getIntent().getStringExtra("attachtype");
            // Only these two attachment types get the swipe menu; any other type leaves the list
            // without a delete action.
            if (attachtype.equals("40") || attachtype.equals("30")) {
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getActivity().getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                                0xC9, 0xCE)));
                        // 90dp converted to pixels, so the delete button has the same physical
                        // width on any screen density.
                        deleteItem.setWidth(NetDiskAction.dp2px(90, getActivity()));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);
                    }
                };
                lv.setMenuCreator(creator);
                lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // The creator adds exactly one item, so index 0 is the delete button.
                        switch (index) {
                            case 0:
                                // The position is saved before the request so refresh can remove
                                // the same row; a second swipe before the reply arrives overwrites
                                // it.
                                delindex = position;
                                HashMap<String, String> map = mData.get(position);
                                moaTodoAction.deleteAttach(TodoMessageItemGuid, map.get(AttachGuid));
                                break;
                        }
                    }
                });
            }
        }
        getNbBar().setNBTitle("附件");
        // Must be created before initView, because the adapter's getView uses it to pick file
        // icons.
        netDiskAction = new NetDiskAction(this);
        initView();
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long l) {
        AttachDownloadManager dm = new AttachDownloadManager(this);
        String url = mData.get(index).get(AttachDownLoadUrl);
        // Absolute URLs are used as they are, relative ones are joined to the base URL with "/"
        // (base + "/" + "upload/a.pdf"), and a null URL starts no download.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            dm.startDownload(url, mData.get(index).get(AttachFileName), this.Type, true);
        } else if (url != null) {
            dm.startDownload(OaActionUtil.getBaseUrl("") + File.separator + url, mData.get(index).get(AttachFileName), this.Type, true);
        }
    }

    /**
     * Assigned in onCreate before the adapter exists, so getView always finds it set.
     */
    private NetDiskAction netDiskAction;

    /**
     * Rows mirror mData one to one, and the row position doubles as the item id.
     */
    class AttachAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row's ViewHolder stores itself as the view's tag, so the getTag below works
            // for both fresh and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(getActivity()
                                .getApplicationContext(),
                        R.layout.moa_email_addattach_adapter, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            HashMap<String, String> map = getItem(position);
            holder.iv_icon.setImageBitmap(netDiskAction.getFileIcon(
                    map.get(AttachFileName)));
            holder.tv_name.setText(map.get(AttachFileName));
            String attachLengthString = map.get(AttachFileSize);
            // The size is kept as a string and turned into readable text by
            // FileUtil.formatFileSize.
            holder.tv_length.setText(FileUtil.formatFileSize(attachLengthString));
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) view.findViewById(R.id.tvFileName);
                tv_length = (TextView) view.findViewById(R.id.tvFileLength);
                view.setTag(this);
            }
        }
    }

    @Override
    public void refresh(final int taskId, Object response) {
        // The JSON reply is handed to RequestTask, which calls deal with the result.
        new RequestTask(this, (JsonObject) response, new RequestTask.OnDealListener() {
            @Override
            public void deal() {
                switch (taskId) {
                    // Task 7 is the attachment-delete reply, judged by the success toast and the
                    // row removal.
                    case 7:
                        ToastUtil.showToast(MOAAttachListActivity.this, "删除成功");
                        // The bounds check skips the removal if the saved position no longer fits
                        // the list, so a stale index cannot throw.
                        if (delindex > -1 && delindex < mData.size()) {
                            mData.remove(delindex);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, null, null, null).execute();
    }
}
