/*
 * Supplies SQLiteOpenHelper with the database name and a fixed version; both callbacks only log,
 * so tables are created by DliDataBase instead.
 */
package dli.sqlite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DliSQLiteHelper  extends SQLiteOpenHelper
{
	private final static String TAG="DliSQLiteHelper";
	public static String DB_NAME;
	/**
	 * Fixed at 1, so onUpgrade runs only if a newer version is set here.
	 */
	private static final int DB_VERSION = 1;
	public static String DB_TABLE;
	
	public static String[] TABLE_KEY;
	
	public DliSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		super(context, name, null, DB_VERSION);
		// Keeps the static name in step with the last helper built.
		DB_NAME=name;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.w(TAG, "onCreate database");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    Log.w(TAG, "Upgrading database");
	   
	}
	
}
