/*
 * Opens an HttpURLConnection with 15-second connect and read timeouts and caching off;
 * Requestor.send sets the method and body and disconnects it.
 */
package com.solrovia.commonlib.requestor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the HTTP connections of the requestor family. */
public class ConnectionFactory {

	public static HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setUseCaches(false);
		return conn;
	}
}
