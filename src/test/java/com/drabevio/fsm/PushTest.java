/*
 * Checks push registration, incoming push messages, page-driven notifications and opening the app
 * from a notification. Before each test, a fresh offline.db with the app's tables is made and
 * named as the app's database in DacamUtil. Push intents run through GCMIntentService, and
 * deliver() drains its worker looper before the main one.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2, 12, 13 and 18: push registration and messages, notifications, opening from one. */
public class PushTest extends AppTestBase {
	private Context app;
	private File offline;

	/**
	 * The database is recreated before every test, so rows added by notificationStatus never carry
	 * over.
	 */
	@Before
	public void restoredDatabase() {
		app = RuntimeEnvironment.getApplication();
		offline = new File(app.getFilesDir(), "offline.db");
		offline.delete();
		appTables(offline);
		DacamUtil.setDBName(app, offline.getPath());
	}

	/**
	 * A "false" row switches notifications off even while the page has them on, as the second half
	 * of pushWhenNotAliveOrSwitchedOffShowsNothing shows.
	 */
	private void notificationStatus(String status) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(offline.getPath(), null, 0);
		db.execSQL("insert into notificationstatus values (?)", new Object[] { status });
		db.close();
	}

	/** Runs GCMIntentService with an intent, as Android does, and waits for its worker. */
	private void deliver(Intent intent) throws Exception {
		// startCommand queues the work on the service's own looper, which is read by reflection
		// from mServiceLooper. That looper is idled first and the main looper after, so whatever
		// the service posts to the main thread has run too.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		android.os.Looper worker = (android.os.Looper) org.robolectric.util.ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(worker).idle();
		idle();
	}

	private void push(String message) throws Exception {
		push(message, "F1");
	}

	/**
	 * formid becomes the notification_id of the tap intent. The message, time, formid, formname
	 * and icon make up the details, joined by @@.
	 */
	private void push(String message, String formid) throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("formid", formid)
				.putExtra("formname", "Visit").putExtra("time", "10:00").putExtra("icon", "i").putExtra("header", "FSM"));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void registrationIdReachesThePage() throws Exception {
		launch();
		// registerMobile replies nothing at once and starts a service, which deliver runs. The id
		// then arrives on callback NativeFile1 as 36 hex digits and dashes.
		assertEquals("", call("NativeFile", "registerMobile", "[\"1234\"]"));
		deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		String first = page.messages();
		assertTrue(first.matches(".*NativeFile1 s[0-9a-f-]{36}.*"));
		first = first.replaceAll(".*NativeFile1 s([0-9a-f-]{36}).*", "$1");
		// the id is the one for the page's sender
		call("NativeFile", "registerMobile", "[\"5678\"]");
		deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		String second = page.messages();
		// The second sender's call uses callback NativeFile2 and must get a different id.
		assertTrue(second.matches(".*NativeFile2 s[0-9a-f-]{36}.*") && !second.contains(first));
	}

	@Test
	public void pushWhileAliveIsStoredCountedAndShown() throws Exception {
		launch();
		// With notifications on, the first push is stored and counted as 1, shown with its text
		// and s_icon, and processSyncOperation() is queued for the page.
		call("NativeFile", "NotificationServices", "[true]");
		push("Visit ACME at 10");
		assertEquals(1, DacamUtil.getGCMNotificationCount(app));
		assertEquals(1, DacamUtil.getGCMNotificationDetails(app).size());
		assertEquals("Visit ACME at 10", text(notifications().get(0)));
		assertEquals(R.drawable.s_icon, notifications().get(0).icon);
		assertTrue(page.messages().contains("processSyncOperation()"));
		push("Visit Beta at 11", "F2");
		// Two pushes collapse into one notification showing the count, and its tap intent carries
		// the latest formid, F2.
		assertEquals("You have 2 new notification.", text(notifications().get(0)));
		assertEquals("F2", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("notification_id"));
	}

	@Test
	public void pushWhenNotAliveOrSwitchedOffShowsNothing() throws Exception {
		launch();
		// While switched off, a push is neither counted nor shown.
		call("NativeFile", "NotificationServices", "[false]");
		push("Visit ACME at 10");
		assertEquals(0, DacamUtil.getGCMNotificationCount(app));
		assertEquals(0, notifications().size());
		call("NativeFile", "NotificationServices", "[true]");
		notificationStatus("false");
		push("Visit ACME at 10");
		assertEquals(0, notifications().size());
	}

	@Test
	public void notificationsFromThePage() {
		launch();
		// doNotification takes a label and an array of rows. One row is shown as its text; three
		// are shown as a count.
		assertTrue(call("NativeFile", "doNotification", "[\"m\",[[\"Meet Ravi\"]]]").contains("success"));
		assertEquals("Meet Ravi", text(notifications().get(0)));
		call("NativeFile", "doNotification", "[\"m\",[[\"a\"],[\"b\"],[\"c\"]]]");
		assertEquals("You have 3 new notification.", text(notifications().get(0)));
	}

	@Test
	public void openingFromTheNotification() throws Exception {
		// The app is marked alive without launching it, so the push makes a notification whose
		// saved intent then serves as the launch intent.
		DacamUtil.SetApplicationAlive(app, true);
		push("Visit ACME at 10");
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		launch(tap);
		// Each message's details are URL-encoded and followed by $$, then passed as messagedetails
		// with name=Notifi_Service.
		String details = URLEncoder.encode("Visit ACME at 10@@10:00@@F1@@Visit@@i", "UTF-8") + "$$";
		assertEquals("file:///android_asset/www/index.html?name=Notifi_Service&messagedetails=" + details,
				shadowOf((WebView) Util.getWebView()).getLastLoadedUrl());

		push("Visit Beta at 11");
		// Reading the messages drains the queue, so the next read holds only what the resume
		// queued.
		page.messages();
		// A resume after a push calls openNotificationScreen with the new details and resets the
		// count to 0. The next resume, with nothing pending, queues only refreshscreen().
		controller.pause().resume();
		idle();
		String opened = page.messages();
		assertTrue(opened.contains("openNotificationScreen('") && opened.contains(URLEncoder.encode("Visit Beta at 11@@10:00@@F1@@Visit@@i", "UTF-8")));
		assertEquals(0, DacamUtil.getGCMNotificationCount(app));
		controller.pause().resume();
		idle();
		String plain = page.messages();
		assertTrue(plain.contains("refreshscreen()") && !plain.contains("openNotificationScreen"));
	}
}
