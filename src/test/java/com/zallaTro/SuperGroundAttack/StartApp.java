/*
 * Launches WelcomeActivity under Robolectric and follows each activity the current one starts, for
 * up to 20 rounds, so the run ends on whatever screen the launch chain settles on. Each round
 * reads the shown activity's next started intent, builds and sets up that class with the same
 * intent, then sleeps and drains the main looper so work from other threads can post its results.
 * The last activity's decor view is then drawn into a PNG by screenshot.
 */
package com.zallaTro.SuperGroundAttack;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * Starts the app as the launcher does (WelcomeActivity) under Robolectric, against the backend
 * replacement that is already running (see README), follows the screens it opens, prints which
 * one is showing and saves a screenshot of it as target/start-screen.png. Run it alone:
 * mvn -q test -Dtest=StartApp (it is left out of the normal test run by its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity shown = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the paused main looper's clock on by one second, so delayed posts made while the
		// first screen was created run before the loop starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int round = 0; round < 20; round++) {
			Intent next = shadowOf(shown).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// The class named in the intent's component is loaded by reflection; asSubclass
				// throws ClassCastException if that class is not an Activity.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				shown = Robolectric.buildActivity(type, next).setup().get();
			}
			// The real sleep gives background threads time to answer. idle() then runs what they
			// posted to the main looper, which may start the next activity.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Showing: " + shown.getClass().getSimpleName());
		File png = new File("target/start-screen.png");
		screenshot(shown, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already have a size: createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/ when it is missing; this path always has a parent, so getParentFile is
		// not null.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
