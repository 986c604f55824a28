/*
 * Runs a search in the background and returns a list of text items grouped under section headers.
 * Page headings and terms are matched by prefix in the full-text tables that SearchIndexLoader
 * builds, for both the site language and the user's language. Matched terms also bring in the
 * pages that hold them. The list is cached in items and delivered again on later starts; a reset
 * drops it, so the next start searches again.
 */
package com.zenvano.zenvano;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.AsyncTaskLoader;

import com.zenvano.speakenglish.R;
import com.zenvano.zenvano.ContentNode.NodeType;

import java.util.ArrayList;
import java.util.TreeSet;

public class SearchResultsLoader extends AsyncTaskLoader
{
	private String query = null;
	private ArrayList<TextItem> items = null;
	private SiteApplication app = null;
	/**
	 * Typed as Object and created or cast only behind an API 16 check, since CancellationSignal
	 * exists only from API 16.
	 */
	private Object cancellationSignal = null;
	
	public SearchResultsLoader(Context context, String query)
	{
		super(context);
		
		app = (SiteApplication)context.getApplicationContext();
		this.query = query;
	}
	
	/**
	 * Adds each page whose heading in the given language starts with the query; the query "hel"
	 * becomes the pattern "hel*". Ids that resolve to no node are skipped. The started state is
	 * checked before querying and again after the first row, so a loader stopped by then adds
	 * nothing. A runtime failure only closes the cursor and keeps what was already added.
	 */
	@TargetApi(16)
	private void addPageMatches(String languageCode, TreeSet<ContentNode> results)
	{
		StringBuilder command = new StringBuilder();
		
		command.append("select page_id from page_headings_fts_");
		command.append(languageCode);
		command.append(" where text match ?");
		
		String[] selectionArgs = new String[] {query + "*"};
		
		if (isStarted())
		{
			Cursor cursor = null;
			
			try
			{
				cursor = app.getDatabase().rawQuery(command.toString(), selectionArgs);
				
				if (cursor.moveToFirst())
				{
					if (!isStarted())
					{
						cursor.close();
						return;
					}
					
					do
					{
						String pageId = cursor.getString(0);
						ContentNode pageNode = app.getSecondLevelNode(pageId);
						
						if (pageNode != null)
							results.add(pageNode);
					} while (cursor.moveToNext());
				}
				
				cursor.close();
			}
			catch (RuntimeException e)
			{
				if (cursor != null)
					cursor.close();
			}
		}
	}
	
	/**
	 * With primary set, the docids of the term index are already term ids. Otherwise a match is a
	 * translation, and the join maps its translation_id back to the term_id it translates. Each id
	 * is tried first as a term node, which goes to resultsPrimary, and otherwise as a third-level
	 * node, which goes to resultsSecondary. Cursor handling and the started checks work as in
	 * addPageMatches.
	 */
	@TargetApi(16)
	private void addTermMatches(String languageCode, boolean primary, TreeSet<ContentNode> resultsPrimary, TreeSet<ContentNode> resultsSecondary)
	{
		String table = "terms_fts_" + languageCode;
		StringBuilder command = new StringBuilder();
		
		if (primary)
		{
			command.append("select docid from ");
			command.append(table);
			command.append(" where text match ?");
		}
		else
		{
			command.append("select term_translations.term_id from ");
			command.append(table);
			command.append(", term_translations where ");
			command.append(table);
			command.append(".text match ? and ");
			command.append(table);
			command.append(".docid = term_translations.translation_id");
		}

		String[] selectionArgs = new String[] {query + "*"};
		
		if (isStarted())
		{
			Cursor cursor = null;
			
			try
			{
				cursor = app.getDatabase().rawQuery(command.toString(), selectionArgs);
				
				if (cursor.moveToFirst())
				{
					if (!isStarted())
					{
						cursor.close();
						return;
					}
					
					do
					{
						String termId = cursor.getString(0);
						ContentNode termNode = app.getTermNode(termId);
						
						if (termNode != null)
						{
							resultsPrimary.add(termNode);
						}
						else
						{
							termNode = app.getThirdLevelNode(termId);
							
							if (termNode != null)
								resultsSecondary.add(termNode);
						}
					} while (cursor.moveToNext());
				}
				
				cursor.close();
			}
			catch (RuntimeException e)
			{
				if (cursor != null)
					cursor.close();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@TargetApi(16)
	@Override
	public void onCanceled(Object result)
	{
		onItemsCanceled((ArrayList<TextItem>)result);
	}
	
	/**
	 * Stores the list and passes it on while the loader is started; after a reset the list is
	 * dropped instead and nothing is delivered.
	 */
	public void setItems(ArrayList<TextItem> newItems)
	{
		if (isReset())
		{
			items = null;
		}
		else
		{
			ArrayList<TextItem> oldItems = items;
			
			items = newItems;
			
			if (isStarted())
				super.deliverResult(items);
			
			if (oldItems != null && oldItems != items)
			{
				// Nothing to release for the previous items.
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void deliverResult(Object result)
	{
		setItems((ArrayList<TextItem>)result);
	}
	
	@TargetApi(16)
	public void onItemsCanceled(ArrayList<TextItem> newItems)
	{
		super.onCanceled(newItems);
		
		// On API 16 and later, the current cancellation signal is fired too.
		if (Build.VERSION.SDK_INT >= 16)
			((CancellationSignal)cancellationSignal).cancel();
	}
	
	@Override
	public Object loadInBackground()
	{
		return buildSearchResults();
	}
	
	@TargetApi(16)
	@Override
	protected void onStartLoading()
	{
		// A new signal on each start keeps a cancel from an earlier run from carrying over.
		if (Build.VERSION.SDK_INT >= 16)
			cancellationSignal = new CancellationSignal();
		
		if (items != null)
		{
			setItems(items);
		}
		
		if (items == null)
			forceLoad();
	}
	
	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}
	
	@Override
	protected void onReset()
	{
		super.onReset();
		onStopLoading();
		
		items = null;
	}
	
	/**
	 * Builds up to three sections, each under its own header: matching pages, matching terms, and
	 * pages that hold matched terms. The TreeSets drop duplicates and keep each section in
	 * ContentNode's natural ordering.
	 */
	public ArrayList<TextItem> buildSearchResults()
	{
		TextItemFactory factory = app.getTermItemFactory();
		ArrayList<TextItem> newItems = new ArrayList<TextItem>();
		String languageCode = app.getSiteLanguageCode();
		String userLanguageCode = app.getUserLanguage();
		TreeSet<ContentNode> pages = new TreeSet<ContentNode>();
		
		// Look for page headings which match the query.
		
		addPageMatches(languageCode, pages);
		addPageMatches(userLanguageCode, pages);
		
		// Look for terms that match the query.
		// Search in the primary language first, and then in the secondary language.
		
		TreeSet<ContentNode> primaryTerms = new TreeSet<ContentNode>();
		TreeSet<ContentNode> secondaryTerms = new TreeSet<ContentNode>();
		
		addTermMatches(languageCode, true, primaryTerms, secondaryTerms);
		// Matches in the user's language are treated as translations, so only the joined term ids
		// are used.
		addTermMatches(userLanguageCode, false, primaryTerms, secondaryTerms);
		
		// Collect the pages that contain the terms that were found.
		
		TreeSet<ContentNode> otherPages = new TreeSet<ContentNode>();
		
		for (ContentNode termNode : primaryTerms)
		{
			// Primary term nodes are taken to sit four levels below their page, the same nesting
			// that PageTermsFragment walks.
			ContentNode pageNode = termNode.parent.parent.parent.parent;
			
			otherPages.add(pageNode);
		}
		
		for (ContentNode termNode : secondaryTerms)
		{
			// Third-level nodes are taken to sit two levels below their page.
			ContentNode pageNode = termNode.parent.parent;
			
			otherPages.add(pageNode);
		}
		
		if (pages.size() > 0)
		{
			ContentNode node;
			
			node = new ContentNode(NodeType.SEARCH_RESULTS_SECTION);
			node.key = getContext().getResources().getString(R.string.search_results_pages);
			newItems.add(factory.createItem(node));
			
			for (ContentNode pageNode : pages)
				newItems.add(factory.createItem(pageNode));
		}
		
		if (primaryTerms.size() > 0)
		{
			ContentNode node;
			
			node = new ContentNode(NodeType.SEARCH_RESULTS_SECTION);
			node.key = getContext().getResources().getString(R.string.search_results_terms);
			newItems.add(factory.createItem(node));
			
			for (ContentNode termNode : primaryTerms)
				newItems.add(factory.createItem(termNode));
		}
		
		// Pages already listed in the first section are not repeated here, nor is an empty header.
		otherPages.removeAll(pages);
		
		if (otherPages.size() > 0)
		{
			ContentNode node;
			
			node = new ContentNode(NodeType.SEARCH_RESULTS_SECTION);
			node.key = getContext().getResources().getString(R.string.search_results_related_pages);
			newItems.add(factory.createItem(node));
			
			for (ContentNode pageNode : otherPages)
				newItems.add(factory.createItem(pageNode));
		}
		
		if (newItems.size() == 0)
		{
			ContentNode node = new ContentNode(NodeType.SEARCH_RESULTS_NONE);
			
			node.key = getContext().getResources().getString(R.string.search_results_none);
			newItems.add(factory.createItem(node));
		}
		
		return newItems;
	}
}
