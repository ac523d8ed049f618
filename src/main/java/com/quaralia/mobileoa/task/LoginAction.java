/*
 * Runs the login in one or two steps. When MOABaseInfo.needPlatform() is true, checkPlatformLogin
 * first calls the platform web service with device and app details, stores the handwrite-sign
 * flag, push server address and business service address it returns in preferences, and only then
 * calls requestUserLogin; otherwise requestUserLogin runs directly. Either the stored credentials
 * or the loginId and password fields are sent, depending on OaActionUtil.useStoredCredentials().
 * The result is the JSON from requestJson, a locally built failure object, or null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.crypto.CryptoUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.webservice.WebServiceClient;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class LoginAction extends BaseTask {
	public String loginId;

	public String password;

	@Override
	public Object execute() {
		if (MOABaseInfo.needPlatform()) {
			return checkPlatformLogin();
		} else {
			return requestUserLogin();
		}
	}

	private Object checkPlatformLogin() {
		String IMEI = MOABaseInfo.getAppDeviceId();
		String UserType = MOABaseInfo.getUserType();
		String InterfaceFlag = MOABaseInfo.getInterfaceFlag();
		String appguid = MOABaseInfo.getAppGuid();

		String Url = MOABaseInfo.getPlatformWebservice();
		String s_Name = "checkLoginInfo";

		WebServiceClient myWS = new WebServiceClient(Url, s_Name,
				"http://server.service.axis2");
		myWS.addParam("IMEI", IMEI);
		// Sends the stored login id when stored credentials are in use; otherwise it sends the
		// typed loginId with surrounding spaces trimmed, so loginId must be set in that case.
		if (OaActionUtil.useStoredCredentials()) {
			myWS.addParam("LoginId", MOABaseInfo.getUserLoginId());
		} else {
			myWS.addParam("LoginId", loginId.trim());
		}

		myWS.addParam("MobileVersion", MOABaseInfo.getMobileVersion());
		myWS.addParam("InterfaceFlag", InterfaceFlag);
		myWS.addParam("appguid", appguid);
		myWS.addParam("userType", UserType);
		myWS.addParam("VersionName", MOABaseInfo.getAppVersionInfo());

		String result_bs = myWS.call();
		String EpointDataBodyStr = XmlUtil.getNodeValue(result_bs, "EpointDataBody");
		// An empty body node means no usable answer, and the method returns null without storing
		// anything or logging in.
		boolean flag = !EpointDataBodyStr.equals("");
		if (flag) {
			MOAPlatformLoginModel platformLoginModel = new MOAPlatformLoginModel();
			String ReturnInfoStr = XmlUtil.getChildXml(result_bs, "ReturnInfo");
			platformLoginModel.Status = XmlUtil.getNodeValue(ReturnInfoStr, "Status");
			platformLoginModel.Description = XmlUtil.getNodeValue(ReturnInfoStr, "Description");
			// Status is compared case-insensitively, so True or TRUE also pass; any other value
			// returns a failure object carrying the service's Description.
			if (platformLoginModel.Status.toLowerCase().equals("true")) {
				String UserAreaStr = XmlUtil.getNodeValue(result_bs, "UserArea");
				platformLoginModel.BusinessWebServiceUrl = XmlUtil.getNodeValue(UserAreaStr,
						"BusinessWebServiceUrl");
				platformLoginModel.needHandwrite = XmlUtil.getNodeValue(UserAreaStr,
						"needHandwrite");
				platformLoginModel.mqttServer = XmlUtil.getNodeValue(UserAreaStr, "mqttServer");
				// Only a needHandwrite of true, in any letter case, maps to 1; every other value,
				// including an empty one, maps to 0.
				String res = platformLoginModel.needHandwrite.toLowerCase()
						.equals("true") ? "1" : "0";

				PrefStore.setValue("MOA_Key_WriteSign",
						res);// 是否需要手写签名-1需要，0不需要
				
				PrefStore.setValue("MOA_MQTT_URI",
						platformLoginModel.mqttServer);// 保存推送消息的uri
				
				PrefStore.setValue("MOA_Interface_Address",
						platformLoginModel.BusinessWebServiceUrl);// 保存业务访问地址

				return requestUserLogin();

			} else {
				return buildFailureInfo(platformLoginModel.Description);
			}

		} else {
			return null;
		}
	}

	private Object requestUserLogin() {
		JsonObject jo = new JsonObject();

		// A stored password is sent as stored, while a typed password goes through
		// CryptoUtil.encode first.
		if (OaActionUtil.useStoredCredentials()) {
			jo.addProperty("LoginID", MOABaseInfo.getUserLoginId());
			jo.addProperty("Password", MOABaseInfo.getUserPassword());
		} else {
			jo.addProperty("LoginID", loginId);
			jo.addProperty("Password", CryptoUtil.encode(password));
		}

		jo.addProperty("SoftVersion", "6.0.0");
		jo.addProperty("CheckNum", "");

		return OaActionUtil.requestJson(jo, "UserLogin_V6_Member");
	}

	/**
	 * Builds a reply with a ReturnInfo Code of 1 and a BusinessInfo Code of 0 whose Description
	 * holds the platform message, so the caller gets the failure text in a JSON object instead of
	 * null.
	 */
	private JsonObject buildFailureInfo(String description) {
		JsonObject result = new JsonObject();

		JsonObject returnInfo = new JsonObject();
		returnInfo.addProperty("Code", "1");
		returnInfo.addProperty("Description", "");

		result.add("ReturnInfo", returnInfo);

		JsonObject businessInfo = new JsonObject();
		businessInfo.addProperty("Code", "0");
		businessInfo.addProperty("Description", description);

		result.add("BusinessInfo", businessInfo);
		return result;
	}
}
