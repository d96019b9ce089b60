package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.database.Cursor;

/**
 * Rebuilds the shared "ranking" table for a championship, one row per team name, with the same
 * point rules as the player ranking.
 */
public class CalculateTeamsScores {

	/**
	 * Placeholder opponent for a team sitting out a round; it is compared ignoring case and never
	 * gets a ranking row.
	 */
	private static final String WAITING_TEAM = "SQUADRA-A-RIPOSO";
	private Context mContext = null;
	private int pWin = 0;
	private int pDraw = 0;
	private int pLose = 0;
	private int p_TieWin = 0;
	private int p_TieDraw = 0;
	private int p_TieLose = 0;
	private DBHelper myDB;

	public CalculateTeamsScores(Context context) {
		mContext = context;
		myDB = new DBHelper(mContext);
	}

	/**
	 * Clears the ranking, then createAll adds a row for every team before any match is scored, so
	 * teams with no scored matches still appear with zero totals.
	 */
	public void generateRanking(String name) {

		myDB.deleteAllrecords("ranking");

		int pA,pB;								// Points earned by team a and b
		int whatA, whatB;						// Result of the match for team A and team B
		String teama, teamb;
		int score_a, score_b, balilla;
		createAll(name);
		getScorePoints(name);
		Cursor res = myDB.getAllChampionshipData(name);

		if (res.moveToFirst()) {
			do {
				// Retrieve match data
				score_a = res.getInt(res.getColumnIndex("scorea"));
				score_b = res.getInt(res.getColumnIndex("scoreb"));
				teama = res.getString(res.getColumnIndex("teama"));
				teamb = res.getString(res.getColumnIndex("teamb"));
				// balilla == 1 selects the tie point set.
				balilla = res.getInt(res.getColumnIndex("balilla"));

				// Reset per match so no value from the previous row carries over.
				pA=0;
				pB=0;
				whatA=0;
				whatB=0;

				// Calculate the points and match result
				// Check for tie
				if (balilla == 1) {
					// Is a tie coz the result deriving from balilla, calculate
					// points
					if (score_a == score_b) {
						// draw
						pA = p_TieDraw;
						pB = p_TieDraw;
						whatA = 0;
						whatB = 0;
					} else if (score_a > score_b) {
						// NFG
						pA = p_TieWin;
						pB = p_TieLose;
						whatA = 1; // a wins
						whatB = 2;
					} else {
						// NFG
						pA = p_TieLose;
						pB = p_TieWin;
						whatA = 2; // b wins
						whatB = 1;
					}
				} else {
					// Normal match
					if (score_a == score_b) {
						// draw
						pA = pDraw;
						pB = pDraw;
						whatA = 0;
						whatB = 0;
					} else if (score_a > score_b) {
						// Team A wins
						pA = pWin;
						pB = pLose;
						whatA = 1; // a wins
						whatB = 2;
					} else {
						// Team B wins
						pA = pLose;
						pB = pWin;
						whatA = 2; // b wins
						whatB = 1;
					}
				}

				// Update points for team a
				updateTeamRanking(teama, pA, score_a, score_b, whatA);
				// Update points for team b
				updateTeamRanking(teamb, pB, score_b, score_a, whatB);

				// Advanced only after both updates; an empty cursor skips the loop entirely.
				res.moveToNext();

			} while (res.isAfterLast() == false);

		}
		// A failure while closing is only printed, so the rows already written are kept.
		try {
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createAll(String name) {
		// Make sure every team of the championship has a ranking row
		String teama, teamb;
		Cursor res = myDB.getChampionshipTeams(name);
		if (res.moveToFirst()) {
			do {
				teama = res.getString(res.getColumnIndex("teama"));
				teamb = res.getString(res.getColumnIndex("teamb"));

				// Existence is checked by reading the row, so a team met in many matches is
				// inserted once.
				Cursor rank = myDB.getPlayerRankingData(teama);
				if (!rank.moveToFirst()) {
					if (!teama.equalsIgnoreCase(WAITING_TEAM)) {
						// Team was never inserted
						myDB.insertRanking(teama);
					}
				}
				rank.close();

				rank = myDB.getPlayerRankingData(teamb);
				if (!rank.moveToFirst()) {
					if (!teamb.equalsIgnoreCase(WAITING_TEAM)) {
						// Team was never inserted
						myDB.insertRanking(teamb);
					}
				}
				rank.close();

				res.moveToNext();
			} while (!res.isAfterLast());
		}
		try {
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one match to a team's row, creating the row if missing. Only the side named
	 * WAITING_TEAM is skipped; its opponent's own call still counts the match.
	 */
	private void updateTeamRanking(String team, int points, int score_me, int score_oppo, int what) {

		// Exclude data on waiting team
		if (team.equalsIgnoreCase(WAITING_TEAM)) {
			// Nothing to do
			return;
		}

		Cursor rank = myDB.getPlayerRankingData(team);

		if (!rank.moveToFirst()) {
			// Team was never inserted
			myDB.insertRanking(team);
		}
		rank.close();

		// Queried again because the first cursor was read before any insert.
		rank = myDB.getPlayerRankingData(team);

		// Get the current data
		if (rank.moveToFirst()) {
			int totpoints = rank.getInt(rank.getColumnIndex("points"));
			int matches = rank.getInt(rank.getColumnIndex("matches"));
			int won = rank.getInt(rank.getColumnIndex("won"));
			int draw = rank.getInt(rank.getColumnIndex("draw"));
			int lost = rank.getInt(rank.getColumnIndex("lost"));
			int gf = rank.getInt(rank.getColumnIndex("gf"));
			int gs = rank.getInt(rank.getColumnIndex("gs"));
			int dr = rank.getInt(rank.getColumnIndex("dr"));
			rank.close();

			totpoints = totpoints + points;
			matches++;
			switch (what) {
			case 0:
				// draw
				draw++;
				break;
			case 1:
				// won
				won++;
				break;
			case 2:
				// lost
				lost++;
				break;
			}
			gf = gf + score_me;
			gs = gs + score_oppo;
			// dr is rebuilt from the running totals, e.g. gf 10 and gs 12 give -2.
			dr = gf - gs;

			// Ok Update
			myDB.updatePlayerRanking(team, totpoints, matches, won, draw, lost, gf, gs, dr);
		}
		try {
			rank.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getPlayerValue(String name, String column) {
		int cValue = myDB.getRankingValue(name, column);
		return cValue;
	}

	private void getScorePoints(String name) {
		// Get the points for calculate scores
		Cursor points = myDB.getChampionshipScores(name);
		if (points.moveToFirst()) {
			pWin = points.getInt(points.getColumnIndex("score_win"));
			pDraw = points.getInt(points.getColumnIndex("score_draw"));
			pLose = points.getInt(points.getColumnIndex("score_lose"));
			p_TieWin = points.getInt(points.getColumnIndex("score_tie_win"));
			p_TieDraw = points.getInt(points.getColumnIndex("score_tie_draw"));
			p_TieLose = points.getInt(points.getColumnIndex("score_tie_lose"));
		} else {
			// defaults values
			pWin = 3;
			pDraw = 1;
			pLose = 0;
			p_TieWin = 3;
			p_TieDraw = 1;
			p_TieLose = 0;
		}

		points.close();
	}

}
