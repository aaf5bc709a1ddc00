package com.raldeno.mall;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.raldeno.http.PublicRequest;
import com.raldeno.stub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh stub mall server (and card service) on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {
	protected MallServer server;

	@Before
	public void startServer() throws Exception {
		server = new MallServer(0);
		PublicRequest.URL = "http://127.0.0.1:" + server.port() + "/";
		WebServiceVisitor.URL = PublicRequest.URL + "nlservice";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the user as a signed-in device holds it. */
	protected void signIn(String mobile) {
		JsonObject user = server.userByName(mobile);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("userinfo", "{\"passWord\":" + user.get("password") + ",\"user\":" + user + "}").commit();
	}

	/** Runs the main looper until the condition holds, failing after 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
