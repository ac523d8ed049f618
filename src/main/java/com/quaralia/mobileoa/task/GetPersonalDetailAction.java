package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.google.gson.JsonObject;

/**
 * 获取个人详细信息
 * 
 */
public class GetPersonalDetailAction extends BaseRequestTask {

	public GetPersonalDetailAction(int taskId, BaseRequestTask.Callback callback) {
		super(taskId, callback);
	}

	/**
	 * Only the stored user GUID is sent. The result is whatever OaActionUtil.requestJson returns for
	 * the detail interface.
	 */
	@Override
	public Object execute() {
		JsonObject jo = new JsonObject();

		jo.addProperty("UserGuid", PrefStore.getValue("MOA_KEY_UserGuid"));

		return OaActionUtil.requestJson(jo, "Personal_GetDetail_V6_Member");
	}

}
