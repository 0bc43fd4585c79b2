/*
 * Splits a URL into the text before the first '?' and an insertion-ordered map of decoded query
 * parameters, which callers then edit. toString puts them back together and re-encodes every name
 * and value. The map is keyed by name, so a repeated parameter keeps only its last value. A '#'
 * fragment is not split off; it stays inside the last value.
 */
package com.solrovia.commonlib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds and reads the query of a URL. */
public class UrlBuilder {
	private String base = "";
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public UrlBuilder() {
	}

	public UrlBuilder(String url) {
		setUrl(url);
	}

	/** Takes the URL, its query parameters included. */
	public void setUrl(String url) {
		// Clearing first makes setUrl replace any earlier parameters rather than merge with them.
		params.clear();
		if (url == null) {
			base = "";
			return;
		}
		int q = url.indexOf('?');
		base = q < 0 ? url : url.substring(0, q);
		if (q < 0) {
			return;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A pair without '=' gets an empty value; for example, "a&b=2" gives a="" and b="2".
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** Sets the parameter; a null value is left out. */
	public void addParam(String name, String value) {
		if (value != null) {
			params.put(name, value);
		}
	}

	public void removeParam(String name) {
		params.remove(name);
	}

	public boolean hasParam(String name) {
		return params.containsKey(name);
	}

	public String getParam(String name) {
		return params.get(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(base);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			// URLEncoder writes a space as '+', so a value read from "x=a%20b" is written back as
			// "x=a+b".
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException; the raw
	 * text is kept so the rest of the query still parses.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
