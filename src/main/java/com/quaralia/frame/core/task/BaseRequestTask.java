/*
 * Turns BaseTask's single-argument result callback into one that also carries a task id, so one
 * Callback can tell several requests apart.
 */
package com.quaralia.frame.core.task;

/**
 * 带任务编号的请求任务：结果连同taskId交给Callback
 */
public abstract class BaseRequestTask extends BaseTask {

	public BaseRequestTask(final int taskId, final Callback callback) {
		refreshHandler = new RefreshHandler() {
			@Override
			public void refresh(Object result) {
				callback.refresh(taskId, result);
			}
		};
	}

	public interface Callback {
		void refresh(int taskId, Object response);
	}
}
