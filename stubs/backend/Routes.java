package backend;

import static backend.Backend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** The backend replacement's content, interaction, config, ad and page endpoints; account ones are in AccountRoutes. */
class Routes {

	static void install(Backend b) {
		b.on("/news/launch", Routes::feed);
		b.on("/news/list", Routes::feed);
		b.on("/news/search", c -> {
			String word = c.str("keyword").toLowerCase();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject a : c.store.articles.values()) {
				if ((a.getString("title") + " " + a.getString("summary")).toLowerCase().contains(word)) {
					found.add(a);
				}
			}
			// the subscriptions whose name or summary holds the word come with the first page, as a SubscriptionListBean reads them
			JSONArray subs = new JSONArray();
			for (Object o : c.store.data.getJSONArray("subscriptions")) {
				JSONObject sub = (JSONObject) o;
				if (c.num("callback", 0) == 0 && (sub.getString("name") + " " + sub.getString("summary")).toLowerCase().contains(word)) {
					subs.add(info(c, sub));
				}
			}
			JSONObject reply = page(c, found, 0);
			reply.getJSONObject("data").put("subscriptions", new JSONObject().fluentPut("placeid", 0).fluentPut("list", subs));
			return reply;
		});
		b.on("/user/collection", c -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int id : known(c).collects) {
				found.add(c.store.article(id));
			}
			return page(c, found, 0);
		});
		b.on("/user/jokes", c -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject a : c.store.articles.values()) {
				if (known(c).account().equals(a.getString("account"))) {
					found.add(a);
				}
			}
			return page(c, found, 0);
		});
		// the tabs of the channels (type 4, news, unless the channel says): the recommended ones are offered, the others
		// shown; an app holding the version gets no data
		b.on("/config/tabs", c -> {
			JSONObject tabs = c.store.data.getJSONObject("tabs");
			if (c.num("ver", 0) >= tabs.getIntValue("ver")) {
				return ok(null);
			}
			JSONArray menus = new JSONArray();
			JSONArray more = new JSONArray();
			for (Object o : c.store.data.getJSONArray("channels")) {
				JSONObject ch = (JSONObject) o;
				int place = ch.getIntValue("placeid");
				JSONObject tab = new JSONObject().fluentPut("id", String.valueOf(place)).fluentPut("name", ch.get("name"))
						.fluentPut("alias", ch.containsKey("alias") ? ch.get("alias") : ch.get("name"))
						.fluentPut("type", ch.containsKey("type") ? ch.getIntValue("type") : 4).fluentPut("placeid", place)
						.fluentPut("url", c.store.abs(ch.containsKey("url") ? ch.getString("url") : "/news/list?placeid=" + place + "&act=1"))
						.fluentPut("edit", ch.getBooleanValue("fixed") ? 0 : 1).fluentPut("isnew", 0);
				(ch.getBooleanValue("recommended") ? more : menus).add(tab);
			}
			return ok(new JSONObject().fluentPut("ver", tabs.getString("ver")).fluentPut("menus", menus).fluentPut("recomments", more)
					.fluentPut("payconfig", tabs.getJSONObject("payconfig")));
		});
		b.on("/subscription/home", Routes::subscription);
		// the subscriptions channel: a card per subscription, its newest article first and the others below
		b.on("/subscription/list", c -> {
			JSONArray cards = new JSONArray();
			for (Object o : c.store.data.getJSONArray("subscriptions")) {
				List<JSONObject> articles = articles(c, (JSONObject) o);
				if (!articles.isEmpty()) {
					JSONObject card = articles.get(0);
					card.putAll(info(c, (JSONObject) o));
					cards.add(card.fluentPut("ismulti", articles.size() > 1 ? 1 : 0)
							.fluentPut("morelist", new JSONArray(new ArrayList<Object>(articles.subList(1, articles.size())))));
				}
			}
			return ok(new JSONObject().fluentPut("placeid", c.num("placeid", 0)).fluentPut("callback", "").fluentPut("list", cards));
		});
		b.on("/subscription/follow", c -> {
			Store.User u = known(c);
			JSONObject sub = subscription(c, c.num("subscriptionid", 0));
			if (c.num("follow", 1) == 1) {
				u.follows.add(sub.getIntValue("id"));
			} else {
				u.follows.remove(sub.getIntValue("id"));
			}
			return ok(null).fluentPut("message", c.num("follow", 1) == 1 ? "followed" : "unfollowed");
		});
		b.on("/subscription/remind", c -> {
			Store.User u = known(c);
			int id = subscription(c, c.num("subscriptionid", 0)).getIntValue("id");
			if (c.num("remind", 1) == 1) {
				u.reminds.add(id);
			} else {
				u.reminds.remove(id);
			}
			return ok(null);
		});
		b.on("/news/detail", Routes::detail);
		b.on("/news/recommend", Routes::related);
		b.on("/news/playpage", c -> {
			List<JSONObject> videos = new ArrayList<JSONObject>();
			for (JSONObject a : c.store.articles.values()) {
				if (a.getIntValue("type") == 3 && a.getIntValue("id") != c.num("articleid", 0)) {
					videos.add(a);
				}
			}
			return ok(new JSONObject().fluentPut("newslist", items(c, videos)));
		});
		b.on("/news/comments", Routes::comments);
		b.on("/news/comment/send", Routes::sendComment);
		// an article's share text and link, at the share-info template (COMMENT_SHARE) of the domain config
		b.on("/news/share", c -> {
			JSONObject item = c.store.item(c.store.article(c.num("articleid", 0)), null);
			return ok(new JSONObject().fluentPut("title", item.get("title")).fluentPut("url", item.get("shareurl"))
					.fluentPut("imageUrl", item.getJSONArray("imgs").isEmpty() ? "" : item.getJSONArray("imgs").get(0)).fluentPut("description", item.get("summary")));
		});
		b.on("/news/action", Routes::action);
		b.on("/weather/cities", c -> {
			JSONArray cities = new JSONArray();
			for (Object o : c.store.data.getJSONArray("cities")) {
				JSONObject city = (JSONObject) ((JSONObject) o).clone();
				city.remove("weather");
				cities.add(city);
			}
			return ok(cities);
		});
		b.on("/weather/city", c -> {
			JSONObject city = city(c, c.opt("city").isEmpty() || c.opt("city").equals("null")
					? c.store.data.getJSONArray("cities").getJSONObject(0).getString("Id") : c.opt("city"));
			JSONObject w = city.getJSONObject("weather");
			JSONObject weather = (JSONObject) w.clone();
			weather.put("icon", c.store.abs(w.getString("icon")));
			return ok(null).fluentPut("content", new JSONObject().fluentPut("cityName", city.getString("Name"))
					.fluentPut("pudDate", "08:00").fluentPut("humidity", w.get("humidity")).fluentPut("pm", w.get("pm"))
					.fluentPut("warning", w.get("warning")).fluentPut("weather", weather));
		});
		b.on("/config/domain", Routes::domain);
		// the newest version of the app and the ad plugins on offer (PluginConfig), as the data file has them
		b.on("/config/version", c -> ok(c.store.absAll(c.store.data.getJSONObject("version"))));
		// the remote config of the data file: reader tab and income on (105), spare-ad lifetime in minutes (1016), splash
		// refresh days (1017), feed ads (1018)
		b.on("/config/sdk", c -> ok(c.store.data.getJSONObject("sdk")));
		b.on("/config/splash", Routes::splash);
		b.on("/stats/report", c -> {
			c.store.events.add(c.body);
			return ok(null);
		});
		// the ads of the data file: all of them (gettype 2, kept as spares), or those of the asked ad place
		b.on("/ad/get", c -> {
			JSONArray ads = c.store.data.getJSONArray("ads");
			if (c.num("gettype", 1) == 2) {
				return ok(ads);
			}
			for (Object o : ads) {
				if (((JSONObject) o).getJSONArray("adlist").getJSONObject(0).getIntValue("adshowplace") == c.num("adshowplace", 0)) {
					return ok(o);
				}
			}
			return ok(new JSONObject().fluentPut("showtype", 0).fluentPut("adlist", new JSONArray()));
		});
		// the reader's end-page ad of the data file: type 1 an SDK ad, type 2 an image (imageurl) that opens relateurl
		b.on("/ad/config", c -> ok(c.store.absAll(c.store.data.getJSONObject("adConfig"))));
		// the app cards of a place: a list of groups, each with its apps
		for (String path : new String[]{"/card/info", "/card/place", "/card/recommend"}) {
			b.on(path, c -> {
				JSONArray groups = new JSONArray();
				for (Object o : c.store.data.getJSONArray("cards")) {
					if (((JSONObject) o).getIntValue("placeid") == c.num("placeid", 0)) {
						groups.add(c.store.absAll(o));
					}
				}
				return ok(groups);
			});
		}
		b.on("/img/", c -> png(c.path.substring(5, 11)));
		// the smallest files the app takes: an MP4 of its file type box alone for a video article, an empty ZIP for an APK
		// offered in the data file
		b.on("/video/", c -> {
			for (JSONObject a : c.store.articles.values()) {
				if (c.path.equals(a.getString("videourl"))) {
					return new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0};
				}
			}
			return null;
		});
		b.on("/files/", c -> c.store.data.getJSONArray("files").contains(c.path)
				? java.util.Arrays.copyOf(new byte[]{'P', 'K', 5, 6}, 22) : null);
		b.on("/page/article", c -> {
			JSONObject a = c.store.article(c.num("id", 0));
			return page(a.getString("title"), a.getString("content").replace("src=\"/", "src=\"" + c.store.abs("/")));
		});
		b.on("/page/weather", c -> {
			JSONObject w = city(c, c.opt("city").isEmpty() ? "101010100" : c.opt("city")).getJSONObject("weather");
			return page(c.opt("cityName"), w.getString("climate") + ", " + w.get("nowTemp") + "°C");
		});
		// the points page of the asking account: its points and records
		b.on("/page/integral", c -> {
			Store.User u = known(c);
			StringBuilder records = new StringBuilder("<p>Points: " + u.score() + "</p><ul>");
			for (JSONObject r : u.money) {
				records.append("<li>").append(r.get("AddTime")).append(' ').append(r.get("Title")).append(r.getIntValue("type") == 1 ? " +" : " -")
						.append(r.get("Moeny")).append("</li>");
			}
			return page(c, "integral", records + "</ul>");
		});
		// the exchange mall of the asking account (type 1 cash, 3 hot sale): its points and the goods of the type they buy
		b.on("/page/exchange", c -> {
			Store.User u = known(c);
			StringBuilder goods = new StringBuilder("<p>Points: " + u.score() + "</p><ul>");
			for (Object o : c.store.data.getJSONArray("goods")) {
				JSONObject g = (JSONObject) o;
				if (g.getIntValue("type") == c.num("type", 1)) {
					goods.append("<li>").append(g.get("name")).append(": ").append(g.get("points")).append(" points")
							.append(u.score() >= g.getIntValue("points") ? "" : " (not enough points)").append("</li>");
				}
			}
			return page(c, "exchange", goods + "</ul>");
		});
		// the other pages: their title and text in the data file
		for (String name : new String[]{"share", "invitation", "invitefriends", "redpaper", "task", "bookstore", "report"}) {
			b.on("/page/" + name, c -> page(c, name, ""));
		}
		AccountRoutes.install(b);
	}

	/** A page of a channel's (placeid or gettype; 1100 or none: all) feed, newest first, optionally of one city. */
	static JSONObject feed(Call c) {
		int place = c.num("placeid", c.num("gettype", 0));
		String city = c.opt("city");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject a : c.store.articles.values()) {
			boolean inChannel = place == 1100 || place <= 0 || a.getIntValue("placeid") == place;
			if (inChannel && (city.isEmpty() || city.equals(city(a)))) {
				all.add(a);
			}
		}
		all.sort(Comparator.comparing((JSONObject a) -> a.getString("time")).reversed());
		return page(c, all, place);
	}

	/** A page of the articles as a NewsList {placeid, callback, list}, from the cursor callback. */
	static JSONObject page(Call c, List<JSONObject> all, int place) {
		int count = Math.max(1, c.num("count", 10));
		int from = c.num("callback", 0);
		List<JSONObject> page = all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
		int next = from + page.size();
		return ok(new JSONObject().fluentPut("placeid", place).fluentPut("callback", next < all.size() ? String.valueOf(next) : "")
				.fluentPut("list", items(c, page)));
	}

	/** The user of a request that names its account without a session token. */
	static Store.User known(Call c) {
		Store.User u = c.account();
		if (u == null) {
			throw new Backend.Fail(Backend.Fail.NOT_LOGGED_IN, "please log in");
		}
		return u;
	}

	private static JSONObject subscription(Call c, int id) {
		for (Object o : c.store.data.getJSONArray("subscriptions")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no subscription " + id);
	}

	/** A subscription's home: its info, and a page of its articles from the cursor callback. */
	static JSONObject subscription(Call c) {
		JSONObject sub = subscription(c, c.num("subscriptionid", 0));
		List<JSONObject> all = articles(c, sub);
		int from = c.num("callback", 0);
		int end = Math.min(from + 10, all.size());
		return ok(info(c, sub).fluentPut("callback", end < all.size() ? String.valueOf(end) : "")
				.fluentPut("articlelist", new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, end), end)))));
	}

	/** A subscription as the app reads it, with the asking user's follow and remind. */
	static JSONObject info(Call c, JSONObject sub) {
		Store.User u = c.account();
		int id = sub.getIntValue("id");
		int followers = 0;
		for (Store.User other : c.store.users.values()) {
			followers += other.follows.contains(id) ? 1 : 0;
		}
		return new JSONObject().fluentPut("id", id).fluentPut("name", sub.get("name")).fluentPut("summary", sub.get("summary"))
				.fluentPut("iconurl", c.store.abs(sub.getString("icon"))).fluentPut("followersnum", followers)
				.fluentPut("isfollow", u != null && u.follows.contains(id) ? 1 : 0).fluentPut("isremind", u != null && u.reminds.contains(id) ? 1 : 0);
	}

	/** The subscription's articles (those of its author), newest first, as the app reads an article of a subscription. */
	static List<JSONObject> articles(Call c, JSONObject sub) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : c.store.articles.values()) {
			if (a.getString("author").equals(sub.getString("name"))) {
				JSONObject item = c.store.item(a, c.account());
				list.add(new JSONObject().fluentPut("articleId", a.get("id")).fluentPut("articlename", a.get("title"))
						.fluentPut("articleimgurls", a.getJSONArray("imgs").isEmpty() ? "" : item.getJSONArray("imgs").getString(0))
						.fluentPut("detailurl", item.get("detailurl")).fluentPut("summary", a.get("summary")).fluentPut("viewnum", item.get("browse"))
						.fluentPut("commentcount", item.get("comments")).fluentPut("publishtime", a.get("time")).fluentPut("author", a.get("author"))
						.fluentPut("recommendurl", item.get("recommendurl")).fluentPut("commenturl", item.get("commenturl")));
			}
		}
		list.sort(Comparator.comparing((JSONObject a) -> a.getString("publishtime")).reversed());
		return list;
	}

	/** The subscription whose name is the article's author, or null. */
	static JSONObject subscriptionOf(Call c, JSONObject article) {
		for (Object o : c.store.data.getJSONArray("subscriptions")) {
			if (((JSONObject) o).getString("name").equals(article.getString("author"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String city(JSONObject a) {
		return a.getString("city") == null ? "" : a.getString("city");
	}

	/** The city of the id, or of the Baidu city code that a located city is asked by. */
	private static JSONObject city(Call c, String id) {
		for (Object o : c.store.data.getJSONArray("cities")) {
			if (id.equals(((JSONObject) o).getString("Id")) || id.equals(((JSONObject) o).getString("BaiduCityCode"))) {
				return (JSONObject) o;
			}
		}
		throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no city " + id);
	}

	static JSONArray items(Call c, List<JSONObject> articles) {
		JSONArray list = new JSONArray();
		for (JSONObject a : articles) {
			list.add(c.store.item(a, c.account()));
		}
		return list;
	}

	static JSONObject detail(Call c) {
		int id = c.num("articleid", 0);
		JSONObject a = c.store.article(id);
		c.store.reads.merge(id, 1, Integer::sum);
		JSONObject item = c.store.item(a, c.account());
		item.put("content", a.getString("content").replace("src=\"/", "src=\"" + c.store.abs("/")));
		item.put("commentcount", item.get("comments"));
		item.put("readnum", c.store.reads.get(id));
		item.put("profile", c.store.abs("/img/34495e.png"));
		JSONObject sub = subscriptionOf(c, a);
		if (sub != null) {
			item.put("subscription", info(c, sub));
		}
		return ok(item);
	}

	static JSONObject related(Call c) {
		JSONObject a = c.store.article(c.num("articleid", 0));
		List<JSONObject> same = new ArrayList<JSONObject>();
		for (JSONObject o : c.store.articles.values()) {
			if (o != a && o.getIntValue("placeid") == a.getIntValue("placeid")) {
				same.add(o);
			}
		}
		return ok(null).fluentPut("list", items(c, same)).fluentPut("placeid", a.get("placeid")).fluentPut("index", 0);
	}

	/** A page of an article's comments, newest first; callback is the cursor (an offset). */
	static JSONObject comments(Call c) {
		int id = c.num("articleid", 0);
		c.store.article(id);
		List<JSONObject> all = new ArrayList<JSONObject>(c.store.comments(id));
		java.util.Collections.reverse(all);
		int count = Math.max(1, c.num("count", 10));
		int from = c.num("callback", 0);
		List<JSONObject> page = all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
		int next = from + page.size();
		Store.User user = c.account();
		int[] votes = c.store.votes(id);
		JSONObject sub = subscriptionOf(c, c.store.article(id));
		return ok(new JSONObject().fluentPut("comments", new JSONArray(new ArrayList<Object>(page)))
				.fluentPut("hotcomments", new JSONArray()).fluentPut("callback", next < all.size() ? String.valueOf(next) : "")
				.fluentPut("commentcount", all.size()).fluentPut("up", votes[0]).fluentPut("down", votes[1])
				.fluentPut("upordown", user == null ? 0 : c.store.userVotes.getOrDefault(user.account() + "/" + id, 0))
				.fluentPut("readnum", c.store.reads.getOrDefault(id, 0)).fluentPut("viewnum", c.store.reads.getOrDefault(id, 0))
				.fluentPut("isfollow", sub == null ? "" : info(c, sub).getString("isfollow"))
				.fluentPut("collection", user != null && user.collects.contains(id) ? 6 : 7));
	}

	/** Keeps a comment, or a reply to one (replycommentid), by the signed-in user. */
	static JSONObject sendComment(Call c) {
		Store.User user = c.user();
		int id = c.num("articleid", 0);
		c.store.article(id);
		String text = c.str("comment");
		JSONObject comment = new JSONObject().fluentPut("commentid", String.valueOf(c.store.nextId()))
				.fluentPut("articleid", id).fluentPut("userid", user.info.get("accountid")).fluentPut("nickname", user.info.get("nick"))
				.fluentPut("profile", user.info.containsKey("headurl") ? user.info.getString("headurl") : c.store.abs("/img/bdc3c7.png")).fluentPut("comment", text)
				.fluentPut("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
				.fluentPut("up", 0).fluentPut("down", 0).fluentPut("upordown", 0).fluentPut("replycount", 0).fluentPut("replies", new JSONArray());
		String replyTo = c.opt("replycommentid");
		if (!replyTo.isEmpty() && !replyTo.equals("0")) {
			for (JSONObject parent : c.store.comments(id)) {
				if (replyTo.equals(parent.getString("commentid"))) {
					parent.getJSONArray("replies").add(comment);
					parent.put("replycount", parent.getJSONArray("replies").size());
					return ok(comment).fluentPut("message", "reply posted");
				}
			}
			throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no comment " + replyTo);
		}
		c.store.comments(id).add(comment);
		return ok(comment).fluentPut("message", "comment posted");
	}

	/** 1 like, 2 down, 6 collect, 7 uncollect, 8 dislike: counted once per user (or device). */
	static JSONObject action(Call c) {
		int id = c.num("articleid", 0);
		c.store.article(id);
		int action = c.num("action", 0);
		Store.User user = c.account();
		String who = (user != null ? user.account() : c.opt("devid")) + "/" + id;
		int[] votes = c.store.votes(id);
		if (action == 1 || action == 2) {
			if (c.store.userVotes.containsKey(who)) {
				throw new Backend.Fail(Backend.Fail.EXISTS, "already voted");
			}
			c.store.userVotes.put(who, action);
			votes[action - 1]++;
		} else if (action == 6 || action == 7) {
			if (user == null) {
				throw new Backend.Fail(Backend.Fail.NOT_LOGGED_IN, "please log in");
			}
			if (action == 6) {
				user.collects.add(id);
			} else {
				user.collects.remove(id);
			}
		} else if (action == 8) {
			c.store.events.add(new JSONObject().fluentPut("dislike", id).fluentPut("reasons", c.body.get("reasons")));
		} else {
			throw new Backend.Fail(Backend.Fail.MISSING, "unknown action " + action);
		}
		return ok(new JSONObject().fluentPut("up", votes[0]).fluentPut("down", votes[1]));
	}

	static JSONObject domain(Call c) {
		JSONArray urls = new JSONArray();
		for (String key : new String[]{"PayServerURL", "HomeServerURL", "ActServerURL", "NewsServerURL", "UpdateServerURL",
				"BookStoreServerURL", "APIServerURL"}) {
			urls.add(new JSONObject().fluentPut("Key", key).fluentPut("Value", c.store.abs("/").replaceFirst("/$", "")));
		}
		urls.add(new JSONObject().fluentPut("Key", "COMMENT_SHARE").fluentPut("Value", c.store.abs("/news/share?articleid={id}")));
		urls.add(new JSONObject().fluentPut("Key", "RealTimeReportUrl").fluentPut("Value", c.store.abs("/stats/report")));
		return ok(new JSONObject().fluentPut("Ver", 1).fluentPut("UrlConfig", urls).fluentPut("ModouConfig", c.store.data.getJSONArray("cashAmounts"))
				.fluentPut("EventConfig", new JSONArray()).fluentPut("ReportUrlKey", new JSONObject()
						.fluentPut("ReportUrl", c.store.abs("/page/report")).fluentPut("ReportKey", "report")));
	}

	/** The splash config, plain JSON with "Code": items live from yesterday for their number of days. */
	static String splash(Call c) {
		JSONArray items = new JSONArray();
		long now = System.currentTimeMillis() / 1000;
		for (Object o : c.store.data.getJSONArray("splash")) {
			JSONObject s = (JSONObject) ((JSONObject) o).clone();
			s.put("imgUrl", c.store.abs(s.getString("imgUrl")));
			s.put("detailUrl", c.store.abs(s.getString("detailUrl")));
			s.put("begintime", now - 86400);
			s.put("endtime", now + 86400L * s.getIntValue("days"));
			s.remove("days");
			items.add(s);
		}
		return new JSONObject().fluentPut("Code", 0).fluentPut("message", "").fluentPut("items", items).toJSONString();
	}

	/** A page of the data file: its title and text, then what the endpoint adds. */
	static String page(Call c, String name, String more) {
		JSONObject page = c.store.data.getJSONObject("pages").getJSONObject(name);
		return page(page.getString("title"), "<p>" + page.getString("text") + "</p>" + more);
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
				+ "</body></html>";
	}

	/** A 16x16 PNG of one colour (rrggbb). */
	static byte[] png(String rgb) throws IOException {
		int color = Integer.parseInt(rgb, 16);
		byte[] raw = new byte[16 * (1 + 16 * 3)];
		for (int y = 0, i = 0; y < 16; y++) {
			raw[i++] = 0;
			for (int x = 0; x < 16; x++) {
				raw[i++] = (byte) (color >> 16);
				raw[i++] = (byte) (color >> 8);
				raw[i++] = (byte) color;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[2048];
		int n = deflater.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
