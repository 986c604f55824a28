/*
 * Checks the page viewer: opening it from a page row, the rows of a page, the ad placeholder and
 * paging on to the next page. It also covers translations in another user language, term images,
 * and term texts built from database rows and fills. Most tests start MainActivity first so that
 * the site is loaded; the last one builds nodes from XML and makes TextItems directly.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zenvano.speakenglish.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PageViewerTest extends AppTest
{
	@Test
	public void pageRowOpensTheViewerAtThatPage() throws Exception
	{
		MainActivity main = startMain();
		
		// Position 1 is the first page row, Hello and goodbye, after the section row; the click
		// starts the viewer through an intent.
		currentList(main.getWindow().getDecorView()).performItemClick(null, 1, 1);
		
		Intent intent = shadowOf(main).getNextStartedActivity();
		View screen = Robolectric.buildActivity(PageViewerActivity.class, intent).setup().get().getWindow().getDecorView();
		
		assertEquals(Arrays.asList("Hello and goodbye", "Saying hello", "Hello", "Hi (informal)",
				"Saying goodbye", "Goodbye", "Good evening (polite)"), rows(currentList(screen)));
		// Page lists in the viewer show the ad placeholder.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_placeholder).getVisibility());
		
		((ViewPager)screen.findViewById(R.id.pager)).setCurrentItem(1);
		// Pager position 1 is the part's next page, Introductions.
		assertEquals(Arrays.asList("Introductions", "Your name and home", "I am from England", "Nice to meet you"),
				rows(currentList(screen)));
	}
	
	/** Another user language: translations and comments below, an inner note with the text, an outer one with the translation. */
	@Test
	public void translationsShowForAnotherUserLanguage() throws Exception
	{
		MainActivity main = startMain();
		
		// commit writes at once, so the viewer started next already reads "fr".
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("userLanguage", "fr").commit();
		// The page row, first in the list, is shown only translated; every section and term row
		// reads text, " / ", then translation.
		assertEquals(Arrays.asList("Bonjour et au revoir", "Saying hello / Dire bonjour", "Hello / Bonjour",
				"Hi (informal) / Salut (familier)", "Saying goodbye / Dire au revoir", "Goodbye / Au revoir",
				"Good evening / Bonsoir (polite)"),
				rows(currentList(startViewer("greetings/hello").getWindow().getDecorView())));
	}
	
	@Test
	public void termNamingADrawableShowsIt() throws Exception
	{
		startMain();
		
		ListView list = currentList(startViewer("food/fruit").getWindow().getDecorView());
		
		// Row 2 names a drawable and shows its image, while row 3 names none and hides the image
		// view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.text_item_list_item_image).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.text_item_list_item_image).getVisibility());
	}
	
	/** A percent sign that starts no format, and fills in the node's order after a note, in both languages. */
	@Test
	public void termTextsWithPercentSignsAndFills() throws Exception
	{
		SiteApplication app = (SiteApplication)RuntimeEnvironment.getApplication();
		
		// The English text of term 90 holds a percent sign followed by a space, and it must come
		// out exactly as stored.
		app.getDatabase().execSQL("insert into terms values (?, ?, ?, ?)", new Object[] {90, "en", "20% off", -1});
		// The shared translation "fills" has three %s slots in each language, one for each fill
		// child.
		app.getDatabase().execSQL("insert into shared_translations values (?, ?, ?, ?)",
				new Object[] {"fills", "%s, %s or %s", "%s, %s ou %s", null});
		// The first term is found by its id; the second by shared_id, and it holds an outer note
		// and three fills, the first and third with the same id.
		ContentNode root = parse("<site><term id='90'/><term shared_id='fills'><note id='60' display='outer'/>"
				+ "<fill id='23'/><fill id='22'/><fill id='23'/></term></site>");
		
		// The English text is read from the terms row inserted above, percent sign included.
		assertEquals("20% off", new TextItem(app, root.firstChild).text.toString());
		assertEquals("Nice to meet you, England or Nice to meet you (informal)", new TextItem(app, root.firstChild.nextSibling).text.toString());
		
		// With the user language set to "fr", the same node's translation is built from the French
		// pattern.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userLanguage", "fr").commit();
		assertEquals("Angleterre, Enchanté (informal)", new TextItem(app, root.firstChild.nextSibling).translation.toString());
	}
}
