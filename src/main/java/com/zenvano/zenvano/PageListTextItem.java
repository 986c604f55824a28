/*
 * Styles page nodes in the page list as bold, divided, selectable rows with their own layout and
 * tag key; other node types keep the settings TextItem gave them.
 */
package com.zenvano.zenvano;

import android.content.Context;

import com.zenvano.speakenglish.R;

public class PageListTextItem extends TextItem
{
	public PageListTextItem(Context context, ContentNode node)
	{
		super(context, node);
		
		switch (node.type)
		{
			case PAGE:
				flags = FLAG_IMPLICIT_DIVIDER | FLAG_BOLD_FONT;
				layoutId = R.layout.page_list_text_list_item_page;
				tagKey = R.id.page_list_text_list_item_page;
				selectable = true;
				break;
		}
	}
}
