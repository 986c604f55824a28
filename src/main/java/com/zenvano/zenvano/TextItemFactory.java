package com.zenvano.zenvano;

import android.content.Context;

/* Factory class for constructing TextItem objects for a TextItemLoader */
public class TextItemFactory {

  protected Context context;

  public TextItemFactory(Context context) {
    this.context = context;
  }

  /**
   * Called once per node by TextItemLoader.buildItems(); override to produce other item types.
   */
  public TextItem createItem(ContentNode node) {
    return new TextItem(context, node);
  }
}
