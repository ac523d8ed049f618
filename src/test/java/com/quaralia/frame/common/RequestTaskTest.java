/*
 * Feeds parsed replies to RequestTask and reads back which path it took: the deal callback's
 * counter or the text of the latest toast.
 */
package com.quaralia.frame.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 应答处理：两个Code都为"1"时deal()，否则提示Description。 */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
	private int dealt;

	private String handle(Activity a, String reply) {
		// A null reply is passed on as a null object, and the task answers it with the network
		// failure message.
		JsonObject jo = reply == null ? null : JsonParser.parseString(reply).getAsJsonObject();
		new RequestTask(a, jo, () -> dealt++, null, null, null).execute();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void dealsOnSuccessElseShowsDescription() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		handle(a, "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"ok\"}}");
		assertEquals(1, dealt);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("密码错误", handle(a, "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},"
				+ "\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"密码错误\"}}"));
		// Without BusinessInfo, a ReturnInfo code of "0" is enough to show that Description.
		assertEquals("接口不存在", handle(a, "{\"ReturnInfo\":{\"Code\":\"0\",\"Description\":\"接口不存在\"}}"));
		assertEquals("网络连接失败，请稍后重试", handle(a, null));
		// The count is still 1: only the first reply, with both codes "1", reached deal.
		assertEquals(1, dealt);
	}
}
