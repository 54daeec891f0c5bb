// Stand-in back end (not the real server): the endpoints for log in, auto log-in, register with an SMS code, recover and set a password.
package stub.server;

final class LoginApi {

	static void register() {
	}
}
