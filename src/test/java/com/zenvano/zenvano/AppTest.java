/*
 * Starts activities under Robolectric and waits for their loaders by polling while running the
 * main looper, which delivers loader results. startMain returns only once the site has loaded and
 * tabs exist; startViewer and the list helpers assume that has happened. rows renders each row
 * through the adapter and reads its text views, giving strings such as "Hello / Bonjour".
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvano.speakenglish.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.junit.runner.RunWith;
import org.xml.sax.InputSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the tests share: starting the app, waiting for its loaders and reading its lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/** Loaders work on background threads: runs the main looper until the condition holds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		// Polls up to 1000 times, 10 ms apart, about ten seconds in all, before the final
		// assertion fails the test.
		for (int i = 0; i < 1000 && !condition.call(); i++)
		{
			Thread.sleep(10);
			// Idling the main looper delivers results posted back from the loaders' background
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
	
	static MainActivity startMain() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		
		// Tabs are added only in showParts, after the site loader finishes, so any tab means the
		// tree is already in SiteApplication.
		waitUntil(() -> activity.getSupportActionBar().getTabCount() > 0);
		return activity;
	}
	
	/** The page viewer opened at a page; the site must be loaded. */
	static PageViewerActivity startViewer(String pageId)
	{
		return Robolectric.buildActivity(PageViewerActivity.class, new Intent().putExtra("page_id", pageId)).setup().get();
	}
	
	/** The list on the pager page shown now, once it has rows. */
	static ListView currentList(View root) throws Exception
	{
		ViewPager pager = (ViewPager)root.findViewById(R.id.pager);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter)pager.getAdapter();
		
		// instantiateItem returns the fragment already made for the current position, or makes
		// one; its list is then awaited until it has rows.
		return loaded(((ListFragment)adapter.instantiateItem(pager, pager.getCurrentItem())).getListView());
	}
	
	static ListView loaded(ListView list) throws Exception
	{
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}
	
	/** The tree that SiteXmlHandler builds from the XML, parsed as SiteLoader parses site.xml. */
	static ContentNode parse(String xml) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SiteXmlHandler handler = new SiteXmlHandler();
		
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.root;
	}
	
	/** Binds each row as the list does: its text, then " / " and its translation when shown. */
	static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// A null convertView makes the adapter inflate and bind a fresh row each time.
			View view = adapter.getView(i, null, list);
			TextView translation = (TextView)view.findViewById(R.id.text_item_list_item_translation);
			
			rows.add(((TextView)view.findViewById(R.id.text_item_list_item_text)).getText()
					+ (translation.getVisibility() == View.VISIBLE ? " / " + translation.getText() : ""));
		}
		return rows;
	}
}
