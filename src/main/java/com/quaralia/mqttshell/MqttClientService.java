/*
 * Connection lifecycle of an MQTT client: connect, query the connection state, disconnect and
 * close.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MQTT客户端
 */
public interface MqttClientService {

    void connect() throws MqttException;

    boolean isConnected();

    void disconnect();

    void close();
}
