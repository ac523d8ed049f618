/*
 * Runs execute() on a new thread, then posts the result to the main looper. There, refreshHandler
 * receives it if one is set at that moment.
 */
package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：execute()在子线程执行，结果在主线程交给refreshHandler
 */
public abstract class BaseTask {
	public RefreshHandler refreshHandler;

	/**
	 * 在子线程中执行，返回值交给refreshHandler
	 */
	public abstract Object execute();

	/**
	 * 启动任务
	 */
	public void start() {
		// The Handler is bound to the main looper, so start() can be called from any thread and
		// the result still arrives on the UI thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = execute();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (refreshHandler != null) {
							refreshHandler.refresh(result);
						}
					}
				});
			}
		}).start();
	}

	public interface RefreshHandler {
		void refresh(Object result);
	}
}
