package com.nd.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client's JSON request and response, and its status rules, against a server made here. */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			JSONObject body;
			try {
				body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				body.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
				body.put("method", exchange.getRequestMethod());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.createContext("/denied", exchange -> {
			byte[] out = "{\"msg\":\"no\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(403, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsJsonWithSessionCookieAndReadsJson() throws Exception {
		HttpBaseClient client = new HttpBaseClient();
		client.setSessionId("s-123");
		JSONObject answer = client.requestJson(base + "/echo", new JSONObject().put("name", "张三"), "POST").getJsonObject();
		assertEquals("张三", answer.getString("name"));
		assertEquals("POST", answer.getString("method"));
		assertEquals("PHPSESSID=s-123", answer.getString("cookie"));
	}

	@Test
	public void deniedStatusThrowsUnauthorized() {
		try {
			new HttpBaseClient().requestJson(base + "/denied", null, "GET");
			fail("403 must throw");
		} catch (Exception e) {
			assertEquals(UnauthorizedException.class, e.getClass());
			assertEquals(403, ((HttpException) e).getStatusCode());
		}
	}
}
