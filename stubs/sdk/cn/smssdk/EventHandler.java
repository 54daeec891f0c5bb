/*
 * Stand-in for Mob's SMS code service SDK (cn.smssdk.EventHandler), under the member name the app
 * calls: a(event, result, data) is the SDK's afterEvent.
 */
package cn.smssdk;

public class EventHandler {

	public void a(int event, int result, Object data) {
	}
}
