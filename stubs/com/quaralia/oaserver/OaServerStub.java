// Stand-in for the OA server (platform login check, business JSON interfaces, version file): see the class comment.
package com.quaralia.oaserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the OA server (mobile platform + business interfaces), which is not part of this
 * project. A small HTTPS server on 127.0.0.1 that keeps its users in memory and does the checks
 * the real server does. Its certificate is the self-signed oaserver.p12 next to this file
 * (CN=localhost, SAN ip:127.0.0.1, dns:localhost; password "oaserver"); clients trust it through
 * a trust store holding that certificate (javax.net.ssl.trustStore=the p12).
 *
 * Addresses (point the app at them with PrefStore):
 * <ul>
 * <li>MOA_PLATFORM_ADDRESS = getPlatformAddress() (https://127.0.0.1:port/platform):
 * POST services/MobileOaManageNew — SOAP checkLoginInfo (LoginId): EpointDataBody with
 * ReturnInfo Status/Description and UserArea BusinessWebServiceUrl (= getInterfaceAddress()),
 * needHandwrite, mqttServer. Known login id → Status true, else false with a Description.
 * (needHandwrite and mqttServer are the public fields of the same names: "true", tcp://127.0.0.1:1883.)
 * GET/POST mobileconfig/moduleupdatefile/&lt;appguid&gt;/androidphone.xml — the version file:
 * &lt;AppVersion&gt;&lt;VersionName&gt;..&lt;/VersionName&gt;&lt;VersionCode&gt;..&lt;/VersionCode&gt;
 * &lt;DownloadUrl&gt;..&lt;/DownloadUrl&gt;&lt;/AppVersion&gt; (setVersion).</li>
 * <li>MOA_Interface_Address = getInterfaceAddress() (…/oa) and MOAConfigKeys_JAVA_Interface_Address =
 * getFrameAddress() (…/frame): POST &lt;address&gt;/&lt;InterfaceName&gt; with a JSON body. Replies:
 * {"ReturnInfo":{"Code":"1","Description":""},"BusinessInfo":{"Code":"1"|"0","Description":".."},
 * "UserArea":{..}}. Interfaces: UserLogin_V6_Member (LoginID, Password = lower-case hex MD5 of
 * the UTF-8 password), PersonalPasswod_Edit_V6_Member (UserGuid, OldPwd, NewPwd; plain
 * passwords), PersonalMobile/TelephoneOffice/TelephoneHome/Email_Edit_V6_Member,
 * Personal_GetDetail_V6_Member, PersonalPhoto_Edit_V6_Member (picContentType, picContent in
 * Base64), and the attachment delete interface Todo_DeleteAttach_V6 (keys
 * MessageItemGuid and AttachGuid, any letter case). GET &lt;oa address&gt;/UserPhoto?UserGuid=..
 * serves the kept photo.</li>
 * </ul>
 * By hand: java -cp target/classes:&lt;gson jar&gt; com.quaralia.oaserver.OaServerStub [port [loginId password
 * displayName guid]] from the project root; prints the port and the addresses.
 */
public class OaServerStub {
	public static final String KEYSTORE = "stubs/com/quaralia/oaserver/oaserver.p12";
	public static final String KEYSTORE_PASSWORD = "oaserver";

	/** A user kept by the server. */
	public static class User {
		public String loginId, password, displayName, guid;
		public final Map<String, String> contacts = new ConcurrentHashMap<String, String>();
		public byte[] photo;
		public String photoContentType;
	}

	private final HttpsServer server;
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** messageItemGuid → (attachGuid → file name) */
	private final Map<String, Map<String, String>> attachments = new ConcurrentHashMap<String, Map<String, String>>();
	private volatile String versionName = "1.0", versionCode = "1", downloadUrl = "";
	public volatile String needHandwrite = "true";
	public volatile String mqttServer = "tcp://127.0.0.1:1883";

	public OaServerStub(int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/platform/services/MobileOaManageNew", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				checkLoginInfo(ex);
			}
		});
		server.createContext("/platform/mobileconfig/moduleupdatefile/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><AppVersion><VersionName>" + versionName
						+ "</VersionName><VersionCode>" + versionCode + "</VersionCode><DownloadUrl>" + downloadUrl
						+ "</DownloadUrl></AppVersion>";
				send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			}
		});
		HttpHandler json = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				handleInterface(ex);
			}
		};
		server.createContext("/oa/", json);
		server.createContext("/frame/", json);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getPlatformAddress() {
		return "https://127.0.0.1:" + getPort() + "/platform";
	}

	public String getInterfaceAddress() {
		return "https://127.0.0.1:" + getPort() + "/oa";
	}

	public String getFrameAddress() {
		return "https://127.0.0.1:" + getPort() + "/frame";
	}

	public User addUser(String loginId, String password, String displayName, String guid) {
		User u = new User();
		u.loginId = loginId;
		u.password = password;
		u.displayName = displayName;
		u.guid = guid;
		users.put(loginId, u);
		return u;
	}

	public User getUser(String loginId) {
		return users.get(loginId);
	}

	public void addAttachment(String messageItemGuid, String attachGuid, String fileName) {
		if (!attachments.containsKey(messageItemGuid)) {
			attachments.put(messageItemGuid, new ConcurrentHashMap<String, String>());
		}
		attachments.get(messageItemGuid).put(attachGuid, fileName);
	}

	public boolean hasAttachment(String messageItemGuid, String attachGuid) {
		Map<String, String> m = attachments.get(messageItemGuid);
		return m != null && m.containsKey(attachGuid);
	}

	public void setVersion(String name, String code, String url) {
		versionName = name;
		versionCode = code;
		downloadUrl = url;
	}

	private User userByGuid(String guid) {
		for (User u : users.values()) {
			if (u.guid.equals(guid)) {
				return u;
			}
		}
		return null;
	}

	/** SOAP checkLoginInfo: the reply carries EpointDataBody as XML inside the return element. */
	private void checkLoginInfo(HttpExchange ex) throws IOException {
		String req = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		int s = req.indexOf("<LoginId>"), e = req.indexOf("</LoginId>");
		String loginId = s < 0 || e < 0 ? "" : req.substring(s + 9, e).trim();
		boolean known = users.containsKey(loginId);
		StringBuilder body = new StringBuilder("<EpointDataBody><DATA><ReturnInfo><Status>").append(known)
				.append("</Status><Description>").append(known ? "" : "用户不存在").append("</Description></ReturnInfo>");
		if (known) {
			body.append("<UserArea><BusinessWebServiceUrl>").append(getInterfaceAddress())
					.append("</BusinessWebServiceUrl><needHandwrite>").append(needHandwrite)
					.append("</needHandwrite><mqttServer>").append(mqttServer).append("</mqttServer></UserArea>");
		}
		body.append("</DATA></EpointDataBody>");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ns:checkLoginInfoResponse xmlns:ns=\"http://server.service.axis2\"><ns:return>" + body
				+ "</ns:return></ns:checkLoginInfoResponse></soapenv:Body></soapenv:Envelope>";
		send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void handleInterface(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.equals("UserPhoto")) {
			String query = ex.getRequestURI().getRawQuery();
			String guid = query == null ? "" : URLDecoder.decode(query.replaceFirst("^UserGuid=", ""), "UTF-8");
			User u = userByGuid(guid);
			if (u == null || u.photo == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, u.photoContentType, u.photo);
			}
			return;
		}
		JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		JsonObject userArea = new JsonObject();
		String error = null;
		if (name.equals("UserLogin_V6_Member")) {
			User u = users.get(str(req, "LoginID"));
			if (u == null) {
				error = "用户不存在";
			} else if (!md5(u.password).equals(str(req, "Password"))) {
				error = "密码错误";
			} else {
				userArea.addProperty("UserGuid", u.guid);
				userArea.addProperty("LoginID", u.loginId);
				userArea.addProperty("DisplayName", u.displayName);
			}
		} else if (name.equals("Todo_DeleteAttach_V6")) {
			Map<String, String> m = attachments.get(str(req, "MessageItemGuid"));
			if (m == null || m.remove(str(req, "AttachGuid")) == null) {
				error = "附件不存在";
			}
		} else if (name.startsWith("Personal") && name.endsWith("_V6_Member")) {
			User u = userByGuid(str(req, "UserGuid"));
			if (u == null) {
				error = "用户不存在";
			} else if (name.equals("Personal_GetDetail_V6_Member")) {
				userArea.addProperty("UserGuid", u.guid);
				userArea.addProperty("LoginID", u.loginId);
				userArea.addProperty("DisplayName", u.displayName);
				for (String key : new String[]{"Mobile", "TelephoneOffice", "TelephoneHome", "Email"}) {
					userArea.addProperty(key, u.contacts.containsKey(key) ? u.contacts.get(key) : "");
				}
			} else if (name.equals("PersonalPasswod_Edit_V6_Member")) {
				if (!u.password.equals(str(req, "OldPwd"))) {
					error = "原密码错误";
				} else {
					u.password = str(req, "NewPwd");
				}
			} else if (name.equals("PersonalPhoto_Edit_V6_Member")) {
				u.photo = Base64.getMimeDecoder().decode(str(req, "picContent"));
				u.photoContentType = str(req, "picContentType");
			} else if (name.endsWith("_Edit_V6_Member") && req.has(contactKey(name))) {
				u.contacts.put(contactKey(name), str(req, contactKey(name)));
			} else {
				error = "参数错误";
			}
		} else {
			JsonObject returnInfo = new JsonObject();
			returnInfo.addProperty("Code", "0");
			returnInfo.addProperty("Description", "接口不存在：" + name);
			JsonObject reply = new JsonObject();
			reply.add("ReturnInfo", returnInfo);
			send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject returnInfo = new JsonObject();
		returnInfo.addProperty("Code", "1");
		returnInfo.addProperty("Description", "");
		JsonObject businessInfo = new JsonObject();
		businessInfo.addProperty("Code", error == null ? "1" : "0");
		businessInfo.addProperty("Description", error == null ? "操作成功" : error);
		JsonObject reply = new JsonObject();
		reply.add("ReturnInfo", returnInfo);
		reply.add("BusinessInfo", businessInfo);
		reply.add("UserArea", userArea);
		send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** PersonalMobile_Edit_V6_Member → Mobile */
	private static String contactKey(String name) {
		return name.substring("Personal".length(), name.length() - "_Edit_V6_Member".length());
	}

	/** A string property by name, any letter case; "" when absent. */
	private static String str(JsonObject jo, String name) {
		for (String key : jo.keySet()) {
			if (key.equalsIgnoreCase(name) && !jo.get(key).isJsonNull()) {
				return jo.get(key).getAsString();
			}
		}
		return "";
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len;
		while ((len = in.read(b)) >= 0) {
			out.write(b, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		OaServerStub stub = new OaServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length >= 5) {
			stub.addUser(args[1], args[2], args[3], args[4]);
		} else {
			stub.addUser("demo", "demo123", "演示用户", "demo-user-guid");
		}
		stub.start();
		System.out.println("OA server stand-in on port " + stub.getPort());
		System.out.println("MOA_PLATFORM_ADDRESS=" + stub.getPlatformAddress());
		System.out.println("MOA_Interface_Address=" + stub.getInterfaceAddress());
		System.out.println("MOAConfigKeys_JAVA_Interface_Address=" + stub.getFrameAddress());
	}
}
