package demo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would: AdApplication from the manifest, then
 * MainActivity launched. Not a test (surefire does not pick this name up): the README's start
 * command runs it with exec:java, and it ends the process when the launch is done.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void launch()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static void main(String[] args)
	{
		// Exit code 0 only when the launch ran without failure; System.exit ends the JVM even if
		// threads are still running.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}
}
