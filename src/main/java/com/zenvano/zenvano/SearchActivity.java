/*
 * Runs two loaders in turn for each query. The editor action restarts the index loader; when that
 * finishes, the results loader is restarted and reads the query text at that moment. Its list of
 * TextItems replaces the adapter's rows, and a click opens the clicked item. Both loaders report
 * to this activity, told apart by id.
 */
package com.zenvano.zenvano;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvano.speakenglish.R;

import java.util.ArrayList;

/**
 * The search screen: each query typed builds the search indexes, then lists the results. A click
 * on a result opens it.
 */
public class SearchActivity extends SherlockFragmentActivity implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Object>
{
	/**
	 * Distinct ids let one set of callbacks serve both loaders; onCreateLoader makes a results
	 * loader for any id other than the index one.
	 */
	private static final int INDEX_LOADER_ID = 1, RESULTS_LOADER_ID = 2;
	
	private EditText queryView = null;
	private TextItemAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search);
		
		queryView = (EditText)findViewById(R.id.search_query);
		queryView.setHint(TranslationUtil.getTranslatedString(this, R.string.search));
		queryView.setOnEditorActionListener(this);
		
		ListView list = (ListView)findViewById(R.id.search_results);
		
		adapter = new TextItemAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Any editor action starts a search, whatever its id or event. restartLoader replaces any
		// earlier index load, and returning true consumes the action.
		getSupportLoaderManager().restartLoader(INDEX_LOADER_ID, null, this);
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows are read by position from the list that the results loader last delivered.
		adapter.items.get(position).openItem(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args)
	{
		if (id == INDEX_LOADER_ID)
			return new SearchIndexLoader(this);
		
		// The query is read when this loader is made, after the index load, so the search uses the
		// text as it stands then.
		return new SearchResultsLoader(this, queryView.getText().toString());
	}
	
	/**
	 * Once the indexes are built the results are searched; the results are shown.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<Object> loader, Object result)
	{
		if (loader.getId() == INDEX_LOADER_ID)
		{
			// The index loader's own result is not used; it only holds back the results load until
			// the indexes exist.
			getSupportLoaderManager().restartLoader(RESULTS_LOADER_ID, null, this);
		}
		else
		{
			// The delivered list replaces the adapter's, and notifyDataSetChanged redraws the
			// rows.
			adapter.items = (ArrayList<TextItem>)result;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader)
	{
	}
}
