/*
 * Robolectric tests that drive MainActivity end to end: each test starts it through
 * StartApp.launch, which points the app at the local stub server, and then checks what the
 * activity loaded or started. The page and bridge helpers reach the main WebView and the object it
 * registered under the JavaScript name AndroidFunction, so tests call the page-facing methods
 * directly, as the page's scripts would. Intents the activity starts queue up in the shadow
 * activity and are taken one per getNextStartedActivity call, in the order they were started.
 * Answers from the server arrive off the main thread, so tests that depend on them wait with
 * StartApp.waitFor.
 */
package com.cydetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Finds the main WebView by id; the bridge helper and NetworkAndLocationTest reach the page
	 * through it.
	 */
	static WebView page(MainActivity activity) {
		return activity.findViewById(R.id.main_web_view);
	}

	/**
	 * Returns the object the activity passed to addJavascriptInterface under AndroidFunction; the
	 * cast throws if something of another class was registered under that name.
	 */
	static MainActivity.MyJavaScriptInterface bridge(MainActivity activity) {
		return (MainActivity.MyJavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("AndroidFunction");
	}

	@Test
	public void launchLoadsThePageAndTheBanner() throws Exception {
		// setup() runs the activity through create, start and resume, so the page load and the
		// banner are already in place when launch returns.
		MainActivity activity = StartApp.launch(new Intent(Intent.ACTION_MAIN));
		assertEquals("file:///android_asset/www/index.html", shadowOf(page(activity)).getLastLoadedUrl());
		assertTrue(((LinearLayout) activity.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void pushLinkOpensTheChannelsAddress() throws Exception {
		// Each pair holds an id and the address the stub server maps it to from
		// stubs/channels.txt, so both ids must be listed there.
		String[][] channels = {{"1", "https://tv.example/live/news"}, {"2", "https://tv.example/live/sport"}};
		for (String[] channel : channels) {
			// A fresh activity per channel, so each push command is read when the activity is
			// created.
			MainActivity activity = StartApp.launch(new Intent()
					.putExtra("command", "Open_TV_From_Push").putExtra("param_value", channel[0]));
			// The address lookup is answered over HTTP off the main thread, so the ACTION_VIEW
			// intent appears only after waiting; peek leaves it queued for the next line.
			StartApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(channel[1], opened.getDataString());
			// Android hands the same intent to the activity that it recreates, on rotation for one.
			assertNull(activity.getIntent().getStringExtra("command"));
		}
	}

	@Test
	public void customAdsAreaShowsTheAdForThisDeviceAndOpensItsLinkOutside() throws Exception {
		// The ANDROID_ID set here is the device id the ads request sends as devuid, which the stub
		// server echoes into its link.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
		MainActivity activity = StartApp.launch(new Intent());
		WebView ads = activity.findViewById(R.id.wbcustads);
		// The ads view turns visible only after the HTML comes back off the main thread, so the
		// test waits for that.
		StartApp.waitFor(() -> ads.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// The stub's block names the AppName it was asked for, here the package com.cydetro, and
		// carries devuid in its link.
		String html = shadowOf(ads).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("An offer for com.cydetro") && html.contains("devuid=dev-42"));
		// The ads view gets no AndroidFunction bridge, so scripts in the served HTML cannot reach
		// the app's methods.
		assertNull(shadowOf(ads).getJavascriptInterface("AndroidFunction"));

		// Takes the first href in the served block, which for the stub is the offer link.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(link.find());
		// True means the WebView does not load the link itself; the activity starts an ACTION_VIEW
		// intent for it instead.
		assertTrue(shadowOf(ads).getWebViewClient().shouldOverrideUrlLoading(ads, link.group(1)));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link.group(1), opened.getDataString());
	}

	@Test
	public void pageLinksOpenOutsideButFilePagesLoadInPlace() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		WebView page = page(activity);
		// Web and tel addresses alike are each handed to an outside app and reported as handled.
		for (String url : new String[] {"https://www.example.com/", "http://www.example.com/", "tel:123"}) {
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(url, opened.getDataString());
		}
		// For a file address the client itself calls loadUrl on the page, which is why the last
		// loaded URL changes while nothing is started.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/www/other.html");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("file:///android_asset/www/other.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void deviceReadyFillsTheParams() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("Phone 7");
		MainActivity activity = StartApp.launch(new Intent());
		// device_ready answers by loading a javascript: URL that calls fillparams, which the
		// shadow records as the last loaded URL.
		bridge(activity).device_ready();
		// The fields are joined by ~; the manufacturer gets a capital first letter and is joined
		// to the model, so acme and Phone 7 give Acme Phone 7, and the language comes last.
		assertEquals("javascript:fillparams(\"dev-42~Android~1~Acme Phone 7~~" + java.util.Locale.getDefault().getLanguage() + "\")",
				shadowOf(page(activity)).getLastLoadedUrl());
	}

	@Test
	public void accStatusIsKeptInThePreferences() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		// The status is stored under acc_status in the private preferences file named com.cydetro.
		bridge(activity).change_acc_status("active");
		assertEquals("active", activity.getSharedPreferences("com.cydetro", Context.MODE_PRIVATE).getString("acc_status", null));
	}

	@Test
	public void toastItToastsTheText() throws Exception {
		bridge(StartApp.launch(new Intent())).toast_it("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePlainText() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		// Only the action, the type and the text extra are checked; the subject argument goes
		// unasserted.
		bridge(activity).share("Look at this", "Subject");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void takeAScreenSavesTheDecodedImageAndOpensIt() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		// An empty string starts nothing.
		bridge(activity).take_a_screen("");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The bytes need not form a whole image; the saved file must hold exactly them after
		// Base64 decoding.
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		bridge(activity).take_a_screen(Base64.encodeToString(image, Base64.DEFAULT));
		assertEquals("Screenshot saved..!", ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("image/*", opened.getType());
		// The image goes out as a content URI with read permission granted, so the receiving app
		// may read it.
		assertEquals("content", opened.getData().getScheme());
		assertTrue(opened.getData().getLastPathSegment().endsWith(".png"));
		assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading back through the content resolver proves the file holds the decoded bytes.
		try (InputStream saved = activity.getContentResolver().openInputStream(opened.getData())) {
			assertArrayEquals(image, saved.readAllBytes());
		}
	}

	@Test
	public void interstitialIsShownWhenLoadedElseLoaded() throws Exception {
		// Installing a package named com.google.android.gms makes the stub GoogleApiAvailability
		// report SUCCESS, so the interstitial is loaded at launch.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		MainActivity activity = StartApp.launch(new Intent());
		// The stub InterstitialAd loads at once, so the ready flag is already set when launch
		// returns.
		assertTrue(MainActivity.AdmobInterestitialReady);

		// Showing the loaded ad clears the flag and drops the ad reference.
		bridge(activity).display_admob_interstitial("");
		assertFalse(MainActivity.AdmobInterestitialReady);
		assertNull(MainActivity.interstitialFullScreen);

		// With no ad ready, display_airpush loads a new interstitial, which the stub delivers at
		// once.
		bridge(activity).display_airpush("");
		assertTrue(MainActivity.AdmobInterestitialReady);
		assertTrue(MainActivity.interstitialFullScreen != null);
	}

	@Test
	public void withoutPlayServicesTheDialogOffersFixAndSkip() throws Exception {
		// No Play services package is installed here, so the stub reports SERVICE_MISSING and the
		// activity shows its own dialog.
		MainActivity activity = StartApp.launch(new Intent());
		bridge(activity).display_ad_falcon("");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Fix Google Play Service Problem.(SERVICE MISSING)", shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog; the activity keeps running and starts
		// nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle runs the work the click queued on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second ad call brings the same dialog; its positive button opens the store entry for
		// Play services and finishes the activity.
		bridge(activity).display_adcolony_ad("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.google.android.gms", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}
}
