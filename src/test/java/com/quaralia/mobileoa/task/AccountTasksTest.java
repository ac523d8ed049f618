/*
 * Runs the login, password change, contact update, personal detail and photo upload tasks through
 * OaTestServer.run against an OaServerStub. It checks the BusinessInfo code and description of
 * each reply, along with side effects in PrefStore, in the stub's user record and in the image
 * loader caches. setUp adds one user, lisi, stores that user's guid as the current user and blanks
 * the interface address, so a test can tell whether login filled it in.
 */
package com.quaralia.mobileoa.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.oaserver.OaServerStub;
import com.quaralia.oaserver.OaTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** 登录与账户任务，对OA服务替身。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
	private OaServerStub server;
	private int lastTaskId;
	/**
	 * Records the task id the task reports, to show that the id given to the constructor reaches
	 * the callback.
	 */
	private final BaseRequestTask.Callback callback = (taskId, response) -> lastTaskId = taskId;

	@Before
	public void setUp() throws Exception {
		server = OaTestServer.start();
		server.addUser("lisi", "old-pw", "李四", "guid-ls");
		PrefStore.setValue("MOA_KEY_UserGuid", "guid-ls");
		// OaTestServer.start has just stored the stub's interface address; blanking it lets the
		// login test see that a refused login leaves it empty and a successful one sets it.
		PrefStore.setValue("MOA_Interface_Address", "");
	}

	@After
	public void tearDown() { server.stop(); }

	private static String business(Object reply) { // "Code:Description" of BusinessInfo
		// For example, Code 0 and Description 用户不存在 give "0:用户不存在".
		JsonObject bi = ((JsonObject) reply).getAsJsonObject("BusinessInfo");
		return bi.get("Code").getAsString() + ":" + bi.get("Description").getAsString();
	}

	private static JsonObject login(String loginId, String password) throws Exception {
		LoginAction action = new LoginAction();
		action.loginId = loginId;
		action.password = password;
		return (JsonObject) OaTestServer.run(action);
	}

	@Test
	public void loginRefusedByPlatformOrPasswordElseStoresSettingsAndLogsIn() throws Exception {
		JsonObject r = login("nobody", "x");
		// ReturnInfo carries Code 1 even though BusinessInfo holds the refusal, so both parts are
		// checked separately.
		assertEquals("1", r.getAsJsonObject("ReturnInfo").get("Code").getAsString());
		assertEquals("0:用户不存在", business(r));
		assertEquals("", PrefStore.getValue("MOA_Interface_Address"));
		assertEquals("0:密码错误", business(login("lisi", "wrong")));
		r = login("lisi", "old-pw");
		assertEquals("1:操作成功", business(r));
		assertEquals("guid-ls", r.getAsJsonObject("UserArea").get("UserGuid").getAsString());
		// After a successful login, the write-sign switch, the MQTT URI and the stub's interface
		// address are all stored.
		assertEquals("1", PrefStore.getValue("MOA_Key_WriteSign"));
		assertEquals("tcp://127.0.0.1:1883", PrefStore.getValue("MOA_MQTT_URI"));
		assertEquals(server.getInterfaceAddress(), PrefStore.getValue("MOA_Interface_Address"));
	}

	@Test
	public void changePasswordChecksOldThenNewOneLogsIn() throws Exception {
		// The same action object runs twice, with only oldPassword changed between runs; the
		// callback must report id 3.
		ChangePasswordAction change = new ChangePasswordAction(3, callback);
		change.loginId = "lisi";
		change.oldPassword = "bad";
		change.newPassword = "new-pw";
		assertEquals("0:原密码错误", business(OaTestServer.run(change)));
		assertEquals(3, lastTaskId);
		change.oldPassword = "old-pw";
		assertEquals("1:操作成功", business(OaTestServer.run(change)));
		assertEquals("1:操作成功", business(login("lisi", "new-pw")));
	}

	@Test
	public void updateContactsThenDetailShowsThem() throws Exception {
		// Each case holds the contactType sent, the UserArea field the detail reply uses for it,
		// and the value.
		String[][] cases = {{"mobile", "Mobile", "13800000000"}, {"office", "TelephoneOffice", "025-1111"},
				{"home", "TelephoneHome", "025-2222"}, {"email", "Email", "lisi@example.com"}};
		for (String[] c : cases) {
			UpdateContactAction update = new UpdateContactAction(1, callback);
			update.contactType = c[0];
			update.contactValue = c[2];
			assertEquals("1:操作成功", business(OaTestServer.run(update)));
		}
		JsonObject detail = (JsonObject) OaTestServer.run(new GetPersonalDetailAction(2, callback));
		for (String[] c : cases) {
			assertEquals(c[2], detail.getAsJsonObject("UserArea").get(c[1]).getAsString());
		}
	}

	@Test
	public void uploadPhotoKeepsItAndDropsCachedCopies() throws Exception {
		String uri = OaActionUtil.getUserPhotoUrl();
		ImageLoader loader = ImageLoader.getInstance();
		Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The memory cache key adds a size suffix to the photo URL; after upload that bitmap must
		// be recycled and the disk entry gone.
		loader.getMemoryCache().put(uri + "_80x80", cached);
		loader.getDiskCache().save(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
		byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};
		UploadPhotoAction upload = new UploadPhotoAction(5, callback);
		upload.picContentType = "image/png";
		// NO_WRAP keeps the encoded photo on one line, and the stub must end up holding exactly
		// the original bytes.
		upload.picContent = Base64.encodeToString(photo, Base64.NO_WRAP);
		assertEquals("1:操作成功", business(OaTestServer.run(upload)));
		assertArrayEquals(photo, server.getUser("lisi").photo);
		assertTrue(cached.isRecycled());
		assertFalse(loader.getDiskCache().get(uri).exists());
	}
}
