/*
 * Shows one page as a list. The page node comes first, then, section by section, each term node
 * that has an id and each TERM-typed node two levels below a term. The page key comes from the
 * "page_id" argument that PagePagerAdapter sets. The nodes are resolved through SiteApplication
 * and handed to the inherited list through setNodes, using the application's text item factory.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvano.zenvano.ContentNode.NodeType;

import java.util.ArrayList;

public class PageTermsFragment extends TextItemListFragment
{
	public PageTermsFragment()
	{
		super();
		
		setShowAd(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = super.onCreateView(inflater, container, savedInstanceState);
		
		SiteApplication app = (SiteApplication)getActivity().getApplicationContext();
		ArrayList<ContentNode> items = new ArrayList<ContentNode>();
		String pageId = getArguments().getString("page_id");
		
		// Without a page key, the list is set empty.
		if (pageId != null)
		{
			ContentNode pageNode = app.getSecondLevelNode(pageId);
			
			items.add(pageNode);
			
			ContentNode sectionNode = pageNode.firstChild;
			
			while (sectionNode != null)
			{
				ContentNode termNode = sectionNode.firstChild;
				
				while (termNode != null)
				{
					// Term nodes without an id are left out, but their children are still searched
					// for TERM nodes.
					if (termNode.id != null)
						items.add(termNode);
					
					ContentNode partTermNode = termNode.firstChild;
					
					while (partTermNode != null)
					{
						ContentNode wordNode = partTermNode.firstChild;
						
						while (wordNode != null)
						{
							if (wordNode.type == NodeType.TERM)
								items.add(wordNode);
							
							wordNode = wordNode.nextSibling;
						}
						
						partTermNode = partTermNode.nextSibling;
					}
					
					termNode = termNode.nextSibling;
				}
				
				sectionNode = sectionNode.nextSibling;
			}
		}
		
		setNodes(app.getTextItemFactory(), items);
		
		return result;
	}
}
