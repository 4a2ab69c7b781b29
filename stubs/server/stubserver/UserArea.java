package stubserver;

import static stubserver.StubServer.el;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in server area: User accounts: register, login, profile, password, head image, addresses, messages. */
public class UserArea implements StubServer.Area {

	/** User name → password, and session id → user name. */
	public static final Map<String, String> USERS = new HashMap<>(), SIDS = new HashMap<>();
	/** User name → profile (element names of model.UserModify: userID, username, sex, province, city, district, birthday). */
	public static final Map<String, Map<String, String>> PROFILES = new HashMap<>();
	/** User name → addresses (element names of model.Address), and → messages (model.UserMessage). */
	public static final Map<String, List<Map<String, String>>> ADDRESSES = new HashMap<>(), MESSAGES = new HashMap<>();
	/** User id → uploaded head image. */
	public static final Map<String, byte[]> HEADS = new HashMap<>();
	/** A user that is there after every reset: a profile, one default address and two messages. */
	public static final String DEMO = "13800138000", DEMO_PWD = "123456";
	private static final String HOST = "http://hi.demo.example";
	private static int nextSid, nextUid, nextAdr;

	public void reset() {
		synchronized (UserArea.class) {
			USERS.clear();
			SIDS.clear();
			PROFILES.clear();
			ADDRESSES.clear();
			MESSAGES.clear();
			HEADS.clear();
			nextUid = nextAdr = 0;
			USERS.put(DEMO, DEMO_PWD);
			profile(DEMO).putAll(map("username", "小明", "sex", "男", "province", "海南", "city", "海口", "district", "美兰区", "birthday", "1990-05-06"));
			addresses(DEMO).add(map("nid", "" + (++nextAdr), "cconsignee", "小明", "cprivince", "海南", "ccity", "海口", "cdistrict", "美兰区",
					"caddress", "海甸岛人民大道58号", "nzipcode", "570228", "nmobile", "13800138000", "tel", "", "ndefault", "1"));
			MESSAGES.put(DEMO, new ArrayList<>(List.of(map("nid", "1", "cfrom", "系统消息", "ntime", "2013-05-02", "ccontent", "欢迎使用掌上海口"),
					map("nid", "2", "cfrom", "活动通知", "ntime", "2013-05-20", "ccontent", "端午活动开始报名"))));
		}
	}

	/** Adds (or replaces) a user and returns a new session id for it. */
	public static synchronized String addUser(String name, String pwd) {
		USERS.put(name, pwd);
		return newSid(name);
	}

	static synchronized String newSid(String name) {
		String sid = "s" + (++nextSid) + Integer.toHexString(name.hashCode());
		SIDS.put(sid, name);
		return sid;
	}

	/** The user of a session id, or null when the id is unknown. */
	public static synchronized String userOfSid(String sid) {
		return SIDS.get(sid);
	}

	/** The profile of a user, made (with a new user id) on first use. */
	public static synchronized Map<String, String> profile(String name) {
		Map<String, String> p = PROFILES.get(name);
		if (p == null) PROFILES.put(name, p = map("userID", "" + (10000 + ++nextUid), "username", "", "sex", "", "province", "", "city", "",
				"district", "", "birthday", ""));
		return p;
	}

	public static synchronized List<Map<String, String>> addresses(String name) {
		List<Map<String, String>> l = ADDRESSES.get(name);
		if (l == null) ADDRESSES.put(name, l = new ArrayList<>());
		return l;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The user named by a user id or a session id, or null. */
	private static String who(String id) {
		if (SIDS.containsKey(id)) return SIDS.get(id);
		for (String name : USERS.keySet())
			if (profile(name).get("userID").equals(id)) return name;
		return null;
	}

	private static String fields(Map<String, String> m) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) sb.append(el(e.getKey(), e.getValue()));
		return sb.toString();
	}

	private static String headUrl(Map<String, String> p) {
		return HEADS.containsKey(p.get("userID")) ? HOST + "/upload/head/" + p.get("userID") + ".jpg" : "";
	}

	private static Map<String, String> address(String name, String nid) {
		for (Map<String, String> a : addresses(name))
			if (a.get("nid").equals(nid)) return a;
		return null;
	}

	/** Multipart body: the bytes of the part named "file", or null. */
	private static byte[] filePart(StubServer.Req r) {
		String type = r.ex.getRequestHeaders().getFirst("Content-Type"), body = new String(r.body, StandardCharsets.ISO_8859_1);
		if (type == null || !type.contains("boundary=")) return null;
		String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		int part = body.indexOf("name=\"file\""), start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part) + 4, end = body.indexOf(boundary, start);
		return part < 0 || end < 0 ? null : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	public void routes(Map<String, StubServer.Handler> t) {
		t.put("service.example/prot/register.php", r -> {
			synchronized (UserArea.class) {
				String name = r.p("UserName");
				if (name.isEmpty() || r.p("Pwd").isEmpty()) r.xml(el("isSuccess", 0, "Info", "用户名和密码不能为空"));
				else if (USERS.containsKey(name)) r.xml(el("isSuccess", 0, "Info", "该手机号已被注册"));
				else {
					USERS.put(name, r.p("Pwd"));
					profile(name);
					r.xml(el("isSuccess", 1, "sid", newSid(name), "Info", "注册成功"));
				}
			}
		});
		t.put("service.example/prot/login.php", r -> {
			synchronized (UserArea.class) {
				String name = r.p("UserName");
				if (!r.p("Pwd").equals(USERS.get(name))) r.xml(el("nisSuccess", 0, "csid", "", "nuid", "", "cinfo", "用户名或密码错误"));
				else r.xml(el("nisSuccess", 1, "csid", newSid(name), "nuid", profile(name).get("userID"), "cinfo", "登录成功"));
			}
		});
		t.put("api.example/prot/newpersonal.php", r -> {
			synchronized (UserArea.class) {
				String name = who(r.p("UserId"));
				if (name == null) {
					r.xml(el("isSuccess", 0, "Info", "用户不存在"));
					return;
				}
				Map<String, String> p = profile(name);
				String adr = "";
				for (Map<String, String> a : addresses(name))
					if (a.get("ndefault").equals("1")) adr = a.get("cprivince") + a.get("ccity") + a.get("cdistrict") + a.get("caddress");
				List<Map<String, String>> msgs = MESSAGES.get(name);
				r.xml(el("isSuccess", 1, "userName", p.get("username"), "cid", name, "sex", p.get("sex"), "province", p.get("province"),
						"city", p.get("city"), "district", p.get("district"), "integral", 0, "gift", 0, "complaint", 0, "address", adr,
						"messageCenter", msgs == null ? 0 : msgs.size(), "image", headUrl(p), "ctouxbj", ""));
			}
		});
		t.put("hi.demo.example/prot/personalInfo.php", r -> {
			synchronized (UserArea.class) {
				String name = who(r.p("UserId"));
				if (name == null) r.xml(el("isSuccess", 0, "Info", "用户不存在"));
				else r.xml(el("isSuccess", 1) + fields(profile(name)) + el("headID", headUrl(profile(name))));
			}
		});
		t.put("hi.demo.example/prot/UpdateUserInfo.php", r -> {
			synchronized (UserArea.class) {
				String name = who(r.p("UserId"));
				if (name == null) {
					r.xml(el("isSuccess", 0, "Info", "用户不存在"));
					return;
				}
				Map<String, String> p = profile(name);
				for (String k : new String[] { "Username", "Birthday", "Province", "City", "District", "Sex" })
					p.put(k.toLowerCase(), r.p(k));
				r.xml(el("isSuccess", 1) + fields(p) + el("headID", headUrl(p)));
			}
		});
		t.put("server.example/prot/UpdatePassword.php", r -> {
			synchronized (UserArea.class) {
				String name = SIDS.get(r.p("sid"));
				if (name == null) r.xml(el("nisSuccess", 0, "cinfo", "登录已失效，请重新登录"));
				else if (!r.p("coldPwd").equals(USERS.get(name))) r.xml(el("nisSuccess", 0, "cinfo", "原密码错误"));
				else {
					USERS.put(name, r.p("cnewPwd"));
					r.xml(el("nisSuccess", 1, "cinfo", "修改成功"));
				}
			}
		});
		t.put("hi.demo.example/prot/systemImage.php", r -> {
			synchronized (UserArea.class) {
				String name = who(r.p("sid"));
				byte[] file = filePart(r);
				if (name == null || file == null) r.xml(el("isSuccess", 0, "Info", name == null ? "用户不存在" : "没有收到图片"));
				else {
					HEADS.put(profile(name).get("userID"), file);
					r.xml(el("isSuccess", 1, "Info", headUrl(profile(name))));
				}
			}
		});
		t.put("hi.demo.example/upload/head/", r -> {
			byte[] img;
			synchronized (UserArea.class) {
				img = HEADS.get(r.path.replaceAll(".*/|\\.jpg$", ""));
			}
			if (img == null) r.send(404, "text/plain", new byte[0]);
			else r.send(200, "image/jpeg", img);
		});
		t.put("shop.example/prot/dizhiList.php", r -> {
			synchronized (UserArea.class) {
				String name = SIDS.get(r.p("sid"));
				if (name == null) {
					r.xml(el("isSuccess", 0, "cinfo", "登录已失效，请重新登录"));
					return;
				}
				StringBuilder items = new StringBuilder();
				for (Map<String, String> a : addresses(name)) items.append("<item>").append(fields(a)).append("</item>");
				r.xml(el("isSuccess", 1, "cinfo", "") + items);
			}
		});
		StubServer.Handler save = r -> {
			synchronized (UserArea.class) {
				String name = SIDS.get(r.p("userID"));
				boolean add = r.path.endsWith("dizhiAdd.php");
				Map<String, String> a = name == null ? null : add ? map("nid", "" + (++nextAdr), "tel", "", "ndefault", "0") : address(name, r.p("nxuh"));
				if (a == null) {
					r.xml(el("isSuccess", 0, "cinfo", name == null ? "登录已失效，请重新登录" : "地址不存在"));
					return;
				}
				String[][] names = { { "UserName", "cconsignee" }, { "cshengf", "cprivince" }, { "cchengs", "ccity" }, { "cqux", "cdistrict" },
						{ "Cjieddz", "caddress" }, { "Postalcode", "nzipcode" }, { "Nshoujhm", "nmobile" } };
				for (String[] n : names)
					if (r.params.containsKey(n[0])) a.put(n[1], r.p(n[0]));
				if (add) addresses(name).add(a);
				if (r.p("nmor").equals("1")) for (Map<String, String> o : addresses(name))
					o.put("ndefault", o == a ? "1" : "0");
				r.xml(el("isSuccess", 1, "cinfo", add ? "添加成功" : "修改成功"));
			}
		};
		t.put("shop.example/prot/dizhiAdd.php", save);
		t.put("shop.example/prot/dizhiUpdate.php", save);
		t.put("shop.example/prot/dizhiDelete.php", r -> {
			boolean ok = false;
			synchronized (UserArea.class) {
				for (List<Map<String, String>> l : ADDRESSES.values())
					ok |= l.removeIf(a -> a.get("nid").equals(r.p("nxuh")));
			}
			// a bare <isSuccess>1</isSuccess> on success; a failure says why, as the other replies do
			if (ok) r.send(200, "text/xml; charset=UTF-8", el("isSuccess", 1).getBytes(StandardCharsets.UTF_8));
			else r.xml(el("isSuccess", 0, "cinfo", "地址不存在"));
		});
		t.put("server.example/bobing/message.php", r -> {
			synchronized (UserArea.class) {
				String name = SIDS.get(r.p("sid"));
				if (name == null) {
					r.xml(el("isSuccess", 0, "Info", "登录已失效，请重新登录"));
					return;
				}
				StringBuilder items = new StringBuilder();
				for (Map<String, String> m : MESSAGES.getOrDefault(name, List.of())) items.append("<item>").append(fields(m)).append("</item>");
				r.xml(el("isSuccess", 1) + items);
			}
		});
	}
}
