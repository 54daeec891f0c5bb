// Stand-in back end (not the real server): the endpoints for the user centre, review of finished tasks, edits, bags joined, appeals, points, bookings, activities.
// Tables it keeps (State.table, seeded from stubs/server/seed/<name>.json):
//   submissions  one row per submitted answer sheet: responseid, uid, taskId, subTaskId, bagId, answer_time,
//                state (review state: 0 pending, 4 to confirm, 9 second review, 8 returned for edits, 1 qualified,
//                2 unqualified), stateTime, whybuhege, withdrawn, answers (the app's SaveQuestionAnswer objects),
//                answers_paging, later (files still to follow), appeal {content, images, time}; QuestionApi adds
//                the rows the questionnaire uploads. Tests set a review state by writing "state" (and "whybuhege").
//   bags         (TaskApi's) bagId, bagName, rates, endTime; its sub-tasks are the tasks with its bagId
//   bagSettlements  uid, bagId, amount, time
//   bookings     (TaskApi's) uid, subTaskId, taskId, bagId (a bag booked whole: a row for each of its sub-tasks),
//                status, bookTime, endTime
//   activities   activeId, activename, taskIds, reward (paid for each qualified answer of those tasks)
//   referrals    uid (who recommended), refUid, phone, address, createtime
//   notifications  id, uid ("all" for everyone), type, sendTime, content, flaglink, link, mid
package stub.server;

import static stub.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AccountApi {

	/** rows a page */
	static final int PAGE = 10;
	/** points a qualified answer earns */
	static final int POINTS_PER_QUALIFIED = 10;
	/** points held while a booking stands */
	static final int POINTS_PER_BOOKING = 5;
	/** a fresh answer can be withdrawn this long after it was sent */
	static final long WITHDRAW_MS = 30 * 60 * 1000L;
	/** an unqualified answer can be appealed this long after it was sent */
	static final long APPEAL_MS = 10L * 24 * 60 * 60 * 1000;
	/** an answer returned for edits must be resubmitted within this time */
	static final long EDIT_MS = 48L * 60 * 60 * 1000;
	/** share of a referred user's reward paid to who recommended them */
	static final double REFERRAL_SHARE = 0.1;

	static void register() {
		StubServer.on("/task_mobile/getMyAccount.json", AccountApi::myAccount);
		StubServer.on("/task_mobile/hgrwNew.json", AccountApi::hgrwNew);
		StubServer.on("/task_mobile/developedNew.json", AccountApi::developedNew);
		StubServer.on("/task_mobile/developedForTaskEdit.json", AccountApi::developedForTaskEdit);
		StubServer.on("/task_mobile/setBuhege.json", AccountApi::setBuhege);
		StubServer.on("/task_mobile/getTaskQuestionsByIdForEdit.json", AccountApi::taskQuestionsForEdit);
		StubServer.on("/task_mobile/saveTaskAnswersForAnswerEdit.json", AccountApi::saveAnswerEdit);
		StubServer.on("/task_mobile/getAllBagIJoinedList.json", AccountApi::allBagJoinedList);
		StubServer.on("/task_mobile/getAllBagDetailIJoinedList.json", AccountApi::allBagDetailJoinedList);
		StubServer.on("/task_mobile/bagjiesuan.json", AccountApi::bagSettlement);
		StubServer.on("/task_mobile/appealsubNew.json", AccountApi::appealSubmit);
		StubServer.on("/task_mobile/findMyPaidouLogsNew.json", AccountApi::myPaidouLogs);
		StubServer.on("/task_mobile/findMyPaidouLogsForBag.json", AccountApi::myPaidouLogsForBag);
		StubServer.on("/task_mobile/getBookedTaskList.json", AccountApi::bookedTaskList);
		StubServer.on("/task_mobile/getBookedTaskListForBag.json", AccountApi::bookedTaskListForBag);
		StubServer.on("/task_mobile/activereward.json", AccountApi::activeReward);
		StubServer.on("/task_mobile/getRecommendResult.json", AccountApi::recommendResult);
		StubServer.on("/task_mobile/getRecommendResultDetail.json", AccountApi::recommendResultDetail);
		StubServer.on("/task_mobile/getWdByCityNew.json", AccountApi::wdByCityNew);
		StubServer.on("/task_mobile/getWdByCityInfo.json", AccountApi::wdByCityInfo);
		StubServer.on("/task_mobile/getContentInfo.json", AccountApi::contentInfo);
	}

	// ---------------------------------------------------------------- user centre

	/**
	 * myAccountUrl (UserFragment, CompletedActivity, ModifyInfo_new, ModifyInfo_new_other): uId. Counts of the
	 * user's answers by review state, names, points (earned by qualified answers), points held by bookings (a bag
	 * booked whole is one booking), photo.
	 */
	static Object myAccount(Req q) {
		String uid = q.p("uId");
		JsonObject user = user(uid);
		if (user == null) {
			return status("101", "用户不存在");
		}
		int pending = 0, qualified = 0, failed = 0, toEdit = 0;
		for (JsonObject s : submissionsOf(uid)) {
			switch (str(s, "state")) {
			case "1": qualified++; break;
			case "2": failed++; break;
			case "8": toEdit++; break;
			default: pending++;
			}
		}
		int bookings = bookingCount(uid);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("uid", uid);
		d.put("myPending", "" + pending);
		d.put("myQualified", "" + qualified);
		d.put("myFailure", "" + failed);
		d.put("mytaskedit", "" + toEdit);
		d.put("nickName", str(user, "nickName"));
		d.put("realName", str(user, "realName"));
		d.put("zFBName", str(user, "zFBName"));
		d.put("strCredit", or(str(user, "strCredit"), "0"));
		d.put("strTotalGlod", or(str(user, "strTotalGlod"), "0"));
		d.put("strFreezeGold", or(str(user, "strFreezeGold"), "0"));
		d.put("strExchangeCash", or(str(user, "strExchangeCash"), "0"));
		d.put("photo", str(user, "photo"));
		d.put("paidou", "" + points(uid));
		d.put("freezepaidou", "" + bookings * POINTS_PER_BOOKING);
		d.put("bookcount", "" + bookings);
		d.put("qualityIndex", qualified + failed == 0 ? "0" : String.format(Locale.ROOT, "%.4f", qualified / (double) (qualified + failed)));
		d.put("identitystatus", or(str(user, "identitystatus"), "0"));
		d.put("jobnum", or(str(user, "jobnum"), "P" + uid));
		d.put("year", new SimpleDateFormat("yyyy").format(new Date()));
		d.put("today", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		return data(d);
	}

	/**
	 * contentInfoUrl (UserFragment, NotificationActivity.loadNotifications): uId. The notifications for that user
	 * and those for everyone, newest first (SettingsApi deletes them).
	 */
	static Object contentInfo(Req q) {
		String uid = q.p("uId");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : State.get().table("notifications")) {
			if (uid != null && (uid.equals(str(n, "uid")) || "all".equals(str(n, "uid")))) {
				rows.add(n);
			}
		}
		rows.sort(Comparator.comparing((JsonObject n) -> str(n, "sendTime")).reversed());
		return data(rows);
	}

	// ---------------------------------------------------------------- finished tasks

	/**
	 * hgrwNewUrl (DaishenheActivity status 0, HegeActivity 1, BuhegeActivity 2): uId, status, views (page).
	 * The user's answers in that review group, one row a task (taskcount), newest first; a task with one answer
	 * carries that answer's own fields.
	 */
	static Object hgrwNew(Req q) {
		List<JsonObject> mine = inGroup(submissionsOf(q.p("uId")), q.p("status"), null);
		Map<String, List<JsonObject>> byTask = new LinkedHashMap<>();
		for (JsonObject s : mine) {
			byTask.computeIfAbsent(str(s, "taskId"), k -> new ArrayList<>()).add(s);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (List<JsonObject> group : byTask.values()) {
			Map<String, Object> row = completeTask(group.get(0));
			row.put("taskid_owner", str(group.get(0), "taskId"));
			row.put("taskcount", "" + group.size());
			rows.add(row);
		}
		return completeTasks(page(rows, q.p("views")));
	}

	/**
	 * developedNewUrl (DaishenheDetailActivity status 0, HegeDetailActivity 1, BuhegeDetailActivity 2): uId,
	 * status, taskid, views. The user's answers to one task in that review group; the detail screens take
	 * taskid_owner as the answer's id.
	 */
	static Object developedNew(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : inGroup(submissionsOf(q.p("uId")), q.p("status"), q.p("taskid"))) {
			Map<String, Object> row = completeTask(s);
			row.put("taskid_owner", str(s, "responseid"));
			row.put("taskcount", "1");
			rows.add(row);
		}
		return completeTasks(page(rows, q.p("views")));
	}

	/**
	 * developedForTaskEditUrl (DaiXiuGaiActivity): uId, status (always 0), taskid (null), views. The answers
	 * returned for edits, with the time left to resubmit and the task's place and range.
	 */
	static Object developedForTaskEdit(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : submissionsOf(q.p("uId"))) {
			if (!"8".equals(str(s, "state"))) {
				continue;
			}
			JsonObject t = taskOf(s);
			Map<String, Object> row = completeTask(s);
			row.put("taskid_owner", str(s, "taskId"));
			row.put("taskcount", "1");
			row.put("taskmoney", Double.parseDouble(or(str(t, "reward"), "0")));
			String[] gps = or(str(t, "gps"), "0 0").split(" ");
			row.put("lat", Double.parseDouble(gps[0]));
			row.put("lon", Double.parseDouble(gps[1]));
			row.put("performRange", Integer.parseInt(or(str(t, "workRange"), "0")));
			long left = Math.max(0, millis(or(str(s, "stateTime"), str(s, "answer_time"))) + EDIT_MS - System.currentTimeMillis());
			row.put("lastHour", (left / 3600000) + "小时");
			rows.add(row);
		}
		return completeTasks(page(rows, q.p("views")));
	}

	/**
	 * setUnqualifiedUrl (DaishenheActivity, DaishenheDetailActivity, CheckByPackageDetail): responseId, uid.
	 * Withdraws the user's own answer while it is pending and fresh; it then counts as unqualified. errMsg's
	 * second word is the answer's id.
	 */
	static Object setBuhege(Req q) {
		JsonObject s = submission(q.p("responseId"));
		if (s == null || !str(s, "uid").equals(q.p("uid"))) {
			return message("101", "没有这份答卷");
		}
		if (!"0".equals(str(s, "state")) || !withdrawable(s)) {
			return message("101", "已超过可撤回的时间");
		}
		setState(s, "2");
		s.addProperty("withdrawn", true);
		s.addProperty("whybuhege", "用户撤回");
		return message("100", "撤回成功 " + str(s, "responseid"));
	}

	// ---------------------------------------------------------------- edit and resubmit

	/**
	 * taskQuestionsForEditUrl (TaskEditForBuhegeActivity): uId, responseid. The task's questions with the
	 * earlier answers in the fields the edit screen fills from: logic (text, chosen option ids), endCondition
	 * (the other-text), variables (photo names already on the server).
	 */
	static Object taskQuestionsForEdit(Req q) {
		JsonObject s = submission(q.p("responseid"));
		if (s == null || !str(s, "uid").equals(q.p("uId"))) {
			return status("101", "没有这份答卷");
		}
		JsonObject t = task(str(s, "taskId"));
		JsonArray questions = new JsonArray();
		for (JsonElement e : t.getAsJsonArray("question")) {
			JsonObject qn = e.getAsJsonObject().deepCopy();
			if (!qn.has("folderName")) {
				qn.addProperty("folderName", "answerImages");
			}
			if (!qn.has("indexOwner")) {
				qn.addProperty("indexOwner", or(str(qn, "uploadNum"), "0"));
			}
			// fields the question pages read without a null check, where the seed leaves them out
			for (String f : new String[] {"titleMedia", "otherText", "optionMedia", "optionValue", "logic", "endCondition", "variables", "fillMode"}) {
				if (!qn.has(f)) {
					qn.addProperty(f, "");
				}
			}
			for (String f : new String[] {"multiText", "inputNum", "status", "maxValue", "minValue"}) {
				if (!qn.has(f)) {
					qn.addProperty(f, "0");
				}
			}
			JsonObject a = answerTo(s, str(qn, "id"));
			if (a != null) {
				qn.addProperty("logic", str(a, "answer"));
				qn.addProperty("endCondition", str(a, "otherAnswer"));
				qn.addProperty("variables", str(a, "image"));
			}
			questions.add(qn);
		}
		JsonObject task = new JsonObject();
		task.addProperty("id", str(t, "taskId"));
		task.addProperty("subTaskId", str(s, "subTaskId"));
		task.addProperty("reward", str(t, "reward"));
		task.addProperty("webImagePath", "http://app.taskhub.example/taskImages/" + str(t, "taskId") + "/");
		task.add("question", questions);
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("task", task);
		return data(retData);
	}

	/**
	 * saveAnswerEditUrl (TaskEditForBuhegeActivity): json = "{retData:" + the AllSaveQuestionAnswer + "}".
	 * Replaces the answers of an answer sheet returned for edits (or unqualified) and puts it back to pending.
	 */
	static Object saveAnswerEdit(Req q) {
		JsonObject sheet = JsonParser.parseString(q.p("json")).getAsJsonObject().getAsJsonObject("retData");
		JsonObject s = submission(str(sheet, "responseId"));
		if (s == null || !str(s, "uid").equals(str(sheet, "uId"))) {
			return status("101", "没有这份答卷");
		}
		if (!"8".equals(str(s, "state")) && !"2".equals(str(s, "state"))) {
			return status("101", "这份答卷现在不能修改");
		}
		JsonArray answers = s.has("answers") ? s.getAsJsonArray("answers") : new JsonArray();
		for (JsonElement e : sheet.getAsJsonArray("answers")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject old = answerTo(s, str(a, "qId"));
			if (old != null) {
				answers.remove(old);
			}
			answers.add(a);
		}
		s.add("answers", answers);
		s.addProperty("editTime", now());
		s.remove("withdrawn");
		setState(s, "0");
		return StubServer.ok();
	}

	// ---------------------------------------------------------------- bags

	/**
	 * allBagJoinedListUrl (CheckByPackageActivity): uId, views. The bags the user has answered in: tasks in
	 * the bag, their total reward, how many of them the user has answered, whether the user has settled it and for how much.
	 */
	static Object allBagJoinedList(Req q) {
		String uid = q.p("uId");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject b : State.get().table("bags")) {
			int done = tasksDone(uid, b);
			if (done == 0) {
				continue;
			}
			Map<String, Object> row = bagInfo(b);
			row.put("hasDone", "" + done);
			JsonObject settled = settlement(uid, str(b, "bagId"));
			row.put("getmoney", settled == null ? "0" : "1");
			row.put("reward", settled == null ? "0" : str(settled, "amount"));
			rows.add(row);
		}
		return bagInfos(page(rows, q.p("views")));
	}

	/**
	 * allBagDetailJoinedListUrl (CheckByPackageDetail): uId, bagId, views, type ("" all, 0 pending, 1 qualified,
	 * 2 unqualified, 9 passed the first review). An unqualified answer the user did not withdraw shows as 5
	 * (may be appealed), with the reason in vip_execute_num and an appeal already made in range; taskId is the
	 * answer's id.
	 */
	static Object allBagDetailJoinedList(Req q) {
		String type = q.p("type");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : submissionsOf(q.p("uId"))) {
			if (!str(s, "bagId").equals(q.p("bagId"))) {
				continue;
			}
			String state = str(s, "state");
			if (type != null && !type.isEmpty() && !type.equals(state)) {
				continue;
			}
			JsonObject t = taskOf(s);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("taskId", str(s, "responseid"));
			row.put("subTaskId", str(s, "subTaskId"));
			row.put("taskName", str(t, "taskName"));
			row.put("realAddress", or(or(str(s, "position"), str(t, "reallyAddress")), "不详"));
			row.put("updateTime", str(s, "answer_time") + ".0");
			row.put("addressStatus", "2".equals(state) && !s.has("withdrawn") ? "5" : state);
			row.put("vip_execute_num", str(s, "whybuhege"));
			row.put("range", s.has("appeal") ? str(s.getAsJsonObject("appeal"), "content") : "");
			row.put("reward", str(t, "reward"));
			rows.add(row);
		}
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("task", page(rows, q.p("views")));
		return data(retData);
	}

	/**
	 * bagSettlementUrl (CheckByPackageActivity): bagid, uid, select. With select=select it tells the amount
	 * settling would pay (errMsg, the rewards of the user's qualified answers in the bag); without it, it
	 * settles. A bag settles once, and only with something qualified in it.
	 */
	static Object bagSettlement(Req q) {
		String uid = q.p("uid");
		String bagId = q.p("bagid");
		if (TaskApi.bag(bagId) == null) {
			return message("101", "没有这个任务包");
		}
		if (settlement(uid, bagId) != null) {
			return message("101", "该任务包已结算");
		}
		double amount = 0;
		for (JsonObject s : submissionsOf(uid)) {
			if (bagId.equals(str(s, "bagId")) && "1".equals(str(s, "state"))) {
				amount += Double.parseDouble(or(str(taskOf(s), "reward"), "0"));
			}
		}
		if (amount == 0) {
			return message("101", "该任务包还没有合格的任务");
		}
		String money = money(amount);
		if ("select".equals(q.p("select"))) {
			return message("100", money);
		}
		JsonObject row = new JsonObject();
		row.addProperty("uid", uid);
		row.addProperty("bagId", bagId);
		row.addProperty("amount", money);
		row.addProperty("time", now());
		State.get().table("bagSettlements").add(row);
		return message("100", "结算成功");
	}

	/**
	 * appealSubmitUrl (AppealForImageActivity): responseid, uid, content (URL-encoded once more by the app),
	 * images (";"-joined names of the photos uploaded before). One appeal an answer, for an unqualified answer
	 * the user did not withdraw, within the appeal time; each photo named must have been uploaded.
	 */
	static Object appealSubmit(Req q) {
		JsonObject s = submission(q.p("responseid"));
		if (s == null || !str(s, "uid").equals(q.p("uid"))) {
			return status("101", "没有这份答卷");
		}
		if (!"2".equals(str(s, "state")) || s.has("withdrawn") || s.has("appeal")) {
			return status("101", "这份答卷不能申诉");
		}
		if (System.currentTimeMillis() - millis(str(s, "answer_time")) > APPEAL_MS) {
			return status("101", "已过申诉期");
		}
		String images = q.p("images") == null ? "" : q.p("images");
		for (String name : images.split(";")) {
			if (!name.isEmpty() && !State.get().uploads.containsKey(name)) {
				return status("101", "图片未上传: " + name);
			}
		}
		JsonObject appeal = new JsonObject();
		appeal.addProperty("content", URLDecoder.decode(q.p("content"), StandardCharsets.UTF_8));
		appeal.addProperty("images", images);
		appeal.addProperty("time", now());
		s.add("appeal", appeal);
		return StubServer.ok();
	}

	// ---------------------------------------------------------------- points

	/**
	 * myPaidouLogsUrl (PaidoulishiActivity): uId, views. One line a qualified answer, newest first.
	 */
	static Object myPaidouLogs(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : qualifiedOf(q.p("uId"))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("uid", str(s, "uid"));
			row.put("subtaskid", str(s, "subTaskId"));
			row.put("nowtime", or(str(s, "stateTime"), str(s, "answer_time")) + ".0");
			row.put("diffcredit", "+" + POINTS_PER_QUALIFIED);
			row.put("reason", "任务审核合格");
			row.put("task_name", str(task(str(s, "taskId")), "taskName"));
			rows.add(row);
		}
		return paidouLogs(page(rows, q.p("views")));
	}

	/**
	 * myPaidouLogsForBagUrl (PaidoulishiByBaoActivity): uId, views. One line a bag: the points of the user's
	 * qualified answers in it, at the latest of them.
	 */
	static Object myPaidouLogsForBag(Req q) {
		Map<String, Map<String, Object>> byBag = new LinkedHashMap<>();
		for (JsonObject s : qualifiedOf(q.p("uId"))) {
			JsonObject b = TaskApi.bag(str(s, "bagId"));
			if (b == null) {
				continue;
			}
			Map<String, Object> row = byBag.get(str(b, "bagId"));
			if (row == null) {
				row = new LinkedHashMap<>();
				row.put("uid", str(s, "uid"));
				row.put("nowtime", or(str(s, "stateTime"), str(s, "answer_time")) + ".0");
				row.put("diffcredit", 0);
				row.put("reason", "任务包审核合格");
				row.put("task_name", str(b, "bagName"));
				byBag.put(str(b, "bagId"), row);
			}
			row.put("diffcredit", (Integer) row.get("diffcredit") + POINTS_PER_QUALIFIED);
		}
		List<Map<String, Object>> rows = new ArrayList<>(byBag.values());
		for (Map<String, Object> row : rows) {
			row.put("diffcredit", "+" + row.get("diffcredit"));
		}
		return paidouLogs(page(rows, q.p("views")));
	}

	// ---------------------------------------------------------------- bookings

	/**
	 * bookedTaskListUrl (YudingpaidouActivity): uId, views (an offset: 0, 10, 20 ...). The sub-tasks the user
	 * has booked alone (TaskApi.bookSubtask; bags are in bookedTaskListForBag); taskName is
	 * "name_sub-task_address", the screen shows its last two parts.
	 */
	static Object bookedTaskList(Req q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject b : bookingsOf(q.p("uId"))) {
			if (!str(b, "bagId").isEmpty()) {
				continue;
			}
			JsonObject t = TaskApi.task(str(b, "subTaskId"));
			if (t == null) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("status", or(str(b, "status"), "1"));
			row.put("taskId", str(t, "taskId"));
			row.put("subTaskId", str(t, "subTaskId"));
			row.put("taskName", str(t, "taskName") + "_" + str(t, "subTaskId") + "_" + or(str(t, "reallyAddress"), "不详"));
			row.put("range", str(t, "gps"));
			row.put("addressStatus", str(t, "reallyAddress").isEmpty() ? "0" : "1");
			row.put("reward", str(t, "reward"));
			row.put("executeNum", "1");
			row.put("workRange", str(t, "workRange"));
			row.put("endTime", str(b, "endTime"));
			row.put("cycle", "0");
			row.put("mark", "0");
			row.put("owner_id", str(t, "owner_id"));
			rows.add(row);
		}
		int from = parseInt(q.p("views"));
		List<Map<String, Object>> pageRows = from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + PAGE)) : new ArrayList<>();
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("count", rows.size());
		retData.put("task", pageRows);
		return data(retData);
	}

	/**
	 * bookedTaskListForBagUrl (YuDingByBaoActivity): uId, views (page). The bags the user has booked whole
	 * (TaskApi.bookSubtaskForBags), with how many of their sub-tasks the user has answered and when the booking ends.
	 */
	static Object bookedTaskListForBag(Req q) {
		String uid = q.p("uId");
		List<Map<String, Object>> rows = new ArrayList<>();
		Set<String> listed = new HashSet<>();
		for (JsonObject booking : bookingsOf(uid)) {
			JsonObject b = TaskApi.bag(str(booking, "bagId"));
			if (b == null || !listed.add(str(b, "bagId"))) {
				continue;
			}
			Map<String, Object> row = bagInfo(b);
			row.put("hasDone", "" + tasksDone(uid, b));
			row.put("endTime", str(booking, "endTime"));
			rows.add(row);
		}
		return bagInfos(page(rows, q.p("views")));
	}

	// ---------------------------------------------------------------- activities, referrals, unanswered tasks

	/**
	 * activeRewardUrl (PPZActivityLogsActivity): uId, status, taskid (may be empty), views. The rewards the
	 * user's qualified answers earned in activities.
	 */
	static Object activeReward(Req q) {
		String taskId = q.p("taskid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : qualifiedOf(q.p("uId"))) {
			if (taskId != null && !taskId.isEmpty() && !taskId.equals(str(s, "taskId"))) {
				continue;
			}
			for (JsonObject a : State.get().table("activities")) {
				if (!contains(a.getAsJsonArray("taskIds"), str(s, "taskId"))) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("goldcoinid", str(a, "activeId") + "-" + str(s, "responseid"));
				row.put("activename", str(a, "activename"));
				row.put("answertime", str(s, "answer_time") + ".0");
				row.put("reward", str(a, "reward"));
				row.put("taskname", str(task(str(s, "taskId")), "taskName"));
				rows.add(row);
			}
		}
		return data(page(rows, q.p("views")));
	}

	/**
	 * recommendResultUrl (RecommendResultActivity): uId. The users this user recommended, each with the
	 * commission their qualified answers paid; errMsg is the total.
	 */
	static Object recommendResult(Req q) {
		String uid = q.p("uId");
		List<Map<String, Object>> rows = new ArrayList<>();
		double total = 0;
		for (JsonObject r : State.get().table("referrals")) {
			if (!uid.equals(str(r, "uid"))) {
				continue;
			}
			double reward = 0;
			for (JsonObject s : qualifiedOf(str(r, "refUid"))) {
				reward += commission(s);
			}
			total += reward;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("uid", str(r, "refUid"));
			row.put("phone", str(r, "phone"));
			row.put("address", str(r, "address"));
			row.put("createtime", str(r, "createtime"));
			row.put("outoffdate", "" + (System.currentTimeMillis() - millis(str(r, "createtime")) > 365L * 24 * 60 * 60 * 1000));
			row.put("recommendreward", reward == 0 ? "0" : money(reward));
			rows.add(row);
		}
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("myrecommendresult", rows);
		Map<String, Object> reply = data(retData);
		reply.put("retStatus", statusOf("100", money(total)));
		return reply;
	}

	/**
	 * recommendResultDetailUrl (RecommendResultDetailActivity): myuid, uId (a user myuid recommended). The
	 * commission each of that user's qualified answers paid.
	 */
	static Object recommendResultDetail(Req q) {
		boolean mine = false;
		for (JsonObject r : State.get().table("referrals")) {
			mine |= str(r, "uid").equals(q.p("myuid")) && str(r, "refUid").equals(q.p("uId"));
		}
		if (!mine) {
			return status("101", "不是您推荐的用户");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : qualifiedOf(q.p("uId"))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("response_id", str(s, "responseid"));
			row.put("taskname", str(task(str(s, "taskId")), "taskName"));
			row.put("answer_time", str(s, "answer_time") + ".0");
			row.put("integral_num", money(commission(s)));
			rows.add(row);
		}
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("myrecommendresultdetail", rows);
		return data(retData);
	}

	/**
	 * wdByCityNewUrl (WeiDanActivity): no params. Per area, the sub-tasks with places still unanswered.
	 */
	static Object wdByCityNew(Req q) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JsonObject t : unanswered()) {
			counts.merge(area(t), 1, Integer::sum);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("area", e.getKey());
			row.put("areaCount", "" + e.getValue());
			rows.add(row);
		}
		return data(rows);
	}

	/**
	 * wdByCityInfoUrl (WeiDanDetailNewActivity): city (an area from wdByCityNew). Its sub-tasks with places still unanswered.
	 */
	static Object wdByCityInfo(Req q) {
		List<Map<String, Object>> details = new ArrayList<>();
		for (JsonObject t : unanswered()) {
			if (!area(t).equals(q.p("city"))) {
				continue;
			}
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("taskTitle", str(t, "taskName") + "_" + str(t, "taskId"));
			d.put("subTaskTitle", str(t, "subTaskId"));
			d.put("addressDetail", str(t, "reallyAddress"));
			d.put("rferralFee", money(Double.parseDouble(or(str(t, "reward"), "0")) * REFERRAL_SHARE));
			details.add(d);
		}
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("area", q.p("city"));
		info.put("areaCount", "" + details.size());
		info.put("weiDanDetails", details);
		List<Object> rows = new ArrayList<>();
		rows.add(info);
		return data(rows);
	}

	// ---------------------------------------------------------------- state helpers

	static List<JsonObject> submissions() {
		return State.get().table("submissions");
	}

	static JsonObject submission(String responseId) {
		for (JsonObject s : submissions()) {
			if (str(s, "responseid").equals(responseId)) {
				return s;
			}
		}
		return null;
	}

	/** the user's answers, newest first */
	static List<JsonObject> submissionsOf(String uid) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject s : submissions()) {
			if (str(s, "uid").equals(uid)) {
				rows.add(s);
			}
		}
		rows.sort(Comparator.comparing((JsonObject s) -> str(s, "answer_time")).reversed());
		return rows;
	}

	/** review group 0 is everything not yet decided and not returned for edits */
	static List<JsonObject> inGroup(List<JsonObject> rows, String group, String taskId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : rows) {
			String state = str(s, "state");
			boolean in = "0".equals(group) ? !"1".equals(state) && !"2".equals(state) && !"8".equals(state) : state.equals(group);
			if (in && (taskId == null || taskId.equals(str(s, "taskId")))) {
				out.add(s);
			}
		}
		return out;
	}

	static List<JsonObject> qualifiedOf(String uid) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject s : submissionsOf(uid)) {
			if ("1".equals(str(s, "state"))) {
				rows.add(s);
			}
		}
		rows.sort(Comparator.comparing((JsonObject s) -> or(str(s, "stateTime"), str(s, "answer_time"))).reversed());
		return rows;
	}

	static int points(String uid) {
		return qualifiedOf(uid).size() * POINTS_PER_QUALIFIED;
	}

	static double commission(JsonObject s) {
		return Double.parseDouble(or(str(taskOf(s), "reward"), "0")) * REFERRAL_SHARE;
	}

	static boolean withdrawable(JsonObject s) {
		return System.currentTimeMillis() - millis(str(s, "answer_time")) <= WITHDRAW_MS;
	}

	static void setState(JsonObject s, String state) {
		s.addProperty("state", state);
		s.addProperty("stateTime", now());
	}

	static JsonObject answerTo(JsonObject s, String qId) {
		if (s.has("answers")) {
			for (JsonElement e : s.getAsJsonArray("answers")) {
				if (str(e.getAsJsonObject(), "qId").equals(qId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** the fields the finished-task lists read, for one answer */
	static Map<String, Object> completeTask(JsonObject s) {
		JsonObject t = taskOf(s);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("responseid", str(s, "responseid"));
		row.put("taskname", str(t, "taskName"));
		row.put("taskmoney", str(t, "reward"));
		row.put("answer_time", str(s, "answer_time") + ".0");
		row.put("responseposition", str(s, "position"));
		row.put("launchposition", or(str(t, "reallyAddress"), "不详"));
		row.put("reallyaddress", str(t, "reallyAddress"));
		row.put("addressIDnum", str(s, "subTaskId"));
		row.put("addressstatus", str(s, "state"));
		row.put("whybuhege", str(s, "whybuhege"));
		row.put("canredo", "0".equals(str(s, "state")) && withdrawable(s) ? "1" : "0");
		row.put("shenhetime", str(s, "stateTime"));
		row.put("shensucontent", s.has("appeal") ? str(s.getAsJsonObject("appeal"), "content") : "");
		return row;
	}

	static JsonObject user(String uid) {
		for (JsonObject u : State.get().users) {
			if (str(u, "uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	static JsonObject task(String taskId) {
		for (JsonObject t : State.get().tasks) {
			if (str(t, "taskId").equals(taskId)) {
				return t;
			}
		}
		return new JsonObject();
	}

	/** the sub-task an answer was given to (its task's first sub-task when the sheet names none) */
	static JsonObject taskOf(JsonObject s) {
		JsonObject t = TaskApi.task(str(s, "subTaskId"));
		return t != null ? t : task(str(s, "taskId"));
	}

	static Map<String, Object> bagInfo(JsonObject b) {
		List<JsonObject> members = TaskApi.members(str(b, "bagId"));
		double total = 0;
		for (JsonObject t : members) {
			total += Double.parseDouble(or(str(t, "reward"), "0"));
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("bagId", str(b, "bagId"));
		row.put("bagName", str(b, "bagName"));
		row.put("bagCount", "" + members.size());
		row.put("bagTotalPrice", money(total));
		row.put("endTime", str(b, "endTime"));
		return row;
	}

	/** how many of the bag's sub-tasks the user has answered (answers withdrawn do not count) */
	static int tasksDone(String uid, JsonObject b) {
		return tasksDone(uid, b, null);
	}

	/** the bag's sub-tasks that the user answered, of one project (task id), or of all when taskId is null */
	static int tasksDone(String uid, JsonObject b, String taskId) {
		Set<String> done = new HashSet<>();
		for (JsonObject s : submissionsOf(uid)) {
			if (str(b, "bagId").equals(str(s, "bagId")) && !s.has("withdrawn")
					&& (taskId == null || taskId.equals(str(taskOf(s), "taskId")))) {
				done.add(str(s, "subTaskId"));
			}
		}
		return done.size();
	}

	static JsonObject settlement(String uid, String bagId) {
		for (JsonObject r : State.get().table("bagSettlements")) {
			if (str(r, "uid").equals(uid) && str(r, "bagId").equals(bagId)) {
				return r;
			}
		}
		return null;
	}

	static List<JsonObject> bookingsOf(String uid) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : State.get().table("bookings")) {
			if (str(b, "uid").equals(uid)) {
				rows.add(b);
			}
		}
		return rows;
	}

	/** the user's bookings: each sub-task booked alone, each bag booked whole */
	static int bookingCount(String uid) {
		Set<String> bags = new HashSet<>();
		int count = 0;
		for (JsonObject b : bookingsOf(uid)) {
			if (str(b, "bagId").isEmpty()) {
				count++;
			} else {
				bags.add(str(b, "bagId"));
			}
		}
		return count + bags.size();
	}

	/** sub-tasks at a place that have more places (laveCount) than answers standing */
	static List<JsonObject> unanswered() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : State.get().tasks) {
			int answered = 0;
			for (JsonObject s : submissions()) {
				if (str(s, "subTaskId").equals(str(t, "subTaskId")) && !s.has("withdrawn")) {
					answered++;
				}
			}
			if (!str(t, "reallyAddress").isEmpty() && parseInt(str(t, "laveCount")) > answered) {
				rows.add(t);
			}
		}
		return rows;
	}

	/** the district of a task's address: the address up to its first 区, 县 or 市 */
	static String area(JsonObject t) {
		String address = str(t, "reallyAddress");
		for (int i = 0; i < address.length(); i++) {
			if ("区县市".indexOf(address.charAt(i)) >= 0) {
				return address.substring(0, i + 1);
			}
		}
		return address;
	}

	static boolean contains(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- reply helpers

	static <T> List<T> page(List<T> rows, String views) {
		int from = parseInt(views) * PAGE;
		return from < rows.size() ? new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))) : new ArrayList<>();
	}

	static Map<String, Object> data(Object retData) {
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", retData);
		return reply;
	}

	static Map<String, Object> completeTasks(List<Map<String, Object>> rows) {
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("completeTaskArrayList", rows);
		return data(retData);
	}

	static Map<String, Object> bagInfos(List<Map<String, Object>> rows) {
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("task", rows);
		return data(retData);
	}

	static Map<String, Object> paidouLogs(List<Map<String, Object>> rows) {
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("mypaidoulogs", rows);
		return data(retData);
	}

	/** {"retStatus":{retCode, errMsg}} */
	static Map<String, Object> status(String code, String errMsg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retStatus", statusOf(code, errMsg));
		return reply;
	}

	static Map<String, Object> statusOf(String code, String errMsg) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("retCode", code);
		status.put("errMsg", errMsg);
		return status;
	}

	/** the flat MessageBean reply: {retCode, errMsg} */
	static Map<String, Object> message(String code, String errMsg) {
		return statusOf(code, errMsg);
	}

	static String or(String s, String otherwise) {
		return s == null || s.isEmpty() ? otherwise : s;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	static String now() {
		return format(System.currentTimeMillis());
	}

	static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
