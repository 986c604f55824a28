/*
 * Needs the site already loaded, since nothing here waits for it. It finds the page by key in the
 * application's page index, pages through the pages of the page's part, and offers only the
 * favourites menu item.
 */
package com.zenvano.zenvano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvano.speakenglish.R;

/**
 * Shows the pages of the part that holds the page named by the "page_id" extra, opened at that
 * page.
 */
public class PageViewerActivity extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		SiteApplication app = (SiteApplication)getApplication();
		// The extra is a page key such as "greetings/hello", looked up in the index that
		// setRootNode fills.
		ContentNode page = app.getSecondLevelNode(getIntent().getStringExtra("page_id"));
		// A page sits under a section under a part, so page.parent.parent is its part.
		PagePagerAdapter adapter = new PagePagerAdapter(this, page.parent.parent);
		ViewPager pager = new ViewPager(this);
		
		pager.setId(R.id.pager);
		pager.setAdapter(adapter);
		// Opens at the page's place in the adapter's list rather than at the first page.
		pager.setCurrentItem(adapter.pages.indexOf(page));
		setContentView(pager);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, R.id.menu_favourites, Menu.NONE, TranslationUtil.getTranslatedString(this, R.string.favourites));
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.menu_favourites)
			return super.onOptionsItemSelected(item);
		
		startActivity(new Intent(this, FavouritesActivity.class));
		
		return true;
	}
}
