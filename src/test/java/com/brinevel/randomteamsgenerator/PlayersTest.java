/*
 * Covers the Players section (menu entry 3) and the Random Players draw (menu entry 1). Players
 * are put in the database through DBHelper, and the draw history goes into players_history.txt
 * with one team per line and names joined by "|". Both happen before a section opens, so the
 * section reads them as it builds. The draw tests choose team size and count in the spinners,
 * press the draw button, then check the shown texts, the history file and the history toggle.
 * Several histories leave unused teams that cannot make a full draw. texts is shared with
 * HistoryTest.
 */
package com.brinevel.randomteamsgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppDriver {

	// ---------- 3 Players ----------

	@Test
	public void addsRenamesAndDeletesPlayersAndDeletesTheHistoryOnce() throws Exception {
		// Adding a player deletes the old history file and shows the history_deleted dialog; the
		// last check expects that dialog only once across the add, rename and delete steps.
		File history = write("players_history.txt", "X|Y\n");
		open(3);
		add("Anna");
		assertFalse(history.exists());
		assertEquals(activity.getString(R.string.history_deleted_title), title(dialog()));
		add("Bruno");
		assertEquals(Arrays.asList("Anna", "Bruno"), players());
		assertEquals(Arrays.asList("Anna", "Bruno"), texts(activity.findViewById(R.id.my_layout_Players)));

		// Button 1 is edit; the rename dialog uses the same txtNewTeam field as the add dialog.
		button("Anna", 1).performClick();
		((EditText) dialog().findViewById(R.id.txtNewTeam)).setText("Carla");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Carla", "Bruno"), players());
		assertEquals(Arrays.asList("Carla", "Bruno"), texts(activity.findViewById(R.id.my_layout_Players)));

		button("Bruno", 0).performClick();
		settle();
		assertEquals(Arrays.asList("Carla"), players());
		assertEquals(Arrays.asList("Carla"), texts(activity.findViewById(R.id.my_layout_Players)));
		assertEquals(1, count(activity.getString(R.string.history_deleted_title)));
	}

	@Test
	public void aPlayerAddedWhileTheListIsStillLoadingLeavesNoRowOut() throws Exception {
		List<String> names = new ArrayList<>();
		// 40 players make the list take time to load, so Zed is added while the load may still be
		// running.
		for (int i = 1; i <= 40; i++)
			names.add("P" + i);
		insert(names.toArray(new String[0]));
		open(3);
		add("Zed");
		names.add("Zed");
		// Keeps settling while any thread's stack mentions PlayersManagement. The check uses sets,
		// since rows may arrive in any order.
		while (Thread.getAllStackTraces().values().stream().anyMatch(t -> Arrays.toString(t).contains("PlayersManagement")))
			settle();
		settle();
		assertEquals(new HashSet<>(names), new HashSet<>(texts(activity.findViewById(R.id.my_layout_Players))));
	}

	@Test
	public void addRefusesAnEmptyNameAndANameAlreadyThere() {
		insert("Anna");
		open(3);
		add("");
		assertEquals(activity.getString(R.string.name_cannot_be_empty_title), title(dialog()));
		// A name already present opens a dialog titled with that name, and no second row is added.
		add("Anna");
		assertEquals("Anna", title(dialog()));
		assertEquals(activity.getString(R.string.player_present_msg), shadowOf(dialog()).getMessage().toString());
		assertEquals(Arrays.asList("Anna"), players());
	}

	@Test
	public void deletingTheLastPlayerIsSaved() {
		insert("Anna");
		open(3);
		button("Anna", 0).performClick();
		settle();
		assertEquals(new ArrayList<String>(), players());
		// Reopening the section reads the saved list again, which must now be empty.
		open(3);
		assertEquals(new ArrayList<String>(), texts(activity.findViewById(R.id.my_layout_Players)));
	}

	// ---------- 1 Random Players ----------

	@Test
	public void drawsTeamsShowsThemTwoARowAndAppendsThemToTheHistory() throws Exception {
		// Six players in 2 teams of 3.
		List<String> names = Arrays.asList("A", "B", "C", "D", "E", "F");
		insert(names.toArray(new String[0]));
		open(1);
		choose(R.id.spinner_num_players, "3");
		choose(R.id.spinner_num_teams, "2");
		activity.findViewById(R.id.btnRandomPlayers).performClick();
		settle();

		// One history line per team drawn.
		List<String> lines = read("players_history.txt");
		assertEquals(2, lines.size());
		List<String> drawn = new ArrayList<>();
		for (String line : lines)
			drawn.addAll(Arrays.asList(line.split("\\|")));
		assertEquals(new HashSet<>(names), new HashSet<>(drawn));
		assertEquals(6, drawn.size());

		List<String> shown = new ArrayList<>();
		for (int t = 0; t < 2; t++) {
			shown.add("--- Team " + (t + 1) + " ---");
			// Each team shows a header and then its three names, in the order the file holds them.
			shown.addAll(drawn.subList(3 * t, 3 * t + 3));
		}
		ViewGroup layout = activity.findViewById(R.id.Random_Players_layout);
		assertEquals(shown, texts(layout));
		// two names a row, the third alone
		ViewGroup team = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(2, texts(team.getChildAt(0)).size());
		assertTrue(team.getChildAt(2) instanceof TextView);
	}

	@Test
	public void withTheHistoryOnNoTeamIsDrawnTwiceThenTheSwitchGoesOff() throws Exception {
		// Four players give 6 different teams of two.
		insert("A", "B", "C", "D");
		open(1);
		ToggleButton history = activity.findViewById(R.id.historySwitchPlayers);
		assertTrue(history.isChecked());
		choose(R.id.spinner_num_players, "2");
		choose(R.id.spinner_num_teams, "2");
		// three draws of two teams use up the six teams of two
		for (int i = 0; i < 3; i++) {
			assertTrue(history.isChecked());
			activity.findViewById(R.id.btnRandomPlayers).performClick();
			settle();
		}
		Set<Set<String>> teams = new HashSet<>();
		for (String line : read("players_history.txt"))
			teams.add(new HashSet<>(Arrays.asList(line.split("\\|"))));
		// Six distinct teams in the history means no team was drawn twice.
		assertEquals(6, teams.size());
		assertTrue(history.isChecked());
		// the next draw finds none left
		activity.findViewById(R.id.btnRandomPlayers).performClick();
		settle();
		assertFalse(history.isChecked());
		assertEquals(activity.getString(R.string.no_team_players_available_title), title(dialog()));
	}

	@Test
	public void whenTheUnusedTeamsCannotMakeADrawTheHistoryGoesOffAndTheDrawCompletes() throws Exception {
		// left unused: the triangles A-B-C and D-E-F, that make no three teams of two
		Set<String> drawn = draw("A|D\nB|E\nC|F\nA|E\nB|F\nC|D\nA|F\nB|D\nC|E\n", 2, 3, "A", "B", "C", "D", "E", "F");
		assertEquals(6, drawn.size());
		assertFalse(((ToggleButton) activity.findViewById(R.id.historySwitchPlayers)).isChecked());
		assertEquals(activity.getString(R.string.no_team_players_available_title), title(dialog()));
	}

	@Test
	public void aPlayerLowerThanAllOthersDoesNotStopTheNextPickOfItsTeam() throws Exception {
		// A never drawn, the others twice
		Set<String> drawn = draw("B|C\nD|E\nF|B\nC|D\nE|F\n", 2, 3, "A", "B", "C", "D", "E", "F");
		assertEquals(6, drawn.size());
	}

	@Test
	public void aTeamThatCannotBeMadeStartsTheWholeDrawAgain() throws Exception {
		// A, B and C drawn most, every team made by changing one of them used
		StringBuilder history = new StringBuilder("A|B|C\nD|B|C\nE|B|C\nF|B|C\nG|B|C\nA|D|C\nA|E|C\nA|F|C\nA|G|C\n"
				+ "A|B|D\nA|B|E\nA|B|F\nA|B|G\n");
		for (int i = 0; i < 3; i++)
			history.append("D|E|F\nD|E|G\nD|F|G\nE|F|G\n");
		Set<String> drawn = draw(history.toString(), 3, 2, "A", "B", "C", "D", "E", "F", "G");
		assertEquals(6, drawn.size());
		assertFalse(((ToggleButton) activity.findViewById(R.id.historySwitchPlayers)).isChecked());
		assertEquals(activity.getString(R.string.no_team_players_available_title), title(dialog()));
	}

	@Test
	public void thirteenPlayersStillHaveTheirUnusedTeamsWithTheHistoryOn() throws Exception {
		// 20 of the 78 teams of two drawn before
		String history = "A|B\nC|D\nE|F\nG|H\nI|J\nK|L\nA|C\nB|D\nE|G\nF|H\nI|K\nJ|L\nA|D\nB|C\nE|H\nF|G\nI|L\nJ|K\n"
				+ "A|E\nB|F\n";
		Set<String> drawn = draw(history, 2, 6, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M");
		// 6 teams of 2 show 12 different players, and the history stays on.
		assertEquals(12, drawn.size());
		assertTrue(((ToggleButton) activity.findViewById(R.id.historySwitchPlayers)).isChecked());
	}

	@Test
	public void drawingWithNoPlayersSaysSo() {
		open(1);
		activity.findViewById(R.id.btnRandomPlayers).performClick();
		settle();
		assertEquals(activity.getString(R.string.no_players_found_title), title(dialog()));
	}

	// ---------- helpers ----------

	private void add(String name) {
		activity.findViewById(R.id.add_players_fab).performClick();
		((EditText) dialog().findViewById(R.id.txtNewTeam)).setText(name);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The delete (0) or edit (1) button on the row of a player. */
	private View button(String player, int which) {
		ViewGroup rows = activity.findViewById(R.id.my_layout_Players);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).equals(Arrays.asList(player)))
				return ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getChildAt(which);
		throw new AssertionError("no row " + player);
	}

	/** Draws nTeams teams of nPlayers with the history given, and returns the different players shown. */
	private Set<String> draw(String history, int nPlayers, int nTeams, String... names) throws Exception {
		insert(names);
		write("players_history.txt", history);
		open(1);
		choose(R.id.spinner_num_players, String.valueOf(nPlayers));
		choose(R.id.spinner_num_teams, String.valueOf(nTeams));
		activity.findViewById(R.id.btnRandomPlayers).performClick();
		settle();
		List<String> shown = texts(activity.findViewById(R.id.Random_Players_layout));
		assertEquals(nTeams * (nPlayers + 1), shown.size());
		Set<String> drawn = new HashSet<>();
		for (int t = 0, at = 0; t < nTeams; t++, at += nPlayers + 1) {
			assertEquals("--- Team " + (t + 1) + " ---", shown.get(at));
			drawn.addAll(shown.subList(at + 1, at + nPlayers + 1));
		}
		return drawn;
	}

	/**
	 * Matches the item by equals against the adapter's values and fails if no item matches.
	 */
	private void choose(int spinnerId, String item) {
		Spinner spinner = activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				settle();
				return;
			}
		throw new AssertionError("no item " + item);
	}

	/**
	 * Each call opens and closes its own DBHelper.
	 */
	private void insert(String... names) {
		DBHelper db = new DBHelper(activity);
		for (String n : names)
			db.insertPlayer(n);
		db.close();
	}

	private List<String> players() {
		DBHelper db = new DBHelper(activity);
		List<String> all = db.getAllPlayers();
		db.close();
		return all;
	}

	private String title(Dialog d) {
		return shadowOf((android.app.AlertDialog) d).getTitle().toString();
	}

	/**
	 * Counts every AlertDialog with that title shown so far in the test, not only the one on top.
	 */
	private long count(String title) {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog
				&& title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))).count();
	}

	private List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(activity.getFilesDir(), name).toPath());
	}

	/** The texts shown, row by row; the rows' Del and Edit buttons left out. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof Button)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

}
