/*
 * Defines the SQLite schema for stored crash and start records. SQLiteOpenHelper calls onCreate
 * when the named database is first created, and onUpgrade when the version passed in is higher
 * than the stored one. Upgrading drops both tables and recreates them.
 */
package com.testin.agent.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.testin.agent.core.CrashHandler;

public class CrashDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * A null cursor factory is passed, so the default cursors are used.
	 */
	public CrashDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * IF NOT EXISTS lets onUpgrade reuse this method. An SQLException is reported, and any
	 * statement after the failing one does not run.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create crash and start tables
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS crashtable (" +
					"_id integer primary key autoincrement, " +
					"type varchar(4), " +
					"time varchar(64), " +
					"tag varchar(32), " +
					"dei text, " +
					"pro varchar(32), " +
					"mach text, " +
					"oti text, " +
					"msg text, " +
					"nwt varchar(64), " +
					"act varchar(64), " +
					"et text, " +
					"log text, " +
					"csc text, " +
					"cpun varchar(32), " +
					"uuid varchar(128), " +
					"crashed_num integer, " +
					"max_upload_num integer, " +
					"ct integer" +
					");");
			db.execSQL("CREATE TABLE IF NOT EXISTS starttable (" +
					"_id integer primary key autoincrement, " +
					"post text, " +
					"max_upload_num integer" +
					");");
		}catch(SQLException e){
			CrashHandler.reportException(e);
		}
	}

	/**
	 * Every stored crash and start row is lost on upgrade; if a drop fails, onCreate is skipped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("DROP TABLE IF EXISTS crashtable");
			db.execSQL("DROP TABLE IF EXISTS starttable");
			onCreate(db);
		}catch(SQLException e){
			CrashHandler.reportException(e);
		}
	}

}
