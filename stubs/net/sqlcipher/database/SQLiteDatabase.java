/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's package holds only
 * Android native libraries, which no JVM loads, so this class hands every call on to Android's own
 * android.database.sqlite.SQLiteDatabase. It encrypts nothing and ignores the password. Only the
 * members that the app calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase
{
	public interface CursorFactory
	{
	}
	
	private final android.database.sqlite.SQLiteDatabase database;
	
	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database)
	{
		this.database = database;
	}
	
	/** SQLCipher loads its native libraries here; Android's SQLite needs none. */
	public static void loadLibs(Context context)
	{
	}
	
	public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory)
	{
		// The factory is ignored as well, and Android gets null, so it uses its default cursors.
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return database.rawQuery(sql, selectionArgs);
	}
	
	public void execSQL(String sql)
	{
		database.execSQL(sql);
	}
	
	public void execSQL(String sql, Object[] bindArgs)
	{
		database.execSQL(sql, bindArgs);
	}
	
	public void beginTransaction()
	{
		database.beginTransaction();
	}
	
	public void setTransactionSuccessful()
	{
		database.setTransactionSuccessful();
	}
	
	public void endTransaction()
	{
		database.endTransaction();
	}
	
	public int getVersion()
	{
		return database.getVersion();
	}
	
	public void setVersion(int version)
	{
		database.setVersion(version);
	}
}
