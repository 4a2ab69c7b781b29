package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Stand-in server area:
 * News columns (portal.example/news) and their pictures (img.example). Each page of a column starts
 * with its head items (column 1: the slideshow items, the first of them pinned; the others: the
 * pinned item), which the app takes out of the list, and goes on with 30 list items.
 */
public class NewsArea implements StubServer.Area {

	public static final int PAGE = 30, SLIDES = 3, ITEMS = 70;
	private static final int[] NIDS = { 1, 2, 8, 4, 9, 7 };
	private static final String[] NAMES = { "滚动", "岛事", "社会", "财经", "焦点", "文体" };

	/** nid → head items then list items; each item: id, title, summary, pic. */
	private static final Map<Integer, List<String[]>> COLUMNS = new LinkedHashMap<Integer, List<String[]>>();
	private static final Map<String, byte[]> PICS = new HashMap<String, byte[]>();
	private static boolean withCount;
	/** Ids are gen * 10000 + nid * 1000 + n: a new gen per reset, so a picture asked for before it is not counted. */
	private static int picRequests, pageRequests, nextId, gen;

	public void reset() {
		synchronized (NewsArea.class) {
			COLUMNS.clear();
			gen++;
			for (int c = 0; c < NIDS.length; c++) {
				List<String[]> items = new ArrayList<String[]>();
				for (int i = 0; i < head(NIDS[c]) + ITEMS; i++)
					items.add(article(gen * 10000 + NIDS[c] * 1000 + i, NAMES[c] + "新闻" + i));
				COLUMNS.put(NIDS[c], items);
			}
			withCount = true;
			picRequests = pageRequests = nextId = 0;
		}
	}

	private static int head(int nid) {
		return nid == 1 ? SLIDES : 1;
	}

	private static String[] article(int id, String title) {
		return new String[] { "" + id, title, title + "的摘要", "http://img.example/news/" + id + ".png" };
	}

	/** The items of a column (head items first), as id, title, summary, pic. */
	public static synchronized List<String[]> column(int nid) {
		return new ArrayList<String[]>(COLUMNS.get(nid));
	}

	/** Publishes a new article at the top of the column's list items; returns its id. */
	public static synchronized String publish(int nid, String title) {
		String[] a = article(gen * 10000 + 900 + nextId++, title);
		COLUMNS.get(nid).add(head(nid), a);
		return a[0];
	}

	/** Whether the news documents carry &lt;count&gt; (a test drops it to see the app's error). */
	public static synchronized void setWithCount(boolean with) {
		withCount = with;
	}

	/** How many pictures were served since the last reset. */
	public static synchronized int picRequests() {
		return picRequests;
	}

	/** How many news pages were served since the last reset. */
	public static synchronized int pageRequests() {
		return pageRequests;
	}

	public void routes(Map<String, StubServer.Handler> table) {
		table.put("portal.example/news/index.php", req -> req.xml(page(Integer.parseInt(req.p("nid")), Integer.parseInt(req.p("pid")))));
		table.put("portal.example/news/content.php", req -> {
			String[] a = find(req.p("aid"));
			if (a == null) {
				req.send(404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String night = "1".equals(req.p("d")) ? "background:#000;color:#ccc" : "background:#fff;color:#000";
			int font = 16 + 2 * ("".equals(req.p("f")) ? 0 : Integer.parseInt(req.p("f")));
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + a[1] + "</title></head><body style=\"" + night
					+ ";font-size:" + font + "px\"><h1>" + a[1] + "</h1><img src=\"" + a[3] + "\"><p>" + a[2] + "</p></body></html>";
			req.send(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		});
		table.put("img.example/news/", req -> {
			String name = req.path.substring(req.path.lastIndexOf('/') + 1);
			byte[] png = name.endsWith(".png") && find(name.substring(0, name.length() - 4)) != null ? pic(name) : null;
			if (png == null) req.send(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
			else req.send(200, "image/png", png);
		});
	}

	/** Page pid of a column: &lt;count&gt;, the head items, then list items pid*30 to pid*30+29. */
	private static synchronized String page(int nid, int pid) {
		pageRequests++;
		List<String[]> items = COLUMNS.get(nid);
		StringBuilder sb = new StringBuilder(withCount ? StubServer.el("count", nid == 1 ? SLIDES : 0) : "");
		if (items == null) return sb.toString();
		int head = head(nid), from = head + pid * PAGE;
		List<String[]> page = new ArrayList<String[]>(items.subList(0, head));
		if (from < items.size()) page.addAll(items.subList(from, Math.min(from + PAGE, items.size())));
		for (String[] a : page)
			sb.append(StubServer.item("id", a[0], "title", a[1], "summary", a[2], "pic", a[3]));
		return sb.toString();
	}

	private static synchronized String[] find(String id) {
		for (List<String[]> items : COLUMNS.values())
			for (String[] a : items)
				if (a[0].equals(id)) return a;
		return null;
	}

	/** A small PNG (120 x 80) in a colour of its own, made once per name. */
	private static synchronized byte[] pic(String name) throws Exception {
		picRequests++;
		byte[] png = PICS.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(name.hashCode() & 0xffffff));
			g.fillRect(0, 0, 120, 80);
			g.setColor(Color.WHITE);
			g.fillRect(10, 10, 40, 20);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			PICS.put(name, png = out.toByteArray());
		}
		return png;
	}
}
