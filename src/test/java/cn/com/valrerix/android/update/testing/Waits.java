/*
 * until() repeatedly runs the main looper and then evaluates the condition, sleeping 20 ms between
 * tries. It gives up with an AssertionError after 10000 ms, and exceptions thrown by the condition
 * propagate to the test.
 */
package cn.com.valrerix.android.update.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;

/** Runs the main looper until what a background thread does shows, for at most 10 s. */
public class Waits
{
	public static void until(Callable<Boolean> done) throws Exception
	{
		// The sleep runs only after a failed check, so a condition already true returns after a
		// single looper pass.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
		}
		// AssertionError makes JUnit report a failure, not an error.
		throw new AssertionError("timed out");
	}
}
