/*
 * Hands each hostname check straight to the platform's default verifier and returns that
 * verifier's answer for the host and session unchanged.
 */
package com.quaralia.tb.utils;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验：交给系统默认的校验（同DefaultTrustManager交给系统的证书校验）
 */
public class HostnameVerifier implements javax.net.ssl.HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
