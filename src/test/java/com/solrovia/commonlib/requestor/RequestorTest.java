/*
 * Runs real ad requests against a local JDK HttpServer. The server decrypts each request body with
 * Crypto and the app's key, records its path and JSON, and answers with the test's reply encrypted
 * and Base64 encoded. ApiUrls is pointed at the server before each test, and the server is stopped
 * after it. run() executes a request and pumps the main looper until a callback fires, so the
 * tests can check the fields sent, the parsed ad and both the success and failure paths.
 */
package com.solrovia.commonlib.requestor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.mobo.ads.model.AdRequest;
import com.solrovia.resmodule.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RequestorTest {
	private HttpServer server;
	private String reply;
	private String receivedPath;
	private JSONObject received;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for ApiUrls.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			receivedPath = exchange.getRequestURI().toString();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the whole request body until read reports no more bytes.
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			try {
				byte[] b = body.toByteArray();
				received = new JSONObject(new String(Crypto.decrypt(b, b.length, AppContext.encryptKey), "UTF-8"));
				byte[] plain = reply.getBytes("UTF-8");
				byte[] out = java.util.Base64.getEncoder().encode(Crypto.encrypt(plain, plain.length, AppContext.encryptKey));
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			} catch (Exception e) {
				// An error in decrypting, parsing or encrypting is answered with a 500 and no
				// body, so the request sees a failed reply.
				exchange.sendResponseHeaders(500, -1);
			}
		});
		server.start();
		ApiUrls.setServer("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Slots hold the outcome word, the error code on failure, and the message. It polls up to 1000
	 * times, idling the main looper and sleeping 10 ms each time, for roughly ten seconds at most.
	 * It then returns whatever was set; all slots stay null if no callback came.
	 */
	private Object[] run(Requestor requestor) throws InterruptedException {
		final Object[] result = new Object[3];
		requestor.execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor r, String message) {
				result[0] = "success";
				result[2] = message;
			}

			@Override
			public void onFailure(Requestor r, int errorCode, String message) {
				result[0] = "failure";
				result[1] = errorCode;
				result[2] = message;
			}
		});
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	@Test
	public void adRequestSendsEncryptedBodyAndParsesEncryptedReply() throws Exception {
		reply = "{\"code\":0,\"message\":\"ok\",\"data\":{\"showtype\":3,\"adlist\":[{\"adid\":\"a7\",\"adsource\":4,\"adshowplace\":4}]}}";
		AdRequest request = new AdRequest(RuntimeEnvironment.getApplication(), 12, 34, 4, AdRequest.TYPE_SINGLE);
		Object[] result = run(request);

		assertEquals("/ad/get", receivedPath);
		assertEquals(12, received.getInt("placeid"));
		assertEquals(34, received.getInt("articleid"));
		assertEquals(4, received.getInt("adshowplace"));
		// A request built with TYPE_SINGLE is expected to send gettype 1.
		assertEquals(1, received.getInt("gettype"));
		assertEquals("success", result[0]);
		assertEquals("ok", result[2]);
		// The ad bean is filled from the reply's data: the first ad's adid a7, and showtype 3 as
		// the show type.
		assertEquals("a7", request.getAdBean().adId);
		assertEquals(3, request.getAdBean().adShowType);
	}

	@Test
	public void errorReplyEndsInFailureWithServersCode() throws Exception {
		// A nonzero code in a reply served with status 200 is expected to end in onFailure,
		// carrying that code and the server's message.
		reply = "{\"code\":7,\"message\":\"no ad here\"}";
		Object[] result = run(new AdRequest(RuntimeEnvironment.getApplication(), 1, 0, 1, AdRequest.TYPE_SINGLE));
		assertEquals("failure", result[0]);
		assertEquals(7, result[1]);
		assertEquals("no ad here", result[2]);
	}

	@Test
	public void unreachableServerEndsInFailure() throws Exception {
		// With the server stopped, nothing listens on the port, and the request is expected to
		// fail with code -1.
		server.stop(0);
		Object[] result = run(new AdRequest(RuntimeEnvironment.getApplication(), 1, 0, 1, AdRequest.TYPE_SINGLE));
		assertEquals("failure", result[0]);
		assertEquals(-1, result[1]);
	}
}
