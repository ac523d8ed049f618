// Stand-in for the WeChat open SDK's BaseResp (a billing service: a plain stand-in that answers every pay request unpaid).
package com.tencent.mm.opensdk.modelbase;

/**
 * 微信的应答：errCode 0 成功，-1 错误，-2 用户取消（未支付）
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
