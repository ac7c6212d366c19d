/*
 * Opens one SQLite database holding the LocalJoke, Mahua and Jokes tables, shared through a lazily
 * built single instance that CURDHelper takes its Daos from.
 */
package cm.keno.aixiao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.Mahua;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmLiteDbHelper extends OrmLiteSqliteOpenHelper {
	private String TAG = "OrmLiteDbHelper";
	private Context mContext;

	private static final String DATABASE_NAME = "xiaoba.db";
	/**
	 * Raising this makes the platform call onUpgrade on the next open, which wipes and rebuilds
	 * all three tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static OrmLiteDbHelper mHelper = null;
	
	/**
	 * 私有化构造函数
	 */
	private OrmLiteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The first caller's context builds the instance. Later calls get that instance back, and
	 * their context is not used.
	 */
	public static OrmLiteDbHelper getInstance(Context context){
		if(mHelper == null){
			mHelper = new OrmLiteDbHelper(context);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
		try {
			TableUtils.createTable(conn, LocalJoke.class);
			TableUtils.createTable(conn, Mahua.class);
			TableUtils.createTable(conn, Jokes.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "" + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conn, int arg2,
			int arg3) {
		try {
			// Each drop ignores a missing table, then onCreate rebuilds the tables empty, so
			// stored rows are lost on a version change.
			TableUtils.dropTable(conn, LocalJoke.class, true);
			TableUtils.dropTable(conn, Mahua.class, true);
			TableUtils.dropTable(conn, Jokes.class, true);

			onCreate(db, conn);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "" + e);
		}

	}
}
