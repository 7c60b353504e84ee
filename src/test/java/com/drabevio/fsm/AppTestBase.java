package com.drabevio.fsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts phonegapMobileApps as the launcher (or a notification's intent) does and plays its page's part of Cordova's bridge.
 * The app keeps its state in statics, which outlive a test here, so each test starts from none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<phonegapMobileApps> controller;
	protected phonegapMobileApps activity;
	protected PageBridge page;

	@Before
	public void clearAppState() {
		Util.setWebView(null);
		Util.setContext(null);
		Util.setCallbackContext(null);
		Util.setLocationCalback(null);
		DacamUtil.setBackgroundService(null);
		phonegapMobileApps._notifybundle = null;
	}

	protected phonegapMobileApps launch(Intent intent) {
		controller = Robolectric.buildActivity(phonegapMobileApps.class, intent).setup();
		idle();
		activity = controller.get();
		page = new PageBridge(Util.getWebView());
		return activity;
	}

	protected phonegapMobileApps launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void destroy() {
		if (controller != null) {
			controller.destroy();
		}
		TimeZone.setDefault(zone);
	}

	/** A zone where the test's clock reads about noon, so that windows around it stay on one day. */
	protected static void noonZone() {
		int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's own tables, as a restored database holds them. */
	protected static void appTables(File file) {
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table table_41_frm (table_41_id, In_Time, In_Location, In_Location_latitude, In_Location_longitude, "
				+ "table_6_3_table_6_id, table_6_0_table_6_id, createdon, table_6_1_table_6_id, updatedon, table_6_2_table_6_id, viewedon)");
		db.execSQL("create table idgenerator (tablename, id)");
		db.execSQL("create table formwisemodifiedddetails (formname, updated_time, idlist)");
		db.execSQL("create table notificationstatus (status)");
		db.close();
	}

	/**
	 * The WebView's files as it keeps them for the page: the Databases.db registry and the page's
	 * database 1 under file__0/, in app_webview/databases from KitKat on, app_database before.
	 */
	protected static File webViewDatabases(boolean kitkat) {
		File app = new File(Environment.getDataDirectory(), "data/com.drabevio.fsm");
		deleteAll(app);
		File dir = new File(app, kitkat ? "app_webview/databases" : "app_database");
		appTables(new File(dir, kitkat ? "file__0/1" : "file__0/0000000000000001.db"));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "Databases.db"), null);
		if (kitkat) {
			db.execSQL("create table Databases (id integer primary key, origin text, name text, description text, estimated_size integer)");
			db.execSQL("insert into Databases values (1, 'file__0', 'field0.db', 'field0.db', 4000000)");
		} else {
			db.execSQL("create table Databases (guid integer primary key, origin text, name text, displayName text, estimatedSize integer, path text)");
			db.execSQL("insert into Databases values (1, 'file__0', 'field0.db', 'field0.db', 4000000, '0000000000000001.db')");
		}
		db.close();
		return dir;
	}

	protected File ext;

	protected void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	/** The zip that the server sends: field.db with the app's tables, under ext/download/. */
	protected File serverZip() throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.db");
		db.delete();
		appTables(db);
		File zip = new File(ext, "download/field.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("field.db"));
		out.write(Files.readAllBytes(db.toPath()));
		out.close();
		return db;
	}

	protected static String restore(String zip) {
		return "[\"" + zip + "\",\"download/\",\"field.db\",\"42\",true,\"server.db\",\"M7\",\"U9\",\"ravi\",\"https://fsm.example\",\"true\"]";
	}

	protected static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** The page's cordova.exec(service, action, args): what Cordova queues for the page. */
	protected String call(String service, String action, String args) {
		String reply = page.exec(service, action, args);
		idle();
		return reply + page.messages();
	}
}
