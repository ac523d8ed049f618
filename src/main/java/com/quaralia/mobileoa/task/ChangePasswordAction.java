/*
 * Background request that changes the user's password: the caller sets loginId, oldPassword and
 * newPassword before the task runs, and execute sends them with the stored user GUID to the
 * password-edit interface and returns the JSON reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.task.BaseRequestTask;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.google.gson.JsonObject;

/**
 * 修改密码
 * 
 */
public class ChangePasswordAction extends BaseRequestTask  {
	public String loginId;

	public String oldPassword;

	public String newPassword;

	public ChangePasswordAction(int taskId, BaseRequestTask.Callback callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {
		JsonObject jo = new JsonObject();

		jo.addProperty("UserGuid", PrefStore.getValue("MOA_KEY_UserGuid"));
		jo.addProperty("LoginID", loginId);
		jo.addProperty("OldPwd", oldPassword);
		jo.addProperty("NewPwd", newPassword);
		
		return OaActionUtil.requestJson(jo, "PersonalPasswod_Edit_V6_Member");
	}

}
