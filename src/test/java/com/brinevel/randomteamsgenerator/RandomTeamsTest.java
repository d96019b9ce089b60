/*
 * Covers Random Teams, menu entry 0. It checks the first-start import of the default teams from
 * its dialogs, then draws of two TIM Serie A teams. A draw clicks btnRandomTeam and reads three
 * texts: the first team, "VS" and the second team. The names are shown in upper case, while
 * teams_history.txt keeps the database spelling. The tests check the star ratings, pairing by
 * nearest stars, and a history that avoids repeats until none are left.
 */
package com.brinevel.randomteamsgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RandomTeamsTest extends AppDriver {

	/** Title of the dialog on top. */
	private String title() {
		return String.valueOf(shadowOf(dialog()).getTitle());
	}

	/** First start: Yes to the import, Yes to load the teams. */
	private void importDefault() {
		// The first_time dialog asks about the import; after Yes, the import_success dialog asks
		// about loading the teams.
		assertEquals(activity.getString(R.string.first_time_title), title());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.import_success_title), title());
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private String[] draw() {
		activity.findViewById(R.id.btnRandomTeam).performClick();
		settle();
		return new String[] {text(R.id.txtSelectedRandomteam), text(R.id.txtSelectedRandomteamVS),
				text(R.id.txtSelectedRandomteam2)};
	}

	private float stars(String team) {
		return new DBHelper(activity).getTeamRating(team);
	}

	@Test
	public void firstStartImportsTheDefaultTeams() {
		importDefault();
		DBHelper db = new DBHelper(activity);
		// 28 teams in fifa, 20 of them in TIM Serie A.
		assertEquals(28, db.numberOfRows("fifa"));
		assertEquals(20, db.getFifaTeams("EUROPE", "ITALY", "TIM Serie A").size());
		// OVERALL made into stars: 84 -> 4.25, 77 -> 3.75, 70 -> 3.5
		assertEquals(4.25f, stars("Inter"), 0f);
		assertEquals(3.75f, stars("Fiorentina"), 0f);
		assertEquals(3.5f, stars("Venezia"), 0f);
		Cursor c = db.getFifaTeam("Juventus");
		assertTrue(c.moveToFirst());
		assertEquals(81, c.getInt(c.getColumnIndex("att")));
		assertEquals("juventus", c.getString(c.getColumnIndex("logo")));
		c.close();
		String[] shown = draw();
		// The list is upper-cased because the name shown is upper case.
		assertTrue(db.getFifaTeams("EUROPE", "ITALY", "TIM Serie A").toString().toUpperCase().contains(shown[0]));
	}

	@Test
	public void drawsTwoTeamsOfTheLeagueWithTheClosestStars() throws Exception {
		importDefault();
		String[] shown = draw();
		assertNotEquals(shown[0], shown[2]);
		assertEquals("VS", shown[1]);
		// Each draw adds two lines to the history.
		List<String> history = Files.readAllLines(new File(activity.getFilesDir(), "teams_history.txt").toPath());
		assertEquals(2, history.size());
		assertEquals(shown[0], history.get(0).toUpperCase());
		assertEquals(shown[2], history.get(1).toUpperCase());
		// rating switch on: no other team is nearer in stars to the first one than the second
		float first = stars(shown[0]);
		// 5 is only the starting bound; min replaces it with the first other team's distance.
		float best = 5;
		for (String team : new DBHelper(activity).getFifaTeams("EUROPE", "ITALY", "TIM Serie A")) {
			if (!team.equalsIgnoreCase(shown[0])) {
				best = Math.min(best, Math.abs(stars(team) - first));
			}
		}
		// The second team's distance must equal the least distance exactly.
		assertEquals(best, Math.abs(stars(shown[2]) - first), 0f);
	}

	@Test
	public void historyGivesEveryTeamOnceThenWarnsAndTurnsItselfOff() throws Exception {
		importDefault();
		Set<String> drawn = new HashSet<>();
		// Ten draws of two must use all 20 teams once.
		for (int i = 0; i < 10; i++) {
			String[] shown = draw();
			drawn.add(shown[0]);
			drawn.add(shown[2]);
		}
		assertEquals(20, drawn.size());
		ToggleButton history = (ToggleButton) activity.findViewById(R.id.historySwitch);
		assertTrue(history.isChecked());
		// The eleventh draw finds no team left: the warning must be among the dialogs shown, and
		// the switch goes off.
		draw();
		boolean warned = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			warned |= d instanceof android.app.AlertDialog && activity.getString(R.string.no_teams_available_title)
					.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()));
		}
		assertTrue(warned);
		assertFalse(history.isChecked());
	}

	@Test
	public void historySwitchedOffAndOnAgainStillDrawsOnlyTheTeamsNotDrawnYet() throws Exception {
		importDefault();
		// drawn before: every team but Inter (4.25 stars) and Venezia (3.5), who have no other team with their stars left
		StringBuilder history = new StringBuilder();
		for (String team : new DBHelper(activity).getFifaTeams("EUROPE", "ITALY", "TIM Serie A")) {
			if (!team.equals("Inter") && !team.equals("Venezia")) {
				history.append(team).append('\n');
			}
		}
		write("teams_history.txt", history.toString());
		// Reopening the section makes it read the history just written.
		open(0);
		// Turning the switch off and on again must not forget the teams already drawn.
		click(R.id.historySwitch);
		click(R.id.historySwitch);
		assertTrue(((ToggleButton) activity.findViewById(R.id.historySwitch)).isChecked());
		String[] shown = draw();
		assertEquals(Set.of("INTER", "VENEZIA"), Set.of(shown[0], shown[2]));
	}

	@Test
	public void fewerThanTwoTeamsShowsTheNoTeamsMessage() {
		// No to the import leaves no teams, so the draw shows "NO TEAMS FOUND!" and writes no
		// history.
		answer(DialogInterface.BUTTON_NEGATIVE);
		String[] shown = draw();
		assertEquals("NO TEAMS FOUND!", shown[0]);
		assertEquals(activity.getString(R.string.no_teams_found_title), title());
		assertFalse(new File(activity.getFilesDir(), "teams_history.txt").exists());
	}

}
