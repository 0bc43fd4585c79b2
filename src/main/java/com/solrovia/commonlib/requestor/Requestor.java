/*
 * Runs one HTTP call on a shared cached thread pool: send builds the URL from queryParams, posts
 * the first non-null body hook's bytes (or an empty body when a post mode is set) and reads the
 * reply, and the subclass's parseResponse decides success. onStart is posted to the main thread
 * before the work starts. After the work, the callback, then the state listener's onEnd, then the
 * cache listener run on the main thread. The cache key and listeners must be set before execute,
 * because perform reads them on the worker thread.
 */
package com.solrovia.commonlib.requestor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A request to the backend: runs the HTTP call off the main thread and answers on the main thread. */
public abstract class Requestor {

	public interface RequestCallback {
		void onSuccess(Requestor requestor, String message);

		void onFailure(Requestor requestor, int errorCode, String message);
	}

	/** Told when a reply has been kept in the request's cache file. */
	public interface RequestListener {
		void onSuccess(Requestor requestor);

		void onFinish();
	}

	public interface RequestStateListener {
		void onStart(Requestor requestor);

		void onEnd();
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected Context context;
	protected String url;
	private RequestConfig.PostMode postMode;
	private String message;
	/**
	 * Set to -1 at the start of each run, then to the HTTP status of a non-200 reply or to an API
	 * code set by parseResponse.
	 */
	private int errorCode;
	private String cacheKey;
	private RequestListener cacheListener;
	private RequestStateListener stateListener;

	public Requestor(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void execute(final RequestCallback callback) {
		// Returns at once; each call runs perform on a pool thread, so running one instance twice
		// shares message and errorCode between the runs.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				perform(callback);
			}
		});
	}

	public void request(RequestCallback callback) {
		execute(callback);
	}

	/** Keeps each successful reply in the cache file cacheKey and tells the listener when the request starts and ends. */
	public void requestWithListener(String cacheKey, RequestStateListener listener) {
		// Only stores the key and listener; the request starts with execute or request.
		this.cacheKey = cacheKey;
		this.stateListener = listener;
	}

	public void setCacheListener(String cacheKey, RequestListener listener) {
		this.cacheKey = cacheKey;
		this.cacheListener = listener;
	}

	public void setPostMode(RequestConfig.PostMode mode) {
		this.postMode = mode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setErrorMessage(String message) {
		setMessage(message);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	protected void handleError(int code) {
		setErrorCode(code);
	}

	protected void handleErrorCode(int code) {
		setErrorCode(code);
	}

	/** Query parameters; none by default. */
	protected List<NameValuePair> getParams() {
		return null;
	}

	protected List<NameValuePair> buildParams() {
		return null;
	}

	/** The POST body; null sends none. */
	protected byte[] buildBody() {
		return null;
	}

	protected byte[] getPostData() {
		return null;
	}

	protected byte[] getPostBody() {
		return null;
	}

	protected byte[] buildRequestBody() {
		return null;
	}

	/** Reads the reply; true means success, false a failure with getErrorCode() and getMessage(). */
	protected abstract boolean parseResponse(String response) throws Exception;

	/** The query parameters added to the URL, in order. */
	protected List<NameValuePair> queryParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (getParams() != null) {
			params.addAll(getParams());
		}
		if (buildParams() != null) {
			params.addAll(buildParams());
		}
		return params;
	}

	private byte[] body() {
		// Tries the four body hooks in a fixed order and uses the first non-null result.
		byte[] body = buildBody();
		if (body == null) {
			body = getPostData();
		}
		if (body == null) {
			body = getPostBody();
		}
		if (body == null) {
			body = buildRequestBody();
		}
		return body;
	}

	private void perform(final RequestCallback callback) {
		if (stateListener != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					stateListener.onStart(Requestor.this);
				}
			});
		}
		boolean ok = false;
		// Cleared per run so a reused instance does not report a previous run's code or message.
		errorCode = -1;
		message = null;
		try {
			String reply = send();
			ok = parseResponse(reply);
			// Only a reply that parseResponse accepts is cached, as the raw text, under the cache
			// dir. If that write throws, ok is already true and the run still reports success.
			if (ok && cacheKey != null && context != null) {
				new FileCache(cacheKey, context.getCacheDir(), null, false).write(reply);
			}
		} catch (Exception e) {
			// A message set by parseResponse wins over the exception's text.
			if (message == null) {
				message = e.getMessage();
			}
		}
		final boolean success = ok;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// callback must not be null, since both outcomes call it.
				if (success) {
					callback.onSuccess(Requestor.this, message);
				} else {
					callback.onFailure(Requestor.this, errorCode, message);
				}
				if (stateListener != null) {
					stateListener.onEnd();
				}
				if (cacheListener != null) {
					if (success) {
						cacheListener.onSuccess(Requestor.this);
					}
					cacheListener.onFinish();
				}
			}
		});
	}

	private String send() throws Exception {
		StringBuilder address = new StringBuilder(url);
		for (NameValuePair p : queryParams()) {
			// Each pair is URL-encoded and appended with '?' first and '&' after, e.g. url
			// "a/b?x=1" with pair (v, 2) becomes "a/b?x=1&v=2".
			address.append(address.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = ConnectionFactory.openConnection(new URL(address.toString()));
		try {
			byte[] body = body();
			// A post mode forces POST even without a body, sending zero bytes.
			if (body != null || postMode != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status but 200 becomes errorCode and is thrown, so a 404 reaches onFailure with
			// code 404 and message "HTTP 404".
			if (status != HttpURLConnection.HTTP_OK) {
				errorCode = status;
				throw new java.io.IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			return FileCache.readAll(in);
		} finally {
			// Runs after the reply has been read in full, or after the failure, so the connection
			// is closed either way.
			conn.disconnect();
		}
	}
}
