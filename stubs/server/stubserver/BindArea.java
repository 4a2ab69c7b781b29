package stubserver;

import static stubserver.StubServer.el;
import static stubserver.StubServer.item;

import java.util.HashMap;
import java.util.Map;

/** Stand-in server area: QQ / Weibo bindings of a user (partake, partakeUpdate, ThirdLogin, getAccount). */
public class BindArea implements StubServer.Area {

	/** User name → its bindings: [0] QQ, [1] Weibo, each { openid, token, expiry } or null. */
	static final Map<String, String[][]> BINDS = new HashMap<>();

	public void reset() {
		synchronized (BindArea.class) {
			BINDS.clear();
		}
	}

	/** Binds account type (1 QQ, 2 Weibo) to the session's user: null, or why it is refused. */
	static synchronized String bind(String sid, int type, String openid, String token, String expire) {
		String user = UserArea.userOfSid(sid);
		if (user == null) return "请先登录";
		for (Map.Entry<String, String[][]> e : BINDS.entrySet()) {
			String[] b = e.getValue()[type - 1];
			if (!e.getKey().equals(user) && b != null && b[0].equals(openid)) return type == 1 ? "该QQ已绑定其他帐号" : "该微博已绑定其他帐号";
		}
		binds(user)[type - 1] = new String[] { openid, token, expire };
		return null;
	}

	private static String[][] binds(String user) {
		String[][] b = BINDS.get(user);
		if (b == null) BINDS.put(user, b = new String[2][]);
		return b;
	}

	public void routes(Map<String, StubServer.Handler> table) {
		table.put("hi.app.example/bobing/partake.php", req -> {
			synchronized (BindArea.class) {
				String user = UserArea.userOfSid(req.p("sid"));
				if (user == null) req.xml(el("nisSuccess", 0, "cinfo", "请先登录"));
				else req.xml(el("nisSuccess", 1, "cqq", binds(user)[0] == null ? 0 : 1, "cweibo", binds(user)[1] == null ? 0 : 1, "cinfo", ""));
			}
		});
		StubServer.Handler update = req -> {
			synchronized (BindArea.class) {
				String user = UserArea.userOfSid(req.p("sid")), why;
				int type = "2".equals(req.p("ntype")) ? 2 : 1;
				if (!req.p("copenid").isEmpty()) why = bind(req.p("sid"), type, req.p("copenid"), req.p("ctoken"), req.p("dexpire"));
				else if (user == null) why = "请先登录";
				else {
					binds(user)[type - 1] = null;
					why = null;
				}
				req.xml(el("nisSuccess", why == null ? 1 : 0, "cinfo", why == null ? "操作成功" : why));
			}
		};
		table.put("hi.app.example/bobing/partakeUpdate.php", update);
		table.put("www.service.example/bobing/partakeUpdate.php", update);
		table.put("www.service.example/prot/ThirdLogin.php", req -> {
			String why = bind(req.p("sid"), 2, req.p("openid"), req.p("ctoken"), req.p("expireIn"));
			req.xml(el("isSuccess", why == null ? 1 : 0, "isBind", why == null ? 1 : 0, "Info", why == null ? "绑定成功" : why));
		});
		table.put("hi.service.example/prot/getAccount.php", req -> {
			synchronized (BindArea.class) {
				String user = UserArea.userOfSid(req.p("sid")), t = req.p("ntype");
				if (user == null) {
					req.xml(el("isSuccess", 0, "Info", "请先登录"));
					return;
				}
				String[] b = binds(user)["4".equals(t) ? 1 : 0];
				req.xml(el("isSuccess", 1) + (b == null ? item("ntype", t, "nstatus", 0)
						: item("ntype", t, "copenid", b[0], "cexpand1", b[1], "cexpand2", b[2], "nstatus", 1)));
			}
		});
	}
}
