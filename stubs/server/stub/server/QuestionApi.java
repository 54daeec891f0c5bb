// Stand-in back end (not the real server): the endpoints for questionnaires: questions, category and paging sub-questionnaires,
// submitted answers (kept in AccountApi's table "submissions", which the review screens read).
package stub.server;

import static stub.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QuestionApi {

	static void register() {
		StubServer.on("/task_mobile/getTaskQuestionsById.json", QuestionApi::taskQuestionsById);
		StubServer.on("/task_mobile/getPenleiQuestionV2.json", QuestionApi::penleiQuestionV2);
		StubServer.on("/task_mobile/getFenyeQuestion.json", QuestionApi::fenyeQuestion);
		StubServer.on("/task_mobile/saveTaskAnswersV2.json", QuestionApi::saveAnswersV2);
		StubServer.on("/task_mobile/addSmartBookCount.json", QuestionApi::addSmartBookCount);
	}

	/**
	 * Keeps one answer set (the app's AllSaveQuestionAnswer JSON, bare or wrapped as {retData:...}) as the user's
	 * submission under its responseId, in AccountApi's "submissions" table and shape (pending review, state "0"),
	 * replacing an earlier one with that responseId. later: the set came with the later-upload booking call and its
	 * files follow (the row is marked "later" until saveAnswersV2 brings it again); else the user's booking of the
	 * sub-task is done with and its row dropped. Returns the row, or null when the JSON names no known task.
	 */
	static JsonObject keepAnswers(String json, boolean later) {
		JsonObject set = JsonParser.parseString(json).getAsJsonObject();
		if (set.has("retData") && set.get("retData").isJsonObject()) {
			set = set.getAsJsonObject("retData");
		}
		if (task(str(set, "taskId")) == null || str(set, "responseId").isEmpty()) {
			return null;
		}
		JsonObject sub = TaskApi.task(str(set, "subTaskId"));
		JsonObject row = new JsonObject();
		row.addProperty("responseid", str(set, "responseId"));
		row.addProperty("uid", str(set, "uId"));
		row.addProperty("taskId", str(set, "taskId"));
		row.addProperty("subTaskId", str(set, "subTaskId"));
		row.addProperty("bagId", str(sub, "bagId"));
		row.addProperty("position", str(set, "position"));
		row.addProperty("answer_time", AccountApi.now());
		row.addProperty("state", "0");
		row.addProperty("stateTime", AccountApi.now());
		row.addProperty("whybuhege", "");
		row.add("answers", set.has("answers") ? set.get("answers") : new JsonArray());
		row.add("answers_paging", set.has("answers_paging") ? set.get("answers_paging") : new JsonArray());
		if (later) {
			row.addProperty("later", true);
		}
		List<JsonObject> submissions = AccountApi.submissions();
		submissions.removeIf(r -> str(r, "responseid").equals(str(row, "responseid")));
		submissions.add(row);
		if (!later) {
			State.get().table("bookings").remove(TaskApi.booking(str(row, "uid"), str(row, "subTaskId")));
		}
		return row;
	}

	/**
	 * saveAnswersV2Url (QuestionActivity_new.submitAnswers/commitAnswers after the media upload, MediaUploader.postAnswer
	 * for answers uploaded later): json = the answer set. Replies RegisterJSON: retStatus.retCode "100", or "101" with
	 * errMsg when the set names no known task.
	 */
	static Object saveAnswersV2(Req q) {
		if (q.p("json") == null || keepAnswers(q.p("json"), false) == null) {
			return fail("答案提交失败");
		}
		return StubServer.ok();
	}

	/**
	 * bookSubtaskUrl with fromwhere=laterupload (QuestionActivity_new.uploadAnswers, "稍后提交"): uId, subTaskId, bookType,
	 * costReword, json (the answer set), responseId, canbook. Keeps the answers as a submission whose files follow. Replies
	 * MessageBean: retCode "100", or "101" with errMsg.
	 */
	static Object laterUpload(Req q) {
		Map<String, Object> reply = new LinkedHashMap<>();
		boolean kept = q.p("json") != null && keepAnswers(q.p("json"), true) != null;
		reply.put("retCode", kept ? "100" : "101");
		reply.put("errMsg", kept ? "" : "答案保存失败");
		return reply;
	}

	/** The seed task with this taskId, or null. */
	static JsonObject task(String taskId) {
		for (JsonObject t : State.get().tasks) {
			if (t.has("taskId") && t.get("taskId").getAsString().equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	/** The text fields of a question (entity Question); a reply carries each of them, "" when unset. */
	static final String[] QUESTION_FIELDS = {"explainMedia", "id", "indexOwner", "inputNum", "maxValue", "minValue",
			"multiText", "mustAnswer", "optionValue", "optionMedia", "otherText", "questionOrder", "folderName", "status",
			"logic", "questionNum", "random", "standardScore", "taskid", "title", "titleMedia", "titleMediaType", "type",
			"uploadNum", "variables", "fillMode", "imageType", "mRatio", "mNum", "uploadNumMax", "checkOblique",
			"checkFuzzy", "isOutputImage", "checkStich", "isLastRecording", "maxRecordTime", "isCanStop", "endCondition"};

	/**
	 * The task's questions as the app reads them: every text field present ("" when unset), the question's number
	 * (questionNum, 1-based by default) and its minimum photo count (indexOwner, "0" by default), which the app
	 * parses as numbers.
	 */
	static JsonArray questions(JsonObject t) {
		JsonArray out = new JsonArray();
		if (!t.has("question")) {
			return out;
		}
		int n = 0;
		for (JsonElement e : t.getAsJsonArray("question")) {
			JsonObject q = e.getAsJsonObject().deepCopy();
			// a category question's items and a paging question's pages come from their own endpoints
			q.remove("items");
			q.remove("pages");
			n++;
			if (!q.has("questionNum")) {
				q.addProperty("questionNum", String.valueOf(n));
			}
			if (!q.has("indexOwner")) {
				q.addProperty("indexOwner", "0");
			}
			out.add(withFields(q));
		}
		return out;
	}

	/** The question with every text field of QUESTION_FIELDS present ("" when unset). */
	static JsonObject withFields(JsonObject q) {
		for (String name : QUESTION_FIELDS) {
			if (!q.has(name)) {
				q.addProperty(name, "");
			}
		}
		return q;
	}

	/** The task's questions of one type ("8" category, "9" paging) as they stand in the seed. */
	static List<JsonObject> questionsOfType(JsonObject t, String type) {
		List<JsonObject> out = new ArrayList<>();
		if (t != null && t.has("question")) {
			for (JsonElement e : t.getAsJsonArray("question")) {
				if (type.equals(str(e.getAsJsonObject(), "type"))) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/**
	 * penleiQuestionV2Url (QuestionActivity_new.loadQuestions2, QuestionPreviewActivity): subjectId = taskId. Replies
	 * QuestionRetData_PinleiList: retData_pinleiList, one entry per category question (type 8) of the task:
	 * id_pinlei_title = the question's id, retData_pinlei.task_pinleis = its items (id_pinlei, name_pinlei,
	 * question_pinleis with quesPinleiId, type, title, optionValue, mustAnswer, ...).
	 */
	static Object penleiQuestionV2(Req q) {
		JsonObject t = task(q.p("subjectId"));
		if (t == null) {
			return fail("任务不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject question : questionsOfType(t, "8")) {
			JsonArray items = new JsonArray();
			for (JsonElement e : question.has("items") ? question.getAsJsonArray("items") : new JsonArray()) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				for (JsonElement sub : item.getAsJsonArray("question_pinleis")) {
					withFields(sub.getAsJsonObject()).remove("id");
				}
				items.add(item);
			}
			JsonObject pinlei = new JsonObject();
			pinlei.add("task_pinleis", items);
			JsonObject entry = new JsonObject();
			entry.addProperty("id_pinlei_title", str(question, "id"));
			entry.add("retData_pinlei", pinlei);
			list.add(entry);
		}
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData_pinleiList", list);
		return reply;
	}

	/**
	 * fenyeQuestionUrl (QuestionActivity_new handler messages 4 and 5, QuestionPreviewActivity): subjectId = taskId,
	 * subTaskId. Replies QuestionRetData_PagingList: retData_pagingList, one entry per paging question (type 9) of the
	 * task: id_paging_title = the question's id, retData_paging.task_pagings = one page (id_paging, name_paging,
	 * question_pagings with id, type, title, optionValue, mustAnswer, ...).
	 */
	static Object fenyeQuestion(Req q) {
		JsonObject t = task(q.p("subjectId"));
		if (t == null) {
			return fail("任务不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject question : questionsOfType(t, "9")) {
			JsonArray subs = new JsonArray();
			for (JsonElement e : question.has("pages") ? question.getAsJsonArray("pages") : new JsonArray()) {
				subs.add(withFields(e.getAsJsonObject().deepCopy()));
			}
			JsonObject page = new JsonObject();
			page.addProperty("id_paging", str(question, "id"));
			page.addProperty("name_paging", str(question, "title"));
			page.add("question_pagings", subs);
			JsonArray pages = new JsonArray();
			pages.add(page);
			JsonObject paging = new JsonObject();
			paging.add("task_pagings", pages);
			JsonObject entry = new JsonObject();
			entry.addProperty("id_paging_title", str(question, "id"));
			entry.add("retData_paging", paging);
			list.add(entry);
		}
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData_pagingList", list);
		return reply;
	}

	static Map<String, Object> fail(String errMsg) {
		Map<String, Object> reply = StubServer.ok();
		@SuppressWarnings("unchecked")
		Map<String, Object> status = (Map<String, Object>) reply.get("retStatus");
		status.put("retCode", "101");
		status.put("errMsg", errMsg);
		return reply;
	}

	/**
	 * taskQuestionsByIdUrl (QuestionActivity_new.loadQuestions/loadQuestions2, QuestionPreviewActivity): uId, taskId,
	 * subTaskId, range, temp, updateTime. Replies QuestionRetData: retData.task (MainTaskData) with the seed task's
	 * question list and its settings (uploadLater, uploaddistance, issku, webImagePath, updateTime, status, ...).
	 */
	static Object taskQuestionsById(Req q) {
		JsonObject t = task(q.p("taskId"));
		if (t == null) {
			return fail("任务不存在");
		}
		JsonObject task = new JsonObject();
		task.addProperty("id", str(t, "taskId"));
		task.addProperty("subTaskId", q.p("subTaskId") != null ? q.p("subTaskId") : str(t, "subTaskId"));
		task.addProperty("reward", str(t, "reward"));
		task.addProperty("uid", q.p("uId"));
		task.add("question", questions(t));
		task.addProperty("webImagePath", "http://mobile.taskhub.example/task_mobile/titleImage/");
		for (String name : new String[] {"uploadLater", "uploaddistance", "issku", "updateTime", "status", "fuzzyValve",
				"obliqueValve", "pictureQuality", "temp3"}) {
			task.addProperty(name, str(t, name));
		}
		if (!t.has("uploadLater")) {
			task.addProperty("uploadLater", "1");
		}
		Map<String, Object> retData = new LinkedHashMap<>();
		retData.put("task", task);
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", retData);
		return reply;
	}

	/**
	 * addSmartBookCountUrl (QuestionActivity_new.reportSmartBookCount, after a later upload of a task the click could
	 * book): uId. Counts the user's smart bookings (table "smartBookCounts": uId, count); the app ignores the reply.
	 */
	static Object addSmartBookCount(Req q) {
		JsonObject counter = null;
		for (JsonObject row : State.get().table("smartBookCounts")) {
			if (str(row, "uId").equals(q.p("uId"))) {
				counter = row;
			}
		}
		if (counter == null) {
			counter = new JsonObject();
			counter.addProperty("uId", q.p("uId"));
			counter.addProperty("count", 0);
			State.get().table("smartBookCounts").add(counter);
		}
		counter.addProperty("count", counter.get("count").getAsInt() + 1);
		return StubServer.ok();
	}
}
