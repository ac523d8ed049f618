/*
 * Sends HTTPS POST requests and returns the response body as a string. Each httpPost call builds a
 * fresh TLS context whose server checks go through DefaultTrustManager. It stores the context,
 * socket factory and hostname verifier in static fields, applies them to the connection, writes
 * the body and reads the reply only on status 200.
 */
package com.quaralia.tb.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CQNetUtil {
    /**
     * Used as milliseconds for both the connect and read timeouts, so 100000 means 100 seconds.
     */
    public static final int CONNECTION_TIME_OUT_TIME = 100000;

    /**
     * Convenience overload that sends the body as application/octet-stream.
     */
    public static String httpPost(String url, String contentBody) {
        return httpPost(url, contentBody, "application/octet-stream");
    }

    /**
     * Every httpPost call overwrites these static fields, so concurrent calls share and replace
     * them.
     */
    private static SSLContext ctx = null;
    private static HostnameVerifier verifier = null;
    private static SSLSocketFactory socketFactory = null;

    /**
     * Http Post
     */
    public static String httpPost(String urlStr, String body, String contentType) {
        String result = null;
        try {
            // If any setup step throws, the exception is swallowed and socketFactory keeps
            // whatever an earlier call left in it, or null on the first call.
            ctx = SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[0], new TrustManager[]{new DefaultTrustManager(null)}, new SecureRandom());
            // Cached TLS sessions expire after 15 seconds, with at most 1000 kept.
            ctx.getClientSessionContext().setSessionTimeout(15);
            ctx.getClientSessionContext().setSessionCacheSize(1000);
            socketFactory = ctx.getSocketFactory();
        } catch (Exception e) {

        }
        verifier = new HostnameVerifier();

        try {
            URL url = new URL(urlStr);
            // A URL that is not https makes this cast throw ClassCastException, which the
            // IOException handler below does not catch.
            HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
            http.setSSLSocketFactory(socketFactory);
            http.setHostnameVerifier(verifier);
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setReadTimeout(CONNECTION_TIME_OUT_TIME);
            http.setConnectTimeout(CONNECTION_TIME_OUT_TIME);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", contentType);

            DataOutputStream out = new DataOutputStream(http.getOutputStream());
            // 发送数据
            out.write(body.getBytes());
            out.flush();
            int responseCode = http.getResponseCode();
            // Any status other than 200 leaves result null without reading the body.
            if (responseCode == 200) {
                InputStream is = http.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int len = -1;
                byte[] b = new byte[256];
                // Reads in 256-byte chunks until read returns -1 at the end of the stream.
                while ((len = is.read(b)) >= 0) {
                    outStream.write(b, 0, len);
                }
                byte[] data = outStream.toByteArray();
                is.close();
                result = new String(data);
            }
            out.close();
            http.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null on a non-200 status or on an IOException.
        return result;
    }

    /**
     * 默认的证书管理器
     *
     */
    public static class DefaultTrustManager implements X509TrustManager {
        // 系统默认的证书校验
        private X509TrustManager platformManager;

        /**
         * The conf argument is ignored. The constructor takes the first X509 manager from the
         * platform's default factory, initialised with the system key store.
         */
        public DefaultTrustManager(Object conf) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platformManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // When no platform manager was found, every server chain is rejected.
            if (platformManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    @Deprecated
    public static String apachePost(String urlStr, String contentBody) {
        return null;
    }

}
