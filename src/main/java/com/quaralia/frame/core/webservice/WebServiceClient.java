/*
 * Builds a SOAP 1.1 envelope by string concatenation and posts it through CQNetUtil.httpPost.
 * Parameters are kept as name/value pairs in insertion order and become child elements of the
 * method element in the given namespace.
 */
package com.quaralia.frame.core.webservice;

import com.quaralia.tb.utils.CQNetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SOAP 1.1 调用：参数按添加顺序放入方法节点，POST到url，返回应答文本（失败为null）
 */
public class WebServiceClient {
	private String url;
	private String methodName;
	private String namespace;
	private List<String[]> params = new ArrayList<String[]>();

	public WebServiceClient(String url, String methodName, String namespace) {
		this.url = url;
		this.methodName = methodName;
		this.namespace = namespace;
	}

	public void addParam(String name, String value) {
		params.add(new String[]{name, value});
	}

	/**
	 * 发送请求，返回应答全文；网络失败或非200时返回null
	 */
	public String call() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append("<").append(methodName).append(" xmlns=\"").append(namespace).append("\">");
		for (String[] p : params) {
			// Only values are escaped; parameter names go into the tags exactly as given.
			sb.append("<").append(p[0]).append(">").append(escape(p[1])).append("</").append(p[0]).append(">");
		}
		sb.append("</").append(methodName).append(">");
		sb.append("</soap:Body></soap:Envelope>");
		return CQNetUtil.httpPost(url, sb.toString(), "text/xml;charset=utf-8");
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// The ampersand is replaced first, so the entities added for < and > are not escaped a
		// second time. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
