// Stand-in back end (not the real server): the endpoints the start path calls before login, and the app's error log.
package stub.server;

import com.google.gson.JsonObject;

final class StartApi {

	static void register() {
		StubServer.on("/task_mobile/AppErrorCollections.json", StartApi::appErrorCollections);
		StubServer.on("/index.php/Errorlog/errorlog", StartApi::errorlog);
	}

	/**
	 * appErrorCollectionsUrl (CrashHandler.uploadCrashInfo, CrashApplication.uploadCrashLog):
	 * crashInfo, filename. Each report is a row of the table "errorLogs"; the app ignores the reply.
	 */
	static Object appErrorCollections(Req q) {
		JsonObject log = new JsonObject();
		log.addProperty("crashInfo", q.p("crashInfo"));
		log.addProperty("filename", q.p("filename"));
		State.get().table("errorLogs").add(log);
		return StubServer.ok();
	}

	/**
	 * errorLogUrl (CommonUtils.reportError: LoginActivity, QuestionActivity_new): errorInfo, url, phoneModel,
	 * androidVersion. Each report is a row of the table "errorReports"; the app ignores the reply.
	 */
	static Object errorlog(Req q) {
		JsonObject log = new JsonObject();
		for (String k : new String[] {"errorInfo", "url", "phoneModel", "androidVersion"}) {
			log.addProperty(k, q.p(k));
		}
		State.get().table("errorReports").add(log);
		return StubServer.ok();
	}
}
