// Stand-in back end (not the real server): the endpoints for tasks near the user, banners, filters, task details, booking, bags.
package stub.server;

final class TaskApi {

	static void register() {
	}
}
