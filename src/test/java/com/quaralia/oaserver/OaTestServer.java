/*
 * Starts an OaServerStub, points the three stored addresses at it, and waits for a task's result
 * by polling while idling the main looper, since the task's handler runs on the main thread.
 */
package com.quaralia.oaserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseTask;

import java.util.concurrent.Callable;

/** 测试用：启动OA服务替身（测试信任库持有其证书）并把设置指向它；等待任务结果。 */
public class OaTestServer {

	public static OaServerStub start() throws Exception {
		System.setProperty("javax.net.ssl.trustStore", OaServerStub.KEYSTORE);
		System.setProperty("javax.net.ssl.trustStorePassword", OaServerStub.KEYSTORE_PASSWORD);
		OaServerStub stub = new OaServerStub(0);
		stub.start();
		PrefStore.setValue("MOA_PLATFORM_ADDRESS", stub.getPlatformAddress());
		PrefStore.setValue("MOA_Interface_Address", stub.getInterfaceAddress());
		PrefStore.setValue("MOAConfigKeys_JAVA_Interface_Address", stub.getFrameAddress());
		return stub;
	}

	/** Starts the task as its callers do; returns what its handler gets on the main thread. */
	public static Object run(BaseTask task) throws Exception {
		// Slot 1 marks completion separately, so a null result still ends the wait.
		final Object[] result = new Object[2];
		final BaseTask.RefreshHandler handler = task.refreshHandler;
		// Replaces the task's handler with one that records the result and then calls the original
		// handler, if there was one.
		task.refreshHandler = r -> {
			result[0] = r;
			result[1] = "done";
			if (handler != null) handler.refresh(r);
		};
		task.start();
		waitFor(() -> result[1] != null);
		return result[0];
	}

	/** Idles the main looper until cond holds (at most 10 s). */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// 500 rounds of 20 ms; the condition is checked once more after the loop, so a result that
		// arrives on the last round still passes.
		for (int i = 0; i < 500 && !cond.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!cond.call()) throw new AssertionError("timed out");
	}
}
