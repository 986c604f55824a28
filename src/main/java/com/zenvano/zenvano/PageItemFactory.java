/*
 * Builds each text item as a PageListTextItem, which styles page nodes for the page list.
 */
package com.zenvano.zenvano;

import android.content.Context;

public class PageItemFactory extends TextItemFactory
{
	public PageItemFactory(Context context)
	{
		super(context);
	}
	
	@Override
	public TextItem createItem(ContentNode node)
	{
		return new PageListTextItem(context, node);
	}
}
