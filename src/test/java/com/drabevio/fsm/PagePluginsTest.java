/*
 * Exercises NativeFile, Base64toImagePlugin and Camera actions from the page's side through the
 * bridge, with Robolectric shadows set up for telephony, location, the package manager, activity
 * results and the media store. Each test launches the activity and arranges the shadow state that
 * a call depends on. It then checks the reply, the queued page messages or the intent the app
 * started.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page's calls of jobs 3, 9, 10, 11, 14 and 15, through Cordova's bridge. */
public class PagePluginsTest extends AppTestBase {

	/**
	 * Pops the next activity started on the application, so each check consumes one intent and the
	 * calls must be checked in the order they were made.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Sets both providers on every call, so no state is left over from a previous setting.
	 */
	private void setProviders(boolean network, boolean gps) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
	}

	@Test
	public void deviceFacts() {
		// +5:45 today, +5:30 at the epoch
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
		launch();
		// The reply joins the package name and a number with a comma.
		assertTrue(call("NativeFile", "packagename", "[]").contains("com.drabevio.fsm,20700000"));
		// 20700 is 5 h 45 min in seconds (18000 + 2700), so the app must use the zone's current
		// offset.
		assertTrue(call("NativeFile", "mobileoffsetvalue", "[]").contains("setMobileOffset(20700)"));
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		assertTrue(call("NativeFile", "getIMEI", "[]").contains("356938035643809"));
		// storageLocation echoes its two arguments after true, separated by commas.
		assertTrue(call("NativeFile", "storageLocation", "[\"x\",\"y\"]").contains("true,x,y"));
		assertTrue(call("NativeFile", "networkTime", "[]").contains("false"));
	}

	@Test
	public void locationProvider() {
		launch();
		setProviders(true, false);
		// Either provider being enabled gives strue; only with both off does the reply contain
		// sfalse.
		assertTrue(call("NativeFile", "locationprovideron", "[]").contains("strue"));
		setProviders(false, true);
		assertTrue(call("NativeFile", "locationprovideron", "[]").contains("strue"));
		setProviders(false, false);
		assertTrue(call("NativeFile", "locationprovideron", "[]").contains("sfalse"));
	}

	@Test
	public void locationSettingsAnswerOnNextResumeOnce() {
		launch();
		// gotoLocationSettings replies nothing at once and opens the location settings. The answer
		// comes on the next resume, and the second resume checks that it is sent only once.
		assertEquals("", call("NativeFile", "gotoLocationSettings", "[]"));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		controller.pause().resume();
		idle();
		assertTrue(page.messages().contains("ssuccess"));
		controller.pause().resume();
		idle();
		assertFalse(page.messages().contains("ssuccess"));
	}

	@Test
	public void barcodeScanResultReachesCallback() {
		launch();
		call("NativeFile", "barcode", "[]");
		// The scan is started for a result, and the SCAN_RESULT extra of the returned intent must
		// reach the page's callback.
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
		assertTrue(page.messages().contains("4006381333931"));
	}

	@Test
	public void barcodeWithoutScannerOffersDownload() {
		launch();
		// With checkActivities(true), starting an intent that no activity resolves fails. The app
		// answers that by showing an alert dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		call("NativeFile", "barcode", "[]");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void handOffsToOtherApps() {
		launch();
		call("NativeFile", "call", "[\"5551234\"]");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());

		// Registering a resolver for a text/plain send under the mail app's package makes sendmail
		// target that package explicitly.
		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		call("NativeFile", "sendmail", "[\"a@b.com\"]");
		assertEquals("com.google.android.gm", nextStarted().getComponent().getPackageName());

		// playstore and updateapplication both open the market details for the app's own package,
		// and exit starts an intent with the home category.
		call("NativeFile", "playstore", "[]");
		assertEquals("market://details?id=com.drabevio.fsm", nextStarted().getDataString());
		call("NativeFile", "updateapplication", "[]");
		assertEquals("market://details?id=com.drabevio.fsm", nextStarted().getDataString());
		call("NativeFile", "exit", "[]");
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void missingMailAndMapsAppsAreReported() {
		launch();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With nothing registered and activities checked, both calls reply that the app is not
		// installed, instead of starting anything.
		assertTrue(call("NativeFile", "sendmail", "[\"a@b.com\"]").contains("Gmail not Installed"));
		assertTrue(call("NativeFile", "gmap", "[\"Bangalore\"]").contains("Google Maps not Installed"));
	}

	/**
	 * Base64 image data that the signature and camera tests write as picture content.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	@Test
	public void signatureImageIsStoredUnderSign() throws Exception {
		launch();
		call("NativeFile", "packagename", "[]");
		Util.setAppid("42", Util.getWebView());
		File sign = new File(Environment.getExternalStorageDirectory(), "com.drabevio.fsm/42/sign");
		// The image is stored as sign/<name>.png under ext/com.drabevio.fsm/<appid>. A name with
		// ../ must not escape the sign folder, so cust43.png never appears in the app id folder.
		assertTrue(call("Base64toImagePlugin", "base64Data", "[\"" + PNG + "\",\"cust42\"]").contains("success"));
		assertTrue(new File(sign, "cust42.png").length() > 0);
		call("Base64toImagePlugin", "base64Data", "[\"" + PNG + "\",\"../cust43\"]");
		assertFalse(new File(sign.getParentFile(), "cust43.png").exists());

		// data that is no image, and a sign folder that cannot be made, are told to the page
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes
		// Once the bitmap shadow rejects invalid data, undecodable bytes give Image not stored and
		// leave no file.
		assertTrue(call("Base64toImagePlugin", "base64Data", "[\"AAAA\",\"cust44\"]").contains("Image not stored"));
		assertFalse(new File(sign, "cust44.png").exists());
		// For app id 43, a plain file is created where the sign folder would go. The folder can't
		// be made, so storing fails with the same reply.
		Util.setAppid("43", Util.getWebView());
		sign = new File(Environment.getExternalStorageDirectory(), "com.drabevio.fsm/43/sign");
		sign.getParentFile().mkdirs();
		assertTrue(sign.createNewFile());
		assertTrue(call("Base64toImagePlugin", "base64Data", "[\"" + PNG + "\",\"cust45\"]").contains("Image not stored"));
	}

	/** The device's media store, as far as the camera plugin uses it: scans a file to itself. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		/**
		 * Answers a media scan by returning EXTRA_STREAM as a file Uri of the given path, so the
		 * plugin gets back the very file it asked about.
		 */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return new android.database.MatrixCursor(projection);
		}

		/**
		 * The remaining provider operations do nothing; the camera path needs only call and query.
		 */
		public boolean onCreate() { return true; }
		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void cameraResultAnswersThePage() throws Exception {
		launch();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "com.android.camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Registered under MediaStore.AUTHORITY, so the plugin's content resolver calls to the
		// media store reach this provider.
		org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// Later pictures of the session, also after a capture that the user backed out of.
		int[] results = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
		// Each round calls takePicture, writes the image to the EXTRA_OUTPUT path that the app
		// chose, then returns results[picture - 1]. The callback id grows with each call, from
		// Camera1 to Camera4.
		for (int picture = 1; picture <= results.length; picture++) {
			int result = results[picture - 1];
			String answer = call("Camera", "takePicture", "[100,1,1,0,0,0,0,false,false,false]");
			Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
			FileOutputStream out = new FileOutputStream(capture.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
			out.write(Base64.decode(PNG, Base64.DEFAULT));
			out.close();
			shadowOf(activity).receiveResult(capture, result, new Intent());
			answer += page.messages();
			assertFalse(answer, answer.contains("Camera cancelled."));
			assertEquals(answer, result == Activity.RESULT_OK, answer.contains("Camera" + picture + " sfile://"));
		}
	}
}
