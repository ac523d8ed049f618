/*
 * Sends getCommonTask through the JSBridge to a local HTTPS test server. Each time it waits for
 * the javascript: URL that carries that call's callback id. A JSON reply reaches the page as code
 * 1 with the server's fields, and a reply that is not JSON gives code 0. Once the server is
 * stopped, the same request gives code 0 with the network-timeout message. Each call has its own
 * callback id, so a wait cannot match an earlier reply.
 */
package com.quaralia.webloader.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaralia.frame.R;
import com.quaralia.oaserver.OaServerStub;
import com.quaralia.oaserver.OaTestServer;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 通用请求：getCommonTask经HTTPS发到本机服务，应答JSON交回页面；无应答时网络连接超时。 */
@RunWith(RobolectricTestRunner.class)
public class CommonTaskBridgeTest {

	@Test
	public void pageGetsServerJsonThenTimeoutWhenServerGone() throws Exception {
		OaServerStub server = OaTestServer.start();
		server.addUser("wangwu", "pw", "王五", "guid-ww");
		BaseWebLoader a = Robolectric.buildActivity(BaseWebLoader.class,
				new Intent().putExtra("PAGE_URL", "https://h5.example/a.html")).setup().get();
		EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		JSBridge bridge = (JSBridge) shadowOf(f.wv).getJavascriptInterface(JSBridge.NAME);
		// The url points at a member-detail endpoint. headers is a nested object, and body is
		// passed as a JSON string rather than an object.
		String param = new JSONObject().put("url", server.getFrameAddress() + "/Personal_GetDetail_V6_Member")
				.put("headers", new JSONObject().put("contentType", "application/json"))
				.put("body", "{\"UserGuid\":\"guid-ww\"}").toString();
		bridge.call("getCommonTask", param, "t1");
		// String.valueOf turns a null last URL into "null", so the check does not throw before the
		// first load. Matching ("t1" picks out this call's answer.
		OaTestServer.waitFor(() -> String.valueOf(shadowOf(f.wv).getLastLoadedUrl()).contains("(\"t1\""));
		String reply = shadowOf(f.wv).getLastLoadedUrl();
		assertTrue(reply, reply.contains("\"code\":1") && reply.contains("\"DisplayName\":\"王五\""));
		// 应答不是JSON（版本文件是XML）：页面得到失败
		bridge.call("getCommonTask", new JSONObject(param).put("url", server.getPlatformAddress() + "/mobileconfig/moduleupdatefile/v.xml").toString(), "x");
		OaTestServer.waitFor(() -> String.valueOf(shadowOf(f.wv).getLastLoadedUrl()).contains("(\"x\""));
		assertTrue(shadowOf(f.wv).getLastLoadedUrl().contains("\"code\":0"));
		server.stop();
		// With the server stopped, the identical request has nothing to connect to.
		bridge.call("getCommonTask", param, "t2");
		OaTestServer.waitFor(() -> String.valueOf(shadowOf(f.wv).getLastLoadedUrl()).contains("(\"t2\""));
		reply = shadowOf(f.wv).getLastLoadedUrl();
		assertTrue(reply, reply.contains("\"code\":0") && reply.contains("网络连接超时"));
	}
}
