package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** What the backend replacement holds: the content of its data file, and the users, comments, likes and records it is sent. */
public class Store {
	public final JSONObject data;
	public final Map<Integer, JSONObject> articles = new LinkedHashMap<Integer, JSONObject>();
	public final Map<String, User> users = new HashMap<String, User>();
	/** Comments per article, oldest first. */
	public final Map<Integer, List<JSONObject>> comments = new HashMap<Integer, List<JSONObject>>();
	/** Per article: up and down counts; per article and user: 1 up, 2 down. */
	public final Map<Integer, int[]> votes = new HashMap<Integer, int[]>();
	public final Map<String, Integer> userVotes = new HashMap<String, Integer>();
	public final Map<Integer, Integer> reads = new HashMap<Integer, Integer>();
	public final List<JSONObject> events = new ArrayList<JSONObject>();
	/** The last SMS code handed out per mobile number, and the number each machine last asked a code for. */
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, String> numbers = new HashMap<String, String>();
	private final Backend backend;
	private int nextId = 1;

	/** One account and what it has done. */
	public static class User {
		public final JSONObject info = new JSONObject();
		public String pwd;
		public String st;
		public final Set<Integer> signDays = new LinkedHashSet<Integer>();
		public final Set<Integer> collects = new LinkedHashSet<Integer>();
		public final Set<Integer> tasksDone = new LinkedHashSet<Integer>();
		public final Set<Integer> follows = new LinkedHashSet<Integer>();
		public final Set<Integer> reminds = new LinkedHashSet<Integer>();
		public final List<JSONObject> money = new ArrayList<JSONObject>();
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		public final List<String> devices = new ArrayList<String>();
		/** When the user's next countdown gift is due (ms), set at the user's first ask. */
		public long giftDue;

		public String account() {
			return info.getString("account");
		}

		public int score() {
			return info.getIntValue("score");
		}

		/** The level the points reach: one more for each hundred. */
		public int level() {
			return 1 + score() / 100;
		}

		/** Adds points, keeps the level they reach, and records them as income (type 1) or expenditure (type 2). */
		public void addScore(int points, String reason) {
			info.put("score", score() + points);
			info.put("lv", String.valueOf(level()));
			money.add(0, new JSONObject().fluentPut("type", points >= 0 ? 1 : 2).fluentPut("Moeny", String.valueOf(Math.abs(points)))
					.fluentPut("Title", reason).fluentPut("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		}
	}

	Store(File file, Backend backend) throws IOException {
		this.backend = backend;
		data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		for (Object o : data.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			articles.put(a.getInteger("id"), a);
		}
	}

	/** A path of this server ("/img/...") as a full URL. */
	public String abs(String path) {
		return path == null || !path.startsWith("/") ? path : backend.url() + path;
	}

	/** A copy of a value of the data file with each path of this server in it as a full URL. */
	public Object absAll(Object value) {
		if (value instanceof JSONObject) {
			JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>());
			for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
				copy.put(e.getKey(), absAll(e.getValue()));
			}
			return copy;
		}
		if (value instanceof JSONArray) {
			JSONArray copy = new JSONArray();
			for (Object o : (JSONArray) value) {
				copy.add(absAll(o));
			}
			return copy;
		}
		return value instanceof String ? abs((String) value) : value;
	}

	public JSONObject article(int id) {
		JSONObject a = articles.get(id);
		if (a == null) {
			throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no article " + id);
		}
		return a;
	}

	public int nextId() {
		return nextId++;
	}

	public int[] votes(int articleId) {
		int[] v = votes.get(articleId);
		if (v == null) {
			votes.put(articleId, v = new int[2]);
		}
		return v;
	}

	public List<JSONObject> comments(int articleId) {
		List<JSONObject> list = comments.get(articleId);
		if (list == null) {
			comments.put(articleId, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	/** A feed item of the article, with its live counts, as the app's NewsBean reads it. */
	public JSONObject item(JSONObject a, User user) {
		JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
		for (String key : new String[]{"id", "placeid", "showtype", "type", "title", "summary", "author", "time"}) {
			item.put(key, a.get(key));
		}
		int id = a.getIntValue("id");
		item.put("articletype", a.getIntValue("type"));
		JSONArray imgs = new JSONArray();
		for (Object img : a.getJSONArray("imgs")) {
			imgs.add(abs((String) img));
		}
		item.put("imgs", imgs);
		item.put("videourl", abs(a.getString("videourl")));
		item.put("detailurl", abs("/page/article?id=" + id));
		item.put("shareurl", abs("/page/article?id=" + id));
		item.put("commenturl", abs("/news/comments?articleid=" + id));
		item.put("recommendurl", abs("/news/recommend?articleid=" + id));
		item.put("comments", comments(id).size());
		item.put("up", votes(id)[0]);
		item.put("down", votes(id)[1]);
		item.put("browse", reads.containsKey(id) ? reads.get(id) : 0);
		item.put("upordown", user == null ? 0 : userVotes.getOrDefault(user.account() + "/" + id, 0));
		item.put("collection", user != null && user.collects.contains(id) ? 6 : 7);
		item.put("jokecomment", a.getIntValue("type") == 2 ? a.getString("summary") : "");
		// the labels, ad list and top line of a row as they are; a horizontal card's list holds its articles' ids
		for (String key : new String[]{"tags", "adlist", "showtag", "horizontalcard"}) {
			if (a.containsKey(key)) {
				item.put(key, absAll(a.get(key)));
			}
		}
		if (a.containsKey("horizontalcard")) {
			JSONArray list = new JSONArray();
			for (Object cardId : a.getJSONObject("horizontalcard").getJSONArray("list")) {
				list.add(item(article((Integer) cardId), user));
			}
			item.getJSONObject("horizontalcard").put("list", list);
		}
		return item;
	}

	public User register(String account, String pwd) {
		if (users.containsKey(account)) {
			throw new Backend.Fail(Backend.Fail.EXISTS, "account " + account + " exists");
		}
		User u = new User();
		u.pwd = pwd;
		u.info.put("account", account);
		u.info.put("accountid", String.valueOf(10000 + nextId()));
		u.info.put("nick", account);
		u.info.put("haspws", pwd == null || pwd.isEmpty() ? 0 : 1);
		u.info.put("score", 0);
		u.info.put("lv", "1");
		// the city of a new account, which the weather asks for where the device has no location: the first of the data file
		u.info.put("city", data.getJSONArray("cities").getJSONObject(0).getString("Name"));
		users.put(account, u);
		return login(u);
	}

	/** Starts a new session of the user: a new token. */
	public User login(User u) {
		u.st = UUID.randomUUID().toString().replace("-", "");
		u.info.put("st", u.st);
		return u;
	}

	public User login(String account, String pwd) {
		User u = users.get(account);
		if (u == null) {
			throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no account " + account);
		}
		if (u.pwd == null || !u.pwd.equals(pwd)) {
			throw new Backend.Fail(Backend.Fail.WRONG_PASSWORD, "wrong password");
		}
		return login(u);
	}

	public User byField(String key, String value) {
		for (User u : users.values()) {
			if (value.equals(u.info.getString(key))) {
				return u;
			}
		}
		return null;
	}
}
