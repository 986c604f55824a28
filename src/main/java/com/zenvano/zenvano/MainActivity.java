/*
 * Starts the SiteLoader in onCreate. When the loader delivers the root, the tree goes to
 * SiteApplication, which indexes it and restores the favourites; showParts then builds the pager
 * adapter and one tab per part. Tabs and pages share positions: a swipe selects the matching tab,
 * each tab carries a PartTabListener for its part, and setCurrentPart moves the pager to a part. A
 * change of the userLanguage preference rebuilds the tabs and the menu, but only once a site has
 * been shown.
 */
package com.zenvano.zenvano;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvano.speakenglish.R;

/**
 * The launcher: loads the site, then shows one tab and one pager page per part. The options
 * menu leads to search, the favourites and the user language.
 */
public class MainActivity extends SherlockFragmentActivity implements PartSelectionListener,
		LoaderManager.LoaderCallbacks<Object>, SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * The pager is set in onCreate; the adapter stays null until the first load finishes, which
	 * onSharedPreferenceChanged relies on.
	 */
	private ViewPager pager = null;
	private PartPagerAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		pager = new ViewPager(this);
		pager.setId(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Tab positions match pager positions because both are made from adapter.parts in
				// the same order.
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		});
		setContentView(pager);
		
		// Registered for the activity's whole life and removed in onDestroy, so a destroyed
		// activity gets no language changes.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// initLoader with id 0 reconnects to an existing loader after a configuration change
		// instead of starting a second load.
		getSupportLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	protected void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args)
	{
		return new SiteLoader(this);
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object site)
	{
		((SiteApplication)getApplication()).setRootNode((ContentNode)site);
		// setRootNode runs first, so the page indexes and the favourites are ready before any part
		// list is shown.
		showParts();
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader)
	{
	}
	
	/**
	 * Fills the pager and the tabs with the parts, titled in the user language.
	 */
	private void showParts()
	{
		ActionBar actionBar = getSupportActionBar();
		
		// A fresh adapter replaces the old pages, so a rebuild after a language change shows them
		// anew.
		adapter = new PartPagerAdapter(this);
		pager.setAdapter(adapter);
		// The old tabs go first, so a rebuild leaves one tab per part rather than a second set.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		for (ContentNode part : adapter.parts)
		{
			actionBar.addTab(actionBar.newTab()
					.setText(TranslationUtil.getTranslatedString(this, part.key))
					.setTabListener(new PartTabListener(this, part)));
		}
	}
	
	@Override
	public void setCurrentPart(ContentNode part)
	{
		// ContentNode does not override equals, so the part must be the very object held in
		// adapter.parts.
		pager.setCurrentItem(adapter.parts.indexOf(part));
	}
	
	/**
	 * A new user language rebuilds the parts and the menu in it.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		// Other keys are ignored, and so are changes made before the first load, when there are no
		// parts to rebuild.
		if ("userLanguage".equals(key) && adapter != null)
		{
			showParts();
			// Menu titles are translated only when the menu is built, so the menu must be built
			// again to change language.
			supportInvalidateOptionsMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, TranslationUtil.getTranslatedString(this, R.string.search));
		menu.add(Menu.NONE, R.id.menu_favourites, Menu.NONE, TranslationUtil.getTranslatedString(this, R.string.favourites));
		menu.add(Menu.NONE, R.id.menu_language, Menu.NONE, TranslationUtil.getTranslatedString(this, R.string.user_language));
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Search and favourites start their screens; language shows a dialog through the fragment
		// manager under the tag "language"; any other id goes to the superclass.
		switch (item.getItemId())
		{
			case R.id.menu_search:
				startActivity(new Intent(this, SearchActivity.class));
				return true;
			case R.id.menu_favourites:
				startActivity(new Intent(this, FavouritesActivity.class));
				return true;
			case R.id.menu_language:
				new LanguageDialogFragment().show(getSupportFragmentManager(), "language");
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
