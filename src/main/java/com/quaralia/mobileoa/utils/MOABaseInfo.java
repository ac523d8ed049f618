/*
 * Serves app-wide settings as static methods: fixed defaults, plus values read from PrefStore that
 * fall back to those defaults when the stored string is empty. Service, config and H5 page
 * addresses are built by appending paths to getPlatformURL or getH5URL, so a stored platform
 * address changes all of them at once. The user getters return the stored login values unchanged.
 * needWXX maps the stored message mode onto an index in YB_TabbarFragment.tabModels.
 */
package com.quaralia.mobileoa.utils;

import android.os.Build;
import android.text.TextUtils;

import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.yb.model.YBTabIconModel;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.yb.frgs.YB_TabbarFragment;

public class MOABaseInfo {
	/**
	 * 默认的includePlatform值
	 */
	public static boolean needPlatform() {
		return true;
	}
	/**
	 * H5页面基础地址
	 */
	public static String getH5URL() {
		return "https://app.portal.example/SourceMember/pages/";
	}

	/**
	 * 默认平台地址
	 */
	public static String getDefaultPlatformURL() {
		return "https://app.portal.example/MobilePlatform6";
	}

	/**
	 * 平台地址，未配置时使用默认平台地址
	 */
	public static String getPlatformURL() {
		// An empty stored value selects the default, and any other value is returned as stored
		// without any format check.
		String clientAddress = PrefStore.getValue("MOA_PLATFORM_ADDRESS");
		if (clientAddress.equals("")) {
			return getDefaultPlatformURL();
		} else {
			return clientAddress;
		}
	}

	/**
	 * 平台webservice地址
	 */
	public static String getPlatformWebservice() {
		// Appends the service path to whichever platform base address is in effect.
		return String.format("%s/services/MobileOaManageNew?wsdl", getPlatformURL());
	}

	/**
	 * 默认政务和监接口地址
	 */
	public static String getDefaultOAInterfaceURL() {
		return "https://ztb.portal.example/MobileApp_gczs";
	}

	/**
	 * 框架基础接口地址
	 */
	public static String getDefaultFrameInterfaceURL() {
		return "https://ztb.portal.example/MobileApp_gczs";
	}

	/**
	 * Same fallback rule as getPlatformURL, using its own preference key and the frame default.
	 */
	public static String getJavaFrameInterfaceURL() {
		String clientAddress = PrefStore.getValue("MOAConfigKeys_JAVA_Interface_Address");
		if (clientAddress.equals("")) {
			return getDefaultFrameInterfaceURL();
		} else {
			return clientAddress;
		}
	}

	/**
	 * 实际使用的政务和监接口地址 填写服务url，业务识别符
	 */
	public static String getOAInterfaceURL() {
		// needPlatform returns true, so the stored address is used, with the default filling in
		// when it is empty.
		if (needPlatform()) { // 包含平台
			String clientAddress = PrefStore.getValue("MOA_Interface_Address");
			if (clientAddress.length() == 0) {
				clientAddress = getDefaultOAInterfaceURL();
			}
			return clientAddress;
		} else { // 不包含平台
			return getDefaultOAInterfaceURL();
		}
	}

	/**
	 * 实际使用的mqtt消息服务器地址
	 */
	public static String getMQTTserverIP() {
		// An empty stored URI falls back to getDefaultMQTTServer.
		String clientAddress = PrefStore.getValue("MOA_MQTT_URI");
		if (clientAddress.length() == 0) {
			clientAddress = getDefaultMQTTServer();
		}
		return clientAddress;
	}

	/**
	 * 取出当前登录用户id
	 */
	public static String getUserGuid() {
		return PrefStore.getValue("MOA_KEY_UserGuid");
	}

	/**
	 * 取出当前登录用户OUid
	 */
	public static String getOUGuid() {
		return PrefStore.getValue("MOA_KEY_OUGuid");
	}

	/**
	 * 取出当前登录用户登录名
	 */
	public static String getUserLoginId() {
		return PrefStore.getValue("MOA_KEY_LoginId");
	}

	/**
	 * 取出当前登录用户密码
	 */
	public static String getUserPassword() {
		return PrefStore.getValue("MOA_KEY_PSW");
	}

	/**
	 * 取出当前登录用户姓名
	 */
	public static String getUserDisplayName() {
		return PrefStore.getValue("MOA_KEY_DisplayName");
	}

	/**
	 * 获取用户类型
	 */
	public static String getUserType() {
		return "1";
	}

	/**
	 * 获取写方式
	 */
	public static String getWriteType() {
		// Produces the single token "fullwrite" followed by a semicolon.
		StringBuffer writetype = new StringBuffer();
		writetype.append("fullwrite" + ";");
		return writetype.toString();
	}

	/**
	 * 是否走JAVA接口
	 */
	public static boolean isJAVAInterface() {
		// isDisplaySetConfigIcon returns true, so the result is true only when the stored type is
		// exactly "1"; an empty or any other value gives false.
		if (isDisplaySetConfigIcon()) {
			return "1".equals(PrefStore.getValue("MOAConfigKeys_WebService_TYPE"));
		} else {
			return false;
		}
	}

	/**
	 * 返回当前基础接口所对应的标识
	 */
	public static String getAppGuid() {
		return "YOUR_APP_GUID";
	}

	/**
	 * 是否显示 设置/配置 按钮
	 */
	public static boolean isDisplaySetConfigIcon() {
		return true;
	}

	/**
	 * 手机客户端版本号
	 */
	public static String getMobileVersion() {
		return "1";
	}

	/**
	 * 接口版本
	 */
	public static String getInterfaceFlag() {
		return "6005";
	}

	/**
	 * 获取签名类型
	 */
	public static int getSignWriteType() {
		return 1;
	}

	/**
	 * 获取是否需要书写
	 */
	public static boolean isUserNeedWriteSign() {
		return PrefStore.getValue("MOA_Key_WriteSign").equals("1");
	}

	/**
	 * 默认mqtt消息服务器
	 */
	public static String getDefaultMQTTServer() {
		return "tcp://192.168.202.56:1883";
	}

	/**
	 * 返回当前设备类型及版本
	 */
	public static String getAppVersionInfo() {
		// Fills in the app version, device manufacturer, model and SDK level, in that order, after
		// the "android_Phone_" prefix.
		return String.format("android_Phone_%s(%s_%s_%s)", DeviceIdUtil.getAppVersion(AppUtil.getApplicationContext()), Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT + "");
	}

	/**
	 * 返回当前设备唯一标识
	 */
	public static String getAppDeviceId() {
		return DeviceIdUtil.getDeviceId(AppUtil.getApplicationContext());
	}

	/**
	 * 返回当前app的可用版本配置地址
	 */
	public static String getAppConfigUrl() {
		// Builds the config address from the platform base and the app guid, so a changed platform
		// address moves it too.
		return String.format("%s/mobileconfig/moduleupdatefile/%s/androidphone.xml", getPlatformURL(), getAppGuid());
	}

	/**
	 * 返回DJ用户标识
	 */
	public static String getDJUserId() {
		return "androidtest001";
	}

	/**
	 * An empty stored type is treated as "0"; a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException, and needWXX acts only on the values 1 and 2.
	 */
	public static int isWxxEnable() {
		int result = 0;
		if (isDisplaySetConfigIcon()) {// 可配置
			String type = PrefStore.getValue("MOAConfigKeys_WXX_TYPE");
			if (TextUtils.isEmpty(type)) {
				type = "0";
			}
			result = Integer.parseInt(type);
		} else {
			result = 1;
		}
		return result;
	}

	//获取微信息TabModel在YB_TabbarFragment的tabModels中的角标 根据isWxxEnable()
	public static int needWXX() {
		// Stays -1 when the type is 0 or less, or when no tab matches; for example, type 2 with an
		// Ease_ChatHistoryFragment at position 3 returns 3, and a positive type other than 1 or 2
		// never matches.
		int result = -1;
		int type = isWxxEnable();
		if (type > 0) {
			for (int i = 0; i < YB_TabbarFragment.tabModels.length; i++) {
				YBTabIconModel tab = YB_TabbarFragment.tabModels[i];
				if (type == 1 && tab.fragment instanceof IMChatFragment) {
					return i;
				} else if (type == 2 && tab.fragment instanceof Ease_ChatHistoryFragment) {
					return i;
				}
			}
		}
		return result;
	}

	//获取角色选择 H5界面 访问路径
	public static String getSfqhH5URL() {
		return getH5URL() + "login/login_role.html";
	}

	//获取我的项目 H5界面 访问路径
	public static String getMineProjectH5URL() {
		return getH5URL() + "my_project/project_index.html";
	}

	//获取起始页 H5页面 访问路径
	public static String getSYH5URL() {
		// The stored isLiuHai value is appended to the query string without any encoding.
		return getH5URL() + "homepage/index.html?isLiuHai=" + PrefStore.getValue("isLiuHai");
	}

	//H5登录界面
	public static String getLoginH5URL() {
		return getH5URL() + "login/login_index.html";
	}

	//获取个人中心H5界面
	public static String getMineH5URL() {
		return getH5URL() + "user_center/user_index.html";
	}

}
