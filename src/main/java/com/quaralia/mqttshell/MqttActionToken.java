/*
 * Wraps a Paho IMqttToken so that listener callbacks receive this type instead of the Paho token.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * 一次MQTT操作（如消息发布）的令牌
 */
public class MqttActionToken {
    private IMqttToken token;

    public MqttActionToken(IMqttToken token) {
        this.token = token;
    }
}
