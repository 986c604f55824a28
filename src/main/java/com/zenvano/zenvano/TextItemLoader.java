package com.zenvano.zenvano;

import android.content.Context;

import java.util.ArrayList;

/**
 * This loader builds the list of TextItem objects for a list of ContentNode objects.
 */
public class TextItemLoader extends android.support.v4.content.AsyncTaskLoader {

	/**
	 * The master nodes list identifies the ContentNode objects that the object
	 * should format.
	 */
	private ArrayList<ContentNode> nodes = null;

	/**
	 * The factory is used to instantiate items from nodes.
	 */
	private TextItemFactory factory = null;

	/**
	 * Used to id the loaders; each call returns a new id, never less than 4.
	 */
	private static int loaderIdCounter = 3;

	public static int nextLoaderId() {
		// Pre-increments, then clamps to at least 4: the first call gives 4, then 5, 6, and so on.
		// A value that overflows to negative is clamped back to 4.
		return ++loaderIdCounter < 4 ? (loaderIdCounter = 4) : loaderIdCounter;
	}

	/**
	 * Cached list of TextItem objects; these are published as soon as the
	 * loader is started
	 */
	private ArrayList<TextItem> cachedItems = null;

	/* Passes the result to onItemsCanceled() */
	@Override
	public void onCanceled(Object data) {
		onItemsCanceled((ArrayList<TextItem>) data);
	}

	/* Passes the result to publishItems() */
	@Override
	public void deliverResult(Object data) {
		publishItems((ArrayList<TextItem>) data);
	}

	/* Hands the list of TextItem objects to the superclass and drops the cache */
	public void onItemsCanceled(ArrayList<TextItem> items) {

		/*
		 * Call the superclass method first, then free cached data
		 */
		super.onCanceled(items);
		// The cache is dropped only after the superclass has received the items.
		cachedItems = null;
	}

	/**
	 * Process new items as they arrive in the loader.
	 */
	public void publishItems(ArrayList<TextItem> items) {
		if (this.isReset()) {
			/* False start, don't do anything with this item */
			cachedItems = null;
			return;
		}

		ArrayList<TextItem> oldItems = cachedItems;
		cachedItems = items;

		if (isStarted()) {
			/* Loader is started so deliver current data */
			super.deliverResult(cachedItems);
		}

		/* Nothing needs to be released for the previous list */
		if (oldItems != null && oldItems != cachedItems) {
		}
	}

	/**
	 * Builds the list of items from the nodes using the factory
	 */
	public ArrayList<TextItem> buildItems() {
		ArrayList<TextItem> items = new ArrayList<TextItem>();
		// nodes must be non-null; an empty list gives an empty item list. Each TextItem
		// constructor runs database queries through buildText().
		for (ContentNode node : nodes) {
			items.add(factory.createItem(node));
		}
		return items;
	}

	/* Does the actual work of getting the data */
	@Override
	public Object loadInBackground() {
		return buildItems();
	}

	@Override
	protected void onStartLoading() {
		/* If the cached data is at hand, send it to the data listener now */
		if (cachedItems != null) {
			// Cached items are republished instead of rebuilt.
			publishItems(cachedItems);
		}
		/*
		 * If the cached data is unavailable, load it now
		 */
		if (cachedItems == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// The cache is cleared after the superclass call, so the next start builds the items
		// again.
		cachedItems = null;
	}

	public TextItemLoader(Context context, ArrayList<ContentNode> nodes, TextItemFactory factory) {
		super(context);
		// The list is kept by reference, so later changes to it show up in the next build.
		this.nodes = nodes;
		this.factory = factory;
	}
}
