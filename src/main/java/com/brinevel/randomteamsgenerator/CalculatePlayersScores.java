package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Rebuilds the shared "ranking" table from one tournament's match results, crediting every player
 * of each team with that team's points and goals.
 */
public class CalculatePlayersScores {

	private Context mContext = null;
	private int pWin = 0;
	private int pDraw = 0;
	private int pLose = 0;
	private int p_TieWin = 0;
	private int p_TieDraw = 0;
	private int p_TieLose = 0;
	private DBHelper myDB;

	public CalculatePlayersScores(Context context) {
		mContext = context;
		myDB = new DBHelper(mContext);
	}

	/**
	 * Clears all ranking rows first, so the table only ever holds this tournament; the team
	 * ranking clears and refills the same table.
	 */
	public void generateRanking(int id) {

		myDB.deleteAllrecords("ranking");

		String mTournament = myDB.getTournamentNameByID(id);
		// Point values must be loaded before the loop; with no stored values for this tournament
		// name, the defaults 3 win, 1 draw, 0 loss apply.
		getScorePoints(mTournament);
		Cursor res = myDB.getTournamentResults(id);
		int pA = 0;
		int pB = 0; // Points earned by team a and b
		int whatA = 0;
		int whatB = 0; // Result of the match for team A and team B
		int score_a, score_b, teama_id, teamb_id, tie;

		// An empty result set leaves the ranking empty.
		if (res.moveToFirst()) {
			do {
				// Retrieve match data
				score_a = res.getInt(res.getColumnIndex("score_a"));
				score_b = res.getInt(res.getColumnIndex("score_b"));
				teama_id = res.getInt(res.getColumnIndex("teama_id"));
				teamb_id = res.getInt(res.getColumnIndex("teamb_id"));
				// All columns are read before the cursor is advanced below, so moving early does
				// not lose this match; the loop ends once isAfterLast is true.
				tie = res.getInt(res.getColumnIndex("tiebreak"));

				// Calculate the points and match result
				res.moveToNext();
				// Check for tie
				if (tie == 1) {
					if (score_a == score_b) {
						// draw
						pA = p_TieDraw;
						pB = p_TieDraw;
						// Result codes are 0 draw, 1 win, 2 loss, mirrored for the other side.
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
				updatePlayerRanking(teama_id, pA, score_a, score_b, whatA);
				// Update points for team b
				updatePlayerRanking(teamb_id, pB, score_b, score_a, whatB);

			} while (res.isAfterLast() == false);

		}
		res.close();
	}

	private void updatePlayerRanking(int teamid, int points, int score_me, int score_oppo, int what) {
		// get the players who played on this team
		ArrayList<String> mPlayers = myDB.getPlayersWhoPlayed(teamid);
		// Every listed player gets the team's full points and score for the match.
		for (String player : mPlayers) {
			// Ranking rows are keyed by player name; a missing one is created before it is read
			// back.
			if (myDB.getRankingPlayerID(player) == -1) {
				// Player was never inserted
				myDB.insertRanking(player);
			}
			Cursor rank = myDB.getPlayerRankingData(player);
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
				// A code other than 0, 1 or 2 still counts the match but adds to none of won, draw
				// or lost.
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
				// Goal difference is recomputed from the totals, e.g. gf 7 and gs 4 give dr 3.
				dr = gf - gs;

				// Ok Update
				myDB.updatePlayerRanking(player, totpoints, matches, won, draw, lost, gf, gs, dr);
			}
			rank.close();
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
