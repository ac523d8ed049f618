/*
 * Serves byte arrays over HTTP on a loopback port so that download code can be tested against
 * ranges, refusals, attachment names and stalled transfers. The constructor starts an accept
 * thread that hands each connection to its own serve thread. The maps and sets the test fills
 * decide each reply, and ranges records every range that was answered with 206. stop releases all
 * gates and closes the socket, which ends the accept loop.
 */
package com.quaralia.mobileoa.actys;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

/** Loopback HTTP file server (raw sockets): Range → 206 (a name in whole: 200 and the whole file; in refused: 503),
 * Content-Disposition when set, a gated file halts halfway. */
class FileServer {
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Map<String, String> dispositions = new ConcurrentHashMap<>();
	final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
	final List<String> ranges = new CopyOnWriteArrayList<>();
	final Set<String> whole = ConcurrentHashMap.newKeySet(), refused = ConcurrentHashMap.newKeySet();
	private final ServerSocket socket;

	FileServer() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back; the backlog is 50.
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket s = socket.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + socket.getLocalPort() + path;
	}

	byte[] add(String name, int size) {
		byte[] body = new byte[size];
		// Seeding with the size makes the content repeatable, so two files of equal size get
		// identical bytes.
		new Random(size).nextBytes(body);
		files.put(name, body);
		return body;
	}

	void stop() throws IOException {
		gates.values().forEach(CountDownLatch::countDown);
		socket.close();
	}

	private void serve(Socket s) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), ISO_8859_1));
			// Files are looked up by the last path segment only; for example, /oa/files/j12.docx
			// serves the entry j12.docx.
			String path = in.readLine().split(" ")[1], name = path.substring(path.lastIndexOf('/') + 1), range = null;
			for (String line; !(line = in.readLine()).isEmpty(); ) {
				range = line.toLowerCase().startsWith("range: bytes=") ? line.substring(13) : range;
			}
			// An unknown name leaves body null, and the resulting exception closes the connection
			// without a reply.
			byte[] body = files.get(name);
			int start = 0, end = body.length - 1;
			String head = "HTTP/1.1 200 OK\r\n";
			if (range != null && refused.contains(name)) {
				c.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes(ISO_8859_1));
				return;
			}
			if (range != null && !whole.contains(name)) {
				ranges.add(name + " " + range);
				start = Integer.parseInt(range.split("-")[0]);
				// Example: range 0-9999 on a 1000-byte file gives start 0, end 999, Content-Range
				// bytes 0-999/1000 and Content-Length 1000.
				end = Math.min(end, Integer.parseInt(range.split("-")[1]));
				head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + body.length + "\r\n";
			}
			head += dispositions.containsKey(name) ? "Content-Disposition: attachment; filename=\"" + dispositions.get(name) + "\"\r\n" : "";
			OutputStream out = c.getOutputStream();
			out.write((head + "Content-Length: " + (end - start + 1) + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			// Only a ranged request that starts at byte 0 stalls: half the body is flushed, then
			// the thread waits up to 20 s on the gate before sending the rest.
			if (range != null && start == 0 && gates.containsKey(name)) {
				out.write(body, 0, body.length / 2);
				out.flush();
				gates.get(name).await(20, TimeUnit.SECONDS);
				// For a 1000-byte body the first 500 bytes are already sent, so start moves to 500
				// and the final write sends bytes 500 to 999.
				start = body.length / 2;
			}
			out.write(body, start, end - start + 1);
		} catch (Exception e) {
		}
	}

	/** Waits up to 15 s for the condition, running the main looper meanwhile. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of 50 ms make the 15 s limit; idling the main looper lets posted callbacks
		// advance the condition.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
	}
}
