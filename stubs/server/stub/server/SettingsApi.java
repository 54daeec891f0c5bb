// Stand-in back end (not the real server): the endpoints for settings, profile and password, notifications, invite and share.
package stub.server;

final class SettingsApi {

	static void register() {
	}
}
