package com.brinevel.randomteamsgenerator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a user does and drives it: the menu, clicks and dialogs.
 */
public abstract class AppDriver {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() {
		// AsyncTasks run inline on the thread that starts them, so settle() only has to wait for
		// the app's own threads.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
	}

	@After
	public void stopApp() {
		controller.pause().stop().destroy();
		// Clears the executor set in startApp, so the next test begins without it.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** Chooses a section in MainActivity's menu and returns the content shown. */
	protected View open(int section) {
		// A new menu is built on each call, so section is an item's index in the order
		// onCreateOptionsMenu adds it.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(section));
		settle();
		return activity.findViewById(android.R.id.content);
	}

	/** Runs what the main looper and the app's own threads have left to do. */
	protected void settle() {
		// Six idles with a 25 ms sleep after each give the app's own threads about 150 ms to post
		// back to the main looper.
		for (int i = 0; i < 6; i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// Keeps the interrupt status for the caller.
				Thread.currentThread().interrupt();
			}
		}
		// Runs what was posted during the last sleep.
		shadowOf(getMainLooper()).idle();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the dialog on top. */
	protected void answer(int button) {
		dialog().getButton(button).performClick();
		settle();
	}

	/** Checks that the last share started a chooser for an ACTION_SEND of a saved picture. */
	protected void assertSharedPicture() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Reads EXTRA_STREAM as a file-scheme Uri, so getPath is the file's path.
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.length() > 0);
	}

	/** On a first start: Yes to importing the default teams, then Yes to loading them. */
	protected void importDefaultTeams() {
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Writes one of the app's files, as the app would have left it. */
	protected File write(String name, String content) {
		File file = new File(activity.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The text is written as UTF-8.
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	protected String text(int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

}
