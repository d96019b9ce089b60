/*
 * Persists the app's data in two places: team, player and league-selection records go through
 * DBHelper tables, while histories and downloaded lists are plain private files with one entry per
 * line. The three selection fields are shared state. getLastUsed loads them from the lastused
 * table, and readTeams and populateTempTeams call it before choosing which league's teams to load,
 * falling back to a default league when nothing is stored. File methods report success or failure
 * with a toast from U.MOSTRA and log errors instead of throwing. Readers return an empty result
 * when the file is missing.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class DatiApplicazione {
	private static final String TAG = DatiApplicazione.class.getName();
	static final String FILENAME_PLAYERS = "players.txt";
	private static final String FILENAME_TEAMS = "teams.txt";
	/**
	 * Package-visible so DeleteHistory can pass these names to deleteFile.
	 */
	static final String FILENAME_PLAYERS_HISTORY = "players_history.txt";
	static final String FILENAME_TEAMS_HISTORY = "teams_history.txt";
	Context fileContext;
	Resources mTesti;
	MyUtility U;
	/**
	 * Files directory with a separator on each side; deleteFile and saveScreen append a bare file
	 * name to it.
	 */
	String PATH = "";
	DBHelper myDB;

	/**
	 * Continent, state and league of the current selection, loaded by getLastUsed; all three must
	 * be non-null for the stored selection to be used.
	 */
	private String selCont = null;
	private String selState = null;
	private String selLeague = null;

	static final String FILENAME_DAYS_HISTORY = "day_history.txt";
	static final String FILENAME_OUT_HISTORY = "players_history.txt";


	public DatiApplicazione(Context mContext) {

		fileContext = mContext;
		U = new MyUtility(fileContext);
		PATH = "/" + fileContext.getFilesDir().getAbsolutePath()
				+ "/" ;

		mTesti = fileContext.getResources();
		myDB = new DBHelper(fileContext);

	}

	/**
	 * Replaces the teams table with the given entries and then rebuilds temp_teams. An entry of
	 * the form name|rating is split at the bar, so "Reds|4.5" inserts Reds with rating 4.5. An
	 * entry without a bar gets rating 0, and a rating that does not parse as a float throws
	 * NumberFormatException.
	 */
	public void saveTeamsToFile(ArrayList<String> data) {

		myDB.deleteAllrecords("teams");

		for (String team : data) {
			if (team.contains("|")) {
				String[] dati = team.split("\\|");
				myDB.insertTeam(dati[0],Float.valueOf(dati[1]));
			} else {
				myDB.insertTeam(team,0f);
			}

		}

		// temp_teams is refilled from the selected league, not from the entries just saved.
		populateTempTeams();

	}

	public void populateTempTeams() {

		// Refreshes the selection fields so the query below uses what is stored in lastused.
		getLastUsed();

		myDB.deleteAllrecords("temp_teams");

		Cursor res = null;

		// Se sono stati valorizzati leggo dal DB
		if (selCont!=null && selState!=null && selLeague!=null ) {
			res = myDB.getFifaTeamsDB(selCont,selState,selLeague);
		} else {
			// Used when any of the three selection values is missing.
			res = myDB.getFifaTeamsDB("europa","italia","TIM Serie A");
		}

		// An empty result makes moveToFirst return false, leaving temp_teams empty.
		if (res.moveToFirst()) {
			while (!res.isAfterLast()) {
				myDB.insertTempTeam(res.getString(res.getColumnIndex("name")),res.getFloat(res.getColumnIndex("rating")));
				res.moveToNext();
			}
		}

		res.close();

	}


	/**
	 * Returns the team names of the stored league. With no stored selection it loads the default
	 * league and writes it to lastused, so the next call finds a selection.
	 */
	public ArrayList<String> readTeams() {

		ArrayList<String> mTeams;
		getLastUsed();

		if (selCont!=null && selState!=null && selLeague!=null )
			mTeams = myDB.getFifaTeams(selCont,selState,selLeague);
		else {
			mTeams = myDB.getFifaTeams("EUROPE","ITALY","TIM Serie A");
			// Clearing first keeps lastused at one row, which matters because getLastUsed reads
			// only the first row.
			myDB.deleteAllrecords("lastused");
			myDB.insertLastUsed("EUROPE","ITALY","TIM Serie A");
		}

		return (mTeams);

	}


	/**
	 * Copies the first lastused row into the selection fields; an empty table or any exception
	 * sets all three to null.
	 */
	private void getLastUsed() {
		Cursor res = null;
		try {
			res = myDB.getLastUsed();
			if (res.moveToFirst()) {
				selCont = res.getString(res.getColumnIndex("continent"));
				selState = res.getString(res.getColumnIndex("state"));
				selLeague = res.getString(res.getColumnIndex("lega"));
				res.close();
			} else {
				res.close();
				selCont = null;
				selState = null;
				selLeague = null;
			}
		} catch (Exception e) {
			// res is still null if the query itself threw, so closing is wrapped in its own try.
			try {
				res.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			selCont = null;
			selState = null;
			selLeague = null;
		}


	}

	/**
	 * Makes the current selection fields the only lastused row.
	 */
	private void setLastUsed() {

		myDB.deleteAllrecords("lastused");
		myDB.insertLastUsed(selCont, selState, selLeague);

	}



	/**
	 * Writes to the players table rather than a file: all rows are removed, then one row per list
	 * entry is inserted in list order.
	 */
	public void savePlayersToFile(ArrayList<String> data) {


		myDB.deleteAllrecords("players");

		for (String player : data) {

			myDB.insertPlayer(player);

		}

	}

	/**
	 * Returns the players table contents; the list created first is replaced by the query result.
	 */
	public ArrayList<String> readPlayersFromFile() {

		ArrayList<String> mPlayers = new ArrayList<String>();

		mPlayers = myDB.getAllPlayers();

		return (mPlayers);
	}


	/**
	 * MODE_PRIVATE overwrites teams_history.txt, writing each entry followed by a newline, which
	 * readTeamsHistoryFromFile splits on again.
	 */
	public void saveTeamsHistoryToFile(ArrayList<String> data) {

		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					fileContext.openFileOutput(FILENAME_TEAMS_HISTORY, Context.MODE_PRIVATE));

			for (String team : data) {

				outputStreamWriter.write(team + "\n");
			}

			outputStreamWriter.flush();
			outputStreamWriter.close();

			U.MOSTRA(mTesti.getString(R.string.file_save_success));

		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
			U.MOSTRA(mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
		}

	}

	/**
	 * Returns one element per line of teams_history.txt without its line terminator; a missing
	 * file is logged and yields an empty list.
	 */
	public ArrayList<String> readTeamsHistoryFromFile() {

		ArrayList<String> mATeams = new ArrayList<String>();

		try {
			InputStream inputStream = fileContext
					.openFileInput(FILENAME_TEAMS_HISTORY);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
					mATeams.add(receiveString.toString());
				}

				inputStream.close();

			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, mTesti.getString(R.string.file_not_found_message)
					+ e.toString());
		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_read_error)
					+ e.toString());
		}

		return (mATeams);

	}


	/**
	 * Overwrites players_history.txt with one line per row built from its first two columns, so
	 * each row needs at least two elements.
	 */
	public void savePlayersHistoryToFile(String[][] data) {

		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					fileContext.openFileOutput(FILENAME_PLAYERS_HISTORY, Context.MODE_PRIVATE));

			String team;

			for (int i = 0; i < data.length; i++) {
				// For example the row {"Ann", "3"} becomes the line Ann|3.
				team = data[i][0] + "|" + data[i][1];
				outputStreamWriter.write(team + "\n");
			}

			outputStreamWriter.flush();
			outputStreamWriter.close();

			U.MOSTRA(mTesti.getString(R.string.file_save_success));

		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
			U.MOSTRA(mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
		}

	}

	/**
	 * Reads players_history.txt back into rows whose columns 0 and 1 hold the trimmed text before
	 * and after the bar.
	 */
	public String[][] readPlayersHistoryFromFile() {

		ArrayList<String> mPlayers = new ArrayList<String>();
		int[] sizes = {0, 0};
		// Starts as a 0 by 0 array so a missing or unreadable file returns an empty array rather
		// than null.
		String[][] mTeams = (String[][]) Array.newInstance(String.class, sizes);

		try {
			InputStream inputStream = fileContext
					.openFileInput(FILENAME_PLAYERS_HISTORY);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
					mPlayers.add(receiveString.toString());
				}

				inputStream.close();

			}

			String[] mTPlayers;

			int[] nSizes = {mPlayers.size(), mPlayers.size()};
			mTeams = (String[][]) Array.newInstance(String.class, nSizes);

			for (int i = 0; i < mPlayers.size(); i++) {

				// Each line must contain a bar; " Ann | 3" trims to Ann and 3.
				mTPlayers = mPlayers.get(i).toString().split("\\|");

				mTeams[i][0] = mTPlayers[0].trim();
				mTeams[i][1] = mTPlayers[1].trim();

			}


		} catch (FileNotFoundException e) {
			Log.e(TAG, mTesti.getString(R.string.file_not_found_message)
					+ e.toString());
		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_read_error)
					+ e.toString());
		}

		return (mTeams);

	}


	/**
	 * Reads any private file as a list of lines; missing files and read errors are logged and give
	 * an empty list.
	 */
	public ArrayList<String> readAFile(String fileName) {

		ArrayList<String> mContent = new ArrayList<String>();

		try {

			InputStream inputStream = fileContext
					.openFileInput(fileName);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String receiveString = "";
				StringBuilder strHistory = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {

					strHistory.append(receiveString);
					mContent.add(receiveString.toString());

				}

				inputStream.close();

			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, mTesti.getString(R.string.file_not_found_message)
					+ e.toString());
		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_read_error)
					+ e.toString());
		}

		return (mContent);

	}


	/**
	 * Overwrites the named private file with one entry per line.
	 */
	public void saveToAFile(ArrayList<String> data, String fileName) {

		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					fileContext.openFileOutput(fileName, Context.MODE_PRIVATE));

			for (String team : data) {

				outputStreamWriter.write(team + "\n");
			}

			outputStreamWriter.flush();
			outputStreamWriter.close();

			U.MOSTRA(mTesti.getString(R.string.file_save_success));

		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
			U.MOSTRA(mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
		}

	}


	/**
	 * MODE_APPEND adds the single line at the end of the file, creating it if absent, instead of
	 * replacing the contents.
	 */
	public void updateAFile(String data, String fileName) {

		try {

			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					fileContext.openFileOutput(fileName, Context.MODE_APPEND));

			outputStreamWriter.append(data + "\n");

			outputStreamWriter.flush();
			outputStreamWriter.close();

			U.MOSTRA(mTesti.getString(R.string.file_save_success));

		} catch (IOException e) {
			Log.e(TAG, mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
			U.MOSTRA(mTesti.getString(R.string.file_save_error)
					+ " : " + e.toString());
		}

	}



	/**
	 * Returns File.delete's result for an existing file and true for an absent one, so callers
	 * treat a missing file as deleted; false also comes from a caught exception.
	 */
	public boolean deleteFile(String fileName) {

		File mFile;

		boolean mResult = false;


		try {

			mFile = new File(PATH + fileName);

			if (mFile.exists()) {

				mResult = mFile.delete();

				U.MOSTRA(mTesti.getString(R.string.file_delete_success));
			} else {
				U.MOSTRA(mTesti.getString(R.string.file_delete_success));
				mResult = true;
			}

		} catch (Exception e) {

			U.MOSTRA(mTesti.getString(R.string.file_delete_error) + " " + e.getMessage());

			e.printStackTrace();
		}

		return mResult;
	}


	/**
	 * Writes the bitmap as PNG to PATH plus name plus .png and returns that path, so name result
	 * gives PATH + "result.png". On an I/O error it returns the string NONE, which callers can
	 * test for.
	 */
	public String saveScreen(Bitmap bitmap, String name) {

		FileOutputStream mOut;

		try {
			mOut = new FileOutputStream(PATH + name + ".png");

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOut);

			mOut.close();

			return (PATH + name+ ".png");

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return ("NONE");

	}

}
