// Stand-in for the WeChat open SDK's PayResp (a billing service the app calls; not on Maven Central here).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class PayResp extends BaseResp {
}
