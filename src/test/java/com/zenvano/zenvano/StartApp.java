/*
 * Finds the app's launcher activity by asking the package manager for MAIN/LAUNCHER activities in
 * the app's own package, and builds it with that same intent. It then walks the decor view tree,
 * printing text from views that are on screen, and draws the whole screen into a bitmap. Native
 * graphics mode is what lets that drawing produce real pixels.
 */
package com.zenvano.zenvano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a launcher would (README): prints the text on the screen and
 * saves it as target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest
{
	@Test
	public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; get(0) throws if the manifest declares no launcher activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
		View screen = activity.getWindow().getDecorView();
		
		currentList(screen);
		printText(screen);
		
		// Sized from the laid-out decor view; createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Fails if the target directory does not exist.
		FileOutputStream file = new FileOutputStream("target/screen.png");
		
		screen.draw(new Canvas(bitmap));
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		System.out.println("Saved target/screen.png");
	}
	
	private static void printText(View view)
	{
		// A hidden view or one with no visible area is skipped together with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			System.out.println(((TextView)view).getText());
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				printText(((ViewGroup)view).getChildAt(i));
		}
	}
}
