/*
 * Starts the app from the launcher intent its manifest declares and builds each screen that screen
 * goes on to start, until none is left in the queue. It then prints the class name and visible
 * texts of the last screen and draws that screen into target/start.png. The launcher must finish
 * before the loop runs, and each later screen is settled so its replies arrive and the screens it
 * starts are recorded.
 */
package com.valbevik;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: runs the app the way Android starts it (its Application and the manifest's launcher
 * screen) against the stub server, follows the screens it opens until it settles, then prints the
 * screen reached with its visible texts and saves a picture of it as target/start.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {

	@Test
	public void start() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The class named in the intent's component is built through setup, so its whole start-up
		// lifecycle runs.
		Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Activity launcher = screen;
		// Waiting for the launcher to finish ensures the screens it starts are recorded before the
		// loop reads them.
		waitFor(launcher::isFinishing);
		Intent next;
		// Each built screen may start another one; the loop ends when nothing is left, and screen
		// holds the last screen reached.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			settle();
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);
		// A fixed 480 x 800 layout gives the drawing a size of its own.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Walks the tree depth first and adds each non-empty TextView text; a group that is not shown
	 * is skipped together with all of its children.
	 */
	private void collect(View v, StringBuilder texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
