/*
 * Drives auto punch end to end under Robolectric: the page's NativeFile calls, BackgroundService
 * run as a service, the alarm it schedules, the broadcast receivers, and the punch rows written to
 * the offline database. Before each test the static fields are reset to null, the database file is
 * rebuilt with the app's tables, the mobile id is set to M7 and both location providers are turned
 * on. Tests store settings around the current clock, feed a fix to the shadow LocationManager, run
 * the service, and then idle the main looper so that posted work reaches the page or the database
 * before the assertions.
 */
package com.drabevio.fsm.autopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drabevio.fsm.AppTestBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 7, 8, 16 and 17: auto punch settings, the background service, its receivers, form location. */
public class AutoPunchTest extends AppTestBase {
	private Context app;
	/**
	 * Deleted and rebuilt before every test, so row counts start at zero.
	 */
	private File offline;

	@Before
	public void device() {
		noonZone();
		app = RuntimeEnvironment.getApplication();
		// Static fields persist between tests in the same JVM, so they are cleared here to keep
		// one test's service, tracker or client out of the next.
		BackgroundService._alarmservice = null;
		BackgroundService._LocationTracker = null;
		LocationTracker._cl = null;
		DacamUtil._palyservice = null;
		offline = new File(app.getFilesDir(), "offline.db");
		offline.delete();
		appTables(offline);
		DacamUtil.setDBName(app, offline.getPath());
		DacamUtil.setMobileId(app, "M7");
		setProvider(true);
	}

	private void setProvider(boolean on) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Turns the network and GPS providers on or off together.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/**
	 * Feeds a fix at 12.5, 77.25, stamped now, to the shadow LocationManager. These coordinates
	 * reappear in the page message and in the row's latitude.
	 */
	private Location fix() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		return fix;
	}

	/** A working window around the test's own clock. */
	private static String shifted(long millis) {
		// Formats now plus millis as HH:mm:ss, the format the working start and end settings take;
		// for example, -3600000 gives the time one hour ago.
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(System.currentTimeMillis() + millis);
	}

	private void settings(long interval, long from, long to) {
		DacamUtil.setSelectedTimeInterval(app, interval);
		DacamUtil.setWorkingStartTime(app, shifted(from));
		DacamUtil.setWorkingEndTime(app, shifted(to));
		// Auto punch mode is turned on as well, so a service run sees a complete configuration.
		DacamUtil.setAutoPunchMode(app, true);
	}

	private BackgroundService runService() {
		// Runs onCreate and then onStartCommand with start id 1 on the test thread.
		return Robolectric.buildService(BackgroundService.class, new Intent(app, BackgroundService.class)).create().startCommand(0, 1).get();
	}

	private int rows(String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(offline.getPath(), null, 0);
		// where is pasted into the SQL unchanged, so "1" counts every row.
		Cursor cursor = db.rawQuery("select * from table_41_frm where " + where, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	@Test
	public void startServicesStoresSettingsAndStartsService() {
		launch();
		String start = shifted(-3600000), end = shifted(3600000);
		// The arguments are the interval, the working start, the working end and the auto punch
		// flag.
		call("NativeFile", "startServices", "[900000,\"" + start + "\",\"" + end + "\",true]");
		assertEquals(900000, DacamUtil.getSelectedTimeInterval(app));
		assertEquals(start, DacamUtil.getWorkingStartTime(app));
		assertTrue(DacamUtil.isAutoPunchMode(app));
		assertEquals(BackgroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceInWindowSchedulesAlarmAndSendsFixToPage() {
		launch();
		settings(900000, -3600000, 3600000);
		fix();
		runService();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		long start = DacamUtil.getStartWorkingTimeinMillisec(app);
		// The alarm must land at the end of the current slot. With the start one hour back and 15
		// minute slots, 4 whole slots have passed; plus one gives 5, so the alarm is at start + 75
		// minutes, within 5 s.
		long slots = (System.currentTimeMillis() - start) / 900000 + 1;
		assertTrue(Math.abs(alarm.triggerAtTime - (start + slots * 900000)) < 5000);
		assertEquals(StartServiceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Idling 3 s of main looper time lets delayed posts run before the page's messages are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(page.messages().contains("takingautoPunch('12.5,77.25')"));
	}

	/** The device's geocoder: one address for any fix. */
	@Implements(Geocoder.class)
	public static class GeocoderWithAddress {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "MG Road");
			address.setAddressLine(1, "Bangalore");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = GeocoderWithAddress.class)
	public void serviceWithoutPageWritesOnePunchRow() throws Exception {
		// No launch() here, so there is no page, and the service writes the punch to the database
		// instead.
		settings(900000, -3600000, 3600000);
		fix();
		runService();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		// The row is written off the main thread, so this polls up to 100 times at 100 ms, about
		// 10 s, idling the looper each time.
		for (int i = 0; i < 100 && rows("1") == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, rows("In_Location = 'MG Road, Bangalore' and In_Location_latitude = '12.5' and table_41_id = 'M7_1'"));
	}

	@Test
	@Config(shadows = GeocoderWithAddress.class)
	public void punchAdvancesIdsAndASecondRunWritesNothing() throws Exception {
		// Reuses the previous test's body to produce exactly one punch row first.
		serviceWithoutPageWritesOnePunchRow();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(offline.getPath(), null, 0);
		Cursor id = db.rawQuery("select id from idgenerator where tablename = 'table_41_frm'", null);
		assertTrue(id.moveToFirst());
		assertEquals("1", id.getString(0));
		id.close();
		Cursor modified = db.rawQuery("select idlist from formwisemodifiedddetails where formname = 'table_41'", null);
		assertTrue(modified.moveToFirst());
		// The modified list holds the new id quoted and followed by a comma.
		assertEquals("'M7_1',", modified.getString(0));
		modified.close();
		db.close();
		// The second run must add no row. The loop waits a fixed 2 s without stopping early,
		// because the check is that nothing arrives.
		DacamUtil.setLastTimeofServiceinMillisec(app, true);
		runService();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, rows("1"));
	}

	@Test
	public void offlineWritesOneExceptionRow() {
		settings(900000, -3600000, 3600000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runService();
		// Two runs without a network give a single exception row, not one per run.
		runService();
		assertEquals(1, rows("In_Location = 'No Network Connectivity'"));
		assertEquals(1, rows("1"));
	}

	@Test
	public void providerOffWritesOneExceptionRow() {
		settings(900000, -3600000, 3600000);
		setProvider(false);
		runService();
		// The same holds with the providers off: two runs, one row.
		runService();
		assertEquals(1, rows("In_Location = 'Location Provider in OFF status'"));
		assertEquals(1, rows("1"));
	}

	@Test
	public void outsideWindowOrWithoutIntervalNothingHappens() {
		// A window two to three hours ahead, and later an interval of 0, each stop the run before
		// anything is written. This holds even with no network, which would otherwise give an
		// exception row.
		settings(900000, 7200000, 10800000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runService();
		settings(0, -3600000, 3600000);
		runService();
		assertEquals(0, rows("1"));
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void stopAndRefreshServices() {
		launch();
		String args = "[900000,\"" + shifted(-3600000) + "\",\"" + shifted(3600000) + "\",true]";
		call("NativeFile", "startServices", args);
		// With the running service registered, refreshServices applies the new interval without a
		// new service start being recorded.
		DacamUtil.setBackgroundService(runService());
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		call("NativeFile", "refreshServices", args.replace("900000", "1800000"));
		assertEquals(1800000, DacamUtil.getSelectedTimeInterval(app));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		call("NativeFile", "stopServices", "[]");
		assertTrue(!DacamUtil.isAutoPunchMode(app));
	}

	private Intent startedService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Returns the next recorded service start, or an empty Intent when none was recorded.
		return started == null ? new Intent() : started;
	}

	@Test
	public void broadcastsStartAndRefreshTheService() throws Exception {
		settings(900000, -3600000, 3600000);
		// Boot completion starts the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), startedService().getComponent().getClassName());
		runService();
		// the process was ended since: the alarm finds no running service
		DacamUtil.setBackgroundService(null);
		// Firing the alarm's pending intent while no service is registered starts a new one.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), startedService().getComponent().getClassName());
		// A change of clock time also starts the service.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), startedService().getComponent().getClassName());
	}

	@Test
	public void connectivityAndProviderChangesReachThePage() {
		launch();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// A connectivity change tells the page to sync; a provider change reports whether location
		// is on.
		assertTrue(page.messages().contains("processSyncOperation()"));
		app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.messages().contains("locationProviderStatusUpdate('true')"));
		setProvider(false);
		app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.messages().contains("locationProviderStatusUpdate('false')"));
	}

	@Test
	public void formLocationReachesThePageOnce() {
		launch();
		fix();
		String reply = call("NativeFile", "PlayServiceLocation", "[]");
		// split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
		// the occurrences exactly: the fix must reach the page once.
		assertEquals(1, reply.split("updatejslocation\\('12.5,77.25',0\\)", -1).length - 1);
	}
}
