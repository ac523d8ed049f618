/*
 * Receives a payment result through the WeChat open SDK and passes it on inside the app. onCreate
 * and onNewIntent both hand the delivering intent to the SDK's handleIntent, which calls back
 * onResp. onResp broadcasts the result code under BaseWebLoader.ACTION_NAME and then closes the
 * activity.
 */
package com.cat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.webloader.BaseWebLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：把结果码广播给 BaseWebLoader（页面的 refushpay 回调）后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(BaseWebLoader.ACTION_NAME);
        // The code is sent as text, so 0 arrives as "0" and the receiver must read a String extra.
        intent.putExtra("errCode", String.valueOf(resp.errCode));
        // 只发给本应用（BaseWebLoader 的接收器不对外导出）
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
