/*
 * Backs a view pager with one PageTermsFragment per page of a part. The constructor walks the
 * part's children (sections) and each section's children (pages) in sibling order, so pager
 * positions follow document order. getItem passes only the page key as "page_id", and the fragment
 * looks the node up again from that key.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PagePagerAdapter extends FragmentStatePagerAdapter
{
	public ArrayList<ContentNode> pages = new ArrayList<ContentNode>();
	
	public PagePagerAdapter(FragmentActivity activity, ContentNode part)
	{
		super(activity.getSupportFragmentManager());
		
		pages.clear();
		
		ContentNode section = part.firstChild;
		
		while (section != null)
		{
			ContentNode page = section.firstChild;
			
			while (page != null)
			{
				pages.add(page);
				page = page.nextSibling;
			}
			
			section = section.nextSibling;
		}
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}
	
	@Override
	public Fragment getItem(int index)
	{
		ContentNode page = pages.get(index);
		Fragment fragment = new PageTermsFragment();
		Bundle args = new Bundle();
		
		args.putString("page_id", page.key);
		fragment.setArguments(args);
		
		return fragment;
	}
}
