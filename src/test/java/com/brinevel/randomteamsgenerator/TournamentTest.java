/*
 * Drives the tournament and results screens through the app's menu and checks the SQLite tables
 * they fill. histories writes the player and team history files that the choice dialogs offer,
 * tournament fills the add-tournament dialog with a name and points, and match plays one game by
 * picking two draws, an optional pair of team names, both scores and the tie-break box, then
 * saving. Tests read the database through rows, which joins each row's columns with |, and read
 * screens through texts, which flattens the shown text of a view tree in order. The last test
 * rewrites the database as version 5 before the app opens it again.
 */
package com.brinevel.randomteamsgenerator;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Tournament (section 6) and Tournament Results (section 7), used from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest extends AppDriver {

	/**
	 * Fields in the order win, draw, lose, tie-break win, tie-break draw, tie-break lose;
	 * tournament fills only the first points.length of them, so one value sets just the win
	 * points.
	 */
	private static final int[] POINTS = {R.id.insert_score_win, R.id.insert_score_draw, R.id.insert_score_lose,
			R.id.insert_score_tie_win, R.id.insert_score_tie_draw, R.id.insert_score_tie_lose};

	@Test
	public void createsATournamentWithItsPointsAndRefusesANameAlreadyUsed() {
		// A name already in days, so the duplicate check also covers names stored there.
		db("insert into days (name, day) values ('Serie', 1)");
		open(6);
		click(R.id.add_tournament_fab);
		// The name field starts with today's date; Cancel then closes the dialog without creating
		// anything.
		assertEquals(MyUtility.getDate(), field(R.id.txtNewChampionship));
		answer(BUTTON_NEGATIVE);
		tournament(null, 2, 1, 0, 2, 1, 1);
		String today = MyUtility.getDate();
		// torunament_name is the column name as the schema spells it.
		assertEquals(List.of(today), rows("select torunament_name from tournament"));
		assertEquals(List.of(today + "|2|1|0|2|1|1"), rows("select name, score_win, score_draw, score_lose,"
				+ " score_tie_win, score_tie_draw, score_tie_lose from champ_score"));
		assertEquals(today, spinner(R.id.tour_spinner));

		// Both the tournament name and the name from days are refused, leaving one tournament row.
		for (String used : new String[] {today, "Serie"}) {
			tournament(used);
			assertMessage(R.string.champioship_already_exists_title, R.string.champioship_already_exists_msg);
		}
		assertEquals(1, rows("select id from tournament").size());
	}

	@Test
	public void playsAMatchAndSavesItsResultAndWhoPlayed() {
		histories();
		open(6);
		tournament("Cup");
		// Draw 2 (Carla|Dario) is the first team, draw 1 (Anna|Bruno) the second, and pair 2 of
		// the team names gives Inter and Roma.
		pick(R.id.add_first_team_fab, 2);
		pick(R.id.add_second_team_fab, 1);
		pick(R.id.teams_score_board, 2);
		// the pair of names opened again and confirmed with no pair tapped: the names stay
		click(R.id.name_team_A);
		answer(BUTTON_POSITIVE);
		score(R.id.score_team_A, 3);
		score(R.id.score_team_B, 1);
		click(R.id.chk_player_tiebreak);
		assertEquals(List.of("Carla", "Dario"), texts(activity.findViewById(R.id.first_team_layout)));
		assertEquals(List.of("Anna", "Bruno"), texts(activity.findViewById(R.id.second_team_layout)));
		assertEquals(List.of("Inter", "3", "1", "Roma"), texts(activity.findViewById(R.id.teams_score_board)));

		click(R.id.score_save_fab);
		assertMessage(R.string.result_save_success_title, R.string.result_save_success_msg);
		// Team A is stored with id 1 and team B with id 2; tiebreak is 1 because the box was
		// ticked.
		assertEquals(List.of("1|1|Inter|2|Roma|3|1|1"), rows("select t_id, teama_id, teama_name, teamb_id,"
				+ " teamb_name, score_a, score_b, tiebreak from results"));
		assertEquals(List.of("1|Carla|Inter", "1|Dario|Inter", "2|Anna|Roma", "2|Bruno|Roma"),
				rows("select id_team, player_name, team_name from played_team"));
		// the board is ready for the next match
		assertEquals(List.of("Blue team", "", "", "Red team"), texts(activity.findViewById(R.id.teams_score_board)));
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.first_team_layout)).getChildCount());
	}

	@Test
	public void savingWithATeamMissingOrNoTournamentShowsItsErrorAndSavesNothing() {
		histories();
		open(6);
		// No tournament exists yet, so saving fails.
		pick(R.id.add_first_team_fab, 1);
		pick(R.id.add_second_team_fab, 2);
		click(R.id.score_save_fab);
		assertMessage(R.string.result_save_error_title, R.string.result_save_error_msg);

		tournament("Cup");
		open(6);
		// After reopening, only the second team is chosen, so saving fails again.
		pick(R.id.add_second_team_fab, 2);
		click(R.id.score_save_fab);
		assertMessage(R.string.result_save_error_title, R.string.result_save_error_msg);
		assertEquals(List.of(), rows("select id from results union all select id from played_team"));
	}

	@Test
	public void slipTheMatchAfterATieBreakIsNotATieBreak() {
		histories();
		open(6);
		tournament("Cup");
		// The answer closes the success message; the box must then be clear, so the next match is
		// stored with tiebreak 0.
		match(1, 2, 0, 2, 2, true);
		answer(BUTTON_POSITIVE);
		assertFalse(((CheckBox) activity.findViewById(R.id.chk_player_tiebreak)).isChecked());
		match(3, 4, 0, 1, 0, false);
		assertEquals(List.of("1", "0"), rows("select tiebreak from results order by id"));
	}

	@Test
	public void resultsShowThePlayedMatchesWhoPlayedAndDeleteAMatch() {
		histories();
		open(6);
		tournament("Old");
		tournament("Cup");
		// Position 1 is Cup, the second created, as the results screen then shows.
		choose(R.id.tour_spinner, 1);
		match(2, 1, 2, 3, 1, false);
		// Pair 0 skips the team names, so the default Blue team and Red team are stored.
		match(3, 4, 0, 0, 2, false);
		open(7);
		assertEquals("Cup", spinner(R.id.played_tour_spinner));
		click(R.id.btn_show_played);
		assertEquals(activity.getString(R.string.table_title_played), text(R.id.txt_table_title));
		View games = activity.findViewById(R.id.played_games_layout);
		assertEquals(List.of("Inter", "3", ":", "1", "Roma", "Blue team", "0", ":", "2", "Red team"), texts(games));

		find(games, "Inter").performClick();
		settle();
		assertEquals("Inter", shadowOf(dialog()).getTitle().toString());
		assertEquals(List.of("--- Who played ---", "Carla", "Dario"), texts(dialog().findViewById(R.id.playing_teams_layout)));
		answer(BUTTON_POSITIVE);

		((View) find(games, "Inter").getParent().getParent()).performLongClick();
		settle();
		assertEquals(activity.getString(R.string.delete_single_result_msg), shadowOf(dialog()).getMessage().toString());
		answer(BUTTON_POSITIVE);
		assertEquals(List.of("Blue team|Red team"), rows("select teama_name, teamb_name from results"));
		assertEquals(List.of("Blue team", "0", ":", "2", "Red team"), texts(games));

		// Position 0 is Old, which has no matches.
		choose(R.id.played_tour_spinner, 0);
		click(R.id.btn_show_played);
		assertEquals(List.of(), texts(games));
	}

	@Test
	public void rankingUsesTheTournamentPointsAndTheTieBreakOnes() {
		histories();
		open(6);
		tournament("Cup", 3, 1, 0, 2, 1, 1);
		match(1, 2, 0, 1, 0, false); // Anna Bruno win: 3, Carla Dario lose: 0
		match(2, 3, 0, 3, 1, true);  // Carla Dario win the tie-break: 2, Elio Fabio lose it: 1
		match(3, 4, 0, 4, 5, true);  // Gino Ivo win the tie-break: 2, Elio Fabio lose it: 1
		open(7);
		click(R.id.btn_show_ranking);
		assertEquals(activity.getString(R.string.table_title_ranking), text(R.id.txt_table_title));
		// points first, then goal difference (Carla over Elio, who scored more), then goals for (Gino over Carla)
		assertEquals(Arrays.asList("", "Pts", "P", "W", "D", "L", "GF", "GA", "GD",
				"Anna", "3", "1", "1", "0", "0", "1", "0", "1", "Bruno", "3", "1", "1", "0", "0", "1", "0", "1",
				"Gino", "2", "1", "1", "0", "0", "5", "4", "1", "Ivo", "2", "1", "1", "0", "0", "5", "4", "1",
				"Carla", "2", "2", "1", "0", "1", "3", "2", "1", "Dario", "2", "2", "1", "0", "1", "3", "2", "1",
				"Elio", "2", "2", "0", "0", "2", "5", "8", "-3", "Fabio", "2", "2", "0", "0", "2", "5", "8", "-3"),
				texts(activity.findViewById(R.id.played_games_layout)));
	}

	@Test
	public void sharesTheResultsThenDeletesThemAndTheTournament() throws Exception {
		histories();
		open(6);
		tournament("Cup");
		match(1, 2, 1, 2, 0, false);
		open(7);
		click(R.id.btn_show_played);
		click(R.id.share_tournament_fab);
		assertSharedPicture();

		click(R.id.delete_results_fab);
		answer(BUTTON_POSITIVE);
		assertMessage(R.string.results_deleted_title, R.string.results_deleted_msg);
		assertEquals(List.of(), rows("select id from results union all select id from played_team"));
		assertEquals(List.of(), texts(activity.findViewById(R.id.played_games_layout)));

		click(R.id.delete_tournament_fab);
		answer(BUTTON_POSITIVE);
		assertEquals(List.of(), rows("select id from tournament"));
		// With no tournament left, the spinner gets no adapter.
		assertNull(((Spinner) activity.findViewById(R.id.played_tour_spinner)).getAdapter());
	}

	@Test
	public void slipADeletedTournamentTakesItsPointsAway() {
		open(6);
		tournament("Cup", 5);
		open(7);
		click(R.id.delete_tournament_fab);
		answer(BUTTON_POSITIVE);
		open(6);
		tournament("Cup");
		// Recreating Cup with blank points stores 3 for a win, not the 5 of the deleted
		// tournament.
		assertEquals(List.of("3"), rows("select score_win from champ_score where name = 'Cup'"));
	}

	@Test
	public void aDatabaseOfVersionFiveGetsThePointsTableAndTheTieBreakColumn() {
		// version 5 had no champ_score table and no tiebreak column in results
		SQLiteDatabase old = SQLiteDatabase.openDatabase(activity.getDatabasePath(DBHelper.DATABASE_NAME).getPath(), null, 0);
		old.execSQL("drop table champ_score");
		old.execSQL("drop table results");
		old.execSQL("create table results (id integer primary key AUTOINCREMENT, t_id integer, teama_id integer,"
				+ " teama_name text, teamb_id integer, teamb_name text, score_a integer, score_b integer)");
		// Version 5 makes the next DBHelper open upgrade the file.
		old.setVersion(5);
		old.close();
		open(6);
		tournament("Cup", 3);
		assertEquals(List.of("Cup|3"), rows("select name, score_win from champ_score"));
		// The query must not fail, which needs the tiebreak column to exist; no rows are expected.
		assertEquals(List.of(), rows("select tiebreak from results"));
	}

	// ---------------------------------------------------------------- helpers

	private void histories() {
		// Each line is one draw of two players; the team names are offered in consecutive pairs,
		// Juventus with Milan and Inter with Roma.
		write("players_history.txt", "Anna|Bruno\nCarla|Dario\nElio|Fabio\nGino|Ivo\n");
		write("teams_history.txt", "Juventus\nMilan\nInter\nRoma\n");
	}

	private String field(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** The add-tournament dialog: the name (null keeps today's date) and the points, blank ones left blank. */
	private void tournament(String name, int... points) {
		click(R.id.add_tournament_fab);
		if (name != null) {
			((EditText) dialog().findViewById(R.id.txtNewChampionship)).setText(name);
		}
		for (int i = 0; i < points.length; i++) {
			((EditText) dialog().findViewById(POINTS[i])).setText(String.valueOf(points[i]));
		}
		answer(BUTTON_POSITIVE);
	}

	/** Opens a choice dialog (first or second team, or the pair of team names) and chooses the n-th draw. */
	private void pick(int id, int n) {
		click(id);
		ViewGroup list = dialog().findViewById(R.id.playing_teams_layout);
		List<View> draws = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Exact class comparison keeps only plain LinearLayout children as draws, leaving out
			// subclasses; n is 1-based.
			if (list.getChildAt(i).getClass() == LinearLayout.class) {
				draws.add(list.getChildAt(i));
			}
		}
		draws.get(n - 1).performClick();
		answer(BUTTON_POSITIVE);
	}

	private void score(int id, int goals) {
		click(id);
		((EditText) dialog().findViewById(R.id.score_inserted)).setText(String.valueOf(goals));
		answer(BUTTON_POSITIVE);
	}

	/** Plays a match in section 6: draws a and b of players_history.txt, pair of teams_history.txt (0: none). */
	private void match(int a, int b, int pair, int goalsA, int goalsB, boolean tiebreak) {
		pick(R.id.add_first_team_fab, a);
		pick(R.id.add_second_team_fab, b);
		if (pair > 0) {
			pick(R.id.teams_score_board, pair);
		}
		score(R.id.score_team_A, goalsA);
		score(R.id.score_team_B, goalsB);
		if (tiebreak) {
			click(R.id.chk_player_tiebreak);
		}
		click(R.id.score_save_fab);
	}

	private void choose(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		settle();
	}

	private String spinner(int id) {
		return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
	}

	private void assertMessage(int title, int msg) {
		ShadowAlertDialog shown = shadowOf(dialog());
		assertEquals(activity.getString(title), shown.getTitle().toString());
		assertEquals(activity.getString(msg), shown.getMessage().toString());
		answer(BUTTON_POSITIVE);
	}

	/**
	 * Depth-first search returning the first view whose text equals the text given, or null when
	 * none does.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** All the texts shown inside a view, in order. */
	private static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		if (v instanceof TextView) {
			all.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return all;
	}

	private void db(String sql) {
		new DBHelper(activity).getWritableDatabase().execSQL(sql);
	}

	/** The rows of a query, each row's columns joined by |. */
	private List<String> rows(String sql) {
		List<String> all = new ArrayList<>();
		// The cursor is closed by try-with-resources; a NULL column becomes the text null in the
		// joined row.
		try (Cursor c = new DBHelper(activity).getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				String[] row = new String[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getString(i);
				}
				all.add(String.join("|", row));
			}
		}
		return all;
	}

}
