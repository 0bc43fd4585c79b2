package backend;

import static backend.Backend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The discover endpoints Routes lacks: the channel tab config and subscriptions. */
class DiscoverRoutes {

	/** Subscriptions followed, and with push reminders, as "account/subscription id". */
	private static final Set<String> follows = new HashSet<String>();
	private static final Set<String> reminds = new HashSet<String>();

	static void install(Backend b) {
		// version "1": the first channels are mine, the others recommended; an up-to-date app gets no data
		b.on("/config/tabs", c -> {
			if ("1".equals(c.opt("ver"))) {
				return ok(null);
			}
			JSONArray menus = new JSONArray();
			JSONArray recomments = new JSONArray();
			for (Object o : c.store.data.getJSONArray("channels")) {
				JSONObject ch = (JSONObject) o;
				int place = ch.getIntValue("placeid");
				(menus.size() < 3 ? menus : recomments).add(new JSONObject().fluentPut("id", String.valueOf(place))
						.fluentPut("name", ch.get("name")).fluentPut("type", 4).fluentPut("placeid", place)
						.fluentPut("edit", menus.isEmpty() ? 0 : 1).fluentPut("url", c.store.abs("/news/list?placeid=" + place + "&act=1")));
			}
			return ok(new JSONObject().fluentPut("ver", "1").fluentPut("menus", menus).fluentPut("recomments", recomments)
					.fluentPut("payconfig", new JSONObject()));
		});
		b.on("/subscription/follow", c -> toggle(follows, c, "follow"));
		b.on("/subscription/remind", c -> toggle(reminds, c, "remind"));
		// subscription n is the n-th author of the data file: its home lists the author's articles
		b.on("/subscription/home", c -> {
			int id = c.num("subscriptionid", 0);
			List<String> authors = new ArrayList<String>();
			for (JSONObject a : c.store.articles.values()) {
				if (!authors.contains(a.getString("author"))) {
					authors.add(a.getString("author"));
				}
			}
			String name = id >= 1 && id <= authors.size() ? authors.get(id - 1) : "";
			JSONArray list = new JSONArray();
			for (JSONObject a : c.store.articles.values()) {
				if (a.getString("author").equals(name)) {
					list.add(new JSONObject().fluentPut("articleId", a.get("id")).fluentPut("articlename", a.get("title"))
							.fluentPut("summary", a.get("summary")).fluentPut("publishtime", a.get("time")).fluentPut("author", name)
							.fluentPut("detailurl", c.store.abs("/page/article?id=" + a.get("id"))));
				}
			}
			String key = c.opt("account") + "/" + id;
			return ok(new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("callback", "")
					.fluentPut("isfollow", follows.contains(key) ? 1 : 0).fluentPut("isremind", reminds.contains(key) ? 1 : 0)
					.fluentPut("articlelist", list));
		});
	}

	private static JSONObject toggle(Set<String> set, Call c, String flag) {
		String key = c.opt("account") + "/" + c.str("subscriptionid");
		if (c.num(flag, 0) == 1) {
			set.add(key);
		} else {
			set.remove(key);
		}
		return ok(null);
	}
}
