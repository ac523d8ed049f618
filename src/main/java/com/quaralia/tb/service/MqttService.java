/*
 * Keeps an MQTT connection for one subject id alive in a background service. startMqttService
 * packs the broker address, credentials and id into an intent, and onStartCommand turns it through
 * getConfig into an MqttConfig and a connected MqttClient. Incoming messages arrive on onMessage
 * and are rebroadcast inside the app only while the app is in front and the login flag is set.
 * stopMqttService ends the service, and onDestroy releases the client.
 */
package com.quaralia.tb.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.mqttshell.MqttActionToken;
import com.quaralia.mqttshell.MqttCallbackListener;
import com.quaralia.mqttshell.MqttClient;
import com.quaralia.mqttshell.MqttClientService;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.TopicSubscription;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.List;

/**
 * 与服务器维持连接
 *
 */
public class MqttService extends Service implements MqttCallbackListener {
    /**
     * The single client owned by this service; it is replaced in onStartCommand and released in
     * onDestroy.
     */
    MqttClientService epointMqttClientService;
    /**
     * The configuration used for the current client; it is overwritten whenever a new client is
     * built.
     */
    MqttConfig config;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new client is built only when none exists or the old one is disconnected; the old one is
        // closed first so it stops reconnecting. A start with different extras is ignored while a
        // connection is live.
        if (epointMqttClientService == null || !epointMqttClientService.isConnected()) {
            try {
                config = getConfig(intent);
                // A null config means either no intent, as when the system restarts a sticky
                // service without redelivering one, or a missing id; the service then stays up
                // without connecting.
                if (config == null) {
                    return START_STICKY;
                }
                if (epointMqttClientService != null) {
                    epointMqttClientService.close();
                }
                epointMqttClientService = new MqttClient(config, this);
                epointMqttClientService.connect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }


    /**
     * Builds the connection settings from the intent extras written by startMqttService. With id
     * "abc", the client id becomes "abc_" plus the device id, and the single subscription is
     * "JingJiaApp_abc" at QoS 1. Returns null when the intent or the id is absent.
     */
    private MqttConfig getConfig(Intent intent) {
        if (intent == null) {
            return null;
        }
        String user = intent.getStringExtra("biaodiguid");
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        String uri = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");

        String clientId = user + "_" + DeviceIdUtil.getDeviceId(AppUtil.getApplicationContext());
        // 订阅的频道
        String[] topic = {"JingJiaApp_" + user};
        int[] qos = {1};
        MqttConfig config = new MqttConfig(uri, clientId, username, pwd);
        //设置日志目录
        config.setLogPath(AppUtil.getStoragePath() + "/mqtt");
        //是否自动重连
        config.setAutoReconnect(true);
        config.setSubscription(new TopicSubscription(topic, qos));
        return config;
    }

    /**
     * A connected client is disconnected; one that is not connected is closed instead, so its
     * auto-reconnect stops. The field is then cleared so no later call reuses it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放mqtt连接
        try {
            if (epointMqttClientService.isConnected()) {
                epointMqttClientService.disconnect();
            } else {
                epointMqttClientService.close();
            }
            epointMqttClientService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断程序是否运行在前台
     */
    private boolean isRunningForeground(Context context) {
        // Only the single top task is asked for, so the answer reflects just the activity
        // currently in front.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo currentTask = tasks.get(0);
        String currentPackageName = currentTask.topActivity.getPackageName();
        // 判断top activity是否是本应用
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName());
    }

    /**
     * 检查用户是否登陆
     */
    private boolean checkConnect() {
        // Both conditions must hold: the app must be in the foreground, and the stored login flag
        // must equal the string "1".
        if (isRunningForeground(this) && "1".equals(PrefStore.getValue("MOA_KEY_ISLogin"))) {
            return true;
        }
        return false;
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFailure(Throwable arg0) {

    }

    @Override
    public void disconnectSuccess() {

    }

    @Override
    public void disconnectFailure() {

    }

    @Override
    public void subcribeSuccess() {

    }

    @Override
    public void subcribeFailure() {

    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onPublishSuccess(MqttActionToken token) {

    }

    @Override
    public void onPublishFailure(MqttActionToken token) {

    }

    /**
     * Each message gets its own thread, which keeps the foreground and login checks off the MQTT
     * callback thread. When checkConnect fails, the message is dropped rather than queued.
     */
    @Override
    public void onMessage(final String topic, final MqttMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkConnect()) {
                    try {
                        Intent intent = new Intent("com.quaralia.ejs.RECEIVE_MESSAGE");
                        intent.putExtra("message", message.toString());
                        intent.setPackage(getPackageName());// 只发给本应用
                        sendBroadcast(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The extra keys written here must match the ones getConfig reads. A repeated start while the
     * client is connected leaves the old connection untouched.
     */
    public static void startMqttService(Context context, String biaodiguid, String mqttUrl, String mqttUserName, String mqttPwd) {
        Intent intent = new Intent(context, MqttService.class);
        intent.putExtra("biaodiguid", biaodiguid);
        intent.putExtra("uri", mqttUrl);
        intent.putExtra("username", mqttUserName);
        intent.putExtra("pwd", mqttPwd);
        context.startService(intent);
    }

    /**
     * Stopping the service leads the system to call onDestroy, which releases the MQTT connection.
     */
    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, MqttService.class);
        context.stopService(intent);
    }
}
