/*
 * Drives the language dialog from the main menu. The dialog lists three languages with the current
 * one checked; cancelling keeps "en", and picking the third row stores "fr". MainActivity's
 * preference listener then rebuilds the tabs and lists in French.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.zenvano.speakenglish.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LanguageTest extends AppTest
{
	private static AlertDialog openDialog(MainActivity main)
	{
		shadowOf(main).clickMenuItem(R.id.menu_language);
		// The dialog fragment is shown through a fragment transaction, which runs only once the
		// main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}
	
	@Test
	public void pickedLanguageIsStoredAndShown() throws Exception
	{
		MainActivity main = startMain();
		SiteApplication app = (SiteApplication)main.getApplication();
		AlertDialog dialog = openDialog(main);
		ListView languages = dialog.getListView();
		
		assertEquals(3, languages.getCount());
		assertEquals(Arrays.asList("English", "Español", "Français"),
				Arrays.asList(languages.getItemAtPosition(0), languages.getItemAtPosition(1), languages.getItemAtPosition(2)));
		// With no stored choice, the user language is the site's "en", the first row.
		assertEquals(0, languages.getCheckedItemPosition());
		
		// The negative button closes the dialog without storing a language.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("en", app.getUserLanguage());
		
		// The item click alone stores "fr"; no other button is pressed.
		openDialog(main).getListView().performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fr", app.getUserLanguage());
		assertEquals("Salutations", main.getSupportActionBar().getTabAt(0).getText());
		// The section row shows the French translation after the English text, while page rows
		// show only their French title.
		assertEquals(Arrays.asList("EVERYDAY / AU QUOTIDIEN", "Bonjour et au revoir", "Présentations"),
				rows(currentList(main.getWindow().getDecorView())));
	}
}
