/*
 * Walks two levels down from the part whose key matches the argument to build a flat row list,
 * then hands it to TextItemListFragment with a PageItemFactory. The root is read straight from the
 * application, so the site must already be loaded.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows one part, named by the "part_id" argument: each section followed by its pages.
 */
public class PageListFragment extends TextItemListFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = super.onCreateView(inflater, container, savedInstanceState);
		
		SiteApplication app = (SiteApplication)getActivity().getApplicationContext();
		ArrayList<ContentNode> items = new ArrayList<ContentNode>();
		String partId = getArguments().getString("part_id");
		
		// Every part is checked against the argument; when no key matches, the list is empty.
		for (ContentNode partNode = app.getRootNode().firstChild; partNode != null; partNode = partNode.nextSibling)
		{
			if (!partNode.key.equals(partId))
				continue;
			
			for (ContentNode sectionNode = partNode.firstChild; sectionNode != null; sectionNode = sectionNode.nextSibling)
			{
				// Each section row comes before its pages, so the Greetings part reads EVERYDAY,
				// Hello and goodbye, Introductions.
				items.add(sectionNode);
				
				for (ContentNode pageNode = sectionNode.firstChild; pageNode != null; pageNode = pageNode.nextSibling)
					items.add(pageNode);
			}
		}
		
		setNodes(new PageItemFactory(getActivity()), items);
		
		return result;
	}
}
