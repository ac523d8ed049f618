// Stand-in for the WeChat open SDK's BaseReq (a billing service the app calls; not on Maven Central here).
package com.tencent.mm.opensdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
}
