/*
 * Starts a JDK HttpServer on loopback, points StatisticsReporter at its /report path, and queues
 * each request as "METHOD body". nextPost takes the requests in arrival order and parses each body
 * with fastjson. tearDown stops the server and resets the reporter's static URL, extra parameters
 * and account, because those statics outlive a single test.
 */
package com.solrovia.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {
	private HttpServer server;
	private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS pick a free port, and the URL below reads the chosen port back from
		// the server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			bodies.add(exchange.getRequestMethod() + " " + out.toString("UTF-8"));
			// A length of -1 sends the 200 response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		StatisticsReporter.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
	}

	@After
	public void tearDown() {
		server.stop(0);
		StatisticsReporter.setServerUrl(null);
		StatisticsReporter.setExtraParams(null);
		StatisticsReporter.account = "";
	}

	private JSONObject nextPost() throws InterruptedException {
		// Waits up to ten seconds, so a report that never arrives fails with the message instead
		// of blocking.
		String body = bodies.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing reached the report server", body);
		// Every report must be a POST; the JSON body starts after the five characters "POST ".
		assertEquals("POST ", body.substring(0, 5));
		return JSON.parseObject(body.substring(5));
	}

	@Test
	public void eventsGoToTheReportUrlWithAccountAndExtraParamsAndAnAdEventWithItsAdFields() throws Exception {
		StatisticsReporter.account = "user1";
		StatisticsReporter.setExtraParams(Collections.singletonMap("ver", "3"));

		// The positional arguments land as the assertions show: 100227 as eventid, 12 as staytime,
		// 55 as articleid and "1" as channel.
		StatisticsReporter.onEvent(RuntimeEnvironment.getApplication(), 100227, "100227", 12, 100227, "100227",
				55, "1", null);
		// Of the trailing ad arguments, 4 becomes adsource, "ad-9" adid, 3 errorcode and the final
		// 1 adshowplace.
		StatisticsReporter.onAdEvent(RuntimeEnvironment.getApplication(), 200059, "200059", 0, 200059, "200059", 0,
				"1", null, 4, "ad-9", 3, 0, 1);

		JSONObject event = nextPost();
		assertEquals(100227, event.getIntValue("eventid"));
		assertEquals(12, event.getIntValue("staytime"));
		assertEquals(55, event.getIntValue("articleid"));
		assertEquals("1", event.getString("channel"));
		assertEquals("user1", event.getString("account"));
		assertEquals("3", event.getString("ver"));
		// Expects the reports to arrive in the order the two events were sent.
		JSONObject ad = nextPost();
		assertEquals(200059, ad.getIntValue("eventid"));
		assertEquals(4, ad.getIntValue("adsource"));
		assertEquals("ad-9", ad.getString("adid"));
		assertEquals(3, ad.getIntValue("errorcode"));
		assertEquals(1, ad.getIntValue("adshowplace"));
	}
}
