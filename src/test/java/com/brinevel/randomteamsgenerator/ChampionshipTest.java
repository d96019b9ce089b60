/*
 * Drives the Championship section after the default teams are imported, and checks both what it
 * stores in SQLite and what it shows on screen. Each test creates championships through the add
 * dialog. It then reads the days, champ_score, ranking and lastdays tables through a DBHelper
 * connection that is opened in setup and closed after each test. It compares those rows with the
 * rows of days_games_layout. The helpers create, score and cell act on the dialog on top and on
 * layout rows by position, so they always refer to the championship and day currently shown.
 */
package com.brinevel.randomteamsgenerator;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChampionshipTest extends AppDriver {

	/**
	 * The order matches the values given to create: win, draw, lose, then tie-break win, draw and
	 * lose. create fills only as many fields as values are passed, so the rest keep the dialog's
	 * own values.
	 */
	private static final int[] POINTS = {R.id.insert_score_win, R.id.insert_score_draw, R.id.insert_score_lose,
			R.id.insert_score_tie_win, R.id.insert_score_tie_draw, R.id.insert_score_tie_lose};
	private View root;
	private DBHelper helper;
	private SQLiteDatabase db;

	/** First start: import the default teams, then open Championship from the menu. */
	@Before
	public void importTeamsAndOpen() {
		// The league count below guards the numbers the tests rely on: 20 teams give 38 days of 10
		// matches, or 380 rows.
		importDefaultTeams();
		helper = new DBHelper(activity);
		db = helper.getWritableDatabase();
		assertEquals(20, q("select count(*) from fifa where lega = 'TIM Serie A'"));
		// Menu entry 8 is Championship, the entry MainActivityTest pairs with
		// championship_spinner.
		root = open(8);
	}

	@After
	public void closeDb() {
		helper.close();
	}

	/**
	 * Reads the first column of the first row as an int, so it suits only queries that return at
	 * least one row, such as count(*) or max().
	 */
	private int q(String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * A null name keeps the name the dialog proposes; the first test expects that name to be
	 * MyUtility.getDate().
	 */
	private void create(String name, String... points) {
		click(R.id.add_champioship_fab);
		if (name != null)
			((EditText) dialog().findViewById(R.id.txtNewChampionship)).setText(name);
		for (int i = 0; i < points.length; i++)
			((EditText) dialog().findViewById(POINTS[i])).setText(points[i]);
		answer(BUTTON_POSITIVE);
	}

	private LinearLayout rows() {
		return (LinearLayout) root.findViewById(R.id.days_games_layout);
	}

	/**
	 * The row is a position in days_games_layout; on a day with a resting team, the last row is
	 * the rest row.
	 */
	private String cell(int row, int id) {
		return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Clicking a match row opens its score dialog; tie sets the tie-break box, which is saved in
	 * the balilla column.
	 */
	private void score(int row, int a, int b, boolean tie) {
		rows().getChildAt(row).performClick();
		settle();
		((EditText) dialog().findViewById(R.id.insert_score_A)).setText(String.valueOf(a));
		((EditText) dialog().findViewById(R.id.insert_score_B)).setText(String.valueOf(b));
		((CheckBox) dialog().findViewById(R.id.chk_tiebreak)).setChecked(tie);
		answer(BUTTON_POSITIVE);
	}

	/**
	 * Joins the title and message of the dialog on top, so the tests can match both in one string.
	 */
	private String message() {
		return shadowOf(dialog()).getTitle() + ": " + shadowOf(dialog()).getMessage();
	}

	/** Each team plays once a day; each pair meets twice, once at home each, one leg each. */
	private void assertRoundRobin(String name, int teams, int days) {
		String n = "name = '" + name + "'";
		// With 20 teams each plays 19 others twice, giving 38 days; with 3 teams the rest
		// placeholder makes 4, giving 6 days.
		assertEquals(days, q("select max(day) from days where " + n));
		// 38 days times 20 teams over 2 gives 380 matches.
		assertEquals(days * teams / 2, q("select count(*) from days where " + n));
		// Lists each team's appearances per day as home or away and counts any team that does not
		// appear exactly once on a day.
		assertEquals(0, q("select count(*) from (select t, day from (select teama t, day from days where " + n
				+ " union all select teamb, day from days where " + n + ") group by t, day having count(*) <> 1)"));
		// Each unordered pair needs one first-leg row mirrored by one return-leg row: 20 teams
		// give 20 * 19 / 2 = 190 pairs.
		assertEquals(teams * (teams - 1) / 2, q("select count(*) from days a join days b on a.teama = b.teamb and a.teamb = b.teama"
				+ " and a.way = 'ANDATA' and b.way = 'RITORNO' where a." + n + " and b." + n));
		// First-leg days are 1 to days/2, so 19 of 38. SQLite compares the two conditions as 0 or
		// 1, which counts every row where they differ.
		assertEquals(0, q("select count(*) from days where " + n + " and (way = 'ANDATA') <> (day <= " + days / 2 + ")"));
	}

	@Test
	public void createsTheRoundRobinDaysOfTheLeagueWithItsPointValues() {
		String today = MyUtility.getDate();
		create(null, "2", "1", "0", "2", "1", "1");

		// The 20 teams of TIM Serie A.
		assertRoundRobin(today, 20, 38);
		assertEquals(1, q("select count(*) from champ_score where name = '" + today + "' and score_win = 2 and score_draw = 1"
				+ " and score_lose = 0 and score_tie_win = 2 and score_tie_draw = 1 and score_tie_lose = 1"));
		assertEquals(today, ((Spinner) root.findViewById(R.id.championship_spinner)).getSelectedItem());
		assertEquals("Day 1 - first leg", text(R.id.txt_day_title));
		assertEquals(10, rows().getChildCount());
		// Day 1 rows, in insertion order, must match the layout rows in order; an unplayed match
		// shows "-" as its score.
		Cursor c = db.rawQuery("select teama, teamb from days where day = 1 order by id", null);
		for (int i = 0; c.moveToNext(); i++) {
			assertEquals(c.getString(0), cell(i, R.id.ex_teamA));
			assertEquals(c.getString(1), cell(i, R.id.ex_teamB));
			assertEquals("-", cell(i, R.id.ex_scoreA));
		}
		c.close();
	}

	@Test
	public void withAnOddNumberOfTeamsOneRestsEachDay() {
		// Removing Venezia leaves 19 teams; the rest placeholder is the 20th, so the round robin
		// counts match the even league.
		helper.deleteFifaTeam("EUROPE", "ITALY", "TIM Serie A", "Venezia");
		create("Odd");

		assertRoundRobin("Odd", 20, 38);
		// One team rests on each of the 38 days.
		assertEquals(38, q("select count(*) from days where teama = 'SQUADRA-A-RIPOSO' or teamb = 'SQUADRA-A-RIPOSO'"));
		// Removing the placeholder from teama || teamb leaves the resting team's name; each of the
		// 19 teams rests twice, once in each leg.
		assertEquals(19, q("select count(*) from (select replace(teama || teamb, 'SQUADRA-A-RIPOSO', '') t from days"
				+ " where teama = 'SQUADRA-A-RIPOSO' or teamb = 'SQUADRA-A-RIPOSO' group by t having count(*) = 2)"));
		// 9 matches plus the rest row, which reads "Rests : " followed by the team.
		assertEquals(10, rows().getChildCount());
		for (int i = 0; i < 9; i++)
			assertFalse(cell(i, R.id.ex_teamA).isEmpty());
		Cursor c = db.rawQuery("select replace(teama || teamb, 'SQUADRA-A-RIPOSO', '') from days where day = 1"
				+ " and (teama = 'SQUADRA-A-RIPOSO' or teamb = 'SQUADRA-A-RIPOSO')", null);
		c.moveToFirst();
		assertEquals("Rests : " + c.getString(0), cell(9, R.id.ex_rest_team));
		c.close();
	}

	@Test
	public void refusesAUsedNameAndALeagueOfFewerThanThreeTeams() {
		create("Cup");
		// Names are compared without case, so "cup" is refused after "Cup".
		create("cup");
		assertEquals("Name already used: A tournament or championship with this name already exists.", message());
		// Only the 380 rows of Cup exist, so the refused creation wrote nothing.
		assertEquals(380, q("select count(*) from days"));

		// Only two teams are left, fewer than the three a championship needs.
		db.execSQL("delete from fifa where name not in ('Inter', 'Milan')");
		create("Derby");
		assertEquals("Not enough teams: A championship needs at least three teams in the chosen league.", message());
		assertEquals(0, q("select count(*) from days where name = 'Derby'"));
		assertEquals(0, q("select count(*) from champ_score where name = 'Derby'"));
	}

	@Test
	public void browsesTheDaysAndChoosesAnotherChampionship() {
		// Even is created first, so it holds position 0 in the spinner; Three is selected once it
		// is created.
		create("Even");
		db.execSQL("delete from fifa where name not in ('Inter', 'Milan', 'Roma')");
		create("Three");
		assertRoundRobin("Three", 4, 6);
		// Three teams give one match plus one rest row per day.
		assertEquals(2, rows().getChildCount());

		// Moving back from day 1 stays on day 1, and six moves forward from day 1 stop at day 6.
		click(R.id.move_back_fab);
		assertEquals("Day 1 - first leg", text(R.id.txt_day_title));
		for (int i = 0; i < 6; i++)
			click(R.id.move_forward_fab);
		assertEquals("Day 6 - return leg", text(R.id.txt_day_title));
		click(R.id.move_back_fab);
		click(R.id.move_back_fab);
		assertEquals("Day 4 - return leg", text(R.id.txt_day_title));
		// The day shown is saved in lastdays, and the first row shown belongs to day 4.
		assertEquals(4, q("select day from lastdays where name = 'Three'"));
		assertEquals(1, q("select count(*) from days where name = 'Three' and day = 4 and teama = '" + cell(0, R.id.ex_teamA)
				+ "' and teamb = '" + cell(0, R.id.ex_teamB) + "'"));

		// Going to the ranking and back returns to the saved day 4, not day 1.
		click(R.id.btn_show_championship_rank);
		click(R.id.btn_show_days);
		assertEquals("Day 4 - return leg", text(R.id.txt_day_title));
		assertEquals(2, rows().getChildCount());

		Spinner spinner = (Spinner) root.findViewById(R.id.championship_spinner);
		// Choosing Even shows its own day 1; row 9, the last of its 10 matches, belongs to that
		// day.
		spinner.setSelection(0);
		settle();
		assertEquals("Even", spinner.getSelectedItem());
		assertEquals("Day 1 - first leg", text(R.id.txt_day_title));
		assertEquals(10, rows().getChildCount());
		assertEquals(1, q("select count(*) from days where name = 'Even' and day = 1 and teama = '" + cell(9, R.id.ex_teamA)
				+ "' and teamb = '" + cell(9, R.id.ex_teamB) + "'"));
	}

	@Test
	public void aScoreWithTheTieBreakIsSavedAndShownOnTheDay() {
		create("Cup");
		String teamA = cell(2, R.id.ex_teamA);
		score(2, 2, 1, true);

		// The 2-1 result, the played flag and the tie-break flag are saved on that day-1 match
		// only.
		assertEquals(1, q("select count(*) from days where teama = '" + teamA + "' and day = 1 and scorea = 2 and scoreb = 1"
				+ " and played = 1 and balilla = 1"));
		assertEquals(1, q("select count(*) from days where played = 1"));
		assertEquals(teamA, cell(2, R.id.ex_teamA));
		assertEquals("2", cell(2, R.id.ex_scoreA));
		assertEquals("1", cell(2, R.id.ex_scoreB));
		// Reopening the same match shows the saved tie-break as checked.
		rows().getChildAt(2).performClick();
		settle();
		assertTrue(((CheckBox) dialog().findViewById(R.id.chk_tiebreak)).isChecked());
	}

	@Test
	public void theRankingUsesThePlayedMatchesAndThePointValues() {
		// Values: win 3, draw 1, lose 0, tie-break win 2, tie-break draw 1, tie-break lose 1.
		// t[2i] is the home team and t[2i+1] the away team of day-1 row i.
		create("Cup", "3", "1", "0", "2", "1", "1");
		String[] t = new String[20];
		for (int i = 0; i < 10; i++) {
			t[2 * i] = cell(i, R.id.ex_teamA);
			t[2 * i + 1] = cell(i, R.id.ex_teamB);
		}
		score(0, 3, 0, false); // t0 3 pt +3
		score(1, 1, 0, false); // t2 3 pt +1
		score(2, 2, 1, true); // t4 2 pt, t5 1 pt -1 (tie-break)
		score(3, 1, 1, false); // t6 t7 1 pt gf 1
		score(4, 2, 2, false); // t8 t9 1 pt gf 2
		click(R.id.btn_show_championship_rank);

		assertEquals("Teams ranking", text(R.id.txt_day_title));
		// A header row plus one row for each of the 20 teams.
		assertEquals(21, rows().getChildCount());
		assertEquals("Pts", ((TextView) rows().getChildAt(0).findViewById(R.id.lbl_ranking_pt)).getText().toString());
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 20; i++) {
			View row = rows().getChildAt(i);
			names.add(((TextView) row.findViewById(R.id.txt_player_name_ranking)).getText().toString());
			// Positions 1–2 have 3 points (t0, t2), position 3 has 2 (t4), positions 4–8 have 1
			// (t8, t9, t6, t7, t5), and the rest have 0.
			assertEquals(i <= 2 ? "3" : i == 3 ? "2" : i <= 8 ? "1" : "0", ((TextView) row.findViewById(R.id.txt_ranking_pt)).getText().toString());
		}
		// points, then goal difference, then goals for; the teams that did not play are level
		String[][] groups = {{t[0]}, {t[2]}, {t[4]}, {t[8], t[9]}, {t[6], t[7]}, {t[5]}, Arrays.copyOfRange(t, 10, 20), {t[3]}, {t[1]}};
		int k = 0;
		for (String[] g : groups)
			assertEquals(new HashSet<String>(Arrays.asList(g)), new HashSet<String>(names.subList(k, k += g.length)));
		// dr is 3 here, matching t0's 3-0 margin.
		assertEquals(1, q("select count(*) from ranking where player = '" + t[0] + "' and matches = 1 and won = 1 and gf = 3 and dr = 3"));
	}

	@Test
	public void deletesAChampionshipAndSharesTheDay() {
		create("Even");
		create("Cup");
		// Sharing the day shown must start a chooser with a saved picture.
		click(R.id.share_teams_tournament_fab);
		assertSharedPicture();

		// Deletes Cup, the championship shown, after Yes in the confirmation dialog.
		click(R.id.delete_championship_fab);
		answer(BUTTON_POSITIVE);
		assertEquals(0, q("select count(*) from days where name = 'Cup'"));
		assertEquals(0, q("select count(*) from champ_score where name = 'Cup'"));
		assertEquals(380, q("select count(*) from days where name = 'Even'"));
		Spinner spinner = (Spinner) root.findViewById(R.id.championship_spinner);
		// After the delete, the spinner holds only Even and shows its 10 matches; its lastdays row
		// stays.
		assertEquals(1, spinner.getCount());
		assertEquals("Even", spinner.getSelectedItem());
		assertEquals(10, rows().getChildCount());
		assertEquals(1, q("select count(*) from lastdays where name = 'Even'"));
	}

}
