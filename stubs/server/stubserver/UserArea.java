package stubserver;

import java.util.HashMap;
import java.util.Map;

/** User accounts: register, login, profile, password, head image, addresses, messages. */
public class UserArea implements StubServer.Area {

	/** User name → password, and session id → user name. */
	static final Map<String, String> USERS = new HashMap<>(), SIDS = new HashMap<>();
	private static int nextSid;

	public void reset() {
		synchronized (UserArea.class) {
			USERS.clear();
			SIDS.clear();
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

	public void routes(Map<String, StubServer.Handler> table) {
	}
}
