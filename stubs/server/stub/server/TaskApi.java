// Stand-in back end (not the real server): the endpoints for tasks near the user, banners, filters, task details, booking, bags.
// State it keeps besides State.tasks (each task a sub-task: taskId, subTaskId, taskName, taskType, gps "lat lng",
// reallyAddress, reward, workRange (metres, "0" = anywhere), laveCount; bag members carry bagId):
//   table "bookings": {uid, subTaskId, taskId, bagId, status, bookTime, endTime} — one row per booked sub-task (a bag
//     booked whole: one row per sub-task of the bag, each with its bagId); status "1" booked (audited), "0" waiting
//     for the publisher's audit; AccountApi lists them; an answer set uploaded for it (QuestionApi.saveAnswersV2)
//     ends the booking and drops its row;
//   table "bags" (seed/bags.json): {bagId, bagName, standardcprate, mincprate, isdabao, endTime}; a bag's sub-tasks
//     are the tasks with its bagId (members), the answers in it the submissions with its bagId (AccountApi);
//   table "banners" (seed/banners.json): {bannerid, bannername, bannerurl, imagepath, gps, bannerrange (m)};
//   table "upgrade" (seed/upgrade.json): {platForm, version, downloadURL, message, upgradeStatus};
//   table "abnormal": the device reports the app sent;
//   users' "registerTime" (ms; a user registered less than 7 days ago is new) and "giftStart" (ms, new-user gift).
package stub.server;

import static stub.server.StubServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TaskApi {

	/** tasks a page of the main list holds */
	static final int PAGE = 10;
	static final long DAY = 24L * 60 * 60 * 1000;
	/** how long the new-user gift's countdown runs */
	static final long GIFT_DAYS = 3;
	/** how long a booking holds its sub-task */
	static final long BOOKING_DAYS = 2;

	static void register() {
		StubServer.on("/task_mobile/isUpgrade.json", TaskApi::isUpgrade);
		StubServer.on("/task_mobile/saveAbnormalInfo.json", TaskApi::saveAbnormalInfo);
		StubServer.on("/task_mobile/noviceWelfareController/isNewUser.do", TaskApi::isNewUser);
		StubServer.on("/task_mobile/noviceWelfareController/startCountdown.do", TaskApi::startCountdown);
		StubServer.on("/task_mobile/maintask/getUserMainTaskList.do", TaskApi::userMainTaskList);
		StubServer.on("/task_mobile/getTopBannersAction.json", TaskApi::topBanners);
		StubServer.on("/task_mobile/getGPSValiable.json", TaskApi::gpsValid);
		StubServer.on("/task_mobile/filterTaskByUid.json", TaskApi::filterTaskByUid);
		StubServer.on("/task_mobile/getTaskByIdV2.json", TaskApi::taskById);
		StubServer.on("/task_mobile/getTaskById.json", TaskApi::taskById);
		StubServer.on("/task_mobile/getSortDistanceV2.json", TaskApi::sortDistanceV2);
		StubServer.on("/task_mobile/getSubTasks.json", TaskApi::sortDistanceV2);
		StubServer.on("/task_mobile/bookSubtask.json", TaskApi::bookSubtask);
		StubServer.on("/task_mobile/delApplyTask.json", TaskApi::delApplyTask);
		StubServer.on("/task_mobile/getBagInfo.json", TaskApi::bagInfo);
		StubServer.on("/task_mobile/getSortDistanceV2ForBagTasks.json", TaskApi::bagTasks);
		StubServer.on("/task_mobile/getSortDistanceV2ForBag.json", TaskApi::sortDistanceForBag);
		StubServer.on("/task_mobile/bookSubtaskForBags.json", TaskApi::bookSubtaskForBags);
		StubServer.on("/task_mobile/getTaskByUser.json", TaskApi::taskByUser);
	}

	/**
	 * upgradeCheckUrl (TabActivityGroupNew.checkUpdate, UserFragment, SettingsActivity.checkVersion/checkUpdate):
	 * platForm, currentAppcode. The newest release of the platform in the table "upgrade": retData.version (version
	 * code; the app compares it with its own), message (lines split by ";"), upgradeStatus ("1" forced), downloadURL
	 * (SettingsApi serves the apk).
	 */
	static Object isUpgrade(Req q) {
		String platform = q.p("platForm") == null ? "android" : q.p("platForm");
		JsonObject newest = null;
		for (JsonObject row : State.get().table("upgrade")) {
			if (platform.equals(str(row, "platForm")) && (newest == null || intOf(str(row, "version")) > intOf(str(newest, "version")))) {
				newest = row;
			}
		}
		if (newest == null) {
			return status("101", "无可用版本");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("version", str(newest, "version"));
		data.put("downloadURL", str(newest, "downloadURL"));
		data.put("message", str(newest, "message"));
		data.put("upgradeStatus", str(newest, "upgradeStatus"));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/** saveAbnormalInfoUrl (TabActivityGroupNew.reportPhoneInfo): phoneModel, phoneIMEI, phone, type (0 emulator, 1 mock location, 2 rooted). Kept in table "abnormal". */
	static Object saveAbnormalInfo(Req q) {
		JsonObject row = new JsonObject();
		for (String k : new String[] {"phoneModel", "phoneIMEI", "phone", "type"}) {
			row.addProperty(k, q.p(k) == null ? "" : q.p(k));
		}
		State.get().table("abnormal").add(row);
		return StubServer.ok();
	}

	/** isNewUserUrl (TabActivityGroupNew.checkTiroGift): uId. Reply TiroGiftBean {userTiro, receiveGift, countDown (s)}. */
	static Object isNewUser(Req q) {
		return tiroGift(user(q.p("uId")));
	}

	/** startCountdownUrl (TabActivityGroupNew.fetchTiroCountDown, the gift dialog's open button): uId. A new user's gift countdown starts now (once). */
	static Object startCountdown(Req q) {
		JsonObject user = user(q.p("uId"));
		if (user != null && isTiro(user) && !user.has("giftStart")) {
			user.addProperty("giftStart", System.currentTimeMillis());
		}
		return tiroGift(user);
	}

	/**
	 * userMainTaskListUrl (TaskFragment.loadTasks, MapActivity.requestTasks): uId, range ("lat lng", the search centre),
	 * userGPS (the user's position), pageNum, searchAddress (part of name or address), taskids (comma list of task
	 * ids, empty = all). Reply TaskData {retCode 100, errMsg, task[]}: sub-tasks and bags (one entry each, taskType
	 * "2") sorted by distance from range, PAGE a page; distance in metres from range, isCanDo when userGPS lies in
	 * the work range, isBooked / ownerId from the user's bookings, canBook while some are left.
	 */
	static Object userMainTaskList(Req q) {
		String uid = q.p("uId");
		String range = q.p("range");
		String me = empty(q.p("userGPS")) ? range : q.p("userGPS");
		String search = q.p("searchAddress");
		List<String> ids = new ArrayList<>();
		if (!empty(q.p("taskids"))) {
			for (String id : q.p("taskids").split(",")) {
				ids.add(id.trim());
			}
		}
		List<JsonObject> entries = new ArrayList<>();
		List<String> bagsListed = new ArrayList<>();
		for (JsonObject t : State.get().tasks) {
			if (!ids.isEmpty() && !ids.contains(str(t, "taskId"))) {
				continue;
			}
			if (!empty(search) && !(str(t, "taskName").contains(search) || str(t, "reallyAddress").contains(search))) {
				continue;
			}
			String bagId = str(t, "bagId");
			if (!bagId.isEmpty()) {
				if (!bagsListed.contains(bagId)) {
					bagsListed.add(bagId);
					entries.add(bagEntry(uid, bagId, range));
				}
				continue;
			}
			JsonObject e = new JsonObject();
			for (String k : new String[] {"taskId", "subTaskId", "taskName", "taskType", "gps", "reallyAddress", "workRange", "laveCount"}) {
				e.addProperty(k, str(t, k));
			}
			e.addProperty("reward", num(t, "reward"));
			e.addProperty("position", !str(t, "position").isEmpty() ? str(t, "position")
					: !str(t, "reallyAddress").isEmpty() ? str(t, "reallyAddress") : str(t, "taskName"));
			e.addProperty("totalCount", str(t, "totalCount").isEmpty() ? str(t, "laveCount") : str(t, "totalCount"));
			double d = distance(range, str(t, "gps"));
			e.addProperty("distance", String.valueOf(Math.round(d)));
			e.addProperty("isCanDo", inRange(me, t) ? "1" : "0");
			JsonObject booking = booking(uid, str(t, "subTaskId"));
			e.addProperty("isBooked", booking != null ? "1" : "0");
			e.addProperty("ownerId", booking != null ? uid : "");
			e.addProperty("canBook", booking != null || intOf(str(t, "laveCount")) > 0 ? "1" : "0");
			e.addProperty("bookCreditSum", String.valueOf(num(t, "reward") * intOf(str(t, "laveCount"))));
			e.addProperty("upStatus", str(t, "upStatus").isEmpty() ? "1" : str(t, "upStatus"));
			e.addProperty("generalSurveyStatus", str(t, "generalSurveyStatus").isEmpty() ? "1" : str(t, "generalSurveyStatus"));
			e.addProperty("hasActivity", "0");
			e.addProperty("isMark", "0");
			e.addProperty("count", String.valueOf(bookingsOf(str(t, "subTaskId"))));
			e.addProperty("cycle", str(t, "cycle").isEmpty() ? "30" : str(t, "cycle"));
			entries.add(e);
		}
		entries.sort(Comparator.comparingDouble(e -> Double.parseDouble(e.get("distance").getAsString())));
		int page = intOf(q.p("pageNum"));
		List<JsonObject> shown = new ArrayList<>();
		for (int i = page * PAGE; i < entries.size() && i < (page + 1) * PAGE; i++) {
			shown.add(entries.get(i));
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retCode", 100);
		reply.put("errMsg", "");
		reply.put("task", shown);
		return reply;
	}

	/**
	 * topBannersUrl (TaskFragment.loadBanners): gps (the user's position). Reply TopBannerRetData: the banners of
	 * table "banners" whose bannerrange (m) reaches gps, with mydastance.
	 */
	static Object topBanners(Req q) {
		List<Map<String, Object>> banners = new ArrayList<>();
		for (JsonObject b : State.get().table("banners")) {
			double d = distance(q.p("gps"), str(b, "gps"));
			if (d > num(b, "bannerrange")) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new String[] {"bannerid", "bannername", "bannerurl", "imagepath", "bannerrange", "starttime", "endtime"}) {
				m.put(k, str(b, k));
			}
			m.put("mydastance", String.valueOf(Math.round(d)));
			banners.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("mytopbanner", banners);
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/**
	 * gpsValidUrl (TaskFragment list and marker taps, MapActivity markers, TaskDescripeNoAddressActivity and
	 * ViewDescripeAddressActivity before the questions): uId, taskId, subTaskId, range (the user's "lat lng").
	 * MessageBean: "100" when range lies within the sub-task's workRange of its gps, else "101" with the reason.
	 */
	static Object gpsValid(Req q) {
		JsonObject t = task(q.p("subTaskId"));
		if (t == null) {
			t = firstOfTask(q.p("taskId"));
		}
		if (t == null) {
			return message("101", "任务不存在");
		}
		if (empty(q.p("range")) && intOf(str(t, "workRange")) > 0) {
			return message("101", "未获取到您的位置");
		}
		if (!inRange(q.p("range"), t)) {
			return message("101", "您不在任务执行范围内(" + Math.round(distance(q.p("range"), str(t, "gps"))) + "米)");
		}
		return message("100", "");
	}

	/**
	 * filterTaskByUidUrl (ScreenNewActivity.loadScreenData): province (the user's place), uId. Reply Screen: one
	 * category per task id with its lowest and highest reward, unchecked.
	 */
	static Object filterTaskByUid(Req q) {
		Map<String, JsonObject> byTask = new LinkedHashMap<>();
		for (JsonObject t : State.get().tasks) {
			String id = str(t, "taskId");
			JsonObject c = byTask.get(id);
			double reward = num(t, "reward");
			if (c == null) {
				c = new JsonObject();
				c.addProperty("taskId", id);
				c.addProperty("taskName", str(t, "taskName"));
				c.addProperty("owner_id", "");
				c.addProperty("addressSetting", empty(str(t, "gps")) ? "0" : "1");
				c.addProperty("isCheck", false);
				c.addProperty("minReward", reward);
				c.addProperty("maxReward", reward);
				byTask.put(id, c);
			} else {
				c.addProperty("minReward", Math.min(reward, c.get("minReward").getAsDouble()));
				c.addProperty("maxReward", Math.max(reward, c.get("maxReward").getAsDouble()));
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("task", new ArrayList<>(byTask.values()));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/**
	 * taskByIdV2AltUrl (TaskDescripeNoAddressActivity.loadTaskDetail, ViewDescripeAddressActivity) and taskByIdUrl
	 * (ViewDescripeAddressActivity, with a task's or a sub-task's id): uId, taskId, subTaskid, GPS, executeNum,
	 * updateTime, addressStatus. Reply TaskDescripeRetData: the task's description, times, reward, publisher,
	 * how many took part, the exam it asks for (qualify "1", taskid_kaoshi) and its GPS demands.
	 */
	static Object taskById(Req q) {
		JsonObject t = firstOfTask(q.p("taskId"));
		if (t == null) {
			t = task(q.p("taskId"));
		}
		if (t == null) {
			return status("101", "任务不存在或已下线");
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", str(t, "taskId"));
		d.put("subTaskId", str(t, "subTaskId"));
		d.put("taskName", str(t, "taskName"));
		d.put("description", str(t, "description").isEmpty() ? "<p>" + str(t, "taskName") + "</p>" : str(t, "description"));
		d.put("reward", String.valueOf(num(t, "reward")));
		d.put("startTime", str(t, "startTime").isEmpty() ? "2024-01-01 00:00:00" : str(t, "startTime"));
		d.put("endTime", str(t, "endTime").isEmpty() ? "2099-12-31 23:59:59" : str(t, "endTime"));
		d.put("taskStartTime", d.get("startTime"));
		d.put("taskEndTime", d.get("endTime"));
		d.put("updateTime", str(t, "updateTime"));
		d.put("count", String.valueOf(bookingsOfTask(str(t, "taskId"))));
		d.put("bphone", str(t, "bphone").isEmpty() ? "01088886666" : str(t, "bphone"));
		d.put("bcredit", str(t, "bcredit").isEmpty() ? "0" : str(t, "bcredit"));
		d.put("qualify", str(t, "qualify").isEmpty() ? "0" : str(t, "qualify"));
		d.put("taskid_kaoshi", str(t, "taskid_kaoshi"));
		d.put("onLineTime", str(t, "onLineTime"));
		d.put("ifCando2", str(t, "ifCando2").isEmpty() ? "1" : str(t, "ifCando2"));
		d.put("gpsStatus", intOf(str(t, "workRange")) > 0 ? "1" : "0");
		d.put("gpsValueStatus", "0");
		d.put("ratio", str(t, "radio"));
		d.put("upStatus", str(t, "upStatus").isEmpty() ? "1" : str(t, "upStatus"));
		d.put("taskStatus", "1");
		d.put("standardscore", "0");
		d.put("activity", new ArrayList<>());
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", d);
		return reply;
	}

	/**
	 * sortDistanceV2AltUrl (TaskDescripeNoAddressActivity.loadSubTasks, ViewDescripeAddressActivity) and subTasksUrl
	 * (TaskFragment.checkTaskAndOpen): uId, taskId, views, range. Reply SelectTaskRetData: the task's sub-tasks
	 * sorted by distance from range (length in metres); execute_num is what the user may still do there.
	 */
	static Object sortDistanceV2(Req q) {
		List<JsonObject> subs = new ArrayList<>();
		for (JsonObject t : State.get().tasks) {
			if (str(t, "taskId").equals(q.p("taskId"))) {
				subs.add(selectTask(q.p("uId"), t, q.p("range"), str(t, "taskName")));
			}
		}
		if (subs.isEmpty()) {
			return status("101", "任务不存在或已下线");
		}
		return selectTasks(subs);
	}

	/**
	 * bookSubtaskUrl (TaskFragment.bookSubTask / cancelBooking, YudingpaidouActivity.cancelBooking): uId,
	 * subTaskId, bookType ("1" book, "0" cancel), costReword, gps. Booking takes one from laveCount, cancelling
	 * gives it back. MessageBean "100" (errMsg "success" on cancel) or "101" with the reason.
	 */
	static Object bookSubtask(Req q) {
		if ("laterupload".equals(q.p("fromwhere"))) {
			// answers saved for a later upload (QuestionActivity_new's "稍后提交")
			return QuestionApi.laterUpload(q);
		}
		String uid = q.p("uId");
		JsonObject t = task(q.p("subTaskId"));
		if (t == null) {
			return message("101", "任务不存在");
		}
		JsonObject booking = booking(uid, q.p("subTaskId"));
		if ("0".equals(q.p("bookType"))) {
			if (booking == null) {
				return message("101", "您未预订该任务");
			}
			freeBooking(booking, t);
			return message("100", "success");
		}
		if (booking != null) {
			return message("101", "您已预订过该任务");
		}
		if (intOf(str(t, "laveCount")) <= 0) {
			return message("101", "此任务已经被预定");
		}
		addBooking(uid, t);
		return message("100", "");
	}

	/**
	 * deleteApplyTaskUrl (QuitTaskActivity's quit button): uId, subTaskId. Frees the user's booking of the sub-task
	 * as bookSubtask's cancel does. DeleteApplyRetData: retStatus "100", or "101" with the reason.
	 */
	static Object delApplyTask(Req q) {
		JsonObject t = task(q.p("subTaskId"));
		JsonObject booking = booking(q.p("uId"), q.p("subTaskId"));
		if (t == null || booking == null) {
			return status("101", "您未预订该任务");
		}
		freeBooking(booking, t);
		return status("100", "");
	}

	/**
	 * bagInfoQueryUrl (BaoYuDingNewActivity.loadBagInfo, BaoYuDingCancelNewActivity.loadBagSummary): uId, bagId.
	 * Reply BaoYuDingNewTitle: the bag's name, total price, rates, its projects, its sub-tasks and those done.
	 */
	static Object bagInfo(Req q) {
		JsonObject bag = bag(q.p("bagId"));
		if (bag == null) {
			return status("101", "任务包不存在");
		}
		List<JsonObject> members = members(q.p("bagId"));
		double total = 0;
		List<String> projects = new ArrayList<>();
		for (JsonObject t : members) {
			total += num(t, "reward");
			if (!projects.contains(str(t, "taskId"))) {
				projects.add(str(t, "taskId"));
			}
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("bagTotalPrice", total);
		d.put("bagName", str(bag, "bagName"));
		d.put("standardcprate", num(bag, "standardcprate"));
		d.put("mincprate", num(bag, "mincprate"));
		d.put("projectCount", projects.size());
		d.put("bagCount", members.size());
		d.put("hasDone", AccountApi.tasksDone(q.p("uId"), bag));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", d);
		return reply;
	}

	/**
	 * sortDistanceV2ForBagTasksUrl (the bag screens' top list): uId, bagId. Reply BaoYudingTitleListData: one row per
	 * project (task id) in the bag with its sub-task count, the user's answered count and average reward.
	 */
	static Object bagTasks(Req q) {
		JsonObject bag = bag(q.p("bagId"));
		if (bag == null) {
			return status("101", "任务包不存在");
		}
		Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
		for (JsonObject t : members(q.p("bagId"))) {
			Map<String, Object> r = rows.get(str(t, "taskId"));
			if (r == null) {
				r = new LinkedHashMap<>();
				r.put("taskid", str(t, "taskId"));
				r.put("taskName", str(t, "taskName"));
				r.put("totalCount", 0);
				r.put("myAvgPrice", 0.0);
				r.put("hasDone", AccountApi.tasksDone(q.p("uId"), bag, str(t, "taskId")));
				r.put("startTime", str(t, "startTime").isEmpty() ? "2024-01-01 00:00:00" : str(t, "startTime"));
				r.put("endTime", str(t, "endTime").isEmpty() ? "2099-12-31 23:59:59" : str(t, "endTime"));
				r.put("linkedTask", "");
				rows.put(str(t, "taskId"), r);
			}
			int n = (Integer) r.get("totalCount");
			r.put("myAvgPrice", ((Double) r.get("myAvgPrice") * n + num(t, "reward")) / (n + 1));
			r.put("totalCount", n + 1);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("tasks", new ArrayList<>(rows.values()));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/**
	 * sortDistanceV2ForBagUrl (BaoYuDingNewActivity.loadTasks, BaoYuDingCancelNewActivity.loadTasks): uId, bagId,
	 * range, type (3 not done, 1 done by me, 2 done by others), views (page), search (URL-encoded text). Reply
	 * SelectTaskRetData: the bag's sub-tasks sorted by distance from range, named "address_name_subTaskId"; an
	 * empty page is "101".
	 */
	static Object sortDistanceForBag(Req q) {
		if (bag(q.p("bagId")) == null) {
			return status("101", "任务包不存在");
		}
		String search = q.p("search") == null ? "" : java.net.URLDecoder.decode(q.p("search"), java.nio.charset.StandardCharsets.UTF_8);
		List<JsonObject> subs = new ArrayList<>();
		boolean unfinished = empty(q.p("type")) || "3".equals(q.p("type"));
		for (JsonObject t : members(q.p("bagId"))) {
			String name = str(t, "reallyAddress") + "_" + str(t, "taskName") + "_" + str(t, "subTaskId");
			if (unfinished && (search.isEmpty() || name.contains(search))) {
				subs.add(selectTask(q.p("uId"), t, q.p("range"), name));
			}
		}
		subs.sort(Comparator.comparingDouble(s -> Double.parseDouble(s.get("length").getAsString())));
		int page = intOf(q.p("views"));
		List<JsonObject> shown = new ArrayList<>();
		for (int i = page * PAGE; i < subs.size() && i < (page + 1) * PAGE; i++) {
			shown.add(subs.get(i));
		}
		if (shown.isEmpty()) {
			return status("101", "已无更多数据");
		}
		return selectTasks(shown);
	}

	/**
	 * bookSubtaskForBagsUrl (BaoYuDingNewActivity.bookTask with bookType "1", BaoYuDingCancelNewActivity
	 * .cancelBooking with "0"): uId, bagId, bookType. Books or frees every sub-task of the bag for the user.
	 * MessageBean "100" (on cancel errMsg is the points deducted, "0") or "101" with the reason.
	 */
	static Object bookSubtaskForBags(Req q) {
		String uid = q.p("uId");
		List<JsonObject> members = members(q.p("bagId"));
		if (bag(q.p("bagId")) == null || members.isEmpty()) {
			return message("101", "任务包不存在");
		}
		if ("0".equals(q.p("bookType"))) {
			boolean any = false;
			for (JsonObject t : members) {
				JsonObject b = booking(uid, str(t, "subTaskId"));
				if (b != null) {
					freeBooking(b, t);
					any = true;
				}
			}
			return any ? message("100", "0") : message("101", "您未预订该任务包");
		}
		for (JsonObject t : members) {
			if (booking(uid, str(t, "subTaskId")) != null || intOf(str(t, "laveCount")) <= 0) {
				return message("101", "此任务已经被预定");
			}
		}
		for (JsonObject t : members) {
			addBooking(uid, t);
		}
		return message("100", "");
	}

	/**
	 * taskByUserUrl (OtherTasksActivity.edited / editing, TaskFragment): uId. Reply MyTaskRetData: the user's booked
	 * sub-tasks, status "1" audited, "0" waiting for the audit.
	 */
	static Object taskByUser(Req q) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (JsonObject b : State.get().table("bookings")) {
			JsonObject t = task(str(b, "subTaskId"));
			if (t == null || !str(b, "uid").equals(q.p("uId"))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("status", str(b, "status").isEmpty() ? "1" : str(b, "status"));
			m.put("taskId", str(t, "taskId"));
			m.put("subTaskId", str(t, "subTaskId"));
			m.put("taskName", str(t, "taskName"));
			m.put("range", str(t, "gps"));
			m.put("addressStatus", empty(str(t, "gps")) ? "0" : "1");
			m.put("reward", String.valueOf(num(t, "reward")));
			m.put("executeNum", str(t, "laveCount"));
			m.put("workRange", str(t, "workRange"));
			m.put("endTime", str(t, "endTime").isEmpty() ? "2099-12-31 23:59:59" : str(t, "endTime"));
			mine.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("task", mine);
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	// ---- helpers

	private static JsonObject bagEntry(String uid, String bagId, String range) {
		JsonObject bag = bag(bagId);
		List<JsonObject> members = members(bagId);
		JsonObject nearest = null;
		double total = 0;
		int left = 0;
		boolean booked = false;
		for (JsonObject t : members) {
			total += num(t, "reward");
			left += intOf(str(t, "laveCount"));
			booked |= booking(uid, str(t, "subTaskId")) != null;
			if (nearest == null || distance(range, str(t, "gps")) < distance(range, str(nearest, "gps"))) {
				nearest = t;
			}
		}
		JsonObject e = new JsonObject();
		e.addProperty("taskType", "2");
		e.addProperty("bagid", bagId);
		e.addProperty("bagName", bag == null ? "" : str(bag, "bagName"));
		e.addProperty("isdabao", bag == null ? "0" : str(bag, "isdabao"));
		e.addProperty("mincpRate", bag == null ? "0" : String.valueOf(num(bag, "mincprate")));
		e.addProperty("standardcprate", bag == null ? "0" : String.valueOf(num(bag, "standardcprate")));
		e.addProperty("taskId", str(nearest, "taskId"));
		e.addProperty("subTaskId", str(nearest, "subTaskId"));
		e.addProperty("taskName", bag == null ? "" : str(bag, "bagName"));
		e.addProperty("gps", str(nearest, "gps"));
		e.addProperty("reallyAddress", str(nearest, "reallyAddress"));
		e.addProperty("position", str(nearest, "reallyAddress"));
		e.addProperty("reward", total);
		e.addProperty("laveCount", String.valueOf(left));
		e.addProperty("totalCount", String.valueOf(members.size()));
		e.addProperty("distance", String.valueOf(Math.round(distance(range, str(nearest, "gps")))));
		e.addProperty("isBooked", booked ? "1" : "0");
		e.addProperty("ownerId", booked ? uid : "");
		e.addProperty("canBook", booked || left > 0 ? "1" : "0");
		e.addProperty("upStatus", "1");
		e.addProperty("hasActivity", "0");
		return e;
	}

	private static JsonObject selectTask(String uid, JsonObject t, String range, String name) {
		boolean mine = booking(uid, str(t, "subTaskId")) != null;
		// what the user may still do here: the one booked, else what is left to book
		String left = mine ? "1" : str(t, "laveCount");
		JsonObject s = new JsonObject();
		s.addProperty("taskId", str(t, "taskId"));
		s.addProperty("subTaskId", str(t, "subTaskId"));
		s.addProperty("taskName", name);
		s.addProperty("owner_id", mine ? uid : "");
		s.addProperty("realAddress", str(t, "reallyAddress"));
		s.addProperty("updateTime", str(t, "updateTime"));
		s.addProperty("executeNum", left);
		s.addProperty("execute_num", left);
		s.addProperty("vip_execute_num", left);
		s.addProperty("hexecute_num", str(t, "totalCount").isEmpty() ? str(t, "laveCount") : str(t, "totalCount"));
		s.addProperty("subTaskNum", "1");
		s.addProperty("range", str(t, "gps"));
		s.addProperty("workRange", str(t, "workRange"));
		s.addProperty("addressStatus", empty(str(t, "gps")) ? "0" : "1");
		s.addProperty("mistakenlyclickrange", "0");
		s.addProperty("length", String.valueOf(Math.round(distance(range, str(t, "gps")))));
		s.addProperty("reward", String.valueOf(num(t, "reward")));
		s.addProperty("sub_reward", "");
		s.addProperty("sub_reward_H", "");
		s.addProperty("canAnswer", "1");
		s.addProperty("canBook", intOf(str(t, "laveCount")) > 0 ? "1" : "2");
		s.addProperty("cycle", str(t, "cycle").isEmpty() ? "30" : str(t, "cycle"));
		s.addProperty("DIY", "0");
		s.addProperty("mark", "0");
		s.addProperty("prewiew", "1");
		JsonObject sup = new JsonObject();
		sup.addProperty("gpsStatus", intOf(str(t, "workRange")) > 0 ? "1" : "0");
		sup.addProperty("radio", str(t, "radio"));
		sup.addProperty("isCancel", "0");
		s.add("superTask", sup);
		return s;
	}

	private static Map<String, Object> selectTasks(List<JsonObject> tasks) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("task", tasks);
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	private static Map<String, Object> tiroGift(JsonObject user) {
		Map<String, Object> bean = new LinkedHashMap<>();
		boolean tiro = user != null && isTiro(user);
		bean.put("userTiro", tiro);
		bean.put("receiveGift", tiro && user.has("giftStart"));
		long left = 0;
		if (tiro && user.has("giftStart")) {
			left = Math.max(0, (user.get("giftStart").getAsLong() + GIFT_DAYS * DAY - System.currentTimeMillis()) / 1000);
		}
		bean.put("countDown", left);
		return bean;
	}

	private static boolean isTiro(JsonObject user) {
		return user.has("registerTime") && System.currentTimeMillis() - user.get("registerTime").getAsLong() < 7 * DAY;
	}

	private static void addBooking(String uid, JsonObject t) {
		JsonObject b = new JsonObject();
		b.addProperty("uid", uid);
		b.addProperty("subTaskId", str(t, "subTaskId"));
		b.addProperty("taskId", str(t, "taskId"));
		b.addProperty("bagId", str(t, "bagId"));
		b.addProperty("status", "1");
		b.addProperty("bookTime", AccountApi.now());
		b.addProperty("endTime", AccountApi.format(System.currentTimeMillis() + BOOKING_DAYS * DAY));
		State.get().table("bookings").add(b);
		t.addProperty("laveCount", String.valueOf(intOf(str(t, "laveCount")) - 1));
	}

	/** Takes out a booking and gives its sub-task back to laveCount. */
	private static void freeBooking(JsonObject booking, JsonObject t) {
		State.get().table("bookings").remove(booking);
		t.addProperty("laveCount", String.valueOf(intOf(str(t, "laveCount")) + 1));
	}

	static JsonObject booking(String uid, String subTaskId) {
		for (JsonObject b : State.get().table("bookings")) {
			if (str(b, "uid").equals(uid) && str(b, "subTaskId").equals(subTaskId)) {
				return b;
			}
		}
		return null;
	}

	private static int bookingsOf(String subTaskId) {
		int n = 0;
		for (JsonObject b : State.get().table("bookings")) {
			if (str(b, "subTaskId").equals(subTaskId)) {
				n++;
			}
		}
		return n;
	}

	private static int bookingsOfTask(String taskId) {
		int n = 0;
		for (JsonObject b : State.get().table("bookings")) {
			if (str(b, "taskId").equals(taskId)) {
				n++;
			}
		}
		return n;
	}

	/** whether the user's "lat lng" lies within the sub-task's work range ("0" or none: anywhere) */
	private static boolean inRange(String gps, JsonObject t) {
		int range = intOf(str(t, "workRange"));
		return range <= 0 || distance(gps, str(t, "gps")) <= range;
	}

	static JsonObject task(String subTaskId) {
		for (JsonObject t : State.get().tasks) {
			if (str(t, "subTaskId").equals(subTaskId)) {
				return t;
			}
		}
		return null;
	}

	private static JsonObject firstOfTask(String taskId) {
		for (JsonObject t : State.get().tasks) {
			if (str(t, "taskId").equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	static JsonObject bag(String bagId) {
		for (JsonObject b : State.get().table("bags")) {
			if (str(b, "bagId").equals(bagId)) {
				return b;
			}
		}
		return null;
	}

	/** the bag's sub-tasks */
	static List<JsonObject> members(String bagId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : State.get().tasks) {
			if (!empty(bagId) && str(t, "bagId").equals(bagId)) {
				list.add(t);
			}
		}
		return list;
	}

	private static JsonObject user(String uid) {
		for (JsonObject u : State.get().users) {
			if (str(u, "uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** metres between two "lat lng" points (great circle); unknown points are far apart */
	static double distance(String a, String b) {
		try {
			String[] p = a.trim().split("\\s+");
			String[] r = b.trim().split("\\s+");
			double lat1 = Math.toRadians(Double.parseDouble(p[0]));
			double lat2 = Math.toRadians(Double.parseDouble(r[0]));
			double dLat = lat2 - lat1;
			double dLng = Math.toRadians(Double.parseDouble(r[1]) - Double.parseDouble(p[1]));
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	private static Map<String, Object> message(String code, String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retCode", code);
		reply.put("errMsg", msg);
		return reply;
	}

	private static Map<String, Object> status(String code, String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retStatus", message(code, msg));
		return reply;
	}

	private static double num(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
