/*
 * Lets the user build a photo selection in a four-column grid backed by the shared static
 * PhotoSelector.selectedPhotos. onActivityCreated restores the pending camera file name, then
 * creates the grid, its click handler and its adapter in that order, because the last two use the
 * grid. Tapping the add cell opens an action sheet whose items either start the camera through
 * takePhoto or open the album screen; tapping a photo opens the preview screen at that index. A
 * camera result is saved and appended to the shared list, onResume redraws the grid, and onDestroy
 * releases the selector and recycles the cell bitmaps.
 */
package com.quaralia.mobileoa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.image.ImageFileUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.helper.PhotoAlbumHelper;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelector;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Grid of the photos in the shared static PhotoSelector.selectedPhotos. One extra add cell follows
 * the photos until maxCount is reached.
 */
public class FrmSelectPhotosFragment extends MOABaseFragment
		implements ActionSheet.OnItemClickListener {

	public GridView noScrollgridview;
	public GridAdapter adapter;

	/**
	 * Request code sent with the camera intent and matched in onActivityResult.
	 */
	public final static int TAKE_PICTURE = 1;

	/**
	 * Set in initData to the app storage path plus /cache/; takePhoto and onActivityResult join it
	 * with cameraFileName.
	 */
	public String cameraDirPath;

	/**
	 * Chosen by takePhoto and joined with cameraDirPath again in onActivityResult.
	 */
	public String cameraFileName;

	public void initData() {
		cameraDirPath = AppUtil.getStoragePath() + "/cache/";
		adapter = new GridAdapter(this.getActivity());
		noScrollgridview.setAdapter(adapter);
	}

	public void initEvent() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits at the index equal to the photo count, e.g. with 3 photos,
				// positions 0 to 2 are photos and 3 opens the sheet; when the list is full,
				// getCount leaves no such cell.
				if (position == PhotoSelector.selectedPhotos.size()) {
					ActionSheet actionSheetDialog = new ActionSheet(
							FrmSelectPhotosFragment.this.getActivity());
					actionSheetDialog.setCancelText("取消");
					actionSheetDialog.addItems("拍照", "本地相册");

					actionSheetDialog.setOnItemClickListener(FrmSelectPhotosFragment.this);
					actionSheetDialog.setCancelableOnTouchOutside(true);
					actionSheetDialog.show();

				} else {
					Intent intent = new Intent(FrmSelectPhotosFragment.this.getActivity(),
							FrmGalleryPreviewActivity.class);
					// The grid position equals the photo's index in the shared list.
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	public void initViews() {
		noScrollgridview = new GridView(getActivity());
		noScrollgridview.setHorizontalSpacing(2);
		noScrollgridview.setVerticalSpacing(5);
		noScrollgridview.setNumColumns(4);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		setLayout(noScrollgridview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		// 相机返回前界面可能已重建，拍照文件名从保存的状态取回
		if (savedInstanceState != null) {
			cameraFileName = savedInstanceState.getString("cameraFileName");
		}

		initViews();
		initEvent();
		initData();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending file name for the restore in onActivityCreated.
		outState.putString("cameraFileName", cameraFileName);
	}

	// 拍照返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// The picture is added only while the list is below maxCount, e.g. with maxCount 9
				// and 9 photos chosen, the shot file stays on disk but is not listed.
				if (PhotoSelector.selectedPhotos.size() < PhotoSelector.maxCount) {
					// 保存摄像头拍摄的图片
					ImageFileUtil.saveImage(getContext(), cameraDirPath + cameraFileName, null);

					PhotoAlbumHelper.getInstance().albumLoaded = false;

					ImageItem takePhoto = new ImageItem();
					// This is the same path takePhoto passed as EXTRA_OUTPUT: cameraFileName holds
					// the value set there, kept in the saved state if the screen was recreated.
					takePhoto.imagePath = cameraDirPath + cameraFileName;
					PhotoSelector.selectedPhotos.add(takePhoto);

				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared selector state first, then walks the grid's attached cells, each a
		// LinearLayout whose first child is the image, and recycles any bitmap not already
		// recycled.
		PhotoSelector.release();
		for (int i = 0; i < noScrollgridview.getChildCount(); i++) {
			View ellinear = noScrollgridview.getChildAt(i);
			if (ellinear != null && ellinear instanceof LinearLayout) {
				View el = ((LinearLayout) ellinear).getChildAt(0);
				if (el != null && el instanceof ImageView) {
					Drawable drawable = ((ImageView) el).getDrawable();
					if (drawable != null && drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}
		}
		noScrollgridview = null;
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// The pattern gives a 14-digit timestamp name ending in .jpg, so two shots taken in the
		// same second share one file name.
		cameraFileName = DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
		File file = new File(cameraDirPath + cameraFileName);
		File tempFile = new File(file.getParent());
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		try {
			// An existing file of that name is kept, since createNewFile then just returns false;
			// an IOException shows a toast and returns before the camera starts.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(getActivity(), cameraDirPath + cameraFileName + "文件无法创建");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The authority is the package name plus .fileprovider and must match a FileProvider
		// declared for the app, or getUriForFile throws.
		Uri cameraUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * Reads PhotoSelector.selectedPhotos directly on each call, so notifyDataSetChanged is needed
	 * after the list changes.
	 */
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			options = ImageOptionsHelper.createOptions(0, R.drawable.img_camera_no_pictures, false, false);
		}

		/**
		 * One cell per photo plus the add cell, capped at maxCount, e.g. maxCount 9 gives 4 cells
		 * for 3 photos and 9 cells for 9 photos.
		 */
		public int getCount() {
			return (PhotoSelector.selectedPhotos.size() >= getMaxCount()) ? getMaxCount()
					: (PhotoSelector.selectedPhotos.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		public int getMaxCount() {
			return PhotoSelector.maxCount;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url;
			if (position == PhotoSelector.selectedPhotos.size()) {
				if (position == getMaxCount()) {
					holder.image.setVisibility(View.GONE);
				}
				url = "drawable://" + R.drawable.img_add_photo;
			} else {
				String thumbnailPath = PhotoSelector.selectedPhotos.get(position).thumbnailPath;
				// Uses the thumbnail when there is one, else the full image path; camera shots
				// added in onActivityResult have only imagePath set.
				String urlPath = TextUtils.isEmpty(thumbnailPath) ? PhotoSelector.selectedPhotos.get(position).imagePath
						: thumbnailPath;
				url = "file://" + urlPath;
			}
			imageLoader.displayImage(url, holder.image, options);

			return convertView;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

	@Override
	public void onItemClick(int index) {
		// Indexes follow the addItems order: 0 is the camera item and 1 the album item.
		switch (index) {
		case 0:
			takePhoto();
			break;
		case 1:
			Intent intent = new Intent(getActivity(), FrmPhotoAlbumActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the shared list on every return, so changes made while another screen was
		// in front appear.
		adapter.notifyDataSetChanged();
		PhotoSelector.refresh();
	}

}
