package com.zenvano.zenvano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TextItemAdapter extends BaseAdapter implements FavouritesSet.FavouritesListener {

  public ArrayList<TextItem> items = new ArrayList<TextItem>();
  protected LayoutInflater inflater;

  public TextItemAdapter(Context context) {
    SiteApplication app = (SiteApplication)context.getApplicationContext();
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Registers with the application's favourites, so every change triggers a rebind of the
    // visible rows.
    app.getFavourites().addListener(this);
  }

  /**
   * Called when the favourites have changed; rebinds the views so that the
   * favourite images are up to date.
   * 
   * @param favourites
   *          the favourites collection that has changed
   */
  @Override
  public void onFavouritesChanged(FavouritesSet favourites) {
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever the list changes.
    return position;
  }

  /*
   * Return a view to be used; the item binds convertView if it can be reused, or inflates a new one.
   * The next item in the list is passed along so that dividers and spacers can be shown between groups.
   */

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextItem item = items.get(position);
    TextItem nextItem = null;
    // nextItem stays null for the last position, which hides that row's implicit divider and
    // spacer.
    try {
      /* This throws IndexOutOfBounds at the end of a list */
      nextItem = items.get(position + 1);
    } catch (IndexOutOfBoundsException x) {
    }
    return item.bindView(inflater, parent, convertView, nextItem);
  }

  @Override
  public boolean isEnabled(int position) {
    // Only selectable items, which are terms, receive clicks.
    return items.get(position).selectable;
  }
}
