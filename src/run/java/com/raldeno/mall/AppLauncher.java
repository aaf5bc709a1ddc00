/*
 * Runs the app in a JVM instead of on a device. main runs the run test through JUnitCore and exits
 * with 0 or 1. run starts the stub server and points the app at it with connect, then seeds the
 * user with signIn. It builds the chosen activity with extras from that user's first order and
 * lets the main looper work for four seconds. Finally it prints the view tree with print and draws
 * the decor view into a PNG.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.http.PublicRequest;
import com.raldeno.stub.MallServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stub mall server (with the card service) on 127.0.0.1:8090, the signed-in
 * user app.user seeded on the device, then the screen app.screen (default MainActivity) under
 * Robolectric. Prints what the screen shows (and its last toast) and writes it to target/screen.png.
 * Screens that need extras get those of the user's first order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h960dp")
public class AppLauncher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppLauncher.class);
		// JUnitCore.run with no listener prints nothing itself, so failures are printed here.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		MallServer server = new MallServer(Integer.parseInt(System.getProperty("app.port", "8090")));
		connect(server);
		JsonObject user = signIn(server, System.getProperty("app.user", "13800000000"));

		String screen = System.getProperty("app.screen", "MainActivity");
		Intent intent = new Intent();
		// Every extra is set whichever screen is chosen, so the user must have at least one order;
		// screens that read none of them just ignore them.
		JsonObject order = server.firstOrderOf(user.get("user_id").getAsString());
		intent.putExtra("order_id", order.get("order_id").getAsString());
		intent.putExtra("order_sn", order.get("order_sn").getAsString());
		intent.putExtra("amount", order.get("amount").getAsString());
		intent.putExtra("name", "订单 " + order.get("order_sn").getAsString());
		ArrayList<com.raldeno.mall.entity.OrderGoods> goods = new com.google.gson.Gson().fromJson(
				order.get("goods"), new com.google.gson.reflect.TypeToken<ArrayList<com.raldeno.mall.entity.OrderGoods>>() {
				}.getType());
		intent.putExtra("goodslist", goods);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				(screen.startsWith("com.") ? "" : "com.raldeno.mall.") + screen);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Robolectric runs the main looper only when idled. Polling every 10 ms for a fixed 4 s
		// lets replies posted to it in the meantime be handled, without waiting for any particular
		// reply.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName() + " at " + PublicRequest.URL);
		print(decor, "");
		if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null)
			System.out.println("== last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist yet.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/screen.png");
		server.stop();
	}

	/** Points the app's mall and card service addresses at the stub server. */
	static void connect(MallServer server) {
		// Both URLs are static, so every request made afterwards goes to the stub. The card
		// service address is the mall root plus nlservice.
		PublicRequest.URL = "http://127.0.0.1:" + server.port() + "/";
		WebServiceVisitor.URL = PublicRequest.URL + "nlservice";
	}

	/** Stores the user as a signed-in device holds it, and returns the user's record. */
	static JsonObject signIn(MallServer server, String mobile) {
		JsonObject user = server.userByName(mobile);
		// The hand-built JSON matches what mUserInfo.GetUserInfo parses. passWord is the record's
		// password member, which JsonElement's toString writes with its quotes, and user is the
		// whole record. commit writes synchronously, so the activity built next reads it.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.edit().putString("userinfo", "{\"passWord\":" + user.get("password") + ",\"user\":" + user + "}")
				.commit();
		return user;
	}

	/** Rows of a list are printed whether or not the list has laid them out yet. */
	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewPager) {
			System.out.println(indent + "[pager: " + ((ViewPager) view).getAdapter().getCount() + " pages]");
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			System.out.println(indent + "[" + list.getClass().getSimpleName() + ": " + list.getCount() + " rows]");
			for (int i = 0; i < list.getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "  " + i + ": ");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The indicator group is announced with its child count as dots, and its children are
			// still walked afterwards.
			if (view.getId() == R.id.indicator)
				System.out.println(indent + "[indicator: " + group.getChildCount() + " dots]");
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i), indent);
		}
	}
}
