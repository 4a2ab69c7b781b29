package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Stand-in server area: Update check (CST_url.APK_VERSION) and the APK download it names. */
public class UpdateArea implements StubServer.Area {

	public static final String APK_URL = "http://download.example/palmhi/palmhi.apk";

	private static int versionCode;
	private static String date, notes;
	private static byte[] apk;
	public static volatile boolean hold;
	/** The Range header of the last APK request, or null. */
	public static volatile String range;

	public void reset() {
		versionCode = 1;
		date = "2013-05-20";
		notes = "首个版本";
		hold = false;
		range = null;
	}

	/** Keeps a newer latest version (the app's own versionCode is 1); notes: lines separated by 'W'. */
	public static synchronized void setLatest(int code, String updateNotes) {
		versionCode = code;
		notes = updateNotes;
		date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public void routes(Map<String, StubServer.Handler> table) {
		table.put("portal.example/update/version.php", req -> {
			synchronized (UpdateArea.class) {
				req.xml(StubServer.el("isSuccess", 1, "nxuh", versionCode, "nbanbh", versionCode, "dfabsj", date,
						"cruanjmc", "掌上生活", "curl", APK_URL, "cbeiz", notes, "Info", "ok"));
			}
		});
		table.put("download.example/palmhi/palmhi.apk", UpdateArea::download);
	}

	/**
	 * Sends the APK in 4 KB pieces, from the start or, for a Range "bytes=N-", from byte N; while hold is set it
	 * stops after half of them (a test can watch a download halfway and cancel it).
	 */
	private static void download(StubServer.Req req) throws Exception {
		byte[] data = apk();
		range = req.ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		req.ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (from > 0) req.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		req.ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
		OutputStream out = req.ex.getResponseBody();
		try {
			for (int i = from; i < data.length; i += 4096) {
				while (hold && i >= data.length / 2) Thread.sleep(20);
				out.write(data, i, Math.min(4096, data.length - i));
				out.flush();
			}
			out.close();
		} catch (IOException e) {
			// the app cancelled the download and closed the connection
		}
	}

	/** A zip of some tens of KB (random, so it does not shrink), made once. */
	public static synchronized byte[] apk() throws IOException {
		if (apk == null) {
			byte[] data = new byte[48 * 1024];
			new Random(1).nextBytes(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("assets/data.bin"));
			zip.write(data);
			zip.closeEntry();
			zip.close();
			apk = out.toByteArray();
		}
		return apk;
	}
}
