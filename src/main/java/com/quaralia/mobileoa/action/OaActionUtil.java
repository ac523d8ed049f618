/*
 * Sends OA requests and builds OA addresses. requestJson chooses the frame or OA base address by
 * interface name, posts the JSON text through request, and parses the reply into a JsonObject. The
 * login checks read stored preference and MOABaseInfo values, and the photo and image URLs are
 * derived from the configured OA interface address.
 */
package com.quaralia.mobileoa.action;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.utils.FrmInterfaceList;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.tb.utils.CQNetUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * OA接口请求与地址工具
 */
public class OaActionUtil {

	/**
	 * 以JSON方式请求接口：FrmInterfaceList中的框架接口发往框架地址，其余发往OA业务地址。
	 * 没有应答时返回null
	 */
	public static JsonObject requestJson(JsonObject jo, String interfaceName) {
		String address;
		if (FrmInterfaceList.frameIntefaceArray.contains(interfaceName)) {
			address = MOABaseInfo.getJavaFrameInterfaceURL();
		} else {
			address = MOABaseInfo.getOAInterfaceURL();
		}
		String reply = request(jo.toString(), address + "/" + interfaceName, "application/json;charset=utf-8");
		if (reply == null) {
			return null;
		}
		// Gson throws, rather than returning null, when the reply is not valid JSON or is not a
		// JSON object.
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	/**
	 * POST body到url，返回应答文本（失败为null）
	 */
	public static String request(String body, String url, String contentType) {
		return CQNetUtil.httpPost(url, body, contentType);
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin() {
		// Only the exact string "1" counts as logged in; any other value, including null, gives
		// false.
		return "1".equals(PrefStore.getValue("MOA_KEY_ISLogin"));
	}

	/**
	 * 已保存登录名和密码时用保存的账号登录（保存的密码已编码）
	 */
	public static boolean useStoredCredentials() {
		return MOABaseInfo.getUserLoginId().length() > 0 && MOABaseInfo.getUserPassword().length() > 0;
	}

	/**
	 * 当前用户头像地址
	 */
	public static String getUserPhotoUrl() {
		return MOABaseInfo.getOAInterfaceURL() + "/UserPhoto?UserGuid=" + PrefStore.getValue("MOA_KEY_UserGuid");
	}

	/**
	 * 相对地址放到配置的地址上，http/https地址不变
	 */
	public static String resolveImageUrl(String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Adds a leading slash when it is missing; for example, "img/a.png" becomes root +
		// "/img/a.png".
		return getBaseUrl(url.startsWith("/") ? url : "/" + url);
	}

	/**
	 * OA业务地址的根（协议://主机:端口）加path
	 */
	public static String getBaseUrl(String path) {
		try {
			URL url = new URL(MOABaseInfo.getOAInterfaceURL());
			return new URL(url.getProtocol(), url.getHost(), url.getPort(), "").toString() + path;
		} catch (MalformedURLException e) {
			// If the configured address can't be parsed, the path is returned on its own and stays
			// relative.
			return path;
		}
	}
}
