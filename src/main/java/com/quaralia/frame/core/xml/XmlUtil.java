/*
 * Reads values from XML text by plain string search for an exact opening tag, not by parsing. Tags
 * with attributes, and self-closing tags, are not matched.
 */
package com.quaralia.frame.core.xml;

/**
 * 简单的xml文本读取（按标签截取）
 */
public class XmlUtil {

	/**
	 * 取&lt;tag&gt;与&lt;/tag&gt;之间的文本，没有该节点或xml为null时返回""
	 */
	public static String getNodeValue(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		String startTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		int start = xml.indexOf(startTag);
		if (start < 0) {
			return "";
		}
		start += startTag.length();
		// The end tag is searched for only after the start tag. So for "<a>1</a><a>2</a>", the
		// first value "1" is returned.
		int end = xml.indexOf(endTag, start);
		if (end < 0) {
			return "";
		}
		return xml.substring(start, end);
	}

	/**
	 * 取整个子节点的xml（含节点自身的标签），没有时返回""
	 */
	public static String getChildXml(String xml, String tag) {
		if (xml == null || xml.indexOf("<" + tag + ">") < 0) {
			return "";
		}
		return "<" + tag + ">" + getNodeValue(xml, tag) + "</" + tag + ">";
	}
}
