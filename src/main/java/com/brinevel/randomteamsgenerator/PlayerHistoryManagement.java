/*
 * Shows the saved player history as team panels and lets the user delete it. initializeMe must be
 * called first: it sets up the helpers, font and sizes, then starts LoadPlayersAsync. That task
 * reads "players_history.txt" into mPlayers off the UI thread. drawPlayers then splits each line
 * into one team's names and builds its views on a worker thread, posting them into
 * history_players_layout. The floating button asks for confirmation, clears the drawn panels and
 * deletes the file.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerHistoryManagement implements View.OnClickListener {

	/**
	 * LED-board font loaded in initializeMe and used for the team headers and every player name.
	 */
	private Typeface myFace;

	Button mBtnPlayers;
	String[][] mTeams;
	String[][] mGenerated;
	int numPlayers;
	int numTeams;
	ExtractPlayers mExtra;
	GenerateTeams mGen;
	String[][] mHistoryTeams;
	LinearLayout mLayout;
	/**
	 * Width given to each player column before the layout weight shares out the row.
	 */
	int myDp;
	MyUtility U;
	Resources mTesti;
	private MyProgressDialog mProgDialog;
	/**
	 * Text size taken from U.getTxtSize(20) and used for every TextView built here.
	 */
	private float textDP;
	int mPad;

	private boolean mIsDone = true;
	/**
	 * Alpha for the tiled board background; 255 is fully opaque.
	 */
	private int myAlpha = 255;
	/**
	 * Counts team lines drawn so far and is never reset, so only the first team ever drawn gets
	 * the top grey line vI.
	 */
	private int rCount = 0;
	FloatingActionButton fab;

	ArrayList<String> mHistoryPlayers = new ArrayList<>();
	/**
	 * Lines read from the history file, one team per line. It is replaced in doInBackground and
	 * read later by loadPlyersHistory.
	 */
	ArrayList<String> mPlayers = new ArrayList<>();
	ArrayList<String> mOutHistory = new ArrayList<>();

	DatiApplicazione mDati;

	private Context mContext;

	private View mRootView;

	/**
	 * The helpers and views are not set up here; initializeMe must run before anything is drawn or
	 * clicked.
	 */
	public PlayerHistoryManagement(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
		mDati = new DatiApplicazione(mContext);
	}

	public void initializeMe() {
		mDati = new DatiApplicazione(mContext);

		myFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/led_board-7.ttf");

		U = new MyUtility(mContext);
		mProgDialog = new MyProgressDialog(mContext);
		textDP = U.getTxtSize(20);
		myDp = U.getDP(0);
		mPad = U.getDP(25);
		mTesti = mContext.getResources();

		// The scroll view's touch listener gets the fab so scrolling can show or hide the button.
		ScrollView myList = (ScrollView) mRootView.findViewById(R.id.players_history_scroll);
		fab = (FloatingActionButton) mRootView.findViewById(R.id.delete_all_players_history_fab);
		fab.initBackground();
		fab.setOnClickListener(this);

		myList.setOnTouchListener(new ShowHideOnScroll(fab));

		// Loading starts last, because the task's callbacks use U, mProgDialog and mTesti set
		// above.
		readHistory();

	}


	/**
	 * Only the delete-all fab is handled; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_all_players_history_fab:
				deleteAll();
				break;
			default:
				break;
		}
	}

	/**
	 * Nothing is deleted here; deletion happens only from the dialog's positive button.
	 */
	private void deleteAll() {

		DeleteConfirmDialog();

	}

	/**
	 * deleteFile's boolean result picks which message is shown.
	 */
	private void deletePlayersHistory() {
		if (mDati.deleteFile("players_history.txt")) {
			U.showMessage(mTesti.getString(R.string.file_players_title), mTesti.getString(R.string.file_players_delete_success));
			U.MOSTRA(mTesti.getString(R.string.deleted_toast));
		} else {
			U.showMessage(mTesti.getString(R.string.file_teams_title), mTesti.getString(R.string.file_players_delete_error));
			U.MOSTRA(mTesti.getString(R.string.deleted_toast));
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute, so the dialog shows before the worker starts.
	 */
	private void drawPlayers() {

		mProgDialog.ShowMe(mTesti.getString(R.string.loading_players));

		// The rows are built off the UI thread. Each one is handed to the layout with post, so the
		// layout itself is only changed on the UI thread.
		Thread t = new Thread(new Runnable() {
			public void run() {
				// StopMe is posted after this returns, so it is queued behind every row insertion
				// that addRowNTeam posted.
				loadPlyersHistory();
				// Chiude il dialogo di attesa a fine lavori
				mRootView.post(new Runnable() {
					public void run() {
						mProgDialog.StopMe();
					}
				});
			}
		});
		t.start();
	}


	/**
	 * i numbers teams from 1 in file order. Lines "A|B|C" and "D|E" become team 1 with three names
	 * and team 2 with two.
	 */
	private void loadPlyersHistory() {

		if (!mPlayers.isEmpty()) {

			int i = 0;

			for (String cList : mPlayers) {

				i++;
				rCount++;

				// The pipe is escaped because split takes a regular expression; an unescaped "|"
				// would split between every character.
				String[] mRiga = cList.split("\\|");

				ArrayList<String> mStorico = new ArrayList<>(Arrays.asList(mRiga));

				addRowNTeam(mStorico, i);

			}

		}

	}


	private void readHistory() {
		new LoadPlayersAsync().execute();
	}


	/**
	 * Builds one team panel: grey line, black line, blue line, header "--- team N ---", blue,
	 * black and grey lines, then the block of names. All of it is added in a single posted
	 * runnable so the pieces stay in that order.
	 */
	private void addRowNTeam(final ArrayList<String> players, int teamNum) {
		mLayout = (LinearLayout) mRootView.findViewById(R.id.history_players_layout);

		MyRow vI = new MyRow(mContext);
		vI.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		// The same tiled drawable becomes the background of both the header and the names block.
		BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone));
		navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
		navigationBackground.setTileModeY(Shader.TileMode.REPEAT); // REPEAT
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);

		MyRow vSepar = new MyRow(mContext);
		vSepar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar.setBackgroundColor(Color.BLACK);

		MyRow vTS = new MyRow(mContext);
		vTS.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));

		TextView mViewTeam = new TextView(mContext);
		mViewTeam.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
		mViewTeam.setTextSize(textDP);
		mViewTeam.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewTeam.setGravity(Gravity.CENTER);
		mViewTeam.setBackgroundDrawable(navigationBackground);
		mViewTeam.setTypeface(myFace);
		mViewTeam.setText("--- " + mTesti.getString(R.string.team_text) + " " + teamNum + " ---");

		MyRow vTD = new MyRow(mContext);
		vTD.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));

		MyRow vSepar2 = new MyRow(mContext);
		vSepar2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar2.setBackgroundColor(Color.BLACK);

		MyRow vL = new MyRow(mContext);
		vL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

		LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1);
		LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);

		mRow.setBackgroundDrawable(navigationBackground);

		// Names are shown two per line with a 3dp grey divider after each line. With four names
		// there are two lines, for pairs (0,1) and (2,3).
		if ((players.size() % 2) == 0) {

			for (int nP = 0; nP < players.size(); nP += 2) {
				String playerA = players.get(nP);
				String playerB = players.get(nP + 1);
				mRow.addView(addDoubleRow(playerA, playerB));
				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				mRow.addView(v);
			}
		} else {

			// With an odd count the loop stops before the last name. For five names it pairs (0,1)
			// and (2,3), and name 4 gets a full-width line of its own below.
			for (int nP = 0; nP < players.size() - 1; nP += 2) {
				String playerA = players.get(nP);
				String playerB = players.get(nP + 1);
				mRow.addView(addDoubleRow(playerA, playerB));
				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				mRow.addView(v);
			}
			mRow.addView(addSingleRow(players.get(players.size() - 1)));
			MyRow v = new MyRow(mContext);
			v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
			v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
			mRow.addView(v);
		}


		// Posted before this team's own views, so the top line lands above the first panel. Posts
		// run in the order they were queued.
		if (rCount == 1) {
			mLayout.post(new Runnable() {
				public void run() {
					mLayout.addView(vI);
				}
			});
		}
		// mLayout was looked up above, so it is non-null from here on for the delete dialog.
		mLayout.post(new Runnable() {
			public void run() {
				mLayout.addView(vSepar);
				mLayout.addView(vTS);
				mLayout.addView(mViewTeam);
				mLayout.addView(vTD);
				mLayout.addView(vSepar2);
				mLayout.addView(vL);
				mLayout.addView(mRow);
			}
		});

	}

	/**
	 * Two columns in a horizontal row with weightSum 2 and weight 1 each, so each name gets half
	 * the width.
	 */
	private LinearLayout addDoubleRow(String playerA, String playerB) {

		LinearLayout mRowA = new LinearLayout(mContext);
		mRowA.setOrientation(LinearLayout.HORIZONTAL);
		mRowA.setWeightSum(2);
		LinearLayout.LayoutParams mRowAParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRowA.setLayoutParams(mRowAParams);

		LinearLayout mColA = new LinearLayout(mContext);
		LinearLayout.LayoutParams mColAParams = new LinearLayout.LayoutParams(100, U.getDP(50));
		mColA.setOrientation(LinearLayout.VERTICAL);
		// The width is replaced by myDp after construction, so the 100 passed to the constructor
		// has no effect; the weight then decides the final width.
		mColAParams.width = myDp;
		mColAParams.weight = 1;
		mColA.setLayoutParams(mColAParams);
		mColA.setBackgroundColor(Color.TRANSPARENT);
		mColA.setGravity(Gravity.CENTER_HORIZONTAL);
		mColA.setGravity(Gravity.CENTER);
		mColA.setPadding(mPad, 10, mPad, 10);

		LinearLayout mColB = new LinearLayout(mContext);
		LinearLayout.LayoutParams mColBParams = new LinearLayout.LayoutParams(100, U.getDP(50));
		mColB.setOrientation(LinearLayout.VERTICAL);
		mColBParams.width = myDp;
		mColBParams.weight = 1;
		mColB.setLayoutParams(mColAParams);
		mColB.setBackgroundColor(Color.TRANSPARENT);
		mColB.setGravity(Gravity.CENTER_HORIZONTAL);
		mColB.setGravity(Gravity.CENTER);
		mColB.setPadding(mPad, 10, mPad, 10);

		TextView mView = new TextView(mContext);
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setBackgroundColor(Color.TRANSPARENT);
		mView.setTextColor(mContext.getResources().getColor(R.color.white));
		mView.setTypeface(myFace);
		mView.setText(playerA);

		TextView mViewB = new TextView(mContext);
		mViewB.setTextSize(textDP);
		mViewB.setGravity(Gravity.CENTER);
		mViewB.setBackgroundColor(Color.TRANSPARENT);
		mViewB.setTextColor(mContext.getResources().getColor(R.color.white));
		mViewB.setTypeface(myFace);
		mViewB.setText(playerB);

		mColA.addView(mView);
		mColB.addView(mViewB);

		mRowA.addView(mColA);
		mRowA.addView(mColB);

		return mRowA;
	}


	/**
	 * Used only for the last name of an odd-sized team. It is full width and 50dp tall to match
	 * the paired lines.
	 */
	private TextView addSingleRow(String player) {

		TextView mView = new TextView(mContext);
		LinearLayout.LayoutParams mTXTParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(50));
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(mContext.getResources().getColor(R.color.white));
		mView.setTypeface(myFace);
		mView.setLayoutParams(mTXTParams);
		mView.setText(player);

		return mView;
	}


	/**
	 * Confirmation dialog; the negative button does nothing, so cancelling leaves both the views
	 * and the file in place.
	 */
	private void DeleteConfirmDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		alertDialog.setTitle(mTesti.getString(R.string.delete_players_confirm_title));

		alertDialog.setMessage(mTesti.getString(R.string.delete_players_confirm_text));

		alertDialog.setIcon(R.drawable.question32);

		alertDialog.setPositiveButton(mTesti.getString(R.string.delete_players_confirm_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// mLayout is only set once a team has been drawn, so it is still null if the
				// history was empty.
				if (mLayout != null) {
					mLayout.removeAllViews();
				}
				// Cancella file
				deletePlayersHistory();
			}
		});

		alertDialog.setNegativeButton(mTesti.getString(R.string.delete_players_confirm_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}


	/**
	 * Its three type parameters are all String, but the task takes no input, and its result is
	 * always null.
	 */
	class LoadPlayersAsync extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			mProgDialog.ShowMe(mTesti.getString(R.string.loading_players));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {

			// Runs off the UI thread. The new list replaces mPlayers, and onPostExecute reads it
			// on the UI thread afterwards.
			mPlayers = mDati.readAFile("players_history.txt");

			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Logs the first progress value under the "ANDRO_ASYNC" tag.
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {


			U.MOSTRA("DONE");
			mProgDialog.StopMe();

			// The dialog stopped just above is shown again by drawPlayers while it builds the
			// rows.
			drawPlayers();

			super.onPostExecute(unused);
		}
	}
}
