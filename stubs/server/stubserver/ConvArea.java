package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in server area: Yellow pages, bus routes, news tips and suggestions. */
public class ConvArea implements StubServer.Area {

	/** Rows per page of the yellow pages and the bus routes (the app takes fewer as the last page). */
	public static final int PAGE = 30;

	/** Sub-categories of categories 2-5: {t, id, title}. Category 1 (government) has none: its entries have t2 "0". */
	private static final String[][] SUBS = { { "2", "21", "水电燃气" }, { "2", "22", "医院诊所" }, { "3", "31", "星级酒店" },
			{ "3", "32", "快捷酒店" }, { "4", "41", "海南特色菜" }, { "4", "42", "小吃快餐" }, { "5", "51", "电影院" }, { "5", "52", "KTV" } };
	private static final String[] DEPTS = { "公安局", "民政局", "人力资源和社会保障局", "住房保障局", "卫生局", "教育局", "工商局", "税务局",
			"交通运输局", "文化体育局", "环境保护局", "城市管理局" };
	private static final String[] DISTRICTS = { "龙华区", "美兰区", "秀英区" };
	private static final String[] STATIONS = { "海口火车站", "秀英港", "滨海公园", "国贸", "明珠广场", "东门市场", "海府路", "琼山大道",
			"美兰机场", "新埠岛", "骑楼老街", "万绿园" };

	/** Entries: {t, t2, title, address, tel}. */
	private static final List<String[]> ENTRIES = new ArrayList<String[]>();
	/** Routes: {title, summary, station, station2}. */
	private static final List<String[]> ROUTES = new ArrayList<String[]>();
	private static final List<Map<String, String>> REPORTS = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> SUGGESTIONS = new ArrayList<Map<String, String>>();
	/** While set, every call here answers 500, as a server that fails. Reset clears it. */
	public static volatile boolean failing;

	public void reset() {
		failing = false;
		fill();
	}

	private static synchronized void fill() {
		ENTRIES.clear();
		ROUTES.clear();
		REPORTS.clear();
		SUGGESTIONS.clear();
		int n = 0;
		for (String dept : DEPTS)
			for (String d : DISTRICTS) {
				n++; // 36 government entries: more than one page
				ENTRIES.add(new String[] { "1", "0", "海口市" + d + dept, n % 5 == 0 ? "" : "海口市" + d + "政务中心" + n + "号窗口",
						"0898-661" + (10000 + n) + (n % 3 == 0 ? ",0898-662" + (10000 + n) : "") });
			}
		ENTRIES.add(new String[] { "2", "21", "海口市供电局营业厅", "海口市龙华区金贸西路8号", "95598" });
		ENTRIES.add(new String[] { "2", "21", "海口市自来水公司", "", "0898-66781234,0898-66785678" });
		ENTRIES.add(new String[] { "2", "22", "海南省人民医院", "海口市秀英区秀华路19号", "0898-68642114,0898-68622120" });
		ENTRIES.add(new String[] { "2", "22", "海口市人民医院", "海口市美兰区人民大道43号", "0898-66226666" });
		ENTRIES.add(new String[] { "3", "31", "海口宝华海景大酒店", "海口市滨海大道69号", "0898-68596888" });
		ENTRIES.add(new String[] { "3", "32", "如家快捷酒店海口国贸店", "海口市龙华区玉沙路5号", "0898-68538777" });
		ENTRIES.add(new String[] { "4", "41", "椰子鸡饭店", "海口市龙华区大同路3号", "0898-66778899" });
		ENTRIES.add(new String[] { "4", "42", "老爸茶馆", "", "0898-65321234" });
		ENTRIES.add(new String[] { "5", "51", "海口中影南国影城", "海口市美兰区海府路1号", "0898-65358888" });
		ENTRIES.add(new String[] { "5", "52", "海口量贩KTV", "海口市龙华区国贸大道36号", "0898-68501111,0898-68502222" });
		for (int i = 1; i <= 35; i++) {
			String a = STATIONS[i % STATIONS.length], b = STATIONS[(i * 5 + 3) % STATIONS.length], c = STATIONS[(i * 7 + 4) % STATIONS.length];
			ROUTES.add(new String[] { i + "路", "首班6:30 末班22:00 票价1元", a + "-" + c + "-" + b, b + "-" + c + "-" + a });
		}
	}

	public void routes(Map<String, StubServer.Handler> table) {
		table.put("yellowpage.example/service/index.php", req -> {
			StringBuilder sb = new StringBuilder();
			for (String[] s : SUBS)
				if (s[0].equals(req.p("t")))
					sb.append(StubServer.item("id", s[1], "title", s[2]));
			reply(req, sb.toString());
		});
		table.put("hi.service.example/service/content.php", req -> reply(req, entries(req.p("pid"), req.p("t"), req.p("t2"), null)));
		table.put("hi.service.example/service/search.php", req -> reply(req, entries(req.p("pid"), req.p("t"), req.p("t2"), req.p("word"))));
		table.put("app.example/bus/index.php", req -> reply(req, routes(req.p("pid"), req.p("word"))));
		table.put("hi.service.example/complaints/post.php", req -> reply(req, keep(REPORTS, req)));
		table.put("hi.service.example/suggest/post.php", req -> reply(req, keep(SUGGESTIONS, req)));
	}

	/** Replies with an XML document around inner, or with a 500 while failing is set. */
	private static void reply(StubServer.Req req, String inner) throws Exception {
		if (failing) req.send(500, "text/plain", new byte[0]);
		else req.xml(inner);
	}

	/** Page pid of the entries of category t / sub-category t2 (absent or "0": any) that hold word, if one is given. */
	private static synchronized String entries(String pid, String t, String t2, String word) {
		List<String> found = new ArrayList<String>();
		for (String[] e : ENTRIES)
			if ((t.isEmpty() || e[0].equals(t)) && (t2.isEmpty() || t2.equals("0") || e[1].equals(t2))
					&& (word == null || e[2].contains(word) || e[3].contains(word)))
				found.add(StubServer.item("title", e[2], "address", e[3], "tel", e[4]));
		return page(found, pid);
	}

	private static synchronized String routes(String pid, String word) {
		List<String> found = new ArrayList<String>();
		for (String[] r : ROUTES)
			if (r[0].contains(word) || r[2].contains(word))
				found.add(StubServer.item("title", r[0], "summary", r[1], "station", r[2], "station2", r[3]));
		return page(found, pid);
	}

	private static String page(List<String> rows, String pid) {
		int from = Math.min(rows.size(), PAGE * Integer.parseInt(pid.isEmpty() ? "0" : pid));
		return String.join("", rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	private static synchronized String keep(List<Map<String, String>> to, StubServer.Req req) {
		to.add(new HashMap<String, String>(req.params));
		return StubServer.el("isSuccess", 1, "Info", "ok");
	}

	/** The news tips received: the parameters of each post (phoneNumber, reportContent). */
	public static synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(REPORTS);
	}

	/** The suggestions received: the parameters of each post (phoneNumber, suggestion). */
	public static synchronized List<Map<String, String>> suggestions() {
		return new ArrayList<Map<String, String>>(SUGGESTIONS);
	}
}
