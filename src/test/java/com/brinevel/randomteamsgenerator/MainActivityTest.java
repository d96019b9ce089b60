/*
 * Checks that the app starts on Random Teams and that each of the ten menu entries sets its title
 * from menu_array and shows its section. Each section is recognised by one view from SECTION_VIEW.
 * The last entry, Help, is checked separately by its text.
 */
package com.brinevel.randomteamsgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppDriver {

	/**
	 * Entry i of the menu must show view i; Help, entry 9, has no entry here.
	 */
	private static final int[] SECTION_VIEW = {R.id.btnRandomTeam, R.id.btnRandomPlayers, R.id.teams_scroll_view,
			R.id.add_players_fab, R.id.teams_history_scroll, R.id.players_history_scroll, R.id.tour_spinner,
			R.id.played_tour_spinner, R.id.championship_spinner};

	@Test
	public void startsOnRandomTeamsAndOpensEverySectionFromTheMenu() {
		String[] titles = activity.getResources().getStringArray(R.array.menu_array);
		assertEquals(10, titles.length);
		assertEquals("Random Teams", activity.getTitle().toString());
		assertNotNull(activity.findViewById(R.id.btnRandomTeam));

		for (int section = 0; section < SECTION_VIEW.length; section++) {
			View content = open(section);
			assertEquals(titles[section], activity.getTitle().toString());
			assertNotNull(titles[section], content.findViewById(SECTION_VIEW[section]));
		}

		View help = open(9);
		assertEquals("Help", activity.getTitle().toString());
		// The help content is a ScrollView whose first child is the TextView.
		TextView text = (TextView) ((ScrollView) ((android.view.ViewGroup) help).getChildAt(0)).getChildAt(0);
		assertEquals(activity.getString(R.string.help_text), text.getText().toString());
	}

}
