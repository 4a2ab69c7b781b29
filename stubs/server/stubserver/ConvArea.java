package stubserver;

import java.util.Map;

/** Yellow pages, bus routes, news tips and suggestions. */
public class ConvArea implements StubServer.Area {

	public void reset() {
	}

	public void routes(Map<String, StubServer.Handler> table) {
	}
}
