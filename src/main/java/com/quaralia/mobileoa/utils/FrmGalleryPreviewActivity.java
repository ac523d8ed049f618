/*
 * Previews one photo at a time from PhotoSelector's shared selected list, chosen by position. The
 * right navigation button removes the shown photo, broadcasts so the photo grid refreshes its
 * ticks, and shows the photo now at that position. When the list becomes empty, the activity
 * finishes.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.selectphotos.util.PhotoSelector;

/**
 * 已选图片预览："ID" 为图片在已选列表中的位置，右上角删除把它移出选择
 */
public class FrmGalleryPreviewActivity extends MOABaseActivity {

	public ImageView imageView;
	public int position;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setLayout(imageView);
		getNbBar().nbRightText.setText("删除");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		options = ImageOptionsHelper.createOptions(0, R.drawable.img_camera_no_pictures, false, false);
		// Without an "ID" extra, the preview starts at the first photo.
		position = getIntent().getIntExtra("ID", 0);
		showPhoto();
	}

	private void showPhoto() {
		int total = PhotoSelector.selectedPhotos.size();
		if (total == 0) {
			finish();
			return;
		}
		// Keeps position in range after a removal at the end. For example, deleting the 3rd of 3
		// photos leaves 2, so position 2 becomes 1 and the title reads 2/2.
		if (position >= total) {
			position = total - 1;
		}
		// The title is one-based; for example, position 0 of 3 shows 1/3.
		getNbBar().setNBTitle((position + 1) + "/" + total);
		ImageLoader.getInstance().displayImage("file://" + PhotoSelector.selectedPhotos.get(position).imagePath,
				imageView, options);
	}

	// 右上角 删除：移出已选列表，并通知图片列表刷新勾选状态
	@Override
	public void onNBRight() {
		super.onNBRight();
		// remove(int) removes by index. Position stays the same, so the next photo moves into its
		// place.
		PhotoSelector.selectedPhotos.remove(position);
		sendBroadcast(new Intent(FrmShowAllPhotoActivity.BroadcastReceiver_Tag));
		showPhoto();
	}
}
