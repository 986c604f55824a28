/*
 * Styles page nodes in a term list as bold, divided, selectable rows with the term layout and tag
 * key; other node types keep the settings TextItem gave them.
 */
package com.zenvano.zenvano;

import android.content.Context;

import com.zenvano.speakenglish.R;

public class TermListTextItem extends TextItem
{
	public TermListTextItem(Context context, ContentNode node)
	{
		super(context, node);
		
		switch (node.type)
		{
			case PAGE:
				flags = FLAG_IMPLICIT_DIVIDER | FLAG_BOLD_FONT;
				layoutId = R.layout.text_list_item_term;
				tagKey = R.id.text_list_item_term;
				selectable = true;
				break;
		}
	}
}
