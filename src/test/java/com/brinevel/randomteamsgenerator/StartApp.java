package com.brinevel.randomteamsgenerator;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app, opens section -Dsection=N (0-9) from its menu and saves the screen as target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsection=N
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppDriver {

	@Test
	public void start() throws Exception {
		// Without -Dsection the section is 0; a value that is not a number makes parseInt throw,
		// so the test fails before the app opens.
		int section = Integer.parseInt(System.getProperty("section", "0"));
		open(section);
		System.out.println("Section " + section + ": " + activity.getTitle());
		Bitmap screen = new MyUtility(activity).screenShot(activity.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

}
