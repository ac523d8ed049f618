package com.quaralia.mobileoa.model;

/**
 * 平台登录校验(checkLoginInfo)的返回内容
 */
public class MOAPlatformLoginModel {
	/**
	 * ReturnInfo: 校验结果 true/false
	 */
	public String Status;
	/**
	 * ReturnInfo: 说明
	 */
	public String Description;
	/**
	 * UserArea: 业务接口地址
	 */
	public String BusinessWebServiceUrl;
	/**
	 * UserArea: 是否需要手写签名 true/false
	 */
	public String needHandwrite;
	/**
	 * UserArea: 推送消息服务器地址
	 */
	public String mqttServer;
}
