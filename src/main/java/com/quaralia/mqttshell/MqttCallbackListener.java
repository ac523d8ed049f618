/*
 * Receives what MqttClient reports: connection, disconnection, subscription, delivery and
 * incoming-message events. Implementations should not assume the main thread, since most calls
 * come from Paho's callback handling.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT连接、订阅、发布与收到消息的回调
 */
public interface MqttCallbackListener {

    void onConnectSuccess();

    void onConnectFailure(Throwable cause);

    void disconnectSuccess();

    void disconnectFailure();

    void subcribeSuccess();

    void subcribeFailure();

    void connectionLost(Throwable cause);

    void onPublishSuccess(MqttActionToken token);

    void onPublishFailure(MqttActionToken token);

    /**
     * The topic is the one the message arrived on, and the message payload holds raw bytes.
     */
    void onMessage(String topic, MqttMessage message);
}
