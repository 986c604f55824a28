/*
 * Checks that clicking a term on a page plays its sound asset through MediaPlayer, and that a term
 * without sound creates no player. Robolectric's shadow player is given a data source and media
 * info for sound/1.mp3, and a create listener records every player the click makes.
 */
package com.zenvano.zenvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SoundTest extends AppTest
{
	@Test
	public void clickOnATermPlaysItsSound() throws Exception
	{
		startMain();
		
		PageViewerActivity viewer = startViewer("greetings/hello");
		ListView list = currentList(viewer.getWindow().getDecorView());
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		
		// Each asset lies at its own offset in the apk.
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk at " + offset);
		
		// Built from the same descriptor, offset and length the app gets for the asset, so it
		// should equal the source the player is given.
		AssetFileDescriptor fd = viewer.getAssets().openFd("sound/1.mp3");
		DataSource sound = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		
		// Registers a 1000 ms duration with no preparation delay for this source.
		ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		
		list.performItemClick(null, 2, 2);
		// Runs the main looper's pending work so the player can reach STARTED before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, players.size());
		assertEquals(sound, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		
		// "Saying hello" has no sound.
		list.performItemClick(null, 1, 1);
		// Still one player, so the click on row 1 created no new player.
		assertEquals(1, players.size());
	}
}
