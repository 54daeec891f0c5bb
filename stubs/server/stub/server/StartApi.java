// Stand-in back end (not the real server): the endpoints the start path calls before login.
package stub.server;

final class StartApi {

	static void register() {
		StubServer.on("/task_mobile/AppErrorCollections.json", StartApi::appErrorCollections);
	}

	/** appErrorCollectionsUrl (CrashApplication, CrashHandler): crashInfo, filename; the app ignores the reply. */
	static Object appErrorCollections(Req q) {
		State.get().errorLogs.add(q.p("crashInfo"));
		return StubServer.ok();
	}
}
