/*
 * Gives limits for splitting a player list, using integer division of the player count taken at
 * construction.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public class ExtractPlayers {

	ArrayList<String> mPlayers;
	int mNum;
	Context mContext;
	Resources mTesti;

	public ExtractPlayers(ArrayList<String> Players, Context context) {
		mPlayers = Players;
		mNum = mPlayers.size();
		mContext = context;
		mTesti = mContext.getResources();

	}

	public int getMaxPPerTeam() {

		int mResult = 0;

		try {

			// At least two teams, so 7 players allow 3 per team.
			mResult = mNum / 2;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResult;
	}

	public int getMaxTeams(int NPlayers) {

		int mResult = 0;

		try {

			// 10 players and a team size of 3 give 3 teams; a size of 0 throws
			// ArithmeticException, which is caught, so 0 is returned.
			mResult = mNum / NPlayers;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResult;
	}

}
