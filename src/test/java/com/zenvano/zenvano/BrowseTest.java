package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;

import com.actionbarsherlock.app.ActionBar;

import java.util.Arrays;

import org.junit.Test;

public class BrowseTest extends AppTest
{
	@Test
	public void tabsShowTheParts() throws Exception
	{
		MainActivity activity = startMain();
		ActionBar actionBar = activity.getSupportActionBar();
		
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Greetings", actionBar.getTabAt(0).getText());
		assertEquals("Food", actionBar.getTabAt(1).getText());
		assertEquals(Arrays.asList("EVERYDAY", "Hello and goodbye", "Introductions"),
				rows(currentList(activity.getWindow().getDecorView())));
		
		actionBar.selectTab(actionBar.getTabAt(1));
		assertEquals(Arrays.asList("EATING OUT", "At the restaurant", "MARKET", "Fruit"),
				rows(currentList(activity.getWindow().getDecorView())));
	}
}
