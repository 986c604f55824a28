/*
 * Builds each text item as a TermListTextItem, which styles page nodes for term lists.
 */
package com.zenvano.zenvano;

import android.content.Context;

public class TermItemFactory extends TextItemFactory
{
	public TermItemFactory(Context context)
	{
		super(context);
	}
	
	@Override
	public TextItem createItem(ContentNode node)
	{
		return new TermListTextItem(context, node);
	}
}
