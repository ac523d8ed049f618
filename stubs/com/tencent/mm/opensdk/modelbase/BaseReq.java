// Stand-in for the WeChat open SDK's BaseReq (a billing service: a plain stand-in that answers every pay request unpaid).
package com.tencent.mm.opensdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
}
