// Stand-in back end (not the real server): what it remembers between requests, in memory, starting from the seed
// stubs/server/seed.json (or -Dstub.seed=<file>). Records are kept as JSON objects under the field names the app reads.
package stub.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class State {

	List<JsonObject> users = new ArrayList<>();
	List<JsonObject> tasks = new ArrayList<>();
	/** files from multipart bodies, by file name */
	transient Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** the last request to each path, as "METHOD scheme://host/path?query" */
	transient Map<String, String> lastRequests = new ConcurrentHashMap<>();

	/** other records (bookings, answers, notifications, ...) by table name; a table starts from
	 * stubs/server/seed/<name>.json (a JSON array) when that file exists, else empty */
	transient Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

	private static State current;

	List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, n -> {
			File seed = new File(StubServer.DIR, "seed/" + n + ".json");
			List<JsonObject> rows = new ArrayList<>();
			if (seed.exists()) {
				try (Reader in = new FileReader(seed, StandardCharsets.UTF_8)) {
					for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseReader(in).getAsJsonArray()) {
						rows.add(e.getAsJsonObject());
					}
				} catch (Exception e) {
					throw new IllegalStateException("stand-in seed " + seed, e);
				}
			}
			return rows;
		});
	}

	static synchronized State get() {
		if (current == null) {
			File seed = new File(System.getProperty("stub.seed", new File(StubServer.DIR, "seed.json").getPath()));
			try (Reader in = new FileReader(seed, StandardCharsets.UTF_8)) {
				current = StubServer.GSON.fromJson(in, State.class);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in seed " + seed, e);
			}
		}
		return current;
	}
}
