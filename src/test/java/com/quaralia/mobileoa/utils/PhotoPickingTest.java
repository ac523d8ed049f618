/*
 * Tests photo selection across the FrmSelectPhotosFragment grid, FrmPhotoAlbumActivity,
 * FrmShowAllPhotoActivity and FrmGalleryPreviewActivity, which all work on the static
 * PhotoSelector.selectedPhotos list and maxCount. MediaRows answers media-store queries with five
 * images in two folders. After each test, reset clears the selection, restores maxCount to 9 and
 * marks the album unloaded, so the next test reads the media again. setUp clears FileProvider's
 * cached roots, because the camera output is a content URI and every test has new app folders.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivityTest;
import com.selectphotos.helper.PhotoAlbumHelper;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 选图：已选图片网格、相册、相册内图片的勾选与完成。 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickingTest {

	/** 设备媒体库里的图片，按宿主保存的列返回 */
	public static class MediaRows extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores projection, selection and sort and always returns these three columns; a and
			// c are in bucket 1 Camera, while b, d and e are in bucket 2.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			c.addRow(new Object[] { "/sdcard/DCIM/Camera/a.jpg", "1", "Camera" });
			c.addRow(new Object[] { "/sdcard/Pictures/Holiday2024Beach/b.jpg", "2", "Holiday2024Beach" });
			c.addRow(new Object[] { "/sdcard/DCIM/Camera/c.jpg", "1", "Camera" });
			c.addRow(new Object[] { "/sdcard/Pictures/Holiday2024Beach/d.jpg", "2", "Holiday2024Beach" });
			c.addRow(new Object[] { "/sdcard/Pictures/Holiday2024Beach/e.jpg", "2", "Holiday2024Beach" });
			return c;
		}
		/**
		 * onCreate returns true so the provider counts as loaded; the write operations do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void reset() {
		PhotoSelector.release();
		PhotoSelector.maxCount = 9;
		// Without this, the album helper would keep the folders it read in an earlier test.
		PhotoAlbumHelper.getInstance().albumLoaded = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FrmSelectPhotosFragment host(Activity a) {
		FrmSelectPhotosFragment f = new FrmSelectPhotosFragment();
		// commitNow attaches the fragment synchronously; idling then runs the work it posted to
		// the main looper.
		a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idle();
		return f;
	}

	/**
	 * Adds to the shared static list directly, without going through any screen.
	 */
	private static void select(String... paths) {
		for (String p : paths) {
			ImageItem item = new ImageItem();
			item.imagePath = p;
			PhotoSelector.selectedPhotos.add(item);
		}
	}

	private static void clickSheetItem(String text) {
		// Searches the latest dialog's views for the visible text and clicks the first match; with
		// no match, get(0) throws.
		ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		sheet.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	@Before
	public void setUp() throws Exception {
		MOADownloadAttachManagerActivityTest.forgetFileProviderRoots();
	}

	@Test
	public void gridAddCellCameraAlbumAndPreview() {
		select("/sdcard/1.jpg", "/sdcard/2.jpg", "/sdcard/3.jpg");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrmSelectPhotosFragment f = host(a);
		// Three chosen photos plus one add cell give 4 items, and the add cell comes last at
		// position 3.
		assertEquals(4, f.adapter.getCount());
		View addCell = f.adapter.getView(3, null, f.noScrollgridview);
		ImageView addImage = (ImageView) addCell.findViewById(R.id.item_grida_image);
		// The add cell loads a drawable URI, and the next line confirms that the id names
		// img_add_photo.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(addImage).startsWith("drawable://2130837986"));
		assertEquals("img_add_photo", a.getResources().getResourceEntryName(2130837986));

		// 加号 → 拍照：相机写入 <storage>/cache/ 下的文件，确定后加入选择
		f.noScrollgridview.performItemClick(addCell, 3, 3);
		clickSheetItem("拍照");
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result carries null data, so the fragment must add the file it chose itself; the
		// path and the URI must both point to that file in the cache folder.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(4, PhotoSelector.selectedPhotos.size());
		String photo = PhotoSelector.selectedPhotos.get(3).imagePath;
		assertTrue(photo.startsWith(AppUtil.getStoragePath() + "/cache/"));
		assertEquals("content", output.getScheme());
		assertTrue(output.getPath().endsWith("/cache/" + new java.io.File(photo).getName()));
		// Four photos plus the add cell give 5 items.
		assertEquals(5, f.adapter.getCount());

		// 加号 → 本地相册
		f.noScrollgridview.performItemClick(null, 4, 4);
		clickSheetItem("本地相册");
		assertEquals(FrmPhotoAlbumActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 点图片 → 预览该张，删除把它移出选择
		f.noScrollgridview.performItemClick(null, 1, 1);
		Intent preview = shadowOf(a).getNextStartedActivity();
		// The position is passed as ID, and the preview title counts from 1, so it reads 2/4; the
		// right button removes that photo, so 3.jpg moves to index 1 and the title becomes 2/3.
		assertEquals(1, preview.getIntExtra("ID", -1));
		FrmGalleryPreviewActivity p = Robolectric.buildActivity(FrmGalleryPreviewActivity.class, preview).setup().get();
		assertEquals("2/4", p.getNbBar().nbTitle.getText().toString());
		p.getNbBar().nbRightText.performClick();
		assertEquals("/sdcard/3.jpg", PhotoSelector.selectedPhotos.get(1).imagePath);
		assertEquals("2/3", p.getNbBar().nbTitle.getText().toString());

		// 选满 9 张：没有加号
		select("/sdcard/5.jpg", "/sdcard/6.jpg", "/sdcard/7.jpg", "/sdcard/8.jpg", "/sdcard/9.jpg", "/sdcard/10.jpg");
		// Three left plus six added make 9, equal to maxCount, so no add cell is shown.
		assertEquals(9, f.adapter.getCount());
	}

	@Test
	public void cameraResultReachesTheRecreatedScreen() {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		FrmSelectPhotosFragment f = host(c.get());
		f.takePhoto();
		// The path is read before recreate; the new fragment instance must still produce it, so
		// the camera file name and folder have to outlive the recreation.
		String photo = f.cameraDirPath + f.cameraFileName;
		c.recreate();
		FrmSelectPhotosFragment again = (FrmSelectPhotosFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content);
		again.onActivityResult(FrmSelectPhotosFragment.TAKE_PICTURE, Activity.RESULT_OK, null);
		assertEquals(photo, PhotoSelector.selectedPhotos.get(0).imagePath);
	}

	private static ToggleButton toggle(GridView grid, int i) {
		// Clicks the ToggleButton inside the i-th visible grid child and returns it so the caller
		// can read its state.
		ToggleButton t = (ToggleButton) grid.getChildAt(i).findViewById(R.id.toggle_button);
		t.performClick();
		return t;
	}

	@Test
	public void albumsToPhotosSelectAndComplete() throws Exception {
		// Registers MediaRows under the media store authority so the album helper's queries reach
		// it; maxCount 2 lets the third pick be refused.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		PhotoSelector.maxCount = 2;
		ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
		FrmSelectPhotosFragment f = host(hostController.get());
		// The host is paused and stopped while the album screens cover it, then resumed at the end
		// so the grid refreshes.
		hostController.pause().stop();

		// 相册：按文件夹分组，显示名称与张数
		FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class).setup().get();
		idle();
		ListView list = album.listView;
		// The two buckets give 2 rows; row 1 is Holiday2024Beach, and its intent carries that
		// folder's 3 images.
		assertEquals(2, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		assertEquals("Holiday2024Beach", ((TextView) row.getChildAt(1)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf(album).getNextStartedActivity();
		assertEquals(FrmShowAllPhotoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Holiday2024Beach", open.getStringExtra("folderName"));
		assertEquals(3, ((List<?>) open.getSerializableExtra("imageList")).size());

		// 图片：标题截成 9 字加 ...；勾选/取消按 imagePath，超出 maxCount 提示并不选
		FrmShowAllPhotoActivity all = Robolectric.buildActivity(FrmShowAllPhotoActivity.class, open).setup().get();
		idle();
		// The 16-letter folder name is cut to its first 9 letters, Holiday20, followed by "...".
		assertEquals("Holiday20...", all.getNbBar().nbTitle.getText().toString());
		GridView grid = (GridView) all.findViewById(R.id.showallphoto_myGrid);
		Button ok = (Button) all.findViewById(R.id.showallphoto_ok_button);
		// Grid positions 0, 1 and 2 are b, d and e in cursor order; picking b and d fills 2/2, so
		// e is refused with a toast and stays unchecked.
		toggle(grid, 0);
		toggle(grid, 1);
		assertEquals("完成(2/2)", ok.getText().toString());
		assertFalse(toggle(grid, 2).isChecked());
		assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
		assertEquals(2, PhotoSelector.selectedPhotos.size());
		// Unchecking d and then checking e leaves the list as b, e, matched by imagePath.
		toggle(grid, 1);
		assertEquals("完成(1/2)", ok.getText().toString());
		toggle(grid, 2);
		assertEquals("/sdcard/Pictures/Holiday2024Beach/b.jpg", PhotoSelector.selectedPhotos.get(0).imagePath);
		assertEquals("/sdcard/Pictures/Holiday2024Beach/e.jpg", PhotoSelector.selectedPhotos.get(1).imagePath);

		// 完成：关闭相册与图片界面，回到网格显示所选
		ok.performClick();
		assertTrue(album.isFinishing());
		assertTrue(all.isFinishing());
		hostController.start().resume();
		idle();
		// Two photos equal maxCount 2, so the grid shows them with no add cell.
		assertEquals(2, f.noScrollgridview.getChildCount());
	}

	@Test
	public void cancelClearsSelection() {
		select("/sdcard/x.jpg");
		Intent open = new Intent().putExtra("folderName", "Camera")
				.putExtra("imageList", new ArrayList<>(PhotoSelector.selectedPhotos));
		FrmShowAllPhotoActivity all = Robolectric.buildActivity(FrmShowAllPhotoActivity.class, open).setup().get();
		// maxCount is back at its default of 9 here, so one chosen photo reads 1/9; the right
		// button clears the selection and closes the screen.
		assertEquals("完成(1/9)", ((Button) all.findViewById(R.id.showallphoto_ok_button)).getText().toString());
		all.getNbBar().nbRightText.performClick();
		assertTrue(PhotoSelector.selectedPhotos.isEmpty());
		assertTrue(all.isFinishing());
	}
}
