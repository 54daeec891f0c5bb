// Stand-in back end (not the real server): the endpoints that the screens nothing in the app starts call on open
// (bag preview, the older task filters, the older "my tasks" screen).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OtherApi {

	static void register() {
		StubServer.on("/task_mobile/getBagInfoForPreview.json", OtherApi::bagInfoForPreview);
		// also called by the task browsing screens (ScreenNewActivity, OtherTasksActivity): when that area's file
		// answers them, its answer is the one kept
		StubServer.ROUTES.putIfAbsent("/task_mobile/filterTaskByUid.json", OtherApi::filterTaskByUid);
		StubServer.ROUTES.putIfAbsent("/task_mobile/getTaskByUser.json", OtherApi::taskByUser);
	}

	/**
	 * bagInfoForPreviewUrl (ZongBaoActivity, on open): uId, type, bagId. The bag is a row of table "bags"
	 * ({bagId, bagName, taskIds: [taskId], done: [{uId, taskId}]}); the reply lists its tasks with their reward as
	 * finalPrice and how many the user did (myCount), the sum of the rewards, the task and address counts.
	 */
	static Object bagInfoForPreview(Req q) {
		JsonObject bag = find(State.get().table("bags"), "bagId", q.p("bagId"));
		if (bag == null) {
			return fail("任务包不存在");
		}
		List<Map<String, Object>> task = new ArrayList<>();
		Set<String> addresses = new HashSet<>();
		double totalPrice = 0;
		for (JsonElement id : bag.getAsJsonArray("taskIds")) {
			JsonObject t = find(State.get().tasks, "taskId", id.getAsString());
			int myCount = 0;
			if (bag.has("done")) {
				for (JsonElement d : bag.getAsJsonArray("done")) {
					JsonObject done = d.getAsJsonObject();
					if (done.get("uId").getAsString().equals(q.p("uId")) && done.get("taskId").equals(id)) {
						myCount++;
					}
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("taskName", t.get("taskName").getAsString());
			row.put("finalPrice", t.get("reward").getAsString());
			row.put("myCount", String.valueOf(myCount));
			task.add(row);
			totalPrice += t.get("reward").getAsDouble();
			addresses.add(t.get("subTaskId").getAsString());
		}
		Map<String, Object> tasks = new LinkedHashMap<>();
		tasks.put("task", task);
		tasks.put("bagName", bag.get("bagName").getAsString());
		tasks.put("totalPrice", totalPrice);
		tasks.put("taskCount", task.size());
		tasks.put("addressCount", addresses.size());
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", Map.of("tasks", tasks));
		return reply;
	}

	/**
	 * filterTaskByUidUrl (ScreenActivity, MapScreenActivity, ScreenNewActivity, on open): uId, province. Every task
	 * of the seed lies in the one city the location reports, so each task is offered for the filter: taskId,
	 * taskName, owner_id, minReward and maxReward (its reward).
	 */
	static Object filterTaskByUid(Req q) {
		List<Map<String, Object>> task = new ArrayList<>();
		for (JsonObject t : State.get().tasks) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("taskId", t.get("taskId").getAsString());
			row.put("taskName", t.get("taskName").getAsString());
			row.put("owner_id", t.has("owner_id") ? t.get("owner_id").getAsString() : "");
			row.put("minReward", t.get("reward").getAsDouble());
			row.put("maxReward", t.get("reward").getAsDouble());
			task.add(row);
		}
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", Map.of("task", task));
		return reply;
	}

	/**
	 * taskByUserUrl (OtherTasksActivity_new, OtherTasksActivity): uId. The user's submitted answers (table "answers":
	 * uId, subTaskId, status "0" in review or "1" reviewed, endTime) with their task: status, taskId, subTaskId,
	 * taskName, range (gps), addressStatus, reward, executeNum, workRange, endTime.
	 */
	static Object taskByUser(Req q) {
		List<Map<String, Object>> task = new ArrayList<>();
		for (JsonObject a : State.get().table("answers")) {
			if (!a.get("uId").getAsString().equals(q.p("uId"))) {
				continue;
			}
			JsonObject t = find(State.get().tasks, "subTaskId", a.get("subTaskId").getAsString());
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("status", a.has("status") ? a.get("status").getAsString() : "0");
			row.put("taskId", t.get("taskId").getAsString());
			row.put("subTaskId", t.get("subTaskId").getAsString());
			row.put("taskName", t.get("taskName").getAsString());
			row.put("range", t.get("gps").getAsString());
			row.put("addressStatus", t.get("reallyAddress").getAsString().isEmpty() ? "0" : "1");
			row.put("reward", t.get("reward").getAsString());
			row.put("executeNum", t.get("laveCount").getAsString());
			row.put("workRange", t.get("workRange").getAsString());
			row.put("endTime", a.has("endTime") ? a.get("endTime").getAsString() : "");
			task.add(row);
		}
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", Map.of("task", task));
		return reply;
	}

	private static JsonObject find(List<JsonObject> rows, String field, String value) {
		for (JsonObject row : rows) {
			if (row.has(field) && row.get(field).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> fail(String errMsg) {
		Map<String, Object> reply = StubServer.ok();
		reply.put("retStatus", Map.of("retCode", "101", "errMsg", errMsg));
		return reply;
	}
}
