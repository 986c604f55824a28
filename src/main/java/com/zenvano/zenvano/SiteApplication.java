/*
 * Opens the site database when the app starts, fills it from a bundled SQL script the first time,
 * and keeps it open for the app's life. The tree arrives later through setRootNode and is indexed
 * by depth into three maps; every lookup returns null until then. The user language comes from the
 * "userLanguage" preference, falling back to the site language, and the locale and text direction
 * follow from it. The favourites and the factories are made once in onCreate and shared by every
 * screen.
 */
package com.zenvano.zenvano;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenvano.zenvano.ContentNode.NodeType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds what the whole app shares: the database, the site tree and its lookups, the languages,
 * the fonts, the favourites and the item factories.
 */
public class SiteApplication extends Application
{
	private SQLiteDatabase database = null;
	private ContentNode rootNode = null;
	/**
	 * Keyed by page key; it holds only PAGE nodes three levels below the root.
	 */
	private HashMap<String, ContentNode> pageNodes = new HashMap<String, ContentNode>();
	/**
	 * Keyed by id; it holds TERM nodes five levels below the root.
	 */
	private HashMap<String, ContentNode> thirdLevelNodes = new HashMap<String, ContentNode>();
	/**
	 * Keyed by id; it holds TERM nodes seven levels below the root.
	 */
	private HashMap<String, ContentNode> termNodes = new HashMap<String, ContentNode>();
	private SharedPreferences preferences = null;
	private FavouritesSet favourites = null;
	private TextItemFactory textItemFactory = null, termItemFactory = null;
	/**
	 * Derived from the default typeface; isItalicsSupported reports whether the result came back
	 * italic.
	 */
	private Typeface italicFont = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The set stays empty until setRootNode restores it.
		favourites = new FavouritesSet(preferences);
		textItemFactory = new TextItemFactory(this);
		termItemFactory = new TermItemFactory(this);
		
		// The native libraries must be loaded before the database is opened.
		SQLiteDatabase.loadLibs(this);
		
		File file = getDatabasePath("site.db");
		
		// Creates the database directory when a fresh install lacks it; an existing directory is
		// left as it is.
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), "", null);
		
		// The first start fills the database from the statements in assets/site.sql.
		if (database.getVersion() == 0)
		{
			try
			{
				InputStream stream = getAssets().open("site.sql");
				// Splits at a semicolon followed by optional whitespace and a newline, so each
				// statement must end its line with a semicolon, and a semicolon inside a line
				// splits nothing.
				Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter(";\\s*\n");
				
				// All statements and the version change run in one transaction, so the tables and
				// version 1 are committed together.
				database.beginTransaction();
				
				while (scanner.hasNext())
					database.execSQL(scanner.next());
				
				database.setVersion(1);
				database.setTransactionSuccessful();
				database.endTransaction();
				stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public SQLiteDatabase getDatabase()
	{
		return database;
	}
	
	public ContentNode getRootNode()
	{
		return rootNode;
	}
	
	/**
	 * Keeps the loaded site, indexes its pages and terms, and restores the favourites in it.
	 */
	public void setRootNode(ContentNode root)
	{
		// The maps are cleared before reindexing so that no node of an earlier tree survives.
		// Favourites are restored last, because restore looks nodes up in these maps.
		rootNode = root;
		pageNodes.clear();
		thirdLevelNodes.clear();
		termNodes.clear();
		// Level 1 is the root's own children.
		indexNodes(root, 1);
		favourites.restore(this);
	}
	
	/**
	 * Levels below the root: 1 part, 2 section, 3 page, 4 section, 5 term, 6 part term, 7 word.
	 */
	private void indexNodes(ContentNode node, int level)
	{
		for (ContentNode child = node.firstChild; child != null; child = child.nextSibling)
		{
			// Each map takes nodes only at its own level, so a TERM at level 5 counts as a term
			// node and one at level 7 as a word. Nodes without an id are skipped, and a later node
			// with the same key or id replaces an earlier one.
			if (level == 3 && child.type == NodeType.PAGE)
				pageNodes.put(child.key, child);
			else if (level == 5 && child.type == NodeType.TERM && child.id != null)
				thirdLevelNodes.put(child.id, child);
			else if (level == 7 && child.type == NodeType.TERM && child.id != null)
				termNodes.put(child.id, child);
			
			// Every child is walked whatever its type, so indexed nodes are found under any
			// element.
			indexNodes(child, level + 1);
		}
	}
	
	/** The page with this key. */
	public ContentNode getSecondLevelNode(String key)
	{
		return pageNodes.get(key);
	}
	
	/** The term node, two levels below its page, with this id. */
	public ContentNode getThirdLevelNode(String id)
	{
		return thirdLevelNodes.get(id);
	}
	
	/** The word, four levels below its page, with this term id. */
	public ContentNode getTermNode(String id)
	{
		return termNodes.get(id);
	}
	
	public String getSiteLanguageCode()
	{
		return "en";
	}
	
	public String getUserLanguage()
	{
		// With no stored choice, the user language is the site language, "en".
		return preferences.getString("userLanguage", getSiteLanguageCode());
	}
	
	/** "zh_hans" gives the locale zh-Hans. */
	public Locale toLocale(String languageCode)
	{
		return Locale.forLanguageTag(languageCode.replace('_', '-'));
	}
	
	public Locale getLocale()
	{
		return toLocale(getUserLanguage());
	}
	
	public int getTextDirection()
	{
		// Gives View.LAYOUT_DIRECTION_RTL for a right-to-left user language and
		// LAYOUT_DIRECTION_LTR otherwise.
		return TextUtils.getLayoutDirectionFromLocale(getLocale());
	}
	
	public Typeface getRegularFont()
	{
		return Typeface.DEFAULT;
	}
	
	public Typeface getBoldFont()
	{
		return Typeface.DEFAULT_BOLD;
	}
	
	public Typeface getItalicFont()
	{
		return italicFont;
	}
	
	public boolean isItalicsSupported()
	{
		return italicFont.isItalic();
	}
	
	public FavouritesSet getFavourites()
	{
		return favourites;
	}
	
	public TextItemFactory getTextItemFactory()
	{
		return textItemFactory;
	}
	
	public TextItemFactory getTermItemFactory()
	{
		return termItemFactory;
	}
}
