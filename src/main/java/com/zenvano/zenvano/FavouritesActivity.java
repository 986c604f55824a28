/*
 * Puts one FavouritesFragment in the activity's whole content view.
 */
package com.zenvano.zenvano;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The favourites screen.
 */
public class FavouritesActivity extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On recreation the fragment manager restores the earlier fragment itself; adding another
		// here would stack a second list.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FavouritesFragment()).commit();
	}
}
