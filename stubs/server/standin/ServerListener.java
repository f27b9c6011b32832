package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in backend once for a test run, outside Robolectric's sandboxes (surefire's listener). */
public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.startOnce();
	}
}
