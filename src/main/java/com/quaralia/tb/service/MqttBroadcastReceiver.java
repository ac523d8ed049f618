/*
 * Passes pushed messages into a web page: the "message" extra of each received intent is quoted as
 * a JavaScript string and handed to the page's onReceiveMessageEJS.
 */
package com.quaralia.tb.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONObject;

/**
 * 接收MqttService转发的推送消息，交给页面的 onReceiveMessageEJS(message)
 */
public class MqttBroadcastReceiver extends BroadcastReceiver {
    private EJSFragment fragment;

    public MqttBroadcastReceiver(EJSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // The fragment creates its WebView only in onActivityCreated, so a broadcast that arrives
        // earlier is dropped.
        if (fragment.wv != null) {
            fragment.wv.loadUrl("javascript:onReceiveMessageEJS(" + JSONObject.quote(message) + ")");
        }
    }
}
