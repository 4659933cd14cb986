package com.cydetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cydetro.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

// The start: runs the app in its host here, Robolectric, launched as Android launches it, with its two
// servers pointed at the stand-in server of stubs/. See the README for the command.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static HttpServer server;

	static MainActivity launch(Intent intent) throws IOException {
		if (server == null) {
			server = StubServer.start(Paths.get("stubs", "channels.txt"));
		}
		information.content_server = "http://127.0.0.1:" + server.getAddress().getPort();
		information.ads_server = information.content_server;
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	// Runs what the app's threads hand to the main thread, until done holds or 5 seconds have passed.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String channel = System.getProperty("channel");
		if (channel != null) {
			intent.putExtra("command", "Open_TV_From_Push").putExtra("param_value", channel);
		}
		// Android gives every device an id; Robolectric leaves it unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c0d41e3a697");
		MainActivity activity = launch(intent);
		WebView page = activity.findViewById(R.id.main_web_view);
		WebView ads = activity.findViewById(R.id.wbcustads);
		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> ads.getVisibility() == View.VISIBLE && (channel == null || shadow.peekNextStartedActivity() != null));

		System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
		System.out.println("banner: " + ((LinearLayout) activity.findViewById(R.id.ad_layout)).getChildAt(0));
		System.out.println("ads area (" + (ads.getVisibility() == View.VISIBLE ? "shown" : "hidden") + "): "
				+ (shadowOf(ads).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(ads).getLastLoadDataWithBaseURL().data));
		for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
			System.out.println("opened: " + started.getAction() + " " + started.getData());
		}
	}
}
