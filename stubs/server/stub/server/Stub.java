// Stand-in back end (not the real server): what tests may read or set of its state (tests run with
// com.selvalia.taskmobile.AppTestRunner, which shares these classes with the server the run listener started).
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class Stub {

	public static List<JsonObject> users() {
		return State.get().users;
	}

	public static List<JsonObject> tasks() {
		return State.get().tasks;
	}

	public static List<JsonObject> table(String name) {
		return State.get().table(name);
	}

	public static Map<String, byte[]> uploads() {
		return State.get().uploads;
	}

	/** The last request to a path, as "METHOD scheme://host/path?query", or null. */
	public static String lastRequest(String path) {
		return State.get().lastRequests.get(path);
	}
}
