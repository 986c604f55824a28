/*
 * Ties an action bar tab to one part. Selecting the tab passes that part to the listener, while
 * reselecting or leaving the tab does nothing, so the listener hears only when the tab becomes
 * selected.
 */
package com.zenvano.zenvano;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;

public class PartTabListener implements ActionBar.TabListener
{
	private final ContentNode part;
	private final PartSelectionListener listener;
	
	public PartTabListener(PartSelectionListener listener, ContentNode part)
	{
		this.listener = listener;
		this.part = part;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		listener.setCurrentPart(part);
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}
}
