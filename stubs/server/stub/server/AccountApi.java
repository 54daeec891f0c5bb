// Stand-in back end (not the real server): the endpoints for the user centre, review of finished tasks, edits, bags joined, appeals, points, bookings, activities.
package stub.server;

final class AccountApi {

	static void register() {
	}
}
