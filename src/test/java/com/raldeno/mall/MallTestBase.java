/*
 * Gives every test its own server on a free port, hands it to the app through AppLauncher, and
 * tracks every screen a test opens so the @After step can close them all before the server stops.
 * Tests open screens with open, then poll with waitFor, which drives the main looper while
 * background requests finish.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raldeno.stub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stub mall server (and card service) on a free loopback port. The screens a
 * test opens are closed when it ends, so their threads post to no window of a later test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {
	protected MallServer server;
	/**
	 * Controllers of the screens opened in the current test; closeScreens closes and clears them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash over a fixed one.
		server = new MallServer(0);
		AppLauncher.connect(server);
	}

	@After
	public void closeScreensAndServer() {
		closeScreens();
		server.stop();
	}

	/** Closes the screens opened so far as the system does: paused, stopped and destroyed. */
	protected void closeScreens() {
		for (ActivityController<?> controller : opened)
			controller.close();
		// Clearing the list lets a test close its own screens and the @After step call this again
		// without closing them twice.
		opened.clear();
	}

	/** Opens the screen as the system does: created, started and resumed. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Stores the user as a signed-in device holds it. */
	protected void signIn(String mobile) {
		AppLauncher.signIn(server, mobile);
	}

	/** Runs the main looper until the condition holds, failing after 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before any sleep, so one that already holds returns at once
		// without running the looper.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Sleeping gives background threads time to work, and idling then runs what they
			// posted to the main thread, such as adapters set from replies.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// Compares only the latest toast, so an earlier toast with this text that is still the
		// latest also satisfies the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
