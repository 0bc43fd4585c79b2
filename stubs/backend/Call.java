package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** One request to the backend replacement: its path, query and decrypted body, and the store. */
public class Call {
	public final String path;
	public final Map<String, String> query;
	public final JSONObject body;
	public final Store store;

	Call(String path, Map<String, String> query, JSONObject body, Store store) {
		this.path = path;
		this.query = query;
		this.body = body;
		this.store = store;
	}

	/** A body (or query) value, "" when absent. */
	public String opt(String key) {
		Object v = body.containsKey(key) ? body.get(key) : query.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** A value the request must carry. */
	public String str(String key) {
		String v = opt(key);
		if (v.isEmpty()) {
			throw new Backend.Fail(Backend.Fail.MISSING, key + " is missing");
		}
		return v;
	}

	public int num(String key, int def) {
		try {
			return (int) Double.parseDouble(opt(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The user whose account and session token the request carries. */
	public Store.User user() {
		Store.User u = store.users.get(opt("account"));
		if (u == null || !u.st.equals(opt("st"))) {
			throw new Backend.Fail(Backend.Fail.NOT_LOGGED_IN, "please log in");
		}
		return u;
	}

	/** The user of the request's account (for requests that send no session token), or null. */
	public Store.User account() {
		return store.users.get(opt("account"));
	}
}
