/*
 * Drives MOAAttachListActivity through intents built by start. It covers row display, tapping rows
 * to download through the download manager screen, and swipe-to-delete against the OA server stub.
 * FileServer supplies the downloadable bytes, and its await helper polls for background results
 * while running the main looper.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.oaserver.OaServerStub;
import com.quaralia.oaserver.OaTestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** 附件列表、下载附件、删除附件。 */
@RunWith(RobolectricTestRunner.class)
public class MOAAttachListActivityTest {
	/** Rows of name, size, url, attachguid; started through the attachList extra plus the given extras. */
	static ListView start(String[][] rows, String... extras) {
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		String[] keys = {MOAAttachListActivity.AttachFileName, MOAAttachListActivity.AttachFileSize,
				MOAAttachListActivity.AttachDownLoadUrl, MOAAttachListActivity.AttachGuid};
		for (String[] r : rows) {
			list.add(new HashMap<>());
			for (int k = 0; k < 4; k++) {
				list.get(list.size() - 1).put(keys[k], r[k]);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MOAAttachListActivity.class);
		// With no rows the attachList extra is left out, which is how the empty-list case is
		// covered.
		if (rows.length > 0) {
			intent.putExtra("attachList", list);
		}
		// Extras come in key, value pairs, for example "attachtype", "40".
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(MOAAttachListActivity.class, intent).setup().get().findViewById(R.id.lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowIconNameAndSizeAndNoExtraGivesEmptyList() {
		ListView lv = start(new String[][]{{"方案.docx", "2048", "x", "g1"}, {"照片.jpg", "1536000", "y", "g2"}});
		assertEquals(2, lv.getAdapter().getCount());
		View row0 = lv.getAdapter().getView(0, null, lv), row1 = lv.getAdapter().getView(1, null, lv);
		assertEquals("方案.docx", text(row0, R.id.tvFileName));
		// Sizes are shown in 1024-based units with two decimals: 2048 gives 2.00KB, and 1536000 /
		// 1048576 = 1.4648 gives 1.46MB.
		assertEquals("2.00KB", text(row0, R.id.tvFileLength));
		assertEquals("1.46MB", text(row1, R.id.tvFileLength));
		ImageView icon0 = row0.findViewById(R.id.ivAttachIcon), icon1 = row1.findViewById(R.id.ivAttachIcon);
		// Different top-left pixels show that the docx and jpg rows get different icons.
		assertNotEquals(((BitmapDrawable) icon0.getDrawable()).getBitmap().getPixel(0, 0), ((BitmapDrawable) icon1.getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(0, start(new String[0][]).getAdapter().getCount());
	}

	@Test
	public void tappingRowsDownloadsIntoTheTypeFolderAndRelativeUrlUsesBaseUrl() throws Exception {
		FileServer server = new FileServer();
		byte[] body = server.add("j12.docx", 1000);
		PrefStore.setValue("MOA_Interface_Address", server.url("/oa"));
		ListView lv = start(new String[][]{{"j12.docx", "1000", "files/j12.docx", "g1"}});
		lv.performItemClick(null, 0, 0);
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MOADownloadAttachManagerActivity.class.getName(), screen.getComponent().getClassName());
		// Robolectric does not start the recorded intent by itself, so the test builds the manager
		// activity from that intent.
		Robolectric.buildActivity(MOADownloadAttachManagerActivity.class, screen).setup();
		AttachDownloadManager dm = new AttachDownloadManager(lv.getContext());
		FileServer.await(() -> dm.getDownloadByUrl(server.url("/files/j12.docx")).status == 4);
		// A .docx attachment is saved in the 其他 folder under the storage path's attach directory,
		// byte for byte as served.
		assertArrayEquals(body, Files.readAllBytes(new File(AppUtil.getStoragePath() + "/attach/其他/j12.docx").toPath()));
		// 再点一次：新下载替换旧行
		lv.performItemClick(null, 0, 0);
		// The repeated download is saved as j12_1.docx because j12.docx already exists, and no
		// unfinished download may remain.
		FileServer.await(() -> dm.getUnfinishedDownloads().isEmpty() && new File(AppUtil.getStoragePath() + "/attach/其他/j12_1.docx").length() == 1000);
		assertEquals(1, dm.getFinishedByType("其他").size());
		// 绝对https地址原样下载（OA服务替身的版本文件）
		OaServerStub oa = OaTestServer.start();
		String abs = oa.getPlatformAddress() + "/mobileconfig/moduleupdatefile/v.xml";
		start(new String[][]{{"v.xml", "1", abs, "g2"}}).performItemClick(null, 0, 0);
		FileServer.await(() -> dm.getDownloadByUrl(abs) != null && dm.getDownloadByUrl(abs).status == 4);
		oa.stop();
		server.stop();
	}

	/** Swipes row 0 left with touch events and returns the row as the list now shows it. */
	static ViewGroup swipeRow0(ListView lv) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		float y = lv.getChildAt(0).getTop() + lv.getChildAt(0).getHeight() / 2f;
		// Down at x 250, a move to 150 and up at 50 make a 200-pixel leftward swipe across the
		// vertical centre of row 0.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 50}}) {
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The caller reads the menu of the returned row as its child at index 1.
		return (ViewGroup) lv.getAdapter().getView(0, null, lv);
	}

	@Test
	public void swipeDeleteRemovesTheAttachmentOnTheServerAndOtherTypesHaveNoMenu() throws Exception {
		OaServerStub oa = new OaServerStub(0);
		oa.start();
		// Pointing the JVM trust store at the stub's keystore lets HTTPS connections to the stub
		// complete.
		System.setProperty("javax.net.ssl.trustStore", OaServerStub.KEYSTORE);
		System.setProperty("javax.net.ssl.trustStorePassword", OaServerStub.KEYSTORE_PASSWORD);
		PrefStore.setValue("MOA_Interface_Address", oa.getInterfaceAddress());
		oa.addAttachment("m1", "g1", "a.doc");
		oa.addAttachment("m1", "g2", "b.doc");
		// Null urls are enough because this test only deletes; attachguids g1 and g2 match the
		// attachments added to the stub.
		String[][] rows = {{"a.doc", "10", null, "g1"}, {"b.doc", "20", null, "g2"}};
		ListView lv = start(rows, "messageitemguid", "m1", "attachtype", "40");
		// Child 1 of the swiped row holds the menu, and its first child is the delete text.
		TextView delete = (TextView) ((ViewGroup) swipeRow0(lv).getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		FileServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only g1 is gone on the server, and the list drops that row, leaving b.doc at index 0.
		assertFalse(oa.hasAttachment("m1", "g1"));
		assertTrue(oa.hasAttachment("m1", "g2"));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("b.doc", text(lv.getAdapter().getView(0, null, lv), R.id.tvFileName));
		// With attachtype 10 the swiped row has a single child, so no menu is added for that type.
		assertEquals(1, swipeRow0(start(rows, "messageitemguid", "m1", "attachtype", "10")).getChildCount());
		oa.stop();
	}
}
