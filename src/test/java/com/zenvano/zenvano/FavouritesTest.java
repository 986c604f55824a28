/*
 * Follows the favourites flow from end to end: the empty list with its placeholder row, starring
 * two terms on a page, seeing both listed, and unstarring one from the favourites screen. It then
 * finds the rest again after the application starts anew. Each favourites screen is opened through
 * the menu of the given activity, and its list is read once it has loaded.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.zenvano.speakenglish.R;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavouritesTest extends AppTest
{
	/** Opens the favourites screen from the menu of a screen and returns its list. */
	private static ListView favourites(Activity from) throws Exception
	{
		shadowOf(from).clickMenuItem(R.id.menu_favourites);
		
		// Robolectric records the started intent instead of starting it, so the screen is built
		// from that intent.
		Activity screen = Robolectric.buildActivity(FavouritesActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		
		return loaded((ListView)screen.findViewById(android.R.id.list));
	}
	
	private static void clickStar(ListView list, int position)
	{
		// Binds a fresh row view and clicks only its star image.
		list.getAdapter().getView(position, null, list).findViewById(R.id.text_item_list_item_favourite_image).performClick();
	}
	
	@Test
	public void starredTermsAreListedAndKept() throws Exception
	{
		MainActivity main = startMain();
		
		assertEquals(Arrays.asList("No favourites yet"), rows(favourites(main)));
		
		// startMain has already loaded the site, so the viewer can find the page.
		PageViewerActivity viewer = startViewer("greetings/hello");
		ListView page = currentList(viewer.getWindow().getDecorView());
		AtomicInteger rebinds = new AtomicInteger();
		
		page.getAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				rebinds.incrementAndGet();
			}
		});
		// Rows 2 and 3 are the terms Hello and Hi (informal), which follow the page row and the
		// section row.
		clickStar(page, 2);
		clickStar(page, 3);
		// Each star click makes the page list report one change, so two clicks give two.
		assertEquals(2, rebinds.get());
		
		ListView list = favourites(viewer);
		
		assertEquals(Arrays.asList("Hello", "Hi (informal)"), rows(list));
		// Unstarring Hello on the favourites list removes it, so a new favourites screen lists
		// only the other term.
		clickStar(list, 0);
		assertEquals(Arrays.asList("Hi (informal)"), rows(favourites(main)));
		
		// A new start of the app restores them once the site has loaded.
		RuntimeEnvironment.getApplication().onCreate();
		// onCreate makes a new, empty FavouritesSet; the load that startMain waits for calls
		// setRootNode, whose restore reads the stored id back.
		assertEquals(Arrays.asList("Hi (informal)"), rows(favourites(startMain())));
	}
}
