/*
 * Holds the settings an MQTT client needs. The constructor fixes the server address, client id and
 * account pair. The log directory, auto-reconnect flag and topic subscription are set later
 * through setters.
 */
package com.quaralia.mqttshell;

/**
 * MQTT连接配置：服务器地址、客户端标识、账号、日志目录、自动重连与订阅
 */
public class MqttConfig {
    private String uri;
    private String clientId;
    private String username;
    private String pwd;
    private String logPath;
    /**
     * Stays false unless setAutoReconnect(true) is called, because the constructor never sets it.
     */
    private boolean autoReconnect;
    /**
     * Null until setSubscription is called; the constructor leaves it unset, like logPath.
     */
    private TopicSubscription subscription;

    public MqttConfig(String uri, String clientId, String username, String pwd) {
        this.uri = uri;
        this.clientId = clientId;
        this.username = username;
        this.pwd = pwd;
    }

    public String getUri() {
        return uri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }

    public String getLogPath() {
        return logPath;
    }

    /**
     * 设置日志目录（客户端的持久化文件也放在这里）
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public TopicSubscription getSubscription() {
        return subscription;
    }

    public void setSubscription(TopicSubscription subscription) {
        this.subscription = subscription;
    }
}
