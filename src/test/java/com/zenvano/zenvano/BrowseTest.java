/*
 * Checks the main screen's tabs and part lists against the bundled site. Also checks that
 * SiteXmlHandler keeps parts as siblings when skipped elements lie around or inside them.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BrowseTest extends AppTest
{
	@Test
	public void tabsShowTheParts() throws Exception
	{
		MainActivity activity = startMain();
		ActionBar actionBar = activity.getSupportActionBar();
		
		// The bundled site has two parts; the first tab's list shows its one section followed by
		// that section's two pages.
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Greetings", actionBar.getTabAt(0).getText());
		assertEquals("Food", actionBar.getTabAt(1).getText());
		assertEquals(Arrays.asList("EVERYDAY", "Hello and goodbye", "Introductions"),
				rows(currentList(activity.getWindow().getDecorView())));
		
		// Selecting a tab moves the pager through the tab listener, so the current list becomes
		// the Food part's.
		actionBar.selectTab(actionBar.getTabAt(1));
		assertEquals(Arrays.asList("EATING OUT", "At the restaurant", "MARKET", "Fruit"),
				rows(currentList(activity.getWindow().getDecorView())));
	}
	
	/** An element that makes no node, inside a node or around one, moves no node to another parent. */
	@Test
	public void ignoredElementsKeepTheTree() throws Exception
	{
		List<String> keys = new ArrayList<String>();
		
		// The title inside part a and the group around part b make no nodes, yet a, b and c still
		// end up as consecutive children of the root.
		for (ContentNode part = parse("<site><part shared_id='a'><title/></part><group><part shared_id='b'/></group>"
				+ "<part shared_id='c'/></site>").firstChild; part != null; part = part.nextSibling)
			keys.add(part.key);
		assertEquals(Arrays.asList("a", "b", "c"), keys);
	}
}
