package stubserver;

import java.util.Map;

/** QQ / Weibo bindings of a user (partake, partakeUpdate, ThirdLogin, getAccount). */
public class BindArea implements StubServer.Area {

	public void reset() {
	}

	public void routes(Map<String, StubServer.Handler> table) {
	}
}
