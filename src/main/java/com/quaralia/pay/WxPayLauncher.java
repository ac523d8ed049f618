/*
 * Starts a WeChat payment in a single constructor call: it signs the PayReq with the merchant key,
 * registers the app id with the WeChat API, then sends the request.
 */
package com.quaralia.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.frame.core.crypto.CryptoUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：用商户密钥给请求签名后交给微信，结果由 wxapi.WXPayEntryActivity 广播回页面
 */
public class WxPayLauncher {

    public WxPayLauncher(Activity activity, PayReq req, String key) {
        // The signature has to be set before sendReq, because the request is sent with whatever
        // sign holds at that moment.
        req.sign = sign(req, key);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    /**
     * 微信签名：非空参数按参数名排序拼成 k=v&k=v，末尾加 &key=密钥，MD5 后转大写
     */
    private static String sign(PayReq req, String key) {
        // The TreeMap keeps keys in alphabetical order (appid, noncestr, package, partnerid,
        // prepayid, timestamp), and the concatenation below depends on that order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Empty values were skipped above, so every kept pair ends with '&' and the key pair
        // always comes last.
        sb.append("key=").append(key);
        return CryptoUtil.encode(sb.toString()).toUpperCase();
    }
}
