/*
 * Builds the rows from a copy of the app's favourites, taken when the view is created, and hands
 * them to the app's shared text item factory.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvano.speakenglish.R;
import com.zenvano.zenvano.ContentNode.NodeType;

import java.util.ArrayList;

/**
 * Lists the favourite terms, or one row that says there are none.
 */
public class FavouritesFragment extends TextItemListFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = super.onCreateView(inflater, container, savedInstanceState);
		
		SiteApplication app = (SiteApplication)getActivity().getApplicationContext();
		// The copy keeps the set's document order and is not altered by later changes to the set
		// while the loader works.
		ArrayList<ContentNode> items = new ArrayList<ContentNode>(app.getFavourites());
		
		if (items.isEmpty())
		{
			// The placeholder has no id or parent; its key holds the message string that becomes
			// the only row.
			ContentNode node = new ContentNode(NodeType.FAVOURITES_NONE);
			
			node.key = getResources().getString(R.string.favourites_none);
			items.add(node);
		}
		
		setNodes(app.getTextItemFactory(), items);
		
		return result;
	}
}
