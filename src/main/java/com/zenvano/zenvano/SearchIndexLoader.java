/*
 * Builds full-text search tables in the background: a term index and a page heading index, each
 * for the site language and for the user's language. Every table is named after its language code.
 * It is created and filled in one transaction only when sqlite_master lists no table of that name,
 * so later runs skip the work. The loader keeps no result; it loads on each start and delivers
 * true only while started and not reset.
 */
package com.zenvano.zenvano;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class SearchIndexLoader extends AsyncTaskLoader
{
	private SQLiteDatabase database = null;
	private SiteApplication app = null;
	
	public SearchIndexLoader(Context context)
	{
		super(context);
		
		app = (SiteApplication)context.getApplicationContext();
		database = app.getDatabase();
	}
	
	private void createTermsIndex(String languageCode)
	{
		String tableName = "terms_fts_" + languageCode;
		Cursor cursor = database.rawQuery("select name from sqlite_master where type = ? and name = ?",
				new String[] {"table", tableName});
		boolean tableExists = cursor.moveToFirst();
		
		cursor.close();
		
		if (!tableExists)
		{
			StringBuilder command;
			
			database.beginTransaction();
			
			command = new StringBuilder();
			command.append("create virtual table ");
			command.append(tableName);
			
			// On API level 11 and later the table is fts4 and contentless (content=""), storing
			// only the index; older devices get an fts3 table that stores the text.
			if (Build.VERSION.SDK_INT >= 11)
				command.append(" using fts4(content=\"\", text)");
			else
				command.append(" using fts3(text)");
				
			database.execSQL(command.toString(), new String[0]);
			// Each docid is set to the term_id, so a match yields the term's id directly.
			database.execSQL("insert into " + tableName + "(docid, text) select term_id, text from terms where language = ?",
					new String[] {languageCode});
			
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
	
	/**
	 * Indexes page headings, keeping each shared_id in page_id so that a match names the page it
	 * belongs to.
	 */
	private void createHeadingsIndex(String languageCode)
	{
		String tableName = "page_headings_fts_" + languageCode;
		Cursor cursor = database.rawQuery("select name from sqlite_master where type = ? and name = ?",
				new String[] {"table", tableName});
		boolean tableExists = cursor.moveToFirst();
		
		cursor.close();
		
		if (!tableExists)
		{
			StringBuilder command;
			
			database.beginTransaction();
			
			// A failed statement still ends the transaction, without committing it.
			try
			{
				command = new StringBuilder();
				command.append("create virtual table ");
				command.append(tableName);
				
				if (Build.VERSION.SDK_INT >= 11)
					command.append(" using fts4(page_id, text)");
				else
					command.append(" using fts3(page_id, text)");
				
				database.execSQL(command.toString(), new String[0]);
				
				command = new StringBuilder();
				
				ArrayList<String> args = new ArrayList<String>();
				
				command.append("insert into ");
				command.append(tableName);
				command.append("(page_id, text) select shared_id, ");
				// The text column read is this language's own, for example en_translation for
				// "en".
				command.append(languageCode);
				command.append("_translation from shared_translations where ");
				
				// Only index headings that belong to one of the top-level parts.
				ContentNode partNode = app.getRootNode().firstChild;
				
				while (partNode != null)
				{
					// For parts keyed "a" and "b", the filter is "shared_id like ? or shared_id
					// like ?" with arguments "a/%" and "b/%".
					command.append("shared_id like ?");
					args.add(partNode.key + "/%");
				
					if (partNode.nextSibling != null)
						command.append(" or ");
				
					partNode = partNode.nextSibling;
				}
				
				database.execSQL(command.toString(), args.toArray(new String[args.size()]));
				
				database.setTransactionSuccessful();
			}
			finally
			{
				database.endTransaction();
			}
		}
	}
	
	public void deliverIfStarted(Boolean result)
	{
		if (!isReset() && isStarted())
			super.deliverResult(result);
	}
	
	@Override
	public void onCanceled(Object result)
	{
		onIndexesCanceled((Boolean)result);
	}
	
	public void onIndexesCanceled(Boolean result)
	{
		super.onCanceled(result);
	}
	
	@Override
	public void deliverResult(Object result)
	{
		deliverIfStarted((Boolean)result);
	}
	
	@Override
	public Object loadInBackground()
	{
		return buildSearchIndexes();
	}

	@Override
	protected void onStartLoading()
	{
		forceLoad();
	}
	
	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}
	
	@Override
	protected void onReset()
	{
		super.onReset();
		
		onStopLoading();
	}
	
	/**
	 * The order is fixed: terms, then headings, with the site language before the user language.
	 * If both codes match, the second call of each pair finds its table and does nothing.
	 */
	public Boolean buildSearchIndexes()
	{
		String siteLanguageCode = app.getSiteLanguageCode();
		String userLanguageCode = app.getUserLanguage();
		
		createTermsIndex(siteLanguageCode);
		createTermsIndex(userLanguageCode);
		createHeadingsIndex(siteLanguageCode);
		createHeadingsIndex(userLanguageCode);
		
		return true;
	}
}
