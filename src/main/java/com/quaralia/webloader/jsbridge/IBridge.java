package com.quaralia.webloader.jsbridge;

/**
 * 页面可调用的API类标记：只有实现此接口的类（由EJSModel.customAPIPath指定）的静态方法
 * (EJSFragment, WebView, JSONObject, Callback) 才会被页面调用到。
 */
public interface IBridge {
}
