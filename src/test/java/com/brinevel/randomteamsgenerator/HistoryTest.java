/*
 * Checks the two history sections against files written straight into the app's files directory.
 * players_history.txt holds one drawn team per line, with names joined by "|". teams_history.txt
 * holds one team per line, and each two lines make one draw. Each test writes the file, opens its
 * section, compares the shown texts using PlayersTest.texts, then deletes through the fab and its
 * confirmation dialog. It expects the file gone, the list empty and a success message.
 */
package com.brinevel.randomteamsgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppDriver {

	@Test
	public void playersHistoryShowsEachDrawnTeamAndDeletesIt() throws Exception {
		// Written before the section opens, since the section reads the file as it builds.
		File file = write("players_history.txt", "Anna|Bruno|Carla\nDario|Elena\n");
		// Menu entry 5 is the players history.
		open(5);
		ViewGroup list = activity.findViewById(R.id.history_players_layout);
		assertEquals(Arrays.asList("--- Team 1 ---", "Anna", "Bruno", "Carla", "--- Team 2 ---", "Dario", "Elena"),
				PlayersTest.texts(list));

		deleteAll(R.id.delete_all_players_history_fab, R.string.delete_players_confirm_title);
		assertFalse(file.exists());
		assertEquals(0, list.getChildCount());
		assertEquals(activity.getString(R.string.file_players_delete_success), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void teamsHistoryShowsEachDrawWithItsStarsAndDeletesIt() throws Exception {
		// first start: import the teams of assets/fifa.txt, then load them
		importDefaultTeams();
		// Four lines make two draws of two teams.
		File file = write("teams_history.txt", "Inter\nRoma\nNapoli\nJuventus\n");
		open(4);
		ViewGroup list = activity.findViewById(R.id.history_teams_layout);
		assertEquals(Arrays.asList("--- Draw 1 ---", "Inter", "VS", "Roma", "--- Draw 2 ---", "Napoli", "VS", "Juventus"),
				PlayersTest.texts(list));
		List<Float> stars = new ArrayList<>();
		// ratings walks the views depth first, so the stars follow the order shown: Inter, Roma,
		// Napoli, Juventus.
		ratings(list, stars);
		DBHelper db = new DBHelper(activity);
		String[] teams = {"Inter", "Roma", "Napoli", "Juventus"};
		for (int i = 0; i < teams.length; i++) {
			float rating = db.getTeamRating(teams[i]);
			assertTrue(teams[i], rating > 0);
			// Each bar must be within a quarter star of the rating stored for its team.
			assertEquals(teams[i], rating, stars.get(i), 0.25f);
		}
		db.close();

		deleteAll(R.id.delete_all_teams_history_fab, R.string.delete_teams_confirm_title);
		assertFalse(file.exists());
		assertEquals(0, list.getChildCount());
		assertEquals(activity.getString(R.string.file_teams_delete_success), shadowOf(dialog()).getMessage().toString());
	}

	/**
	 * Checks the confirmation title before pressing Yes.
	 */
	private void deleteAll(int fab, int title) {
		activity.findViewById(fab).performClick();
		settle();
		assertEquals(activity.getString(title), shadowOf(dialog()).getTitle().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Collects every RatingBar below v, in layout order.
	 */
	private static void ratings(View v, List<Float> out) {
		if (v instanceof RatingBar)
			out.add(((RatingBar) v).getRating());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				ratings(((ViewGroup) v).getChildAt(i), out);
	}

}
