// Stand-in for the WeChat open SDK's PayResp (a billing service: a plain stand-in that answers every pay request unpaid).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class PayResp extends BaseResp {
}
