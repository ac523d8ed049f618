/*
 * Drives the download-manager screen and AttachDownloadManager against a local FileServer and
 * checks several behaviours: the list row text, pausing and resuming by tapping the row,
 * byte-exact files under the storage path's attach folder, opening a finished file through a
 * content URI, disposition names and numbered copies, resuming partly written files, rows that end
 * in status 2, waiting rows, and a sixth download that waits while five run. setUp clears the
 * FileProvider roots, empties the Frame_DownLoad table and builds a fresh screen before each test,
 * so rows and folders from earlier tests never show up; tearDown stops the server. Downloads run
 * off the test thread, so every check on their outcome polls with FileServer.await.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.data.FrameDbHelper;
import com.quaralia.frame.core.model.DownloadInfo;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.yb.download.FrmDownLoadManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** 下载管理：界面与AttachDownloadManager的公开调用。 */
@RunWith(RobolectricTestRunner.class)
public class MOADownloadAttachManagerActivityTest {
	FileServer server;
	MOADownloadAttachManagerActivity screen;
	AttachDownloadManager dm;

	/** FileProvider keeps each authority's folders in a static cache, and every test has new app folders. */
	public static void forgetFileProviderRoots() throws Exception {
		// The field is static, so get takes null; clearing the map drops the roots of every
		// authority at once, not just this app's.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void setUp() throws Exception {
		forgetFileProviderRoots();
		server = new FileServer();
		// A null where clause deletes every row, so counts from getUnfinishedDownloads and
		// getFinishedByType only see this test's downloads; it runs before the screen is built so
		// the list starts empty.
		FrameDbHelper.getInstance().getWritableDatabase().delete("Frame_DownLoad", null, null);
		screen = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class).setup().get();
		dm = new AttachDownloadManager(screen);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	String row0() {
		// Builds a fresh row view through the adapter instead of reading a child on screen; the
		// asserted texts show that name and state share one TextView, split by four spaces.
		return ((TextView) screen.lv.getAdapter().getView(0, null, screen.lv)).getText().toString();
	}

	@Test
	public void screenShowsProgressAndPausesResumesWithRangeAndOpens() throws Exception {
		byte[] body = server.add("p.pdf", 4096);
		// The asserted 50.00% and the later range 2048-4095 show that 2048 of the 4096 bytes
		// arrive before the gate holds the transfer.
		server.gates.put("p.pdf", new CountDownLatch(1));
		dm.downloadInBackground(server.url("/files/p.pdf"), "p.pdf", "文档", false);
		FileServer.await(() -> screen.lv.getCount() == 1 && row0().equals("p.pdf    下载中 50.00%"));
		// The first tap pauses the running row and leaves one unfinished download; the second tap
		// resumes it, and the server must then see a request from byte 2048, so the resume
		// continues from the bytes on disk instead of starting over.
		screen.lv.performItemClick(null, 0, 0);
		FileServer.await(() -> row0().endsWith("已暂停"));
		assertEquals(1, dm.getUnfinishedDownloads().size());
		screen.lv.performItemClick(null, 0, 0);
		FileServer.await(() -> row0().endsWith("已完成"));
		assertTrue(server.ranges.toString(), server.ranges.contains("p.pdf 2048-4095"));
		File file = new File(AppUtil.getStoragePath() + "/attach/文档/p.pdf");
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		// A tap on a finished row opens it with ACTION_VIEW through a content URI whose stream
		// must give the same bytes.
		screen.lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
		assertArrayEquals(body, screen.getContentResolver().openInputStream(view.getData()).readAllBytes());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void dispositionNameReplacesUrlNameAndAnExistingNameGetsSuffix() throws Exception {
		byte[] body = server.add("cd.txt", 1000);
		// The server names the file report.txt in its response, so the file is saved under that
		// name, not cd.txt.
		server.dispositions.put("cd.txt", "report.txt");
		long first = dm.downloadInBackground(server.url("/files/cd.txt"), "cd.txt", "其他", false);
		FileServer.await(() -> dm.getDownloadById(first).status == 4);
		String dir = AppUtil.getStoragePath() + "/attach/其他/";
		// 重新下载的行先带着旧行的状态4写入，所以同时等文件下完
		long second = dm.downloadInBackground(server.url("/files/cd.txt"), "cd.txt", "其他", true);
		FileServer.await(() -> new File(dir + "report_1.txt").length() == 1000 && dm.getDownloadById(second).status == 4);
		assertArrayEquals(body, Files.readAllBytes(new File(dir + "report.txt").toPath()));
		assertArrayEquals(body, Files.readAllBytes(new File(dir + "report_1.txt").toPath()));
		// 512 of 2048 gives 25.00 with two decimals; a total of zero gives "0" instead of a
		// division.
		assertEquals("25.00", dm.formatPercent(512, 2048));
		assertEquals("0", dm.formatPercent(512, 0));
	}

	@Test
	public void resumedDownloadsFetchTheRestAlsoWhenTheServerIgnoresRange() throws Exception {
		String dir = AppUtil.getStoragePath() + "/attach/续传/";
		new File(dir).mkdirs();
		// 10M已有1M：剩余9M分两段；服务器不认Range时返回整个文件
		byte[] big = server.add("big.zip", 10 * 1024 * 1024), whole = server.add("w.txt", 3000);
		server.whole.add("w.txt");
		// Only the first 1 MiB of big.zip and the first 1000 of 3000 bytes of w.txt are on disk;
		// the finished files must equal the whole bodies, so a full reply to a range request must
		// not be appended after the existing prefix.
		Files.write(new File(dir + "big.zip").toPath(), Arrays.copyOf(big, 1024 * 1024));
		Files.write(new File(dir + "w.txt").toPath(), Arrays.copyOf(whole, 1000));
		long b = dm.downloadInBackground(server.url("/files/big.zip"), "big.zip", "续传", false);
		long w = dm.downloadInBackground(server.url("/files/w.txt"), "w.txt", "续传", false);
		FileServer.await(() -> dm.getDownloadById(b).status == 4 && dm.getDownloadById(w).status == 4);
		assertArrayEquals(big, Files.readAllBytes(new File(dir + "big.zip").toPath()));
		assertArrayEquals(whole, Files.readAllBytes(new File(dir + "w.txt").toPath()));
	}

	@Test
	public void refusedSegmentFailsTheRowAndASegmentReadUpToItsLastByteFinishes() throws Exception {
		server.add("r.doc", 2048);
		// The refused mark makes the server turn away the segment request, and the test waits for
		// the row to reach status 2.
		server.refused.add("r.doc");
		long r = dm.downloadInBackground(server.url("/files/r.doc"), "r.doc", "其他", false);
		FileServer.await(() -> dm.getDownloadById(r).status == 2);
		// 两字节的文件先到一个字节，读到终点位置后还差最后一字节
		server.add("two.txt", 2);
		server.gates.put("two.txt", new CountDownLatch(1));
		long t = dm.downloadInBackground(server.url("/files/two.txt"), "two.txt", "其他", false);
		FileServer.await(() -> new File(AppUtil.getStoragePath() + "/attach/其他/two.txt").length() == 1);
		// Only after the gate opens can the second byte arrive, and the row must still reach
		// status 4.
		server.gates.get("two.txt").countDown();
		FileServer.await(() -> dm.getDownloadById(t).status == 4);
	}

	@Test
	public void waitingRowStartsOnceAndRowsWithoutIdGetAnUnusedOne() throws Exception {
		server.add("w.doc", 2048);
		server.gates.put("w.doc", new CountDownLatch(1));
		DownloadInfo waiting = new DownloadInfo();
		waiting.name = "w.doc";
		waiting.url = server.url("/files/w.doc");
		waiting.status = 3;
		waiting.localPath = AppUtil.getStoragePath() + "/w.doc";
		waiting.downloadId = new Thread().getId() + 1; // 上次运行留下的行，号码与下一个线程号相同
		// The second row is stored without a downloadId and must be given one that differs from
		// the first row's.
		dm.insertRecord(waiting);
		DownloadInfo noId = new DownloadInfo();
		noId.name = "n.doc";
		dm.insertRecord(noId);
		assertNotEquals(waiting.downloadId, noId.downloadId);
		// Two calls to nextDownloadModel, a 300 ms sleep before the gate opens, and a single
		// recorded range w.doc 0-2047 together show that the waiting row starts only once.
		FrmDownLoadManager.getInstance(screen).nextDownloadModel(0);
		FrmDownLoadManager.getInstance(screen).nextDownloadModel(0);
		FileServer.await(() -> !server.ranges.isEmpty());
		Thread.sleep(300);
		server.gates.get("w.doc").countDown();
		FileServer.await(() -> dm.getDownloadById(waiting.downloadId).status == 4);
		assertEquals("[w.doc 0-2047]", server.ranges.toString());
	}

	@Test
	public void sixthDownloadWaitsWhileFiveRunAndStartsWhenOneEnds() throws Exception {
		for (int i = 0; i < 5; i++) {
			server.add("q" + i + ".doc", 2048);
			server.gates.put("q" + i + ".doc", new CountDownLatch(1));
			dm.downloadInBackground(server.url("/files/q" + i + ".doc"), "q" + i + ".doc", "队列", false);
		}
		// Each of the five gated downloads stays at status 0, and the test waits until all five
		// are there before adding the sixth.
		FileServer.await(() -> dm.getUnfinishedDownloads().stream().filter(d -> d.status == 0).count() == 5);
		server.add("q5.doc", 2048);
		long sixth = dm.downloadInBackground(server.url("/files/q5.doc"), "q5.doc", "队列", false);
		// The sixth has no gate, yet it is stored with status 3 at once; releasing q0 must let it
		// run to status 4.
		assertEquals(3, dm.getDownloadById(sixth).status);
		server.gates.get("q0.doc").countDown();
		FileServer.await(() -> dm.getDownloadById(sixth).status == 4);
		// Opening every gate lets all six finish, and the same six rows must come back by type and
		// for FILE_TYPE_OFFICE.
		server.gates.values().forEach(CountDownLatch::countDown);
		FileServer.await(() -> dm.getFinishedByType("队列").size() == 6);
		assertEquals(6, dm.getFinishedDownloads("队列", "FILE_TYPE_OFFICE").size());
	}
}
