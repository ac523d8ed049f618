/*
 * Drives one pay request from the page bridge to the screen that receives the answer. startWxPay
 * builds a signed PayReq from the JSON parameters, and the test reads that request back from
 * WXAPIFactory. It then replays the activity started for the answer and checks that the result is
 * written into the page's WebView as a callback. The main looper is idled after each step so that
 * work posted by the bridge and by the entry screen has run before anything is checked.
 */
package com.quaralia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cat.wxapi.WXPayEntryActivity;
import com.quaralia.frame.R;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.CustomBridgeImpl;
import com.quaralia.webloader.view.EJSFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 微信支付：请求用密钥签名后交给支付方，未支付的结果回到页面的 refushpay 回调。 */
@RunWith(RobolectricTestRunner.class)
public class WxPayLauncherTest {

    @Test
    public void signedRequestAndUnpaidAnswerReachPage() throws Exception {
        BaseWebLoader a = Robolectric.buildActivity(BaseWebLoader.class,
                new Intent().putExtra("PAGE_URL", "https://h5.example/pay.html")).setup().get();
        EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
        JSONObject p = new JSONObject().put("appid", "wx0a1b2c3d").put("partnerid", "1900000109")
                .put("prepayid", "wx2014102720093955").put("package", "Sign=WXPay")
                .put("noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS").put("timestamp", "1412000000")
                .put("key", "192006250b4c09247ec02edce69f6a2d");
        // The Callback is tied to the fragment's WebView under the id "pay1", so the final answer
        // is found by that id in the last loaded javascript: URL.
        CustomBridgeImpl.startWxPay(f, f.wv, p, new Callback(f.wv, "pay1"));
        shadowOf(Looper.getMainLooper()).idle();

        // lastReq holds the request most recently recorded by WXAPIFactory; the cast fails if the
        // bridge recorded anything other than a PayReq.
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals("wx2014102720093955", req.prepayId);
        // MD5 of the sorted params + "&key=" + key, upper-case
        assertEquals("4CC0DBB0E7254655CAFF03D1066B7667", req.sign);

        // The answer screen is started from the loader activity, so its Intent is taken from that
        // activity's started-activity queue and run again with buildActivity.
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry screen has to finish itself after handing on the answer. The page then gets
        // code 1, an empty msg and the errCode as a JSON string, not as a number.
        assertTrue(entry.isFinishing());
        assertEquals("javascript:onCallbackEJS(\"pay1\",{\"code\":1,\"msg\":\"\",\"result\":{\"errCode\":\"-2\"}})",
                shadowOf(f.wv).getLastLoadedUrl());
    }
}
