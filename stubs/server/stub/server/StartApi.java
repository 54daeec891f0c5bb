// Stand-in back end (not the real server): the endpoints the start path calls before login.
package stub.server;

import com.google.gson.JsonObject;

final class StartApi {

	static void register() {
		StubServer.on("/task_mobile/AppErrorCollections.json", StartApi::appErrorCollections);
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
}
