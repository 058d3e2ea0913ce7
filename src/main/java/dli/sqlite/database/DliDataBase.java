/*
 * Wraps one SQLite connection with helpers to create tables, add columns, and insert, update,
 * delete and query rows. The database name and current table live in static fields of
 * DliSQLiteHelper, and column metadata lives in static arrays here, so every instance shares them.
 * open or openReadOnly must run before any query, since each method uses dli_sql directly. Table
 * creation and schema changes are done here with raw SQL, not in the helper's callbacks.
 */
package dli.sqlite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DliDataBase {
	
	/**
	 * Column names, types and attributes for the current table, indexed in parallel;
	 * createSqlString needs all three to have the same length.
	 */
	public static String[] TABLE_KEY;
	public static String[] TABLE_TYPE;
	public static String[] TABLE_ATTR;
	private Context context;
	
	private SQLiteDatabase dli_sql;
	private DliSQLiteHelper dbHelper;
	private List<DataBaseListener> listenerPool = new ArrayList<DataBaseListener>();

	
	public DliDataBase(Context context, String dbName)
	{
		this.context = context;
		// The name is stored statically and read by every open call, so a second instance changes
		// it for both.
		DliSQLiteHelper.DB_NAME = dbName;
	}
	
	public DliDataBase open(String tabName)
	{
		DliDataBase ret = null;
		if(tabName != null) 
		{
			DliSQLiteHelper.DB_TABLE = tabName;
			ret = open();
		}
		return ret;
	}
	
	public DliDataBase openReadOnly()
	{
		// Always builds a new helper, so a connection opened earlier is not reused.
		dbHelper=new DliSQLiteHelper(context, DliSQLiteHelper.DB_NAME, null);
		dli_sql=dbHelper.getReadableDatabase();
		return this;
	}
	
	
	public DliDataBase open()
	{
		// Reuses an open connection with the helper that opened it, so close() releases it; a new
		// helper is built only for a new connection.
		if(dli_sql == null || !dli_sql.isOpen())
			dbHelper=new DliSQLiteHelper(context, DliSQLiteHelper.DB_NAME, null);
		if(dli_sql != null)
		{
			if(!dli_sql.isOpen())
				dli_sql=dbHelper.getWritableDatabase();
		}
		else dli_sql=dbHelper.getWritableDatabase();
		
		return this;
	}
	
	public void close()
	{
		dbHelper.close();
	}

	public void creatTable(String tableName, String[] Tab_cloums, String[] Tab_type, String[] Tab_attr)
	{
		DliSQLiteHelper.DB_TABLE = tableName;
		// Reads the existing columns first; they are replaced only when the table has to be
		// created.
		TABLE_KEY = getColumnNames(DliSQLiteHelper.DB_TABLE);
		if(!tabbleIsExist(tableName))
		{	
			TABLE_KEY = Tab_cloums;
			TABLE_TYPE = Tab_type;
			TABLE_ATTR = Tab_attr;
			String sql = createSqlString(tableName);
			// dli_sql must already be open, or this throws.
			dli_sql.execSQL(sql);
		}
	}
	
	/**
	 * Inserts one row unless a row already has value[0] in column colum[0]; value needs at least
	 * as many entries as colum. A null colum uses the table's current column order.
	 */
	public boolean creat(String table, String[] colum, String[] value)
	{
		boolean ret = false;
		ContentValues contentValues = new ContentValues();
		
		//先確認正確的table
		if(table == null)
		{
			if(DliSQLiteHelper.DB_TABLE != null) table = DliSQLiteHelper.DB_TABLE;
			else return ret;
		}
		
		//沒有colum說明有完全對應的table key，可以直接用
		if(colum == null) colum = getColumnNames(table);
		
		// Only the first column is checked for duplicates. For example, inserting id=7 when a row
		// with id=7 exists returns false and writes nothing.
		if(!rawExists(table, colum[0], value[0]))
		{
			int size = colum.length;
			for(int i = 0; i < size; i++)
			{
				contentValues.put(colum[i], value[i]);
			}
			dli_sql.insert(table, null, contentValues);
			
			ret = true;
		}
		
		return ret;
	}
	
	public boolean update(String table, String key, String key_value, String[] colum, String[] value)
	{
		ContentValues contentValues = new ContentValues();
		
		//先確認正確的table
		if(table == null)
		{
			if(DliSQLiteHelper.DB_TABLE != null) table = DliSQLiteHelper.DB_TABLE;
			else return false;
		}
		else
		{
			//確認這張table是否真的存在
			if(!tabbleIsExist(table))
				 return false;
		}
		
		// A null colum leaves contentValues empty.
		if(colum != null)
		{
			int size = colum.length;
			for(int i = 0; i < size; i++)
			{
				contentValues.put(colum[i], value[i]);
			}
		}
		String where = key +"=?";
		String[] whereArgs = new String[] { key_value };
		int ret = 0;
		// Returns true only if at least one row matched key = key_value.
		ret = dli_sql.update(table, contentValues, where, whereArgs);
		
		return ret > 0;
	}

	public boolean delete(String table, String key_cloumn_name, String[] key_value)
	{
		boolean ret = false;
		// key_value must be non-null, because its length is read before the table is checked.
		int length = key_value.length;
		if(table == null||(!tabbleIsExist(table )))//確認這張table是否真的存在
		{
			return ret;
		}
		else
		{
			if(length > 0)
			{
				for(int i = 0; i < length; i++)
				{
					
					String where = key_cloumn_name+"=?";
					String[] whereArgs = new String[] { key_value[i] };
					
					// Issues one delete per key value; the result ignores how many rows each
					// removed.
					dli_sql.delete(table, where, whereArgs);
				}
				
			}
			// True whenever the table exists, even for an empty key list or keys that matched no
			// rows.
			ret = true;
		}
		
		return ret;
	}
	
	public Cursor fetchAll(String table, String[] columnNames)
	{
		Cursor cursor;
		cursor = dli_sql.query(
			table,
			columnNames,
			null,
			null,
			null,
			null,
			null);
		// The caller owns the cursor and must close it.
		return cursor;
	}
	
	public Cursor fetchRow(String table, String tab_key, String key_value, String[] columnNames)
	{
		Cursor mCursor;
		String where = tab_key+"=?";
		String[] selectionArgs = new String[] { key_value };
		// The first flag makes the query DISTINCT; the cursor is moved to its first row, which
		// fails quietly when nothing matches.
		mCursor = dli_sql.query(true, table, columnNames, where, selectionArgs, null, null, null, null);
		if(mCursor != null) mCursor.moveToFirst();
		return mCursor;		
	}
	
	public void addColum(String tableName, String[] Tab_cloums, String[] Tab_type, String[] Tab_attr,int newVersion)
	{
		//只有新版本才需要新增欄位  
        if(newVersion > dli_sql.getVersion())
        {  
        	int cloums_length = Tab_cloums.length;
    		if(tabbleIsExist(tableName))//如果存在，再判斷欄位是否有缺
    		{
	    		for (int i = 0; i < cloums_length; i++) 
	    		{
					// Only missing columns are added, so running this again with the same arrays
					// changes nothing.
					if (!columnIsExist(tableName, Tab_cloums[i])) 
					{
						String sql = addColumSqlString(tableName,Tab_cloums[i],Tab_type[i],Tab_attr[i]);
						dli_sql.execSQL(sql);
					}

				}
    		}
    		// Refreshes the static column list from the current static table name, not from
    		// tableName.
    		TABLE_KEY = getColumnNames(DliSQLiteHelper.DB_TABLE);
        }
	}
	
	public String [] getColumnNames(String table)
	{
		String[] column = null;
		// Returns null when the table is missing.
		if(tabbleIsExist(table))
		{
			Cursor cursor;
			cursor = dli_sql.query(table, null, null, null, null, null, null);
			// Only its column names are read.
			column = cursor.getColumnNames();
			cursor.close();
		}
		
		return column;
	}
	
	public boolean tabbleIsExist(String tableName)
	{
		boolean result = false;
		if (tableName == null) 
		{
			return false;
		}
		Cursor cursor = null;
		try
		{
			// Counts rows in sqlite_master for a table of this name; a name that is only
			// whitespace-padded still matches after trim.
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			String[] args = new String[] { tableName.trim() };
			cursor = dli_sql.rawQuery(sql, args);
			if (cursor.moveToNext()) 
			{
				int count = cursor.getInt(0);
				if (count > 0) 
				{
					result = true;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			// Any query failure, such as a closed database, reports the table as missing.
			return result;
		}
		return result;
	}
	
	public boolean rawExists(String table, String key, String value)
	{
		boolean result = false;
        if (key == null || value == null) return result;
		// Table and column names are joined into the SQL as text; only the value is bound.
		String stringq = "select * from "+table+" where "+ key +" = ?";
		String[] args = new String[] { value };
		Cursor cursor;
		cursor = dli_sql.rawQuery(stringq, args);
		if(cursor.getCount() > 0) result = true;
		
		cursor.close();
		
		return result;
	}

	public boolean columnIsExist(String tableName, String colum) {
		boolean result = false;
		if (colum == null) {
			return false;
		}
		try {
			Cursor cursor;
			// Reads the column names from a query over the whole table; a missing table throws and
			// gives false.
			cursor = dli_sql.query(tableName, null, null, null, null, null, null);
			String[] columns = cursor.getColumnNames();
			cursor.close();
			int length = columns.length;
			for (int i = 0; i < length; i++) {
				if (columns[i].equals(colum)) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}
	
	public void addDataBaseListener(DataBaseListener listener)
	{
		// listenerPool is built at construction, so this guard only matters if it is set to null
		// elsewhere.
		if(listenerPool == null) listenerPool = new ArrayList<DataBaseListener>();
		if(!listenerPool.contains(listener)) listenerPool.add(listener);
	}
	
	public void removeDataBaseListener(DataBaseListener listener)
	{
		if(listenerPool != null && listenerPool.contains(listener)) listenerPool.remove(listener);
	}
	
	/**
	 * Calls onDataBaseError on each registered listener in order.
	 */
	public void DataBaseError(String trace)
	{
		for(DataBaseListener listener:listenerPool)
		{
			listener.onDataBaseError(trace);
		}
	}
	//content sqlString
	private String createSqlString(String tableName)
	{
		
		// With TABLE_KEY {"id","name"}, TABLE_TYPE {"INTEGER","TEXT"} and TABLE_ATTR {"PRIMARY
		// KEY",""}, this builds "create table t(id INTEGER PRIMARY KEY ,name TEXT  )".
		String strSql = "create table ";
		if(tableName != null) strSql += tableName + "(";
		if( TABLE_KEY.length > 0 )
		{
			int length = TABLE_KEY.length;
			 for( int i = 0; i < length;i ++ )
			 {
				 strSql += TABLE_KEY[i] + " " + TABLE_TYPE[i] + " " + TABLE_ATTR[i]+" ";
				 if( i != length - 1) 
					 strSql += ",";
				 else strSql += ")";
			 }
		}
		return strSql;
	}
	
	private String addColumSqlString(String table, String colum, String type, String attr)
	{
		return "ALTER TABLE "+table+" ADD COLUMN "+colum+" "+type+" "+attr+";";
	}
	
	/**
	 * Every callback is an empty default, so subclasses override only what they need.
	 */
	public static class DataBaseListener
	{
		public void onUpdateData(boolean bool)
		{
			
		}
		
		public void onCreatData(boolean bool)
		{
			
		}
		
		public void onDeleteData(boolean bool)
		{
			
		}
		
		public void onCreatTable(boolean bool)
		{
			
		}
		public void onaddColumn(boolean bool)
		{
			
		}
		
		public void onDataBaseError(String trace)
		{
			
		}
	}
	
}
