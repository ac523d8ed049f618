/*
 * Shows the images passed in the "imageList" extra as a grid and lets the user tick them into the
 * static PhotoSelector.selectedPhotos list, capped at PhotoSelector.maxCount. That list is shared
 * with other screens, so the grid never stores its own checked state: each getView call reads the
 * list again, and the broadcast receiver and onRestart re-sync the grid and buttons after changes
 * made elsewhere. onCreate must run initViews before initData, because initData hands the adapter
 * to gridView and calls isShowOkBt, which needs both buttons. The "cancel" action clears the
 * shared selection, and the "done" action hands off to PhotoSelector.complete.
 */
package com.quaralia.mobileoa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.util.PhotoSelector;
import com.selectphotos.model.ImageItem;

import java.util.Iterator;
import java.util.List;

/**
 * 瀑布流展示全部图片的界面
 *
 */
public class FrmShowAllPhotoActivity extends MOABaseActivity {

	/**
	 * Action string the receiver listens for; sending a broadcast with it makes the grid redraw
	 * from the current shared selection.
	 */
	public static final String BroadcastReceiver_Tag = "showAllPhoto.broadcast.action";
	private List<ImageItem> imageLists; // 用于存放所有的图片文件的路径
	private AlbumGridViewAdapter gridImageAdapter; // 填充瀑布流的适配器

	private GridView gridView;
	private Button preview;
	private Button okButton;
	private ImageLoader imageLoader;

	/**
	 * Calling notifyDataSetChanged is enough because getView recomputes each cell's checked state
	 * from PhotoSelector.selectedPhotos; it is registered in initData and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { // 刷新图片列表的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		// 获取传递过来的所有图片
		imageLists = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
		// The adapter copies the imageLists reference in its field initializer, so imageLists must
		// be assigned before this line, and a later reassignment would not reach the adapter.
		gridImageAdapter = new AlbumGridViewAdapter();
		gridView.setAdapter(gridImageAdapter);
		IntentFilter intentFilter = new IntentFilter(BroadcastReceiver_Tag);
		registerReceiver(broadcastReceiver, intentFilter);
		// Sets the initial button state, so the "done" label shows the count of photos already
		// selected on entry.
		isShowOkBt();

	}

	private void initViews() {
		String albumFolderText = getIntent().getStringExtra("folderName");
		String strTitle;
		// Titles longer than nine characters are cut: a 12-character folder name shows its first 9
		// characters plus "...".
		if (albumFolderText.length() > 9) {
			strTitle = albumFolderText.substring(0, 9) + "...";
		} else {
			strTitle = albumFolderText;
		}
		getNbBar().setNBTitle(strTitle);
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		preview = findViewById(R.id.showallphoto_preview);
		okButton = findViewById(R.id.showallphoto_ok_button);
		gridView = findViewById(R.id.showallphoto_myGrid);

	}

	@OnClick(R.id.showallphoto_preview)
	public void PreviewOnClick() {
		// 如果有选择了图片，则可以点击预览
		if (PhotoSelector.selectedPhotos.size() > 0) {
			Intent intent = new Intent(getActivity(), FrmGalleryPreviewActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 根据已选择的图片个数启用或禁用预览和完成按钮，并更改完成按钮的文字
	 */
	public void isShowOkBt() {
		// Example: with 3 photos selected and maxCount 9 the label reads "完成(3/9)"; both branches
		// set the same text and differ only in pressed, clickable and colour state.
		if (PhotoSelector.selectedPhotos.size() > 0) {
			okButton.setText("完成(" + PhotoSelector.selectedPhotos.size() + "/" + PhotoSelector.maxCount + ")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			okButton.setText("完成(" + PhotoSelector.selectedPhotos.size() + "/" + PhotoSelector.maxCount + ")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}

	}

	@OnClick(R.id.showallphoto_ok_button)
	public void okButtonOnClick() {
		// Disabling first blocks a second tap while complete() runs; only a later isShowOkBt call
		// makes the button clickable again.
		okButton.setClickable(false);
        PhotoSelector.complete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos__showall);
		//栈管理
		PhotoSelector.activities.add(this);
		// Must precede initData, which reads gridView, okButton and preview.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, for example when
		// initData failed earlier, so the exception is caught to let destruction finish.
		try {
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
//右上角 取消按钮 清空已选图片
	@Override
	public void onNBRight() {
		super.onNBRight();
		// Clearing the static list drops the selection for every screen that reads it, not just
		// this one.
		PhotoSelector.selectedPhotos.clear();
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The selection may have changed on another screen while this one was stopped, so the
		// button label and state are refreshed.
		isShowOkBt();
	}

	// 瀑布流展示图片 适配器
	public class AlbumGridViewAdapter extends BaseAdapter {
		/**
		 * Both lists are held by reference, so later changes to PhotoSelector.selectedPhotos show
		 * up on the next getView.
		 */
		private List<ImageItem> dataList = imageLists;
		private List<ImageItem> selectedDataList = PhotoSelector.selectedPhotos;
		private DisplayImageOptions options = ImageOptionsHelper.createOptions(0, R.drawable.img_camera_no_pictures,false,
				false);

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled cell reuses its holder from the tag instead of looking its views up
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_imageview, parent, false);
				holder.imageView = convertView.findViewById(R.id.image_view);
				holder.toggleButton = convertView.findViewById(R.id.toggle_button);
				holder.choosetoggle=  convertView.findViewById(R.id.choosedbt);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageItem item = dataList.get(position);
			// 这是缩略图标
			final String path =item.thumbnailPath;
			String showpath;
			// Uses the thumbnail when there is one and falls back to the full image path when
			// thumbnailPath is null or empty.
			if(TextUtils.isEmpty(path)){
				showpath=item.imagePath;
			}
			else {
				showpath=path;
			}
			imageLoader.displayImage("file://" + showpath, holder.imageView, options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Failure types without a case here leave message null, so no toast is shown
					// for them.
					switch (failReason.getType()) {
						case DECODING_ERROR:
							message = "图片加载失败";
							break;
						case NETWORK_DENIED:
							message = "图片下载失败";
							break;
						case OUT_OF_MEMORY:
							message = "内存不足";
							break;
						case UNKNOWN:
							message = "图片加载失败";
							break;
						default:
							break;
					}
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showToast(getActivity(), message);
					}
				}
			});
			// The listener is replaced on every bind so a recycled cell acts on its current item
			// and holder, not on the item it showed before.
			holder.toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton toggleButton = (ToggleButton) v;
					// 如果图片不是选中状态，判断当前选中图片的数量是否超过最大数，是则提示
					if (toggleButton.isChecked() && PhotoSelector.selectedPhotos.size() >= PhotoSelector.maxCount) {
						toggleButton.setChecked(false);
						holder.choosetoggle.setVisibility(View.GONE);
						ToastUtil.showToast(getContext(), "超出可选图片张数");
					} else {
						if (toggleButton.isChecked()) { // 选中图片才显示
							holder.choosetoggle.setVisibility(View.VISIBLE);
							// No duplicate check is needed, because a cell is only unchecked, and
							// can only be ticked, when its path is absent from the list.
							PhotoSelector.selectedPhotos.add(item);
						} else {
							// 取消选中
							holder.choosetoggle.setVisibility(View.GONE);
							// Matches by imagePath rather than by reference, so items deserialized
							// from the intent still match entries added elsewhere, and every entry
							// with that path is removed.
							Iterator<ImageItem> it = PhotoSelector.selectedPhotos.iterator();
							while (it.hasNext()) {
								ImageItem temp = it.next();
								if (temp.imagePath.equals(item.imagePath)) {
									it.remove();
								}
							}
						}
						okButton.setText("完成(" + PhotoSelector.selectedPhotos.size() + "/" + PhotoSelector.maxCount + ")");
						isShowOkBt();
					}
				}
			});
			// The reset clears the checked state carried over from the previous item in a recycled
			// cell; setChecked does not fire the click listener, so this does not alter the
			// selection.
			holder.toggleButton.setChecked(false);
			holder.choosetoggle.setVisibility(View.GONE);
			// 同步设置图片选择的显示状态
			for (ImageItem temp : selectedDataList) {
				if (temp.imagePath.equals(item.imagePath)) {
					holder.toggleButton.setChecked(true);
					holder.choosetoggle.setVisibility(View.VISIBLE);
					break;
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView imageView;
			public ToggleButton toggleButton;
			public ImageButton choosetoggle;
		}

	}

}
