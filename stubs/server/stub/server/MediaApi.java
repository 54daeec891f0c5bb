// Stand-in back end (not the real server): the endpoints for uploads of photos, audio and video for answers.
package stub.server;

final class MediaApi {

	static void register() {
	}
}
