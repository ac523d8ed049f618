/*
 * Adapts Paho's MqttAsyncClient to MqttClientService and reports every outcome to one
 * MqttCallbackListener. The constructor creates the client with memory or file persistence and
 * installs a callback. connect sends the credentials and the auto-reconnect setting, and every
 * completed connection, first or automatic, triggers subscribe to the configured topics. Incoming
 * messages, lost connections and delivery completions go straight to the listener. disconnect
 * should come before close, since Paho will not close a connected client.
 */
package com.quaralia.mqttshell;

import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * 基于Paho异步客户端的MQTT连接：连接成功（含自动重连后）订阅配置的频道，收到的消息交给回调
 */
public class MqttClient implements MqttClientService {
    private MqttConfig config;
    private MqttCallbackListener listener;
    private MqttAsyncClient client;

    public MqttClient(MqttConfig config, MqttCallbackListener listener) throws MqttException {
        this.config = config;
        this.listener = listener;
        // 有日志目录时消息状态存到该目录，否则只放内存
        MqttClientPersistence persistence = TextUtils.isEmpty(config.getLogPath())
                ? new MemoryPersistence() : new MqttDefaultFilePersistence(config.getLogPath());
        // The uri and client id stay fixed for the client's life. If Paho rejects them,
        // construction fails here, before any callback is set.
        client = new MqttAsyncClient(config.getUri(), config.getClientId(), persistence);
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // 会话不保留，每次（重）连上都要重新订阅
                subscribe();
            }

            @Override
            public void connectionLost(Throwable cause) {
                MqttClient.this.listener.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                MqttClient.this.listener.onMessage(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // Paho calls deliveryComplete once a QoS 1 or 2 publish is acknowledged, or once a
                // QoS 0 publish is sent; the listener receives the token wrapped.
                MqttClient.this.listener.onPublishSuccess(new MqttActionToken(token));
            }
        });
    }

    @Override
    public void connect() throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(config.getUsername());
        // getPwd must not be null, or toCharArray throws before any connection attempt.
        options.setPassword(config.getPwd().toCharArray());
        // With automatic reconnect on, Paho reconnects after a lost connection and connectComplete
        // subscribes again; connectionLost still reaches the listener first.
        options.setAutomaticReconnect(config.isAutoReconnect());
        // The call is asynchronous, so the result arrives on this action listener. An immediate
        // MqttException, such as connecting while already connected, propagates to the caller.
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                listener.onConnectSuccess();
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                listener.onConnectFailure(exception);
            }
        });
    }

    private void subscribe() {
        TopicSubscription subscription = config.getSubscription();
        try {
            // All topics go in one call, with getQos() giving one QoS per topic in the same order,
            // so both arrays must have the same length.
            client.subscribe(subscription.getTopics(), subscription.getQos(), null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    listener.subcribeSuccess();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    listener.subcribeFailure();
                }
            });
        } catch (MqttException e) {
            // A synchronous failure, such as subscribing while not connected, is reported the same
            // way as an asynchronous one.
            listener.subcribeFailure();
        }
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void disconnect() {
        try {
            client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    listener.disconnectSuccess();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    listener.disconnectFailure();
                }
            });
        } catch (MqttException e) {
            // A disconnect that cannot even start, for example when already disconnected, also
            // reaches disconnectFailure.
            listener.disconnectFailure();
        }
    }

    @Override
    public void close() {
        try {
            // Releases the client's resources. A closed Paho client cannot connect again, so a new
            // MqttClient is needed afterwards.
            client.close();
        } catch (MqttException e) {
            // Closing while still connected fails in Paho, and the error is only printed.
            e.printStackTrace();
        }
    }
}
