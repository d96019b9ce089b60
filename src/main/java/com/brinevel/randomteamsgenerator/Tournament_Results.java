/*
 * Shows the saved results and the player ranking of one stored tournament inside a given root
 * view, and lets the user share the table, delete one match, delete all results or delete the
 * whole tournament. initializeMe must run after construction: it finds the views, sets sizes and
 * the font, then fills the spinner, whose selection sets mTournamentID. The two buttons start
 * AsyncTasks that load a cursor off the UI thread into mResults or mRanking. onPostExecute then
 * walks that cursor, and each row is built and queued into played_games_layout with post. rCount,
 * mLayout and mTournamentID are state shared across these steps, and every deletion waits for a
 * confirm dialog before touching the database.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Not a view itself: it acts as the click and spinner-selection listener for views found under
 * mRootView, so one instance serves one inflated screen.
 */
public class Tournament_Results implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	DatiApplicazione mDati;
	MyUtility U;
	/**
	 * Filled on the worker thread by LoadDataAsync, then read and closed on the UI thread by
	 * drawResults; null means no tournament was selected.
	 */
	Cursor mResults = null;
	/**
	 * Same pattern as mResults, used by LoadRankingDataAsync and drawRanking.
	 */
	Cursor mRanking = null;
	DBHelper myDB;
	Spinner dropdown;
	/**
	 * Container that rows are added to. clearScores and addRowNTeam point it at
	 * played_games_layout, and showPlayerTeams points it at the dialog's layout, so its target
	 * depends on the last of these calls.
	 */
	LinearLayout mLayout;
	LinearLayout mLayoutRank;
	private Context mContext;
	Resources mTesti;
	/**
	 * -1 means no tournament is selected; both loaders skip their query in that case.
	 */
	int mTournamentID = -1;
	FloatingActionButton fab;
	FloatingActionButton deleteFab;
	/**
	 * 255 is full alpha, so the tiled scoreboard background is drawn opaque.
	 */
	private int myAlpha = 255;
	int myDp;
	int mPad;
	/**
	 * 1-based index of the row being drawn, set by the cursor loops. The addRow methods use the
	 * value 1 to add a top divider or header, and addRankingRow uses its parity to alternate
	 * colors.
	 */
	int rCount = 0;
	/**
	 * Used only by the ranking loader, to generate the ranking before it is read.
	 */
	CalculatePlayersScores mScores;
	// Barra di caricamento
	private MyProgressDialog mProgDialog;
	private Typeface myFace;

	private View mRootView;

	/**
	 * Text sizes obtained from getTxtSize, computed once in initializeMe.
	 */
	private float textDP;
	private float textDPMatches;

	/**
	 * Last player lists fetched by getPlayedPlayersTeams for side A and side B.
	 */
	ArrayList<String> mPlayersA;
	ArrayList<String> mPlayersB;

	String mLastUsed;

	/**
	 * True from populateSpinner until the next onItemSelected, so that one callback is not stored
	 * as the last-used tournament.
	 */
	boolean mIsPopulate = false;

	/**
	 * Only stores the context and the root and opens the helpers; no view is touched until
	 * initializeMe.
	 */
	public Tournament_Results(Context context, View root) {
		mContext = context;
		mRootView = root;
		mDati = new DatiApplicazione(mContext);
		myDB = new DBHelper(mContext);
	}


	/**
	 * Must be called once before any other method, because U, mTesti, mProgDialog, myFace and
	 * dropdown stay null until set here. populateSpinner runs last, after the listener is attached
	 * to dropdown, so the restored selection reaches onItemSelected.
	 */
	public void initializeMe() {


		dropdown = (Spinner) mRootView.findViewById(R.id.played_tour_spinner);
		dropdown.setOnItemSelectedListener(this);

		Button mBtnPlayed = (Button) mRootView
				.findViewById(R.id.btn_show_played);

		Button mBtnRank = (Button) mRootView.findViewById(R.id.btn_show_ranking);

		mBtnPlayed.setOnClickListener(this);
		mBtnRank.setOnClickListener(this);


		mProgDialog = new MyProgressDialog(mContext);
		myFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/led_board-7.ttf");

		U = new MyUtility(mContext);
		textDP = U.getTxtSize(15);
		textDPMatches = U.getTxtSize(18);
		myDp = U.getDP(0);
		mPad = U.getDP(5);
		mTesti = mContext.getResources();
		mScores = new CalculatePlayersScores(mContext);
		fab = (FloatingActionButton) mRootView.findViewById(R.id.delete_tournament_fab);

		deleteFab = (FloatingActionButton) mRootView.findViewById(R.id.delete_results_fab);


		ScrollView myList = (ScrollView)mRootView.findViewById(R.id.results_scroll);

		// Hides or shows the delete-results button as the results list scrolls.
		myList.setOnTouchListener(new ShowHideOnScroll(deleteFab));


		FloatingActionButton mShareFab = (FloatingActionButton) mRootView.findViewById(R.id.share_tournament_fab);

		mShareFab.setOnClickListener(this);
		deleteFab.setOnClickListener(this);
		fab.setOnClickListener(this);

		// Crea spinner e caricalo
		populateSpinner();

	}

	/**
	 * Clears the shown table, which belongs to the previous tournament, and looks up the ID by the
	 * displayed name. The selection is saved as last used only when the user made it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

		clearScores();


		String name = adapterView.getItemAtPosition(position).toString();

		mTournamentID = myDB.getTournamentID(name);


		// Skips the write for the one callback caused by populateSpinner's adapter and
		// setSelection, so restoring the saved tournament does not rewrite the flag. The flag is
		// cleared right after in either case.
		if (!mIsPopulate) {
			// Imposta tutti i tornei a false
			myDB.setAllToFalseTournament();

			// Imposta lastused a true per il torneo selezionato
			myDB.setLastTournamentUsed(name);
		}

		mIsPopulate = false;


	}


	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Leaves the loaders with no tournament to query.
		mTournamentID = -1;
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view ID; this listener is attached to the five buttons set up in
		// initializeMe.
		switch (v.getId()) {
			case R.id.delete_tournament_fab :
				deleteTournamentConfirmDialog();
				break;
			case R.id.share_tournament_fab :
				shareIt();
				break;
			case R.id.btn_show_played :
				loadResults();
				break;
			case R.id.btn_show_ranking :
				loadRanking();
				break;
			case R.id.delete_results_fab :
				deleteResultsConfirmDialog();
				break;
			default :
				break;
		}

	}

	/**
	 * Captures played_games_layout as a bitmap, so the shared image is whichever table, results or
	 * ranking, is currently drawn.
	 */
	private void shareIt() {

		View mview = mRootView.findViewById(R.id.played_games_layout);

		Bitmap myscreen = U.screenShot(mview);

		U.shareMe(myscreen);
	}


	/**
	 * Visualizza le partite giocate
	 */
	private void loadResults() {
		// Cancella quello che c'era prima
		clearScores();
		// Avvia il caricamento in background
		new LoadDataAsync().execute();

	}

	/**
	 * Visualizza la classifica
	 */
	private void loadRanking() {
		// Cancella quello che c'era prima
		clearScores();
		// Avvia il caricamento in background
		new LoadRankingDataAsync().execute();
	}



	/**
	 * Also points mLayout back at played_games_layout, which restores it after showPlayerTeams
	 * aimed it at a dialog. removeAllViewsInLayout empties the list before a new draw.
	 */
	private void clearScores() {
		mLayout = (LinearLayout) mRootView
				.findViewById(R.id.played_games_layout);

		mLayout.removeAllViewsInLayout();
	}

	/**
	 * Removes the teams tied to the tournament, then its results, then empties the table and tells
	 * the user. Team IDs come back as strings and are parsed with Integer.valueOf. A non-numeric
	 * entry throws NumberFormatException before any result is deleted.
	 */
	private void deleteResults(int id) {

		ArrayList<String> mDeleted = new ArrayList<>();

		// Recupera gli ID delle squadre cancellate
		mDeleted = myDB.getDeletedTournamentTeamsID(id);

		// Cancellale
		if (!mDeleted.isEmpty()) {

			for (String deletedT : mDeleted) {

				// Cancella la squadra
				myDB.deleteTeamOfDeletedTournament(Integer.valueOf(deletedT));

			}

		}
		// Cancella i risultati
		myDB.deleteTournamentResults(id);

		clearScores();

		U.showMessage(mTesti.getString(R.string.results_deleted_title),
				mTesti.getString(R.string.results_deleted_msg));
	}

	/**
	 * Deletes the one match row by ID and reloads the whole list: loadResults clears the old rows
	 * and rebuilds them from a fresh cursor.
	 */
	private void deleteSingleResults(int id) {

		// Cancella solo la partita
		myDB.deleteRecord("results",id);

		loadResults();

	}

	/**
	 * The name is read before deleteTournament runs and is used to remove the championship score.
	 * Results and teams then go through deleteResults, and the spinner is rebuilt so the deleted
	 * name leaves the list.
	 */
	private void deleteTournament(int id) {
		// Questo torneo deve essere cancellato anche dalla classifica
		String mTournament = myDB.getTournamentNameByID(id);
		myDB.deleteChampionshipScore(mTournament);
		myDB.deleteTournament(id);

		deleteResults(id);

		populateSpinner();

	}

	private void drawTeams() {

		mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));

		// Avvia l'estrazione dei risultati in un thread separato
		Thread t = new Thread(new Runnable() {
			public void run() {
				drawResults();
			}
		});

		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mProgDialog.StopMe();

	}


	/**
	 * Walks mRanking from its first row, reading columns by name and adding one view per player
	 * through addRowNRanking. The cursor is closed on both the normal and the exception path. An
	 * empty cursor draws nothing and shows no message.
	 */
	private void drawRanking() {



		try {

			if (mRanking.moveToFirst()) {

				// Reset here so the first player gets rCount 1. That makes addRowNRanking add the
				// header exactly once and lets odd and even rows alternate colors.
				rCount = 0;

				while (!mRanking.isAfterLast()) {

					rCount ++;


					String player = mRanking.getString(mRanking
							.getColumnIndex("player"));

					int points = mRanking.getInt(mRanking.getColumnIndex("points"));

					int matches = mRanking.getInt(mRanking
							.getColumnIndex("matches"));

					int won = mRanking.getInt(mRanking
							.getColumnIndex("won"));


					int draw = mRanking.getInt(mRanking
							.getColumnIndex("draw"));

					int lost = mRanking.getInt(mRanking
							.getColumnIndex("lost"));

					int gf = mRanking.getInt(mRanking
							.getColumnIndex("gf"));

					int gs = mRanking.getInt(mRanking
							.getColumnIndex("gs"));

					int dr = mRanking.getInt(mRanking
							.getColumnIndex("dr"));


					addRowNRanking(player,points,matches, won, draw, lost, gf, gs, dr);

					mRanking.moveToNext();
				}
			}

			mRanking.close();

		} catch (Exception e) {
			mRanking.close();
			e.printStackTrace();
		}



	}

	/**
	 * Same walk as drawRanking, over mResults, with one scoreboard row per match. The match id is
	 * passed down so long-press deletion and team taps know which row they belong to.
	 */
	private void drawResults() {



		try {

			if (mResults.moveToFirst()) {

				rCount = 0;

				while (!mResults.isAfterLast()) {
					rCount ++;
					String teamA = mResults.getString(mResults
							.getColumnIndex("teama_name"));

					String teamB = mResults.getString(mResults
							.getColumnIndex("teamb_name"));

					int scoreA = mResults.getInt(mResults
							.getColumnIndex("score_a"));

					int scoreB = mResults.getInt(mResults
							.getColumnIndex("score_b"));

					int matchID = mResults.getInt(mResults.getColumnIndex("id"));


					addRowNTeam(teamA, teamB, scoreA, scoreB,matchID);

					mResults.moveToNext();
				}
			}

			mResults.close();

		} catch (Exception e) {
			mResults.close();
			e.printStackTrace();
		}



	}


	/**
	 * Builds one match block: a vertical layout with the tiled scoreboard bitmap as background,
	 * holding the scoreboard row and a 3dp grey divider below it. The block is attached later
	 * through post, and posts run in call order, so rows appear in cursor order.
	 */
	private void addRowNTeam(final String teamA, final String teamB, int scoreA, int scoreB,final int matchID) {



		mLayout = (LinearLayout) mRootView
				.findViewById(R.id.played_games_layout);

		TextView mTitle = (TextView) mRootView.findViewById(R.id.txt_table_title);
		// The title is set again for every row. The same title view shows the ranking title when
		// the ranking is drawn.
		mTitle.setText(mTesti.getString(R.string.table_title_played));

		

		// The bitmap is decoded again for each row and tiled in both directions to fill the block.
		BitmapDrawable navigationBackground = new BitmapDrawable(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.tabellone));
		navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
		navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);


		final MyRow vI = new MyRow(mContext);
		vI.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vI.setBackgroundColor(mContext.getResources().getColor(
				R.color.light_grey));


		final MyRow vSepar = new MyRow(mContext);
		vSepar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar.setBackgroundColor(Color.BLACK);

		LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1);
		LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);
		mRow.setBackgroundDrawable(navigationBackground);

		mRow.addView(addDoubleRow(teamA, teamB, scoreA, scoreB,matchID));

		MyRow v = new MyRow(mContext);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		v.setBackgroundColor(mContext.getResources().getColor(
				R.color.light_grey));

		mRow.addView(v);

		// A long-press on the block asks to delete only this match; returning false leaves the
		// event unconsumed.
		mRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteSingleResultsConfirmDialog(matchID);
				return false;
			}
		});

		// The top grey divider is queued only before the first match, so it lands above every row.
		if (rCount == 1) {
			// Prima riga
			mLayout.post(new Runnable() {
				@Override
				public void run() {
					mLayout.addView(vI);
				}
			});
		}

		mLayout.post(new Runnable() {
			@Override
			public void run() {
				mLayout.addView(mRow);
			}
		});
		

	}

	/**
	 * Inflates scoreboard_layout without a parent and keeps its score_board_row. Tapping a team
	 * name opens a dialog with that side's players, passing 1 for team A and 2 for team B.
	 */
	private LinearLayout addDoubleRow(final String teamA, final String teamB, int scoreA,
			int scoreB, final int matchID) {
		
		
		LinearLayout mRowA = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.scoreboard_layout, null)
				.findViewById(R.id.score_board_row);

		// Recupera le celle contenenti i testi
		final TextView txtA = (TextView)mRowA.findViewById(R.id.ex_teamA);
		final TextView txtB = (TextView)mRowA.findViewById(R.id.ex_teamB);
		final TextView txtScoreA = (TextView)mRowA.findViewById(R.id.ex_scoreA);
		final TextView txtScoreB = (TextView)mRowA.findViewById(R.id.ex_scoreB);



		txtA.setTypeface(myFace);
		txtB.setTypeface(myFace);

		txtA.setTextSize(textDPMatches);
		txtB.setTextSize(textDPMatches);


		txtScoreA.setTypeface(myFace);
		txtScoreA.setTextSize(textDPMatches);
		txtScoreB.setTypeface(myFace);
		txtScoreB.setTextSize(textDPMatches);

		txtA.setText(teamA);
		txtA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mostra i giocatori della squadra A
				getPlayedPlayersTeams(matchID,teamA,1);
			}
		});
		txtB.setText(teamB);
		txtB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mostra i giocatori della squadra B
				getPlayedPlayersTeams(matchID,teamB,2);
			}
		});
		txtScoreA.setText(String.valueOf(scoreA));
		txtScoreB.setText(String.valueOf(scoreB));

		return mRowA;
	}



	/**
	 * Ranking counterpart of addRowNTeam, with a transparent background instead of the bitmap. The
	 * parameters are points, matches, won, drawn, lost, goals for, goals against and difference,
	 * in the order drawRanking reads the columns.
	 */
	private void addRowNRanking(String player,
								 int pt,
								 int g,
								 int v,
								 int n,
								 int p,
								 int fg,
								 int fs,
								 int dr) {

		mLayoutRank = (LinearLayout) mRootView
				.findViewById(R.id.played_games_layout);

		TextView mTitle = (TextView) mRootView.findViewById(R.id.txt_table_title);
		mTitle.setText(mTesti.getString(R.string.table_title_ranking));

		BitmapDrawable navigationBackground = new BitmapDrawable(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.tabellone));
		navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
		navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);


		LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1);
		LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);
		mRow.setBackgroundColor(Color.TRANSPARENT);

		mRow.addView(addRankingRow(player, pt, g, v, n, p, fg, fs, dr));

		MyRow v1 = new MyRow(mContext);
		v1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		v1.setBackgroundColor(mContext.getResources().getColor(
				R.color.light_grey));


		// loadRanking's clearScores left mLayout on played_games_layout, so the header and the
		// rows go to the same container. The header is posted first, so it sits above player 1.
		if (rCount == 1) {
			// Aggiungi il titolo
			final LinearLayout mRowTitle = addRankingTitle();

			mLayout.post(new Runnable() {
				@Override
				public void run() {
					mLayout.addView(mRowTitle);
				}
			});

		}

		mLayoutRank.post(new Runnable() {
			@Override
			public void run() {
				mLayoutRank.addView(mRow);
			}
		});
	}

	/**
	 * Inflates the column header row and sets every label to textDP; it carries labels only, no
	 * data.
	 */
	private LinearLayout addRankingTitle() {

		LinearLayout mRowTitle = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.players_ranking_headers, null)
				.findViewById(R.id.player_ranking_title);

		TextView txtname = (TextView) mRowTitle.findViewById(R.id.lbl_player_name_ranking);
		TextView txtpt = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_pt);
		TextView txtg = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_G);
		TextView txtv = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_V);
		TextView txtn = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_N);
		TextView txtp = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_P);
		TextView txtgf = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_GF);
		TextView txtgs = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_GS);
		TextView txtdr = (TextView) mRowTitle.findViewById(R.id.lbl_ranking_DR);



		txtname.setTextSize(textDP);
		txtpt.setTextSize(textDP);
		txtg.setTextSize(textDP);
		txtv.setTextSize(textDP);
		txtn.setTextSize(textDP);
		txtp.setTextSize(textDP);
		txtgf.setTextSize(textDP);
		txtgs.setTextSize(textDP);
		txtdr.setTextSize(textDP);

		return mRowTitle;
	}

	/**
	 * Colors alternate by rCount parity: player 1 (odd) gets material_grey, player 2
	 * material_light_grey, player 3 material_grey again. The name is drawn 2 units larger than the
	 * numbers.
	 */
	private LinearLayout addRankingRow(String player,
									   int pt,
									   int g,
									   int v,
									   int n,
									   int p,
									   int fg,
									   int fs,
									   int dr) {

		LinearLayout mRowA = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.player_ranking_layout, null)
				.findViewById(R.id.player_ranking_row);

		// Colora la riga alternando i colori
		LinearLayout details = (LinearLayout) mRowA.findViewById(R.id.player_ranking_row_details);

		if (rCount % 2 != 0) {
			details.setBackgroundColor(mContext.getResources().getColor(R.color.material_grey));
		} else {
			details.setBackgroundColor(mContext.getResources().getColor(R.color.material_light_grey));
		}

		details.invalidate();


		TextView txtname = (TextView) mRowA.findViewById(R.id.txt_player_name_ranking);
		TextView txtpt = (TextView) mRowA.findViewById(R.id.txt_ranking_pt);
		TextView txtg = (TextView) mRowA.findViewById(R.id.txt_ranking_G);
		TextView txtv = (TextView) mRowA.findViewById(R.id.txt_ranking_V);
		TextView txtn = (TextView) mRowA.findViewById(R.id.txt_ranking_N);
		TextView txtp = (TextView) mRowA.findViewById(R.id.txt_ranking_P);
		TextView txtgf = (TextView) mRowA.findViewById(R.id.txt_ranking_GF);
		TextView txtgs = (TextView) mRowA.findViewById(R.id.txt_ranking_GS);
		TextView txtdr = (TextView) mRowA.findViewById(R.id.txt_ranking_DR);



		txtname.setTextSize(textDP+2);
		txtpt.setTextSize(textDP);
		txtg.setTextSize(textDP);
		txtv.setTextSize(textDP);
		txtn.setTextSize(textDP);
		txtp.setTextSize(textDP);
		txtgf.setTextSize(textDP);
		txtgs.setTextSize(textDP);
		txtdr.setTextSize(textDP);

		txtname.setText(player);
		txtpt.setText(String.valueOf(pt));
		txtg.setText(String.valueOf(g));
		txtv.setText(String.valueOf(v));
		txtn.setText(String.valueOf(n));
		txtp.setText(String.valueOf(p));
		txtgf.setText(String.valueOf(fg));
		txtgs.setText(String.valueOf(fs));
		txtdr.setText(String.valueOf(dr));

		return mRowA;
	}


	private TextView addSingleRow(String a) {

		TextView mView = new TextView(mContext);
		LinearLayout.LayoutParams mTXTParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(50));
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(mContext.getResources().getColor(R.color.white));
		mView.setTypeface(myFace);
		mView.setLayoutParams(mTXTParams);
		mView.setText(a);

		return mView;
	}

	/**
	 * Rebuilds the spinner from the tournaments in the database and reselects the last used one if
	 * it is still listed. With no tournaments the adapter stays null and nothing is selected.
	 */
	private void populateSpinner() {


		// Set before the adapter changes, so the selection callback this triggers is not stored as
		// a user choice.
		mIsPopulate = true;

		dropdown.setAdapter(null);

		mLastUsed = myDB.getLastTournamentUsed();

		ArrayList<String> mList =  myDB.getTournaments();

		if (!mList.isEmpty()) {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.dropdown_item, mList);

			dropdown.setAdapter(adapter);

			// Selects the saved name only if it is non-null and still in the list. Otherwise
			// ArrayAdapter.getPosition would return -1, for example after that tournament was
			// deleted.
			if (mLastUsed != null && mList.contains(mLastUsed)) {

				int spinnerPostion = adapter.getPosition(mLastUsed);
				dropdown.setSelection(spinnerPostion);

			}

		}
	}


	/**
	 * teamN 1 looks up team A's ID for the match; any other value looks up team B's. The players
	 * who played for that team are then shown in a dialog titled with the team name.
	 */
	private void getPlayedPlayersTeams(int match_id, String name, int teamN) {

		if (teamN == 1) {
			int iA = myDB.getTeamAID(match_id);
			mPlayersA = myDB.getPlayersWhoPlayed(iA);
			showPlayerTeams(mPlayersA, name);
		} else {
			int iB = myDB.getTeamBID(match_id);
			mPlayersB = myDB.getPlayersWhoPlayed(iB);
			showPlayerTeams(mPlayersB, name);
		}

	}

	/**
	 * An empty list shows a message instead of adding rows; showPlayerTeams still builds and shows
	 * the dialog.
	 */
	private void loadPlayedPlyers(ArrayList<String> data, String team) {
		if (!data.isEmpty()) {
			addRowNPlayers(data,team);
		} else {

			U.showMessage(
					mTesti.getString(R.string.no_players_history_present_title),
					mTesti.getString(R.string.no_players_history_present_msg));
		}
	}


	/**
	 * Inflates the dialog content and points mLayout at its playing_teams_layout before
	 * loadPlayedPlyers runs, so the player rows go into the dialog and not the results list.
	 * mLayout keeps that target until clearScores runs again. Any exception is shown through
	 * MOSTRA and printed.
	 */
	private void showPlayerTeams(ArrayList<String> data,String name) {

		try {

			LayoutInflater li = LayoutInflater.from(mContext);

			View promptsView = li.inflate(R.layout.select_playing_team, null);

			mLayout = (LinearLayout)promptsView.findViewById(R.id.playing_teams_layout);

			loadPlayedPlyers(data, name);


			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);

			alertDialogBuilder.setView(promptsView);

			alertDialogBuilder.setTitle(name);

			// Not cancelable by back or by an outside tap. OK only closes the dialog; Cancel
			// cancels it.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_player_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
								}
							})
					.setNegativeButton(mTesti
									.getString(R.string.add_new_player_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}

							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();


			// The animation is set after create and before show, so it applies when the dialog
			// opens.
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

			alertDialog.show();


		} catch (Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}

	}



	/**
	 * Builds the players block: a header label between colored dividers, then the players two per
	 * line with grey dividers. With 5 players the odd branch pairs indices 0-1 and 2-3 (the loop
	 * stops at nP < 4) and puts player 4 alone on a last line. With 4 players the even branch
	 * makes pairs 0-1 and 2-3.
	 */
	private void addRowNPlayers(ArrayList<String> players, final String team) {

		TextView mViewTeam;

		final MyRow vI = new MyRow(mContext);
		vI.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vI.setBackgroundColor(mContext.getResources().getColor(
				R.color.light_grey));

		BitmapDrawable navigationBackground = new BitmapDrawable(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.tabellone));
		navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
		navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);

		final MyRow vSepar = new MyRow(mContext);
		vSepar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar.setBackgroundColor(Color.BLACK);

		final MyRow vTS = new MyRow(mContext);
		vTS.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));

		// Titolo

		mViewTeam = new TextView(mContext);
		mViewTeam.setTextColor(mContext.getResources().getColor(
				R.color.holo_blue_bright));
		mViewTeam.setTextSize(textDP);
		mViewTeam.setLayoutParams(new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mViewTeam.setGravity(Gravity.CENTER);
		mViewTeam.setBackgroundDrawable(navigationBackground);
		mViewTeam.setTypeface(myFace);
		mViewTeam.setText("--- " + mTesti.getString(R.string.label_players_who_played) + " ---");


		final MyRow vTD = new MyRow(mContext);
		vTD.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));


		final MyRow vSepar2 = new MyRow(mContext);
		vSepar2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar2.setBackgroundColor(Color.BLACK);

		final MyRow vL = new MyRow(mContext);
		vL.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
		vL.setBackgroundColor(mContext.getResources().getColor(
				R.color.light_grey));


		LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1);
		LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);
		mRow.setBackgroundDrawable(navigationBackground);

		// Se c'è un numero pari di calciatori
		if (players.size() % 2 == 0) {

			for (int nP = 0; nP < players.size(); nP += 2) {

				String playerA = players.get(nP);
				String playerB = players.get(nP + 1);

				mRow.addView(addDoubleRowPlayers(playerA, playerB));

				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(
						R.color.light_grey));
				mRow.addView(v);

			}

		} else {
			// nelle altre casistiche
			for (int nP = 0; nP < players.size() - 1; nP += 2) {

				String playerA = players.get(nP);
				String playerB = players.get(nP + 1);

				mRow.addView(addDoubleRowPlayers(playerA, playerB));

				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(
						R.color.light_grey));
				mRow.addView(v);

			}

			mRow.addView(addSingleRowPlayers(players.get(players.size() - 1)));

			MyRow v = new MyRow(mContext);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_grey));
			mRow.addView(v);

		}

		// rCount is not reset for the dialog, so the top divider is added only when the last drawn
		// list left rCount at 1.
		if (rCount == 1) {
			mLayout.post(new Runnable() {
				@Override
				public void run() {
					// Prima riga
					mLayout.addView(vI);
				}
			});
		}

		// All the parts are added in one posted runnable, so they appear together and in this
		// order: separators, header, separators, then the player lines.
		mLayout.post(new Runnable() {
			@Override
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
	 * Two equal columns: weightSum 2 with weight 1 each, so each name gets half the width,
	 * centered, in a row 50dp high.
	 */
	private LinearLayout addDoubleRowPlayers(String a, String b) {

		LinearLayout mRowA = new LinearLayout(mContext);
		mRowA.setOrientation(LinearLayout.HORIZONTAL);
		mRowA.setWeightSum(2);
		LinearLayout.LayoutParams mRowAParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRowA.setLayoutParams(mRowAParams);

		// Colonna A
		LinearLayout mColA = new LinearLayout(mContext);
		LinearLayout.LayoutParams mColAParams = new LinearLayout.LayoutParams(
				100, U.getDP(50));
		mColA.setOrientation(LinearLayout.VERTICAL);
		mColAParams.width = myDp;
		mColAParams.weight = 1;
		mColA.setLayoutParams(mColAParams);
		mColA.setBackgroundColor(Color.TRANSPARENT);
		mColA.setGravity(Gravity.CENTER_HORIZONTAL);
		mColA.setGravity(Gravity.CENTER);
		mColA.setPadding(mPad, 10, mPad, 10);

		// Colonna B
		LinearLayout mColB = new LinearLayout(mContext);
		LinearLayout.LayoutParams mColBParams = new LinearLayout.LayoutParams(
				100, U.getDP(50));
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
		mView.setText(a);

		TextView mViewB = new TextView(mContext);
		mViewB.setTextSize(textDP);
		mViewB.setGravity(Gravity.CENTER);
		mViewB.setBackgroundColor(Color.TRANSPARENT);
		mViewB.setTextColor(mContext.getResources().getColor(R.color.white));
		mViewB.setTypeface(myFace);
		mViewB.setText(b);

		mColA.addView(mView);
		mColB.addView(mViewB);
		mRowA.addView(mColA);
		mRowA.addView(mColB);

		return mRowA;
	}

	/**
	 * A full-width centered line for the leftover player when the count is odd.
	 */
	private TextView addSingleRowPlayers(String a) {

		TextView mView = new TextView(mContext);
		LinearLayout.LayoutParams mTXTParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(50));
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(mContext.getResources().getColor(R.color.white));
		mView.setTypeface(myFace);
		mView.setLayoutParams(mTXTParams);
		mView.setText(a);

		return mView;
	}


	/**
	 * Yes deletes the tournament in mTournamentID as it stands when the button is pressed, not
	 * when the dialog opened.
	 */
	private void deleteTournamentConfirmDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.delete_tournament_title));
		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.delete_tournament_msg));
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deleteTournament(mTournamentID);
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(mTesti.getString(R.string.exit_no_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}


	/**
	 * Same flow as the tournament dialog, but it removes only the results and their teams and
	 * keeps the tournament entry.
	 */
	private void deleteResultsConfirmDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.delete_results_title));
		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.delete_results_msg));
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deleteResults(mTournamentID);
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(mTesti.getString(R.string.exit_no_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}


	/**
	 * The match id is captured by the listener, so Yes deletes exactly the row that was
	 * long-pressed.
	 */
	private void deleteSingleResultsConfirmDialog(final int id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.delete_single_result_title));
		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.delete_single_result_msg));
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteSingleResults(id);
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(mTesti.getString(R.string.exit_no_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Legge i risultati in background e li visualizza
	 */
	class LoadDataAsync extends AsyncTask<String, String, String> {

		/**
		 * The progress dialog is shown here on the UI thread and stopped in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));
			super.onPreExecute();

		}

		/**
		 * Runs on a worker thread and only stores the cursor; all drawing happens in
		 * onPostExecute. mResults is reset first, so an earlier cursor is never drawn again when
		 * no tournament is selected.
		 */
		@Override
		protected String doInBackground(String... aurl) {

			mResults = null;
			if (mTournamentID != -1) {
				mResults = myDB.getTournamentResults(mTournamentID);
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {
			U.MOSTRA("DONE");
			mProgDialog.StopMe();

			// null means only that no tournament was selected. A cursor with no rows is non-null,
			// so it draws an empty list and shows no message.
			if (mResults != null) {
				drawResults();
			} else {
				U.showMessage(
						mTesti.getString(R.string.no_results_to_show_title),
						mTesti.getString(R.string.no_results_to_show_msg));
			}
			super.onPostExecute(unused);
		}
	}


	/**
	 * Calcola la classifica in background e la visualizza
	 */
	class LoadRankingDataAsync extends AsyncTask<String, String, String> {

		/**
		 * No progress dialog is shown for this task, unlike LoadDataAsync.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Generates the ranking for the selected tournament first, then reads the ranking data as
		 * a cursor; both steps run off the UI thread.
		 */
		@Override
		protected String doInBackground(String... aurl) {

			mRanking = null;
			if (mTournamentID != -1) {

				mScores.generateRanking(mTournamentID);

				mRanking = myDB.getRankingData("ranking");
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {
			U.MOSTRA("DONE");

			// Same rule as for results: mRanking is null only when mTournamentID is -1.
			if (mRanking != null) {
				drawRanking();
			} else {
				U.showMessage(
						mTesti.getString(R.string.no_ranking_to_show_title),
						mTesti.getString(R.string.no_ranking_to_show_msg));
			}
			super.onPostExecute(unused);
		}
	}



}
