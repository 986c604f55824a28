/*
 * Drives the search screen under Robolectric by opening it from the main menu, typing queries into
 * its field and reading back the rows of the result list, section headings included. openSearch
 * must run first, because searchFor reads views from the activity it stores. Each query waits for
 * the adapter to swap in a new item list before reading rows. The tests also check that a clicked
 * result starts the page viewer with that page's id, and that a stored userLanguage preference
 * yields translated headings and pages.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvano.speakenglish.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest
{
	private SearchActivity search;
	
	private void openSearch() throws Exception
	{
		MainActivity main = startMain();
		
		shadowOf(main).clickMenuItem(R.id.menu_search);
		// Robolectric records the intent from the menu click but starts nothing, so SearchActivity
		// is built from that recorded intent.
		search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
	
	private List<String> searchFor(String text) throws Exception
	{
		ListView list = (ListView)search.findViewById(R.id.search_results);
		TextItemAdapter adapter = (TextItemAdapter)list.getAdapter();
		// Held by reference, so the wait below ends only when the adapter gets a new list object,
		// not when the old one is edited in place.
		ArrayList<TextItem> before = adapter.items;
		EditText query = (EditText)search.findViewById(R.id.search_query);
		
		query.setText(text);
		// Fires the keyboard's search action, which is what starts the query here, instead of
		// typing alone.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> adapter.items != before);
		return rows(list);
	}
	
	@Test
	public void resultsComeInSectionsAndOpen() throws Exception
	{
		openSearch();
		
		assertEquals(Arrays.asList("TERMS", "Apple", "RELATED PAGES", "Fruit"), searchFor("apple"));
		// A related page that is also found by its heading is listed once, under PAGES.
		assertEquals(Arrays.asList("PAGES", "Hello and goodbye", "TERMS", "Hello"), searchFor("hello"));
		assertEquals(Arrays.asList("No results"), searchFor("xyz"));
		assertEquals(Arrays.asList("No results"), searchFor(""));
		assertEquals(Arrays.asList("PAGES", "At the restaurant"), searchFor("restaurant"));
		
		((ListView)search.findViewById(R.id.search_results)).performItemClick(null, 1, 1);
		
		// Position 1 of the last results is "At the restaurant", since position 0 is the PAGES
		// heading.
		Intent intent = shadowOf(search).getNextStartedActivity();
		
		assertEquals(PageViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("food/restaurant", intent.getStringExtra("page_id"));
	}
	
	@Test
	public void userLanguageTranslationFindsItsPage() throws Exception
	{
		openSearch();
		// Written after the activity is already up, so the expected French rows rely on the
		// preference being read when the query runs.
		PreferenceManager.getDefaultSharedPreferences(search).edit().putString("userLanguage", "fr").commit();
		
		assertEquals(Arrays.asList("PAGES ASSOCIÉES", "Au restaurant"), searchFor("commander"));
	}
}
