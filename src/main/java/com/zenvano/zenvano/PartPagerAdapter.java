/*
 * Backs a view pager with one PageListFragment per top-level part, in the order the root node's
 * children are linked. The part list is read once in the constructor from the application's root
 * node, which must be non-null when the adapter is built. Each fragment receives only the part key
 * as "part_id".
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PartPagerAdapter extends FragmentStatePagerAdapter
{
	public ArrayList<ContentNode> parts = new ArrayList<ContentNode>();
	
	public PartPagerAdapter(FragmentActivity activity)
	{
		super(activity.getSupportFragmentManager());
		
		SiteApplication app = (SiteApplication)activity.getApplicationContext();
		ContentNode partNode = app.getRootNode().firstChild;
		
		while (partNode != null)
		{
			parts.add(partNode);
			partNode = partNode.nextSibling;
		}
	}

	@Override
	public int getCount()
	{
		return parts.size();
	}
	
	@Override
	public Fragment getItem(int index)
	{
		ContentNode part = parts.get(index);
		Fragment fragment = new PageListFragment();
		Bundle args = new Bundle();
		
		args.putString("part_id", part.key);
		fragment.setArguments(args);
		
		return fragment;
	}
}
