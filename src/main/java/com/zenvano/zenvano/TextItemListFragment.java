/*
 * Subclasses call setNodes from onCreateView, after super has inflated the list. setNodes installs
 * an empty adapter at once and restarts this fragment's loader, whose result then replaces the
 * adapter's items. Each instance takes its own loader id from TextItemLoader when created, so
 * several lists in one activity do not share a loader. setShowAd must be called before the view is
 * created, because the placeholder's visibility is set only there.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvano.speakenglish.R;

import java.util.ArrayList;

/**
 * A list of TextItem rows that a TextItemLoader builds in the background from a list of nodes,
 * with the ad placeholder below it when the ad is shown. A click on a selectable row opens it.
 */
public class TextItemListFragment extends ListFragment
{
	private boolean showAd = false;
	/**
	 * Taken once per instance; a recreated fragment is a new instance and gets a new id.
	 */
	private final int loaderId = TextItemLoader.nextLoaderId();
	
	public void setShowAd(boolean showAd)
	{
		this.showAd = showAd;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.text_item_list, container, false);
		
		// GONE rather than INVISIBLE, so a hidden placeholder takes no room below the list.
		view.findViewById(R.id.ad_placeholder).setVisibility(showAd ? View.VISIBLE : View.GONE);
		
		return view;
	}
	
	/**
	 * Shows the items that the factory makes for the nodes, once the loader has built them.
	 */
	public void setNodes(final TextItemFactory factory, final ArrayList<ContentNode> nodes)
	{
		// The rows stay empty until the loader delivers, which is why the tests wait for a count
		// above zero.
		final TextItemAdapter adapter = new TextItemAdapter(getActivity());
		
		setListAdapter(adapter);
		// restartLoader discards any earlier load, so a second call builds from its own nodes. The
		// callbacks capture this call's nodes, factory and adapter.
		getLoaderManager().restartLoader(loaderId, null, new LoaderManager.LoaderCallbacks<Object>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public Loader<Object> onCreateLoader(int id, Bundle args)
			{
				return new TextItemLoader(getActivity(), nodes, factory);
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onLoadFinished(Loader<Object> loader, Object items)
			{
				adapter.items = (ArrayList<TextItem>)items;
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onLoaderReset(Loader<Object> loader)
			{
			}
		});
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		((TextItem)list.getItemAtPosition(position)).openItem(getActivity());
	}
}
