package com.quaralia.mobileoa.action;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseRequestTask;

/**
 * 待办相关请求，应答连同任务号交给callback
 */
public class MoaTodoAction {
	private BaseRequestTask.Callback callback;

	public MoaTodoAction(BaseRequestTask.Callback callback) {
		this.callback = callback;
	}

	/**
	 * 删除待办的一个附件（任务号7）
	 */
	public void deleteAttach(final String messageItemGuid, final String attachGuid) {
		// Task number 7 identifies this request to the shared callback. The parsed reply, or null
		// when there is none, is what execute() returns.
		new BaseRequestTask(7, callback) {
			@Override
			public Object execute() {
				JsonObject jo = new JsonObject();
				jo.addProperty("MessageItemGuid", messageItemGuid);
				jo.addProperty("AttachGuid", attachGuid);
				return OaActionUtil.requestJson(jo, "Todo_DeleteAttach_V6");
			}
		}.start();
	}
}
