/*
 * Checks the auto punch rules by calling DacamUtil, LocationTracker and DBOperation directly,
 * without running the service. Each test writes settings through DacamUtil setters, or straight
 * into default shared preferences, and then asserts what the rule methods answer. Working windows
 * are built as offsets from the current clock. The database tests first build the app's tables in
 * a file under the app's files directory, point DacamUtil at it with setDBName before constructing
 * a DBOperation, and open the DBOperation before use and close it after.
 */
package com.drabevio.fsm.autopunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.drabevio.fsm.AppTestBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the auto punch jobs rest on. */
public class AutoPunchRulesTest extends AppTestBase {
	/**
	 * One minute in milliseconds, the unit for the intervals and window offsets below.
	 */
	private static final long MINUTE = 60000;
	private Context app;

	@Before
	public void clock() {
		noonZone();
		// Every DacamUtil call in these tests reads and writes its settings through this
		// application context.
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores the interval and a working window whose ends are offsets from now, formatted as
	 * HH:mm:ss, then asks isValidIntravel about now. Only the time of day is kept, so an end
	 * earlier than the start reads as a window that crosses midnight.
	 */
	private boolean valid(long interval, long from, long to, boolean issync) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
		DacamUtil.setSelectedTimeInterval(app, interval);
		DacamUtil.setWorkingStartTime(app, format.format(System.currentTimeMillis() + from));
		DacamUtil.setWorkingEndTime(app, format.format(System.currentTimeMillis() + to));
		return DacamUtil.isValidIntravel(app, false, issync);
	}

	@Test
	public void workingWindow() {
		// With a 15 minute interval, a window from an hour ago to an hour ahead is valid and one
		// starting an hour ahead is not. An interval of 0 makes even the surrounding window
		// invalid.
		assertTrue(valid(15 * MINUTE, -60 * MINUTE, 60 * MINUTE, false));
		assertFalse(valid(15 * MINUTE, 60 * MINUTE, 120 * MINUTE, false));
		assertFalse(valid(0, -60 * MINUTE, 60 * MINUTE, false));
		// overnight: 11:00 to 10:00 the next day holds noon, 14:00 to 10:00 does not
		assertTrue(valid(15 * MINUTE, -60 * MINUTE, -120 * MINUTE, false));
		assertFalse(valid(15 * MINUTE, 120 * MINUTE, -120 * MINUTE, false));
		// the allowance: 22 s, and the interval less 30 s more for a sync
		assertFalse(valid(15 * MINUTE, -120 * MINUTE, -10 * MINUTE, false));
		// The window ended 10 minutes ago. A sync allows 22 s plus 15 minutes less 30 s, which is
		// 14 min 52 s, so 10 minutes passes and 16 minutes fails.
		assertTrue(valid(15 * MINUTE, -120 * MINUTE, -10 * MINUTE, true));
		assertFalse(valid(15 * MINUTE, -120 * MINUTE, -16 * MINUTE, true));
	}

	private void lastRun(long ago) {
		// Back-dates the last service time by ago ms by writing its preference key directly.
		// commit writes synchronously, so the next read sees the value.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("LastTimeofServiceinMilliseckey", System.currentTimeMillis() - ago).commit();
	}

	@Test
	public void repeatedAndBrokenRuns() {
		DacamUtil.setSelectedTimeInterval(app, 30 * MINUTE);
		DacamUtil.setLastTimeofServiceinMillisec(app, true);
		// Right after the last run is stamped as now, neither check fires.
		assertFalse(DacamUtil.isServiceRepeatedAgain(app));
		assertFalse(DacamUtil.isServiceBracked(app));
		lastRun(5 * MINUTE);
		// With a 30 minute interval, a run 5 minutes after the last counts as repeated and one 7
		// minutes after does not. With a 120 minute interval, 11 minutes still counts, so the
		// cutoff grows with the interval.
		assertTrue(DacamUtil.isServiceRepeatedAgain(app));
		lastRun(7 * MINUTE);
		assertFalse(DacamUtil.isServiceRepeatedAgain(app));
		DacamUtil.setSelectedTimeInterval(app, 120 * MINUTE);
		lastRun(11 * MINUTE);
		assertTrue(DacamUtil.isServiceRepeatedAgain(app));

		DacamUtil.setSelectedTimeInterval(app, 30 * MINUTE);
		DacamUtil.setStartWorkingTimeinMillisec(app, System.currentTimeMillis() - 60 * MINUTE - 10000);
		// With a 30 minute interval, the boundary lies between 0.5 s and 10 s past two whole
		// intervals since the working start.
		assertTrue(DacamUtil.isServiceBracked(app));
		DacamUtil.setStartWorkingTimeinMillisec(app, System.currentTimeMillis() - 60 * MINUTE - 500);
		assertFalse(DacamUtil.isServiceBracked(app));
	}

	/**
	 * A network fix with only time and accuracy set, the two fields that the comparison is tested
	 * on.
	 */
	private static Location fix(long time, float accuracy) {
		Location location = new Location("network");
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void betterLocation() {
		LocationTracker tracker = new LocationTracker(app, false);
		Location old = fix(100000, 50);
		// The old fix is at 100 s with 50 m accuracy. Any fix beats none, and a fix 10 s newer
		// wins only if it is more accurate. A more accurate fix 50 s older still wins, but one 70
		// s older does not.
		assertTrue(tracker.isBetterLocation(null, old));
		assertTrue(tracker.isBetterLocation(old, fix(110000, 20)));
		assertFalse(tracker.isBetterLocation(old, fix(110000, 80)));
		assertTrue(tracker.isBetterLocation(old, fix(50000, 20)));
		assertFalse(tracker.isBetterLocation(old, fix(30000, 20)));
	}

	@Test
	public void formIds() {
		File offline = new File(app.getFilesDir(), "ids.db");
		appTables(offline);
		DacamUtil.setDBName(app, offline.getPath());
		DacamUtil.setMobileId(app, "M7");
		DBOperation dbo = new DBOperation(app);
		dbo.open();
		// Reading twice gives M7_1 both times because reading does not advance the id; only
		// updateFormMaxId moves it on to M7_2.
		assertEquals("M7_1", dbo.getFormMaxId(app, "table_41_frm"));
		assertEquals("M7_1", dbo.getFormMaxId(app, "table_41_frm"));
		dbo.updateFormMaxId("table_41_frm", "M7_1");
		assertEquals("M7_2", dbo.getFormMaxId(app, "table_41_frm"));
		// The overload without a context answers a plain 1 for an unused table. After 5 is stored,
		// the context overload answers 6 with no mobile id prefix.
		assertEquals("1", dbo.getFormMaxId("table_45_frm"));
		dbo.updateFormMaxId("table_46_frm", "5");
		assertEquals("6", dbo.getFormMaxId(app, "table_46_frm"));
		dbo.close();
	}

	@Test
	public void syncBookkeepingLeavesTheOpenedDatabaseOpen() {
		File offline = new File(app.getFilesDir(), "sync.db");
		appTables(offline);
		// The two sync tables are added through a separate connection, which is closed before
		// DBOperation opens the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(offline.getPath(), null, 0);
		db.execSQL("create table datasyncquerydetails (id, formname)");
		db.execSQL("create table datasynchistory (formname, web_sync_time)");
		db.close();
		DacamUtil.setDBName(app, offline.getPath());
		DBOperation dbo = new DBOperation(app);
		dbo.open();
		// The read at the end goes through the same DBOperation, so the read succeeding shows that
		// these two calls left its connection open.
		dbo.deleteAutoPunchEntries("5");
		dbo.updateDataSyncHistoryTable("2026-12-17 10:00:00");
		assertEquals("1", dbo.getFormMaxId("table_45_frm"));
		dbo.close();
	}

	@Test
	public void lockedDatabaseIsTriedOnce() throws Exception {
		File offline = new File(app.getFilesDir(), "locked.db");
		appTables(offline);
		DacamUtil.setDBName(app, offline.getPath());
		final SQLiteDatabase holder = SQLiteDatabase.openDatabase(offline.getPath(), null, 0);
		final CountDownLatch locked = new CountDownLatch(1);
		// another connection holds the database for 10 s; a try waits 2.5 s for it
		Thread other = new Thread() {
			public void run() {
				holder.beginTransaction();
				locked.countDown();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
				holder.endTransaction();
			}
		};
		other.start();
		// Waiting on the latch makes sure the transaction has begun before timing starts;
		// otherwise the constructor could finish before the lock exists.
		locked.await();
		long start = System.nanoTime();
		new DBOperation(app);
		// 8 s is under the 10 s hold, so the constructor must give up rather than wait the holder
		// out.
		assertTrue((System.nanoTime() - start) / 1000000 < 8000);
		// The join lets the holder end its transaction before its connection is closed.
		other.join();
		holder.close();
	}

	@Test
	public void intervalTextThatIsNoNumber() throws Exception {
		// The start time comes from index 1. Interval text that is not a number falls back to 30
		// minutes.
		DacamUtil.setUserSpecifications(app, new JSONArray("[\"\",\"08:00:00\",\"17:00:00\",\"Every two hours\"]"));
		assertEquals("08:00:00", DacamUtil.getWorkingStartTime(app));
		assertEquals(30 * MINUTE, DacamUtil.getSelectedTimeInterval(app));
	}

	@Test
	public void deviceWithLocationAndNetworkTimeZoneOff() {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		// Building a tracker with location turned off must not throw.
		new LocationTracker(app, true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0);
		// With automatic time on and automatic time zone off, isNetworkTime answers 0.
		assertEquals(0, DacamUtil.isNetworkTime(app));
	}
}
