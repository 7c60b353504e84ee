/*
 * Wraps one SQLite database, reached through a DBController helper, for the auto-punch feature. It
 * hands out ids from the idgenerator table, logs each run query in datasyncquerydetails for later
 * sync, and keeps sync bookkeeping, the last known location and the punch-interval check.
 * getInstance returns one shared object, and every constructor call replaces it. Most query
 * methods use the database field set by open(), so open() must succeed first;
 * deleteAutoPunchEntries and updateDataSyncHistoryTable fetch their own handle, and
 * showNotification opens and closes by itself.
 */
package com.drabevio.fsm.autopunch;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DBOperation {

	/**
	 * Shared instance returned by getInstance; the constructor assigns it, so the object built
	 * last is the one shared.
	 */
	private static DBOperation _dbop = null;
	private DBController dbcontroller;
	private SQLiteDatabase database;
	/**
	 * Set by a successful open() and cleared by close(); deleteAutoPunchEntries and
	 * updateDataSyncHistoryTable close their own handle only while this is false.
	 */
	private boolean _isopened = false;
	private Context _context = null;
	int trycount = 0;
	/**
	 * Transaction id stamped on every logged query; held only in memory, so each new DBOperation
	 * starts at "0".
	 */
	String _synctranid = "0";

	/**
	 * Constructor to retrieve application context.
	 * */
	public DBOperation(Context context) {
		_context = context;
		// If building the helper throws, dbcontroller stays null, a locked-database trace closes
		// the previously shared instance, and this object still becomes the shared one.
		try {
			dbcontroller = new DBController(context);
		} catch (Exception e) {
			String log = DacamUtil.getstacktrace(e);
			if (log.contains(StringConstants.SQLITEDATABASELOCKED) && _dbop != null) {
				_dbop.close();
			}
			Log.e("DBOperation Error: ", log);
		}
		_dbop = this;
	}

	/**
	 * to get the DB operation object
	 * **/
	public static DBOperation getInstance(Context context) {
		// Creates the instance on first use only; the context passed on later calls is ignored.
		if (_dbop == null) {
			_dbop = new DBOperation(context);
		}
		return _dbop;
	}

	/**
	 * Method to open the Database.
	 * */
	public void open() throws SQLException {

		// A failure is logged, not thrown, and database keeps its previous value. If the trace
		// mentions a locked database, the shared DBOperation is closed.
		try {
			database = dbcontroller.getWritableDatabase();
			_isopened = true;
		} catch (Exception e) {
			String log = DacamUtil.getstacktrace(e);
			if (log.contains(StringConstants.SQLITEDATABASELOCKED) && _dbop != null) {
				_dbop.close();
			}
			Log.e("DBOperation Error: ", log);
		}
	}

	/**
	 * close() leaves database non-null, so after the first open the flag alone decides the answer.
	 */
	public boolean isAlreadyOpened() {
		if (database != null)

			return _isopened;
		else
			return false;
	}

	/**
	 * Method to close the Database.
	 * */
	public void close() {
		try {
			// The flag is cleared even when closing the helper throws.
			if (dbcontroller != null) {
				dbcontroller.close();
			}
		} catch (Exception e) {
			String log = DacamUtil.getstacktrace(e);
			Log.e("DBOperation Error: ", log);
		}
		_isopened = false;

	}

	private String getTag() {
		return "DBOperation";
	}

	public boolean isColumnAvailable(String tableName, String columnname) {
		String s = null;
		if (tableName.startsWith("table_")) {
			if (!tableName.contains("_frm")) {
				s = tableName + "_frm";
			} else {
				s = tableName;
			}
		} else {
			s = tableName;
		}

		boolean ispresent = false;

		String cmd = "pragma table_info(" + s + ");";
		Cursor cur = database.rawQuery(cmd, null);
		if (cur.moveToFirst()) {
			do {
				String column = cur.getString(cur.getColumnIndex("name"));
				if (column.equals(columnname)) {
					ispresent = true;
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return ispresent;
	}

	/**
	 * Reads the last id stored for tablename and returns the next one with the mobile id as
	 * prefix; the stored counter is not advanced here, so it must be written back through
	 * updateFormMaxId. Example: a stored 7 gives prefix_8, while table_45_frm and table_46_frm get
	 * a bare "8".
	 */
	public String getFormMaxId(Context context, String tablename) {

		int maxid = 0;
		String maxidstr = "";
		String sql = "select id from idgenerator where tablename=?";
		Cursor cursor = database.rawQuery(sql, new String[] { tablename });

		if (!cursor.moveToFirst()) {
			String ssql = "insert into idgenerator(tablename,id) values(?,'0')";
			database.execSQL(ssql, new Object[] { tablename });
		} else {

			maxidstr = cursor.getString(0);

		}
		cursor.close();

		// maxidstr stays empty when the row was just inserted, so counting starts from zero and
		// the first id is 1.
		if (!maxidstr.equals("")) {
			maxid = Integer.parseInt(maxidstr);
		}
		maxid = maxid + 1;
		String idprefix = DacamUtil.getMobileId(_context);
		String maxidvalue = idprefix + "_" + maxid;

		if (tablename.equals("table_45_frm") || tablename.equals("table_46_frm")) {
			maxidvalue = "" + maxid;
		}

		return (maxidvalue);

	}

	/**
	 * Same computation as the overload above; both take the prefix from the context given to the
	 * constructor.
	 */
	public String getFormMaxId(String tablename) {
		int maxid = 0;
		String maxidstr = "";
		String sql = "select id from idgenerator where tablename=?";
		Cursor cursor = database.rawQuery(sql, new String[] { tablename });

		if (!cursor.moveToFirst()) {
			String ssql = "insert into idgenerator(tablename,id) values(?,'0')";
			database.execSQL(ssql, new Object[] { tablename });

		} else {

			maxidstr = cursor.getString(0);

		}
		cursor.close();

		if (!maxidstr.equals("")) {
			maxid = Integer.parseInt(maxidstr);
		}
		maxid = maxid + 1;
		String idprefix = DacamUtil.getMobileId(_context);
		String maxidvalue = idprefix + "_" + maxid;

		if (tablename.equals("table_45_frm") || tablename.equals("table_46_frm")) {
			maxidvalue = "" + maxid;
		}

		return (maxidvalue);

	}

	/**
	 * First logs the query in datasyncquerydetails under the current transaction id, then runs it.
	 * If the log insert fails, the query is not run. If the query fails, its log row is undone.
	 */
	public void insertAutoPunchSyncQueryDetails(String formname, String tableid, String action, String query) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String currenttime = df.format(c.getTime());
		String transid = getDataSyncTransactionId();
		// The log row id is the current largest numeric id plus one, read before the transaction
		// begins.
		String id = getNextIdValue("datasyncquerydetails", "id");
		String status = "";
		String actquery = query;
		String descfield = "";
		String descvalue = "";
		// The desc column exists only in some schemas; when present it is filled with an empty
		// string.
		if (isColumnAvailable("datasyncquerydetails", "desc")) {
			descfield = ",desc";
			descvalue = ",''";
		}
		String sql = "insert into datasyncquerydetails(id,transactionid,formname,query,tableid,action,createdtime,status" + descfield + ") values(?,?,?,?,?,?,?,?" + descvalue + ");";
		// An exception skips setTransactionSuccessful, so endTransaction rolls both statements
		// back; the error is logged and swallowed, and the caller cannot tell failure from
		// success.
		database.beginTransaction();
		try {
			database.execSQL(sql, new Object[] { id, transid, formname, actquery, tableid, action, currenttime, status });
			database.execSQL(actquery);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("insertAutoPunchSyncQueryDetails", DacamUtil.getstacktrace(e));

		} finally {
			database.endTransaction();
		}
	}

	public void insertAutoPunchRecord(String query) {

		try {
			// Runs the statement with no transaction and no log row; a failure is only logged.
			database.execSQL(query);
		} catch (Exception e) {
			Log.e("insertAutoPunchRecord", DacamUtil.getstacktrace(e));
		}
	}

	/**
	 * this function is used to set id for a particular transaction
	 * **/
	public void setDataSyncTransactionId(String id) {
		_synctranid = id;
	}

	/**
	 * this function is used to get the id of a particular transaction
	 * **/

	public String getDataSyncTransactionId() {
		return _synctranid;
	}

	/** To Get Max Id Value for the Table */
	public String getNextIdValue(String formname, String fieldname) {
		// Returns the largest value of the field plus one, or "0" when the table is empty or the
		// maximum is not all digits. Example: ids 3 and 12 give "13".
		int nextid = 0;
		String sql = "select max(cast(" + fieldname + " as signed)) from " + formname;
		Cursor cursor = database.rawQuery(sql, null);

		// An aggregate without GROUP BY always yields one row, so an empty table shows up as a
		// null maximum, caught below.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String id = cursor.getString(0);
			if (id != null && isNumeric(id)) {
				nextid = Integer.parseInt(id);
				nextid++;
			}
		}
		cursor.close();
		return ("" + nextid);

	}

	/**
	 * True only when every character is a digit: "-5" or "2.5" give false, and an empty string
	 * gives true because the loop never runs.
	 */
	public static boolean isNumeric(String str) {
		boolean result = true;
		char ch[] = str.toCharArray();
		for (char c : ch)
			if (Character.isDigit(c)) {
				result = true;
			} else {
				result = false;
				break;
			}
		return result;
	}

	/**
	 * This method is to update mid value
	 */
	public void updateFormMaxId(String tablename, String val) {

		// Keeps the second underscore-separated piece, so "abc_8" stores "8"; a value without an
		// underscore is stored as given.
		if (val.contains("_")) {
			String strval[] = val.split("_");
			val = strval[1];
		}
		String sql = "select id from idgenerator  where tablename=?";

		Cursor retarr = database.rawQuery(sql, new String[] { tablename });

		if (retarr.getCount() > 0) {
			sql = "update idgenerator set id=? where tablename=?";
			database.execSQL(sql, new Object[] { val, tablename });
		} else {
			// This insert names no columns, so it relies on idgenerator holding tablename first
			// and id second.
			sql = "insert into idgenerator values (?, ?);";
			database.execSQL(sql, new Object[] { tablename, val });
		}
		retarr.close();
	}

	// delete the entries from datasyncquerydetails table after sync to the
	// backend
	public void deleteAutoPunchEntries(String lastsyncid) {
		// Closes the helper's handle unless open() holds it. Removes only table_41_frm log rows
		// whose numeric id is at most lastsyncid.
		SQLiteDatabase database = dbcontroller.getWritableDatabase();
		String delsql = "delete FROM datasyncquerydetails where formname ='table_41_frm' and cast(id as unsigned) <= ?";
		database.execSQL(delsql, new Object[] { lastsyncid });
		if (!_isopened)
			database.close();
	}

	/** To Update DataSyncHistory table */
	public void updateDataSyncHistoryTable(String updatedtime) {
		SQLiteDatabase database = dbcontroller.getWritableDatabase();
		String sql = "update datasynchistory set web_sync_time = ? where formname = 'table_41'";
		database.execSQL(sql, new Object[] { updatedtime });
		// Same handle rule as deleteAutoPunchEntries: the handle is closed here only when open()
		// has not been called.
		if (!_isopened)
			database.close();
	}

	/** To Update formwisemodifiedddetails table */
	public void updateFormwisemodifiedTable(String updatedtime, String id) {
		// updated_time is overwritten on every call while idlist only grows, each id quoted and
		// followed by a comma; ids 5 then 9 leave '5','9', in idlist.
		String sql = "select * from formwisemodifiedddetails where formname = 'table_41'";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			sql = "update formwisemodifiedddetails set updated_time = ?, idlist = idlist || ? where formname = 'table_41'";
			database.execSQL(sql, new Object[] { updatedtime, "'" + id + "'," });
		} else {
			sql = "insert into formwisemodifiedddetails (formname,updated_time, idlist) values('table_41', ?, ?)";
			database.execSQL(sql, new Object[] { updatedtime, "'" + id + "'," });
		}
		cursor.close();
	}

	/** To find offline unsynced records available in form tables */
	public boolean isOfflineRecordsAvailable() {
		// True when any form other than table_41 was modified after its last mobile sync; a form
		// with no datasynchistory row compares against null, which is never true, so it is not
		// counted.
		String sql = "select m.formname,s.mobile_sync_time,m.updated_time from formwisemodifiedddetails "
				+ "m left join datasynchistory s on s.formname = m.formname where m.updated_time > s.mobile_sync_time and " + "m.formname != 'table_41'";
		Cursor cursor = database.rawQuery(sql, null);
		boolean available;
		if (cursor.moveToFirst()) {
			cursor.close();
			available = true;
		} else {
			cursor.close();
			available = false;
		}
		return available;
	}

	/**
	 * close() at the end also ends a handle another caller got from open(). The first column of
	 * the first row decides: "true" shows, any other text hides, and an empty table shows.
	 */
	public boolean showNotification() {
		boolean show = false;
		open();
		String sql = "select * from " + StringConstants.NOTIFICATIONSTATUSNAME;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			if (cursor.getString(0).equals("true")) {
				show = true;
			} else {
				show = false;
			}
		} else {
			show = true;
		}
		cursor.close();
		close();
		return show;
	}

	// update the last location details
	public void updateLocationEntryTable(Location location) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String updatedtime = df.format(c.getTime());
		String locationstr = "";
		String latitude = "" + location.getLatitude();
		String longitude = "" + location.getLongitude();
		String notes = "";

		// Keeps a single row: the update has no where clause and so rewrites every row, and the
		// insert runs only on an empty table. Location text and notes are always written empty;
		// only the time and coordinates change.
		String sql = "select * from LocationEntryTable";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			sql = "update LocationEntryTable set datetime = '" + updatedtime + "', location = '" + locationstr + "', latitude = '" + latitude + "', longitude = '" + longitude + "', notes = '" + notes
					+ "'";
			database.execSQL(sql);
		} else {
			sql = "insert into LocationEntryTable (datetime,location,latitude,longitude,notes) values('" + updatedtime + "', '" + locationstr + "', '" + latitude + "', '" + longitude + "', '" + notes
					+ "')";
			database.execSQL(sql);
		}
		cursor.close();
	}

	// get the last location details
	public ArrayList<String> getLastLocationDetails() {
		// Returns location, latitude, longitude, datetime and notes in that order, or an empty
		// list when the table has no row.
		ArrayList<String> loc_details = new ArrayList<String>();
		String sql = "select location,latitude,longitude,datetime,notes from LocationEntryTable";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			loc_details.add(cursor.getString(0));
			loc_details.add(cursor.getString(1));
			loc_details.add(cursor.getString(2));
			loc_details.add(cursor.getString(3));
			loc_details.add(cursor.getString(4));
		}
		cursor.close();
		return loc_details;
	}

	/**
	 * To check for valid interval punch: no punch record exists between the
	 * given start and end times
	 * **/
	public boolean isValidIntervalPunch(String sdatatime, String edatatime) {
		// between is inclusive, so a punch exactly at either end time makes the interval invalid;
		// limit 2 only caps the read, since one row decides.
		boolean isvalid = true;
		String sql = "select * from " + StringConstants.AUTOPUNCHFORMNAME + "_frm where updatedon between ? and ? limit 2";
		Cursor cursor = database.rawQuery(sql, new String[] { sdatatime, edatatime });
		if (cursor.moveToFirst()) {
			isvalid = false;
		}
		cursor.close();
		return isvalid;
	}

}
