// Stand-in back end (not the real server): a JUnit run listener (surefire property "listener") that starts the
// stand-in server and its SOCKS front once per test JVM, before the first test.
package stub.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubRunListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.ensureStarted();
	}
}
