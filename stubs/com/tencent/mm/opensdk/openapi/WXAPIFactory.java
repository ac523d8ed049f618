// Stand-in for the WeChat open SDK's WXAPIFactory (a billing service: a plain stand-in that answers every pay request unpaid).
// No payment is ever made: every pay request is answered unpaid (errCode -2, user cancelled) through
// <package>.wxapi.WXPayEntryActivity, as the real SDK answers; nothing can set another answer.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "standInPayErrCode";
    private static final String EXTRA_ERR_STR = "standInPayErrStr";

    /** The last request sent, as it reached the stand-in. */
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, -2);
                intent.putExtra(EXTRA_ERR_STR, "unpaid");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
