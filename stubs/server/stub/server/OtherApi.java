// Stand-in back end (not the real server): the endpoints that the screens nothing in the app starts call on open
// (bag preview; the older task filters and the older "my tasks" screen call TaskApi's filterTaskByUid and taskByUser).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OtherApi {

	static void register() {
		StubServer.on("/task_mobile/getBagInfoForPreview.json", OtherApi::bagInfoForPreview);
	}

	/**
	 * bagInfoForPreviewUrl (ZongBaoActivity, on open): uId, type, bagId. The bag (TaskApi.bag) and its sub-tasks
	 * (TaskApi.members) by task: each task's name, its average reward as finalPrice and how many of the user's
	 * answers in the bag (AccountApi's submissions, withdrawn ones aside) are to it (myCount); the sum of the
	 * rewards, the task and address (sub-task) counts.
	 */
	static Object bagInfoForPreview(Req q) {
		JsonObject bag = TaskApi.bag(q.p("bagId"));
		if (bag == null) {
			return fail("任务包不存在");
		}
		List<JsonObject> members = TaskApi.members(q.p("bagId"));
		Map<String, List<JsonObject>> byTask = new LinkedHashMap<>();
		double totalPrice = 0;
		for (JsonObject t : members) {
			byTask.computeIfAbsent(t.get("taskId").getAsString(), k -> new ArrayList<>()).add(t);
			totalPrice += t.get("reward").getAsDouble();
		}
		List<Map<String, Object>> task = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : byTask.entrySet()) {
			double sum = 0;
			for (JsonObject t : e.getValue()) {
				sum += t.get("reward").getAsDouble();
			}
			int myCount = 0;
			for (JsonObject s : AccountApi.submissionsOf(q.p("uId"))) {
				if (q.p("bagId").equals(StubServer.str(s, "bagId")) && e.getKey().equals(StubServer.str(s, "taskId")) && !s.has("withdrawn")) {
					myCount++;
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("taskName", e.getValue().get(0).get("taskName").getAsString());
			row.put("finalPrice", String.valueOf(sum / e.getValue().size()));
			row.put("myCount", String.valueOf(myCount));
			task.add(row);
		}
		Map<String, Object> tasks = new LinkedHashMap<>();
		tasks.put("task", task);
		tasks.put("bagName", bag.get("bagName").getAsString());
		tasks.put("totalPrice", totalPrice);
		tasks.put("taskCount", task.size());
		tasks.put("addressCount", members.size());
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", Map.of("tasks", tasks));
		return reply;
	}

	private static Map<String, Object> fail(String errMsg) {
		Map<String, Object> reply = StubServer.ok();
		reply.put("retStatus", Map.of("retCode", "101", "errMsg", errMsg));
		return reply;
	}
}
