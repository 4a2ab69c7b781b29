package stubserver;

import java.util.Map;

/** News columns (portal.example/news) and their pictures (img.example). */
public class NewsArea implements StubServer.Area {

	public void reset() {
	}

	public void routes(Map<String, StubServer.Handler> table) {
	}
}
