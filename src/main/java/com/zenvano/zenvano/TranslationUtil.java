/*
 * Looks up translated text in the shared_translations table of the application's database. The
 * string resource overload reads the resource text and uses it as the shared_id key. The two
 * getTranslatedString overloads translate into the user's language, whose code picks the column;
 * for example, code "fr" reads fr_translation.
 */
package com.zenvano.zenvano;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class TranslationUtil
{
	public static String getTranslatedString(Context context, int stringId)
	{
		Resources res = context.getResources();
		String key = res.getString(stringId);
		
		return getTranslatedString(context, key);
	}
	
	public static String getTranslatedString(Context context, String key)
	{
		SiteApplication app = (SiteApplication)context.getApplicationContext();
		
		return lookupTranslation(context, app.getUserLanguage(), key);
	}
	
	public static String lookupTranslation(Context context, String languageCode, String key)
	{
		SiteApplication app = (SiteApplication)context.getApplicationContext();
		SQLiteDatabase db = app.getDatabase();
		StringBuilder query = new StringBuilder();
		
		query.append("select ");
		query.append(languageCode);
		query.append("_translation from shared_translations where shared_id = ?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] {key});
		String result;
		
		// Fall back to the key itself when no translation exists.
		if (cursor.moveToFirst())
		{
			// Only the first matching row is used.
			result = cursor.getString(0);
		}
		else
		{
			result = key;
		}
		
		cursor.close();
		
		return result;
	}
}
