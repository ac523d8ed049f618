/*
 * Pairs topic names with QoS levels by index; the constructor stores both arrays as given, without
 * checking that their lengths match.
 */
package com.quaralia.mqttshell;

/**
 * 订阅的频道及各自的QoS（两个数组一一对应）
 */
public class TopicSubscription {
    private String[] topics;
    private int[] qos;

    public TopicSubscription(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    public String[] getTopics() {
        return topics;
    }

    public int[] getQos() {
        return qos;
    }
}
