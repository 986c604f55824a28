/*
 * Keeps favourite nodes sorted by creation order and mirrors their ids to the "favourites" string
 * set in the preferences. restore rebuilds the set from those ids after a site load and neither
 * writes nor notifies. addNode and removeNode change the set, rewrite all stored ids and then
 * notify every listener.
 */
package com.zenvano.zenvano;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * The user's favourite terms in document order. Their ids are kept in the preferences, so the
 * favourites last across restarts; every change is told to the listeners.
 */
public class FavouritesSet extends TreeSet<ContentNode>
{
	public interface FavouritesListener
	{
		public void onFavouritesChanged(FavouritesSet favourites);
	}
	
	private final SharedPreferences preferences;
	
	/**
	 * Listeners are held weakly, so a listener that is garbage-collected drops out without being
	 * removed.
	 */
	private final Set<FavouritesListener> listeners =
			Collections.newSetFromMap(new WeakHashMap<FavouritesListener, Boolean>());
	
	public FavouritesSet(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}
	
	/**
	 * Replaces the favourites with the stored ids that the loaded site holds as terms.
	 */
	public void restore(SiteApplication app)
	{
		clear();
		
		// Each id is tried first as a word and then as a term node. An id the loaded site lacks is
		// left out of the set, but it stays stored until the next change rewrites the ids.
		for (String id : preferences.getStringSet("favourites", new HashSet<String>()))
		{
			ContentNode node = app.getTermNode(id);
			
			if (node == null)
				node = app.getThirdLevelNode(id);
			
			if (node != null)
				add(node);
		}
	}
	
	public void addListener(FavouritesListener listener)
	{
		listeners.add(listener);
	}
	
	public void addNode(ContentNode node)
	{
		add(node);
		changed();
	}
	
	public void removeNode(ContentNode node)
	{
		remove(node);
		changed();
	}
	
	private void changed()
	{
		// The whole set is written each time, so after any change the stored ids equal the set;
		// apply writes in the background.
		Set<String> ids = new HashSet<String>();
		
		for (ContentNode node : this)
			ids.add(node.id);
		
		preferences.edit().putStringSet("favourites", ids).apply();
		
		for (FavouritesListener listener : listeners)
			listener.onFavouritesChanged(this);
	}
}
