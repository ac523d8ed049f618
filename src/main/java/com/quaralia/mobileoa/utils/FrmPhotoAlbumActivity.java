/*
 * Lists the device image folders that PhotoAlbumHelper returns. Each row shows the folder's first
 * image as a cover, the folder name and the image count. Tapping a row opens
 * FrmShowAllPhotoActivity with a copy of that folder's image list and its name as extras.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.selectphotos.helper.PhotoAlbumHelper;
import com.selectphotos.model.ImageBucket;
import com.selectphotos.util.PhotoSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：每个文件夹一行（封面、名称、张数），点开进入该文件夹的图片
 */
public class FrmPhotoAlbumActivity extends MOABaseActivity {

	public ListView listView;
	private List<ImageBucket> buckets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setLayout(listView);
		getNbBar().setNBTitle("相册");
		// 栈管理：选择完成时一并关闭
		PhotoSelector.activities.add(this);

		// The folders are loaded once in onCreate and are not reloaded while the activity is
		// alive.
		buckets = PhotoAlbumHelper.getInstance().getImageBuckets(this);
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = buckets.get(position);
				Intent intent = new Intent(getActivity(), FrmShowAllPhotoActivity.class);
				// Copied into an ArrayList so the putExtra Serializable overload accepts it; the
				// image items must also be serializable when the intent is sent.
				intent.putExtra("imageList", new ArrayList<>(bucket.imageList));
				intent.putExtra("folderName", bucket.bucketName);
				startActivity(intent);
			}
		});
	}

	public class AlbumAdapter extends BaseAdapter {
		/**
		 * One options object is shared by all rows, with img_camera_no_pictures passed as the
		 * image resource.
		 */
		private DisplayImageOptions options = ImageOptionsHelper.createOptions(0, R.drawable.img_camera_no_pictures,
				false, false);

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is built in code once and then reused. Its holder is stored as the row's
			// tag, so recycled rows skip building views.
			if (convertView == null) {
				int padding = DensityUtil.dip2px(getContext(), 8);
				// The cover is a fixed 64dp square, cropped to fill it.
				int size = DensityUtil.dip2px(getContext(), 64);
				LinearLayout row = new LinearLayout(getContext());
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(padding, padding, padding, padding);
				holder = new ViewHolder();
				holder.cover = new ImageView(getContext());
				holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
				holder.name = new TextView(getContext());
				holder.name.setPadding(padding, 0, padding, 0);
				// Name and count are added without layout weight, so the count sits right after
				// the name, not at the row's end.
				row.addView(holder.name);
				holder.count = new TextView(getContext());
				row.addView(holder.count);
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageBucket bucket = buckets.get(position);
			holder.name.setText(bucket.bucketName);
			holder.count.setText("(" + bucket.imageList.size() + ")");
			// Every folder must hold at least one image, because the first one is the cover;
			// get(0) throws on an empty list.
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, holder.cover,
					options);
			return convertView;
		}

		private class ViewHolder {
			ImageView cover;
			TextView name;
			TextView count;
		}
	}
}
