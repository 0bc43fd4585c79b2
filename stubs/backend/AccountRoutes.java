package backend;

import static backend.Backend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The backend replacement's account endpoints: users, sessions, profile, bindings, sign-in, tasks, points, wallet, gifts. */
class AccountRoutes {
	private static final Random RANDOM = new Random();
	private static final Map<String, byte[]> PHOTOS = new HashMap<String, byte[]>();

	static void install(Backend b) {
		b.on("/user/register", c -> ok(c.store.register(c.str("account"), c.str("pwd")).info));
		b.on("/user/registermobile", c -> {
			String mobile = c.str("account");
			checkCode(c, mobile, c.str("code"));
			Store.User u = c.store.register(mobile, c.str("pwd"));
			u.info.put("mobile", mobile);
			u.info.put("boundmobile", 1);
			return ok(u.info);
		});
		b.on("/user/login", c -> {
			String name = c.str("account");
			String pwd = c.str("pwd");
			Store.User u = c.store.users.containsKey(name) ? c.store.users.get(name) : c.store.byField("mobile", name);
			if (u != null && c.num("logintype", 0) == 3 && pwd.equals(c.store.codes.get(name))) {
				c.store.codes.remove(name);
				return ok(c.store.login(u).info);
			}
			return ok(c.store.login(u == null ? name : u.account(), pwd).info);
		});
		b.on("/user/autologin", c -> {
			Store.User u = c.account();
			if (u != null && u.st.equals(c.opt("st"))) {
				return ok(u.info);
			}
			String device = "device_" + c.str("machinecode");
			u = c.store.users.get(device);
			return ok((u == null ? c.store.register(device, null) : c.store.login(u)).info);
		});
		b.on("/user/info", c -> ok(c.user().info));
		b.on("/user/accountinfo", c -> ok(Routes.known(c).info));
		b.on("/user/exit", c -> {
			c.store.login(c.user());
			return ok(null);
		});
		b.on("/user/code", c -> {
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			c.store.codes.put(c.str("mobilenumber"), code);
			c.store.numbers.put(c.opt("machinecode"), c.opt("mobilenumber"));
			return ok(new JSONObject().fluentPut("verifycode", code)).fluentPut("message", "code sent");
		});
		// the code sent to the number this machine asked a code for
		b.on("/user/checkcode", c -> {
			if (!c.str("verifycode").equals(c.store.codes.get(c.store.numbers.get(c.opt("machinecode"))))) {
				throw new Backend.Fail(Backend.Fail.WRONG_CODE, "wrong code");
			}
			return ok(null);
		});
		b.on("/user/checkaccount", c -> {
			String name = c.str("mobilenumber");
			return ok(c.store.users.containsKey(name) || c.store.byField("mobile", name) != null ? 1 : 0);
		});
		b.on("/user/findaccount", c -> {
			Store.User u = c.store.users.get(c.str("username"));
			if (u == null) {
				throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no account " + c.opt("username"));
			}
			return ok(new JSONObject().fluentPut("account", u.account()).fluentPut("mobile", u.info.get("mobile")));
		});
		b.on("/user/resetpassword", c -> {
			Store.User u = c.user();
			u.pwd = c.str("pwd");
			u.info.put("haspws", 1);
			return ok(null);
		});
		b.on("/user/setpassword", c -> {
			Store.User u = c.user();
			u.pwd = c.str("pws");
			u.info.put("haspws", 1);
			return ok(null);
		});
		b.on("/user/password", c -> {
			Store.User u = c.user();
			if (u.pwd != null && !u.pwd.equals(c.opt("pws_old"))) {
				throw new Backend.Fail(Backend.Fail.WRONG_PASSWORD, "wrong password");
			}
			u.pwd = c.str("pws");
			u.info.put("haspws", 1);
			return ok(null);
		});
		b.on("/user/nick", c -> set(c, "nick", c.str("nick")));
		b.on("/user/sex", c -> set(c, "sex", c.num("sex", 0)));
		b.on("/user/modify", c -> {
			Store.User u = c.user();
			for (String key : new String[]{"nick", "headurl", "sex"}) {
				if (!c.opt(key).isEmpty()) {
					u.info.put(key, c.body.get(key));
				}
			}
			return ok(u.info);
		});
		b.on("/user/photo", c -> {
			Store.User u = c.user();
			PHOTOS.put(u.account(), Base64.getDecoder().decode(c.str("img")));
			u.info.put("headurl", c.store.abs("/photo/" + u.account() + "?v=" + c.store.nextId()));
			return ok(u.info.getString("headurl"));
		});
		b.on("/photo/", c -> {
			byte[] photo = PHOTOS.get(c.path.substring(7));
			return photo != null ? photo : Routes.png("bdc3c7");
		});
		b.on("/user/bindemail", c -> {
			set(c, "email", c.str("email"));
			return set(c, "boundmail", 1);
		});
		b.on("/user/verifymobile", c -> {
			Store.User u = c.user();
			String mobile = c.str("mobilenumber");
			checkCode(c, mobile, c.str("verifycode"));
			u.info.put("mobile", mobile);
			u.info.put("boundmobile", 1);
			return reward(u, 27, "Phone bound", ok(u.info));
		});
		b.on("/user/bindweixin", c -> {
			Store.User u = c.user();
			u.info.put("wx", c.str("wxusername"));
			u.info.put("openid", c.str("openid"));
			u.info.put("boundwx", 1);
			return reward(u, 28, "WeChat bound", ok(u.info)).fluentPut("qrcode", c.store.abs("/img/17202a.png"));
		});
		b.on("/user/thirdlogin", c -> {
			String openid = c.str("account");
			Store.User u = c.store.byField("openid", openid);
			if (u == null) {
				u = c.store.register("third_" + openid, null);
				u.info.put("openid", openid);
				u.info.put("boundwx", c.num("ctype", 1) == 1 ? 1 : 0);
			}
			return ok(c.store.login(u).info);
		});
		b.on("/user/thirdbind", c -> {
			Store.User u = c.store.login(c.str("account"), c.str("pwd"));
			u.info.put("openid", c.str("openid"));
			u.info.put("boundwx", 1);
			return ok(u.info);
		});
		b.on("/user/unbind", c -> {
			String type = c.str("type");
			Store.User u = c.user();
			String field = type.startsWith("mobile") ? "mobile" : type.startsWith("email") ? "email" : "wx";
			u.info.remove(field);
			return set(c, "bound" + (field.equals("email") ? "mail" : field), 0);
		});
		b.on("/user/devices", c -> {
			Store.User u = Routes.known(c);
			if (!u.devices.contains(c.str("devid"))) {
				u.devices.add(c.opt("devid"));
			}
			return ok(new JSONArray(new ArrayList<Object>(u.devices)));
		});
		b.on("/user/messages", c -> {
			Store.User u = Routes.known(c);
			return page(u.messages, c.num("callback", 0), c.num("count", 10), "list", "callback").fluentPut("reddigg", c.opt("reddigg"));
		});
		// the activities of the data file, as the activities list reads them
		b.on("/user/actions", c -> {
			c.user();
			List<JSONObject> activities = new ArrayList<JSONObject>();
			for (Object o : c.store.data.getJSONArray("activities")) {
				activities.add((JSONObject) c.store.absAll(o));
			}
			JSONObject root = page(activities, c.num("callback", 0), c.num("count", 10), "list", "callback");
			root.getJSONObject("data").put("reddigg", c.opt("reddigg"));
			return root;
		});
		b.on("/user/share", c -> {
			Store.User u = c.user();
			int before = u.level();
			u.addScore(10, "Share");
			return ok(10).fluentPut("isupgrade", String.valueOf(u.level() > before));
		});
		// the invitation-code page: a form that sends the code back here; a code is another user's id; taking one is task 25
		b.on("/page/invitationcode", c -> {
			String form = "<form><input type=\"hidden\" name=\"account\" value=\"" + c.opt("account") + "\"><input name=\"code\"><button>OK</button></form>";
			if (!c.query.containsKey("code")) {
				return Routes.page("Invitation code", form);
			}
			Store.User u = Routes.known(c);
			String code = c.opt("code").trim();
			Store.User inviter = c.store.byField("accountid", code);
			if (code.isEmpty() || inviter == null || inviter == u) {
				return Routes.page("Invitation code", "<p>" + (code.isEmpty() ? "Enter an invitation code" : "Unknown invitation code") + "</p>" + form);
			}
			u.info.put("inviter", code);
			reward(u, 25, "Invitation code", ok(null));
			return Routes.page("Invitation code", "<p>Invitation code accepted</p>");
		});
		b.on("/user/invitation", c -> {
			Store.User u = c.user();
			u.info.put("inviter", c.str("inviterid"));
			return ok(null);
		});
		b.on("/user/moneylist", c -> {
			List<JSONObject> records = new ArrayList<JSONObject>();
			for (JSONObject r : c.user().money) {
				if (c.num("type", 0) == 0 || r.getIntValue("type") == c.num("type", 0)) {
					records.add(r);
				}
			}
			int size = Math.max(1, c.num("size", 10));
			int from = (Math.max(1, c.num("page", 1)) - 1) * size;
			JSONObject root = page(records, from, size, "list", null);
			root.getJSONObject("data").put("hasNex", from + size < records.size());
			return root;
		});
		b.on("/user/score", c -> page(c.user().money, 0, Math.max(1, c.num("rownum", 10)), "list", null));
		b.on("/user/liked", c -> {
			Store.User u = c.user();
			List<JSONObject> liked = new ArrayList<JSONObject>();
			for (JSONObject a : c.store.articles.values()) {
				if (Integer.valueOf(1).equals(c.store.userVotes.get(u.account() + "/" + a.getIntValue("id")))) {
					liked.add(a);
				}
			}
			return ok(new JSONObject().fluentPut("list", Routes.items(c, liked)));
		});
		b.on("/user/comments", c -> {
			Store.User u = c.user();
			JSONArray list = new JSONArray();
			for (List<JSONObject> comments : c.store.comments.values()) {
				for (JSONObject parent : comments) {
					for (Object o : parent.getJSONArray("replies")) {
						JSONObject reply = (JSONObject) o;
						if (u.info.get("accountid").equals(parent.get("userid"))) {
							list.add(new JSONObject().fluentPut("comment", parent.get("comment")).fluentPut("articleid", parent.get("articleid"))
									.fluentPut("replynickname", reply.get("nickname")).fluentPut("replycomment", reply.get("comment"))
									.fluentPut("replytime", reply.get("time")).fluentPut("replyavator", reply.get("profile")).fluentPut("resourcetype", 1));
						}
					}
				}
			}
			return ok(new JSONObject().fluentPut("comments", list).fluentPut("newcount", list.size()).fluentPut("nextid", ""));
		});
		b.on("/user/notice", c -> ok(find(c, "notices", "noticeid", c.num("noticeid", 0))));
		b.on("/user/activityinfo", c -> ok(c.store.absAll(find(c, "activities", "activityId", c.num("activityid", 0)))));
		for (String path : new String[]{"/user/pushclick", "/user/upload"}) {
			b.on(path, c -> {
				// an upload of the edit-joke task's type (22) is the user's joke, which /user/jokes lists by its account
				if (c.num("typeid", 0) == 22) {
					Store.User u = c.user();
					String text = c.str("info");
					int id = Collections.max(c.store.articles.keySet()) + 1;
					c.store.articles.put(id, new JSONObject().fluentPut("id", id).fluentPut("showtype", 1).fluentPut("type", 2).fluentPut("title", text)
							.fluentPut("summary", text).fluentPut("content", text).fluentPut("author", u.info.get("nick")).fluentPut("account", u.account())
							.fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).fluentPut("imgs", new JSONArray()));
					return ok(null);
				}
				c.store.events.add(new JSONObject(c.body).fluentPut("path", path));
				return ok(null);
			});
		}
		b.on("/sign/in", c -> {
			Store.User u = c.user();
			int today = Integer.parseInt(day(new Date()));
			JSONObject root = ok(null);
			if (c.num("month", 0) == 0 && u.signDays.add(today)) {
				u.info.put("signinDays", u.signDays.size());
				reward(u, -1, "Daily sign-in", root);
			}
			int month = c.num("month", 0) == 0 ? today / 100 : c.num("month", 0);
			return root.fluentPut("data", new JSONObject().fluentPut("month", month).fluentPut("today", u.signDays.contains(today) ? 1 : 0)
					.fluentPut("days", signed(u, month).size()));
		});
		b.on("/sign/date", c -> ok(new JSONObject().fluentPut("date", c.num("date", 0))
				.fluentPut("signed", c.user().signDays.contains(c.num("date", 0)) ? 1 : 0)));
		b.on("/sign/month", c -> ok(new JSONObject().fluentPut("month", c.num("month", 0)).fluentPut("days", signed(c.user(), c.num("month", 0)))));
		b.on("/task/list", c -> {
			Store.User u = c.user();
			JSONArray tasks = new JSONArray();
			for (Object o : c.store.data.getJSONArray("tasks")) {
				tasks.add(task(c, u, (JSONObject) o));
			}
			return ok(tasks).fluentPut("newuserasklist", new JSONArray());
		});
		b.on("/task/get", c -> ok(task(c, c.user(), find(c, "tasks", "tasktype", c.num("tasktype", 0)))));
		b.on("/task/addpoints", c -> {
			Store.User u = c.user();
			find(c, "tasks", "tasktype", c.num("tasktype", 0));
			return reward(u, c.num("tasktype", 0), "Task", ok(null)).fluentPut("data", u.score());
		});
		b.on("/wallet/info", c -> {
			Store.User u = c.user();
			int today = 0;
			String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JSONObject r : u.money) {
				if (r.getIntValue("type") == 1 && r.getString("AddTime").startsWith(now)) {
					today += r.getIntValue("Moeny");
				}
			}
			return ok(new JSONObject().fluentPut("todayIncome", today).fluentPut("integral", u.score()).fluentPut("balance", u.score() / 100.0)
					.fluentPut("withdrawable", u.score() / 100.0));
		});
		for (String path : new String[]{"/wallet/rebate", "/wallet/exchange"}) {
			b.on(path, c -> {
				Store.User u = c.user();
				double money = Double.parseDouble(c.str("money"));
				int points = (int) Math.round(money * 100);
				if (points <= 0 || points > u.score()) {
					throw new Backend.Fail(Backend.Fail.NOT_ENOUGH, "not enough points");
				}
				u.addScore(-points, "Withdrawal (recorded, not paid out)");
				return ok(u.score());
			});
		}
		// type 0 says when the countdown gift is due, 1 takes the popup's red bag once, 2 the countdown gift once it is due
		b.on("/gift/redbag", c -> {
			Store.User u = c.user();
			int type = c.num("type", 0);
			JSONObject data = c.store.data.getJSONObject("gift");
			long now = System.currentTimeMillis();
			long wait = 1000L * data.getIntValue("countdown");
			if (u.giftDue == 0) {
				u.giftDue = now + wait;
			}
			JSONObject gift = new JSONObject().fluentPut("lastredbagindex", c.num("redbagindex", 0)).fluentPut("hasredbag", !u.tasksDone.contains(-2));
			if (type == 1 || type == 2 && now >= u.giftDue) {
				int amount = data.getIntValue(type == 1 ? "popupamount" : "amount");
				if (type == 1 && !u.tasksDone.add(-2)) {
					throw new Backend.Fail(Backend.Fail.EXISTS, "red bag already taken");
				}
				if (type == 2) {
					u.giftDue = now + wait;
				}
				u.addScore(amount, "Red bag");
				gift.fluentPut("amount", String.valueOf(amount)).fluentPut("prizetype", 1).fluentPut("hasredbag", !u.tasksDone.contains(-2));
			}
			return ok(gift.fluentPut("countdown", (int) Math.max(0, (u.giftDue - now + 999) / 1000)));
		});
		b.on("/popup/guidance", c -> {
			boolean withdrawn = false;
			for (JSONObject r : c.user().money) {
				withdrawn |= r.getIntValue("type") == 2;
			}
			return ok(null).fluentPut("showtip", String.valueOf(!withdrawn));
		});
		b.on("/popup/redbag", c -> {
			Store.User u = c.user();
			int invited = 0;
			for (Store.User other : c.store.users.values()) {
				invited += u.info.getString("accountid").equals(other.info.getString("inviter")) ? 1 : 0;
			}
			return ok(null).fluentPut("hasredbag", String.valueOf(!u.tasksDone.contains(-2))).fluentPut("strwtipdata", new JSONObject()
					.fluentPut("peoplenum", String.valueOf(invited)).fluentPut("getmoneynum", String.valueOf(invited * 5))
					.fluentPut("relateurl", c.store.abs("/page/invitation")));
		});
		// billing is not available here: no membership
		for (String path : new String[]{"/vip/info", "/vip/member", "/vip/take"}) {
			b.on(path, c -> {
				c.user();
				if (path.equals("/vip/take")) {
					throw new Backend.Fail(Backend.Fail.NOT_ENOUGH, "not a member");
				}
				return ok(new JSONObject().fluentPut("vipState", 0).fluentPut("vipDate", "").fluentPut("list", new JSONArray()));
			});
		}
	}

	private static JSONObject set(Call c, String key, Object value) {
		Store.User u = c.user();
		u.info.put(key, value);
		return ok(u.info);
	}

	private static void checkCode(Call c, String mobile, String code) {
		if (!code.equals(c.store.codes.get(mobile))) {
			throw new Backend.Fail(Backend.Fail.WRONG_CODE, "wrong code");
		}
		c.store.codes.remove(mobile);
	}

	/** Gives the task's points once (task -1: 5 points each time) and says in the root whether the level went up. */
	private static JSONObject reward(Store.User u, int taskType, String reason, JSONObject root) {
		int before = u.level();
		if (taskType == -1) {
			u.addScore(5, reason);
		} else if (u.tasksDone.add(taskType)) {
			u.addScore(taskType == 27 || taskType == 28 ? 50 : 10, reason);
		}
		return root.fluentPut("isupgrade", String.valueOf(u.level() > before));
	}

	/** The entry of a list of the data file whose key has the value. */
	private static JSONObject find(Call c, String list, String key, int value) {
		for (Object o : c.store.data.getJSONArray(list)) {
			if (((JSONObject) o).getIntValue(key) == value) {
				return (JSONObject) o;
			}
		}
		throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no " + key + " " + value);
	}

	private static JSONObject task(Call c, Store.User u, JSONObject t) {
		JSONObject task = (JSONObject) t.clone();
		task.put("istaskdone", u.tasksDone.contains(t.getIntValue("tasktype")) ? 1 : 0);
		task.put("share", new JSONObject().fluentPut("url", c.store.abs("/page/share")).fluentPut("title", t.get("title"))
				.fluentPut("content", t.get("content")).fluentPut("imageUrl", c.store.abs("/img/3498db.png")));
		return task;
	}

	private static List<Integer> signed(Store.User u, int month) {
		List<Integer> days = new ArrayList<Integer>();
		for (int d : u.signDays) {
			if (d / 100 == month) {
				days.add(d % 100);
			}
		}
		return days;
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/** A page of records from the offset, with the next offset under cursorKey. */
	private static JSONObject page(List<JSONObject> all, int from, int count, String listKey, String cursorKey) {
		int end = Math.min(Math.max(from, 0) + Math.max(count, 1), all.size());
		JSONObject data = new JSONObject().fluentPut(listKey, new JSONArray(new ArrayList<Object>(all.subList(Math.min(Math.max(from, 0), end), end))));
		if (cursorKey != null) {
			data.put(cursorKey, end < all.size() ? String.valueOf(end) : "");
		}
		return ok(data);
	}
}
