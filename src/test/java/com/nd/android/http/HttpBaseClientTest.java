/*
 * Starts a JDK HttpServer on a free loopback port with one /denied route that always answers 403
 * with a small JSON body. The test checks that HttpBaseClient.requestJson turns that status into
 * an UnauthorizedException that carries the code.
 */
package com.nd.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client's status rules, against a server made here. */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
	public void deniedStatusThrowsUnauthorized() {
		try {
			new HttpBaseClient().requestJson(base + "/denied", null, "GET");
			fail("403 must throw");
		} catch (Exception e) {
			// The exact class is compared, so a subclass of UnauthorizedException would not pass.
			// The cast requires it to be an HttpException.
			assertEquals(UnauthorizedException.class, e.getClass());
			assertEquals(403, ((HttpException) e).getStatusCode());
		}
	}
}
