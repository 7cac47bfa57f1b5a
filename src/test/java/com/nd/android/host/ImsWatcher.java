/*
 * Logs a test account in over HTTP and opens a raw socket to the IMS port. It sends a login frame
 * carrying the returned uap_sid, then a second setup frame, waiting for each reply in turn. After
 * that it reads the frames the server pushes to that user. Every frame is a 28-byte header
 * followed by a body. The chat helpers parse bodies obtained through await, so they only work
 * after the constructor has finished.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.nd.android.config.AppConfig;

/** A seeded user's own raw IMS client on the stand-in's IMS socket, for tests: what the server relays to that user. */
public class ImsWatcher {
	/** The user's identity (OAP uid), the session its frames carry. */
	public final long uid;
	private final Socket socket;
	private final DataInputStream in;
	private final Runnable meanwhile;

	/** Logs the account in (passport/login, then 117 with its uap_sid and 36864); meanwhile runs while it waits for frames. */
	public ImsWatcher(String account, Runnable meanwhile) throws Exception {
		this.meanwhile = meanwhile;
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.outOapServiceUrl + "/passport/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(new JSONObject().put("account", account).put("password", "123456").toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		JSONObject json = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		uid = json.getLong("uid");
		byte[] sid = json.getString("uap_sid").getBytes(StandardCharsets.UTF_8);
		// The IMS port is one above lbsPort; the 10 s read timeout bounds readFully when a header
		// arrives but its body stalls.
		socket = new Socket("127.0.0.1", AppConfig.lbsPort + 1);
		socket.setSoTimeout(10000);
		in = new DataInputStream(socket.getInputStream());
		// The 117 body is the sid as a u16 length followed by its UTF-8 bytes, the same layout str
		// reads back.
		send(117, ByteBuffer.allocate(2 + sid.length).putShort((short) sid.length).put(sid).array());
		await(117);
		send(36864, new byte[] { 0, 1, 0, 0, 113, 0, 0, 0, 6 });
		await(36864);
	}

	private void send(int cmd, byte[] body) throws Exception {
		// The header is 4+2+8+4+2+4+4 = 28 bytes, with the command at offset 18 and the body
		// length last at offset 24, matching what await reads.
		ByteBuffer b = ByteBuffer.allocate(28 + body.length);
		b.putInt(54328).putShort((short) 0).putLong(uid).putInt(0).putShort((short) cmd).putInt(7).putInt(body.length).put(body);
		socket.getOutputStream().write(b.array());
	}

	/** The body of the next frame with this command that reaches the user (others are skipped); none within 15 s fails. */
	public ByteBuffer await(int cmd) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// available() only counts buffered bytes, so this check never blocks and lets
			// meanwhile run between polls.
			if (in.available() < 28) {
				meanwhile.run();
				Thread.sleep(20);
				continue;
			}
			byte[] head = new byte[28];
			in.readFully(head);
			byte[] body = new byte[ByteBuffer.wrap(head).getInt(24)];
			in.readFully(body);
			// Masking to unsigned lets commands above 32767, such as 36864 or 65360, compare
			// equal.
			if ((ByteBuffer.wrap(head).getShort(18) & 0xffff) == cmd) {
				return ByteBuffer.wrap(body);
			}
		}
		// fail throws, so the null return is never reached.
		fail("uid " + uid + " got no " + cmd);
		return null;
	}

	/** The next str of a body: u16 length + UTF-8. */
	private static String str(ByteBuffer b) {
		byte[] d = new byte[b.getShort() & 0xffff];
		b.get(d);
		return new String(d, StandardCharsets.UTF_8);
	}

	/** A one-to-one message (31) as the user gets it: {type, from, text}. */
	public Object[] awaitChat() throws Exception {
		ByteBuffer b = await(31);
		int type = b.get();
		long from = b.getLong();
		// Skips 8+4+8 = 20 fixed bytes after the type byte and sender uid, leaving the text str.
		b.position(b.position() + 8 + 4 + 8);
		return new Object[] { type, from, str(b) };
	}

	/** The text of the next one-to-one message the user gets, after checking it comes from this uid. */
	public String awaitChatFrom(long from) throws Exception {
		Object[] got = awaitChat();
		assertEquals(from, got[1]);
		return (String) got[2];
	}

	/** The text of a group / department / class message (65360) the user gets, after checking its key. */
	public String awaitGroupText(String key) throws Exception {
		ByteBuffer b = await(65360);
		assertEquals(key, str(b));
		// Skips 50 fixed bytes and then one str, so the text is the second str after the key.
		b.position(b.position() + 2 + 24 + 2 + 4 + 2 + 16);
		str(b);
		return str(b);
	}

	public void close() throws Exception {
		socket.close();
	}
}
