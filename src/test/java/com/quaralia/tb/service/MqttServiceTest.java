/*
 * Runs a real MQTT round trip against a mosquitto process on a free loopback port. The page bridge
 * first checks its parameters and then starts MqttService, and a separate Paho client publishes to
 * the topic the service subscribes to. Messages reach the page as onReceiveMessageEJS calls only
 * while this app's task is on top and the login flag is "1". A restart must replace a client that
 * failed to connect, and destroy must close every client the service made. One broker serves the
 * whole class; it is started before any test and killed after all of them.
 */
package com.quaralia.tb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.mqttshell.MqttClientService;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.CustomBridgeImpl;
import com.quaralia.webloader.view.EJSFragment;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.Callable;

/** 推送：页面启动Mqtt服务，本机mosquitto上发布的消息在前台且已登录时交给页面。 */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    /**
     * Broker process shared by all tests; it is set in startBroker and ended in stopBroker.
     */
    private static Process broker;
    private static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Binding to port 0 lets the system pick a free loopback port. The socket is closed again
        // so that mosquitto can bind the same port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 100 times with 100 ms pauses, about 10 seconds, until a TCP connect
        // succeeds. The throw then fails the class at once, so the tests do not each time out on
        // their own.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("mosquitto did not start");
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        // waitFor after destroy makes sure the broker has exited before the test JVM moves on.
        broker.destroy();
        broker.waitFor();
    }

    /** Records what the bridge hands back to the page. */
    static class Rec extends Callback {
        JSONObject last;

        Rec(WebView wv) {
            super(wv, "c");
        }

        @Override
        public void apply(JSONObject result) {
            // Only the latest answer is kept. The test reads it straight after each bridge call
            // without idling the looper, so those calls must answer on the calling thread.
            last = result;
        }
    }

    /**
     * Drains the main looper and then tests cond on each round, returning true as soon as it
     * holds. It returns false once ms has passed, so cond is checked at least once even for a zero
     * timeout. For example, with ms 500 and 100 ms sleeps, cond is checked about six times.
     */
    private static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return true;
            if (System.currentTimeMillis() >= end) return false;
            Thread.sleep(100);
        }
    }

    @Test
    public void pushReachesPageOnlyWhileLoggedIn() throws Exception {
        BaseWebLoader a = Robolectric.buildActivity(BaseWebLoader.class,
                new Intent().putExtra("PAGE_URL", "https://h5.example/jj.html")).setup().get();
        final EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
        Rec cb = new Rec(f.wv);
        // Without a "uri" the bridge refuses at once with the parameter-error message.
        CustomBridgeImpl.startMqttService(f, f.wv, new JSONObject().put("biaodiguid", "A1"), cb);
        assertEquals("参数错误", cb.last.getString("msg"));

        String uri = "tcp://127.0.0.1:" + port;
        CustomBridgeImpl.startMqttService(f, f.wv, new JSONObject().put("biaodiguid", "A1").put("uri", uri)
                .put("username", "u1").put("pwd", "p1"), cb);
        assertEquals(1, cb.last.getInt("code"));
        // The bridge only sends a start Intent, and Robolectric does not run the service. The
        // recorded Intent is replayed through buildService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // 先连不上（端口1无服务），再次启动时换新连接
        ServiceController<MqttService> sc = Robolectric.buildService(MqttService.class,
                new Intent(started).putExtra("uri", "tcp://127.0.0.1:1")).create().startCommand(0, 1);
        // This first start points at loopback port 1, where nothing listens, so this client never
        // connects. It is kept to check at the end that destroy closed it.
        MqttClientService unreachable = sc.get().epointMqttClientService;
        // The pause lets the failing connect attempt run before the service is started a second
        // time.
        Thread.sleep(1000);
        // A second start with the original Intent must build a new client rather than reuse the
        // failed one.
        sc.withIntent(started).startCommand(0, 2);
        final MqttClientService client = sc.get().epointMqttClientService;
        // The client id joins the "biaodiguid" value and the device id with an underscore, for
        // example "A1_" followed by the id.
        assertEquals("A1_" + DeviceIdUtil.getDeviceId(a), sc.get().config.getClientId());
        assertTrue(waitFor(client::isConnected, 10000));

        // 应用在前台（顶层任务属于本应用）且已登录
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The ActivityManager shadow reports one running task whose top activity belongs to this
        // package, which is what the foreground check reads.
        task.topActivity = new ComponentName(a, BaseWebLoader.class);
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PrefStore.setValue("MOA_KEY_ISLogin", "1");
        // A separate Paho client publishes; MemoryPersistence keeps its message store off disk.
        MqttClient pub = new MqttClient(uri, "pub1", new MemoryPersistence());
        pub.connect();
        // 订阅是连接后异步完成的：重复发布直到页面收到
        boolean got = false;
        // Up to 20 rounds of publish plus a 500 ms wait, about 10 seconds in all, cover the time
        // before the service's subscription is in place.
        for (int i = 0; i < 20 && !got; i++) {
            // The topic is "JingJiaApp_" plus the biaodiguid. The message uses QoS 1 and is not
            // retained, so a message sent before the subscription exists is lost and must be sent
            // again.
            pub.publish("JingJiaApp_A1", "新报价 \"1\"".getBytes("UTF-8"), 1, false);
            got = waitFor(() -> shadowOf(f.wv).getLastLoadedUrl().contains("新报价"), 500);
        }
        // The quotes in the payload arrive escaped inside the JavaScript string literal.
        assertEquals("javascript:onReceiveMessageEJS(\"新报价 \\\"1\\\"\")", shadowOf(f.wv).getLastLoadedUrl());
        // Every broadcast the app sent during delivery is addressed to its own package.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().allMatch(b -> a.getPackageName().equals(b.getPackage())));

        PrefStore.setValue("MOA_KEY_ISLogin", "0");
        pub.publish("JingJiaApp_A1", "logged-out".getBytes("UTF-8"), 1, false);
        // With the login flag at "0", no delivery may appear within 1.5 seconds.
        assertFalse(waitFor(() -> shadowOf(f.wv).getLastLoadedUrl().contains("logged-out"), 1500));
        pub.disconnect();
        pub.close();

        // stopMqttService answers code 1 and records a stopService call.
        CustomBridgeImpl.stopMqttService(f, f.wv, new JSONObject(), cb);
        assertEquals(1, cb.last.getInt("code"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        sc.destroy();
        assertTrue(waitFor(() -> !client.isConnected(), 10000));
        try {
            // If connect on the first client throws MqttException, destroy closed that client as
            // well as the current one.
            unreachable.connect(); // 旧连接已关闭，不再重连
            fail();
        } catch (MqttException closed) {
        }
    }
}
