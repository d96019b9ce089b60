/*
 * Drives the teams list of the app under Robolectric and checks what it shows against what
 * DBHelper stores. Most tests start with importAndOpenTeams, then press a floating button, fill
 * the dialog on top with enter or select, confirm with answer, and compare the rows collected by
 * rows() with the league lists from getFifaTeams. The helpers rely on a fixed layout: each team
 * row is a MyRow holding three groups (name, stars, then the delete and edit buttons), so rows,
 * shownStars and button all depend on that child order. lastUsed reads the stored filter choice
 * back as continent, state and league.
 */
package com.brinevel.randomteamsgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamsManagementTest extends AppDriver {

	/**
	 * A new helper on the current activity for each check, so every assertion reads what the app
	 * has written up to that point.
	 */
	private DBHelper db() {
		return new DBHelper(activity);
	}

	/** Title of the topmost dialog still showing (the progress dialogs are gone). */
	private String title() {
		// Searches from the newest shown dialog back to the oldest and returns the first one still
		// showing, so dialogs already dismissed are skipped. The result is null when none is
		// showing, and the cast assumes the dialog found is an AlertDialog.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle());
			}
		}
		return null;
	}

	/** Random Teams' first start: Yes to the import and to loading the teams; then the Teams section. */
	private void importAndOpenTeams() {
		importDefaultTeams();
		open(2);
	}

	/** The rows of the list: team name -> row (name column, stars column, delete and edit buttons). */
	private Map<String, ViewGroup> rows() {
		// Keeps settling until no live thread has a frame in a nested or anonymous class of
		// TeamsManagement, so work started off the main thread has ended. The settle after the
		// loop then runs what that work posted back before the list is read.
		do {
			settle();
		} while (Thread.getAllStackTraces().values().stream().anyMatch(t -> Arrays.toString(t).contains("TeamsManagement$")));
		settle();
		// LinkedHashMap keeps the on-screen order, which the tests compare with the query order; a
		// repeated name would keep only its later row.
		Map<String, ViewGroup> rows = new LinkedHashMap<>();
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.my_layout);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Only MyRow children with exactly three groups count as team rows.
			if (v instanceof MyRow && ((ViewGroup) v).getChildCount() == 3) {
				ViewGroup row = (ViewGroup) v;
				// The key is the text of the first view in the name column.
				rows.put(((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString(), row);
			}
		}
		return rows;
	}

	private float shownStars(ViewGroup row) {
		return ((RatingBar) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getRating();
	}

	/**
	 * which is 0 for the delete button and 1 for the edit button, as deletesATeam and
	 * renamesATeamAndChangesItsRating use them.
	 */
	private View button(ViewGroup row, int which) {
		return ((ViewGroup) row.getChildAt(2)).getChildAt(which);
	}

	private View inDialog(int id) {
		return dialog().findViewById(id);
	}

	/** Types a name (and stars) into the dialog on top and presses OK. */
	private void enter(int id, String name, float stars) {
		((EditText) inDialog(id)).setText(name);
		// A negative value means the dialog has no rating to set, as for the league-name dialog.
		if (stars >= 0) {
			((RatingBar) inDialog(R.id.teamRate)).setRating(stars);
		}
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private void select(int spinnerId, String item) {
		Spinner s = (Spinner) inDialog(spinnerId);
		// Selects every position whose item equals the text, so the last match wins; if none
		// matches the selection stays as it was.
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
		// Lets the selection listener run before the next spinner is searched, as chooseMls picks
		// continent, then state, then league in that order.
		settle();
	}

	/** Chooses NORTH AMERICA / UNITED STATES / MLS in the filter dialog, then presses OK or Cancel. */
	private void chooseMls(int button) {
		activity.findViewById(R.id.filter_edit_fab).performClick();
		settle();
		select(R.id.select_continent_spinner, "NORTH AMERICA");
		select(R.id.select_state_spinner, "UNITED STATES");
		select(R.id.select_league_spinner, "MLS");
		answer(button);
	}

	private List<String> lastUsed() {
		Cursor c = db().getLastUsed();
		List<String> r = new ArrayList<>();
		// Fails the test when no last-used row exists; only the first row is read, and its lega
		// column holds the league.
		assertTrue(c.moveToFirst());
		for (String col : new String[] {"continent", "state", "lega"}) {
			r.add(c.getString(c.getColumnIndex(col)));
		}
		c.close();
		return r;
	}

	@Test
	public void listsTheLeagueTeamsWithTheirStars() {
		importAndOpenTeams();
		Map<String, ViewGroup> rows = rows();
		// Right after the import the list shows TIM Serie A, in the same order as the query
		// returns its teams.
		assertEquals(db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A"), new ArrayList<>(rows.keySet()));
		assertEquals(4.25f, shownStars(rows.get("Inter")), 0f);
		assertEquals(3.5f, shownStars(rows.get("Venezia")), 0f);
		assertEquals("TIM Serie A", text(R.id.txt_filter));
	}

	@Test
	public void filterDialogImportsTheDefaultTeams() {
		// Declines the import at first start, so the list is empty until the import is started
		// from the filter dialog.
		answer(DialogInterface.BUTTON_NEGATIVE);
		open(2);
		assertTrue(rows().isEmpty());
		activity.findViewById(R.id.filter_edit_fab).performClick();
		settle();
		inDialog(R.id.import_default_fab).performClick();
		settle();
		assertEquals(activity.getString(R.string.import_teams_title), title());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.import_success_title), title());
		answer(DialogInterface.BUTTON_POSITIVE);
		// 28 teams are imported in all, but only the 20 of the league in use are listed.
		assertEquals(28, db().numberOfRows("fifa"));
		assertEquals(20, rows().size());
	}

	@Test
	public void filterDialogChoosesAnotherLeague() {
		importAndOpenTeams();
		chooseMls(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("NORTH AMERICA", "UNITED STATES", "MLS"), lastUsed());
		assertEquals(db().getFifaTeams("NORTH AMERICA", "UNITED STATES", "MLS"), new ArrayList<>(rows().keySet()));
		assertEquals("MLS", text(R.id.txt_filter));
	}

	@Test
	public void cancellingTheFilterDialogKeepsTheLeagueShownForNewTeams() {
		importAndOpenTeams();
		// Cancel must leave both the filter text and the league that new teams go into unchanged.
		chooseMls(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("TIM Serie A", text(R.id.txt_filter));
		activity.findViewById(R.id.add_team_fab).performClick();
		settle();
		enter(R.id.txtNewItem, "Pescara", 2.75f);
		assertTrue(db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A").contains("Pescara"));
		assertFalse(db().getFifaTeams("NORTH AMERICA", "UNITED STATES", "MLS").contains("Pescara"));
	}

	@Test
	public void filterDialogOpensOnTheLeagueInUseAndOkKeepsIt() {
		answer(DialogInterface.BUTTON_NEGATIVE);
		open(2);
		// A new league goes under CUSTOM/CUSTOM; enter confirms the name and the extra answer
		// closes the message that follows.
		for (String league : new String[] {"Alpha", "Beta"}) {
			activity.findViewById(R.id.filter_add_fab).performClick();
			settle();
			enter(R.id.txtNewTournament, league, -1);
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		activity.findViewById(R.id.filter_edit_fab).performClick();
		settle();
		// The filter dialog opens on the last league added.
		assertEquals("Beta", ((Spinner) inDialog(R.id.select_league_spinner)).getSelectedItem());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("CUSTOM", "CUSTOM", "Beta"), lastUsed());
		assertEquals("Beta", text(R.id.txt_filter));
	}

	@Test
	public void addsALeague() {
		importAndOpenTeams();
		activity.findViewById(R.id.filter_add_fab).performClick();
		settle();
		enter(R.id.txtNewTournament, "Sunday League", -1);
		assertEquals(activity.getString(R.string.added_league_title), title());
		assertEquals(List.of("CUSTOM", "CUSTOM", "Sunday League"), lastUsed());
		// A new league starts with one team, Team1.
		assertEquals(List.of("Team1"), db().getFifaTeams("CUSTOM", "CUSTOM", "Sunday League"));
		assertEquals(List.of("Team1"), new ArrayList<>(rows().keySet()));
		assertEquals("Sunday League", text(R.id.txt_filter));
	}

	@Test
	public void addsATeamWithItsRatingAndRefusesAnEmptyOrKnownName() {
		importAndOpenTeams();
		activity.findViewById(R.id.add_team_fab).performClick();
		settle();
		enter(R.id.txtNewItem, "Pescara", 2.75f);
		assertEquals(2.75f, db().getFifaTeamRating("Pescara"), 0f);
		// The 20 imported teams plus Pescara give 21.
		assertEquals(21, db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A").size());
		assertEquals(2.75f, shownStars(rows().get("Pescara")), 0f);

		activity.findViewById(R.id.add_team_fab).performClick();
		settle();
		// An empty name is refused with its own message.
		enter(R.id.txtNewItem, "", 3);
		assertEquals(activity.getString(R.string.team_cannot_be_empty_title), title());

		activity.findViewById(R.id.add_team_fab).performClick();
		settle();
		// A known name brings a dialog titled with that name, and the count stays 21.
		enter(R.id.txtNewItem, "Inter", 3);
		assertEquals("Inter", title());
		assertEquals(activity.getString(R.string.team_present_msg), String.valueOf(shadowOf(dialog()).getMessage()));
		assertEquals(21, db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A").size());
	}

	@Test
	public void renamesATeamAndChangesItsRating() {
		importAndOpenTeams();
		// The edit dialog opens already filled with the current name.
		button(rows().get("Inter"), 1).performClick();
		settle();
		assertEquals("Inter", ((EditText) inDialog(R.id.txtNewItem)).getText().toString());
		enter(R.id.txtNewItem, "Internazionale", 1.5f);
		assertEquals(1.5f, db().getFifaTeamRating("Internazionale"), 0f);
		assertFalse(db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A").contains("Inter"));
		Map<String, ViewGroup> rows = rows();
		assertFalse(rows.containsKey("Inter"));
		assertEquals(1.5f, shownStars(rows.get("Internazionale")), 0f);
	}

	@Test
	public void deletesATeam() {
		importAndOpenTeams();
		// Delete acts at once, with no confirmation to answer.
		button(rows().get("Milan"), 0).performClick();
		settle();
		assertEquals(19, db().getFifaTeams("EUROPE", "ITALY", "TIM Serie A").size());
		// getFifaTeamId gives 0 when no team matches.
		assertEquals(0, db().getFifaTeamId("EUROPE", "ITALY", "TIM Serie A", "Milan"));
		assertNull(rows().get("Milan"));
	}

	@Test
	public void opensATeamsDetails() {
		importAndOpenTeams();
		rows().get("Juventus").performClick();
		settle();
		// The details dialog takes the continent as its title.
		assertEquals("EUROPE", title());
		assertEquals("ITALY", ((TextView) inDialog(R.id.txt_team_nation)).getText().toString());
		assertEquals("TIM Serie A", ((TextView) inDialog(R.id.txt_team_league)).getText().toString());
		assertEquals("Juventus", ((TextView) inDialog(R.id.txt_team_details_name)).getText().toString());
		// Attack 81 and defence 82 come from the imported data for Juventus.
		assertEquals("81", ((TextView) inDialog(R.id.txt_team_rate_att)).getText().toString());
		assertEquals("82", ((TextView) inDialog(R.id.txt_team_rate_dif)).getText().toString());
		assertEquals(4.0f, ((RatingBar) inDialog(R.id.team_details_rate)).getRating(), 0f);
	}

}
