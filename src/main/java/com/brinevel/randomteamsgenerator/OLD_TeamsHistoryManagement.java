/*
 * Shows the saved history of team extractions as a scrolling list and lets the user wipe it.
 * initializeMe must be called after construction: it sets up the font, sizes, database helper and
 * delete button, then starts the load. An AsyncTask reads the history file into mTeams. drawTeams
 * then walks those lines two at a time on a plain thread, building one block of views per pair.
 * Each insertion is posted to the layout so the UI thread adds the views in order. The delete
 * button opens a confirmation dialog that clears the displayed blocks and then deletes the file.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so clicks on the delete button come back to onClick.
 */
public class OLD_TeamsHistoryManagement implements View.OnClickListener {
	
	
	GenerateTeams mGen;
	String[][] mGenerated;
	String[][] mHistoryTeams;
	LinearLayout mLayout;
	ExtractPlayers mExtra;
	
	
	private boolean mIsDone = true;
	/**
	 * Opacity applied to the tiled header background; 255 is fully opaque on the 0–255 scale.
	 */
	private int myAlpha = 255;
	/**
	 * Counts the blocks drawn by this instance across every load and is never reset, so only the
	 * very first block gets the leading grey line in addRowNTeam.
	 */
	private int rCount = 0;
	MyUtility U;
	
	DatiApplicazione mDati;
	
	private MyProgressDialog mProgDialog;
	private Context mContext;
	private View mRootView;
	
	private Typeface myFace;
	
	private float textDP;

	FloatingActionButton fab;
	
	// Testi
	Resources mTesti;
	
	// numero TEAM FINALI
	int nTeams = 0;
	
	// numero squadre iniziali
	int numTeams;
	
	// numero giocatori iniziali
	int numPlayers;
	
	// dimensioni
	int myDp;
	int mPad;
	
	// DB
	DBHelper myDB;
	
	/**
	 * Only stores the context and root view. Nothing else is usable until initializeMe runs,
	 * because the utility, dialog, resources and DB fields are set there.
	 */
	public OLD_TeamsHistoryManagement(Context context, View rootview) {
		this.mContext = context;
		this.mRootView = rootview;
		
		mDati = new DatiApplicazione(this.mContext);
		
	}
	
	public void initializeMe() {
		
		// Builds mDati again, replacing the instance made in the constructor.
		mDati = new DatiApplicazione(this.mContext) ;
		
		myFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/EHSMB.TTF");
		U = new MyUtility(this.mContext);
		mProgDialog = new MyProgressDialog(this.mContext);
		
		// settings visualizzazione
		textDP = U.getTxtSize(18);
		
		
		// myDp is the base width of each column in addDoubleRow, where layout weights share out
		// the free space; mPad is the columns' side padding.
		myDp = U.getDP(0);
		mPad = U.getDP(1);
		
		// Resources
		mTesti = mContext.getResources();
		
		myDB = new DBHelper(mContext);
		
		ScrollView myList = (ScrollView) mRootView
				.findViewById(R.id.teams_history_scroll);
		
		fab = (FloatingActionButton) mRootView.findViewById(R.id.delete_all_teams_history_fab);
		fab.initBackground();
		fab.setOnClickListener(this);
		
		// Touches on the scroll view are handed to a ShowHideOnScroll bound to the FAB.
		myList.setOnTouchListener(new ShowHideOnScroll(fab));
		
		// Starts the asynchronous load. It has to come last, because the task and the drawing code
		// use U, mProgDialog, mTesti and myDB set above.
		readHistory();
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the delete button is handled; any other view id does nothing.
		switch (v.getId()) {
		
		case R.id.delete_all_teams_history_fab:
			deleteAll();
			
		default:
			break;
			
		}
		
	}
	
	private void deleteAll() {
		
		DeleteConfirmDialog();
		
	}
	
	private void readHistory() {
		
		LoadPlayersAsync task = new LoadPlayersAsync();
		task.execute();
		
	}
	
	private void deleteTeamsHistory() {
		// deleteFile reports success as a boolean. On success both a message and a toast are
		// shown; on failure only the error message is shown.
		if (mDati.deleteFile("teams_history.txt")) {
			U.showMessage(mTesti.getString(R.string.file_teams_title),
					mTesti.getString(R.string.file_teams_delete_success));
			U.MOSTRA(mTesti.getString(R.string.deleted_toast));
		} else {

			U.showMessage(mTesti.getString(R.string.file_teams_title),
					mTesti.getString(R.string.file_teams_delete_error));
		}
	}
	
	ArrayList<String> mHistoryPlayers = new ArrayList<String>();
	/**
	 * Lines read from the history file. The AsyncTask replaces this list, and loadTeamsHistory
	 * consumes it two entries at a time.
	 */
	ArrayList<String> mTeams = new ArrayList<String>();
	ArrayList<String> mOutHistory = new ArrayList<String>();
	
	/**
	 * Shows the waiting dialog again, since the task already closed its own in onPostExecute. The
	 * views are then built off the UI thread and attached only through posted runnables.
	 */
	private void drawTeams() {
		
		
		mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));
		
		// Leggo e mostro la storico estrazioni in un thread a parte
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// loadTeamsHistory queues all its insertions with post before returning, so the
				// stop posted next is queued behind them.
				loadTeamsHistory();
				// Chiudo il dialogo di attesa lettura a fine lavori
				mRootView.post(new Runnable() {
					@Override
					public void run() {
						mProgDialog.StopMe();
					}
				});
			}
		});
		t.start();
	}
	
	/**
	 * Each consecutive pair of lines becomes one block. With six lines, i takes the values 0, 2
	 * and 4, and the blocks are numbered 1, 2 and 3. extrNum restarts at 1 on each call, while
	 * rCount keeps growing.
	 */
	private void loadTeamsHistory() {
		
		if (!mTeams.isEmpty()) {
			int extrNum = 0;
			for (int i=0; i<mTeams.size() ; i=i+2) {
				ArrayList<String> mStorico = new ArrayList<String>();
				mStorico.add(mTeams.get(i));
				mStorico.add(mTeams.get(i+1));
				extrNum++;
				rCount++;
				addRowNTeam(mStorico,extrNum);
			}
		}
		
		
	}
	
	/**
	 * Builds one extraction block: a header with a tiled background framed by 3dp coloured lines,
	 * then a vertical list of player rows. The views are created on the calling thread but
	 * attached only inside posted runnables, so the UI thread adds them in the order they were
	 * posted.
	 */
	private void addRowNTeam(ArrayList<String> players, int teamNum) {
		
		// Looked up on every call. DeleteConfirmDialog relies on mLayout being set here and checks
		// it for null in case no block has been drawn.
		mLayout = (LinearLayout) mRootView.findViewById(R.id.history_teams_layout);
		
		MyRow vI = new MyRow(mContext);
		vI.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		
		// The same tiled drawable becomes the background of both the header and the player list.
		Bitmap bitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.tabellone);
		BitmapDrawable navigationBackground = new BitmapDrawable(
				bitmap);
		navigationBackground.setTileModeX(TileMode.REPEAT);
		navigationBackground.setTileModeY(TileMode.REPEAT);
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);
		
		MyRow vSepar = new MyRow(mContext);
		vSepar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar.setBackgroundColor(Color.BLACK);
		
		MyRow vTS = new MyRow(mContext);
		vTS.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTS.setBackgroundColor(mContext.getResources().getColor(
				R.color.holo_blue_light));
		
		// Intestazione Team
		TextView mViewTeam = new TextView(mContext);
		mViewTeam.setTextColor(mContext.getResources().getColor(
				R.color.holo_blue_bright));
		mViewTeam.setTextSize(textDP);
		mViewTeam.setLayoutParams(new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewTeam.setGravity(Gravity.CENTER);
		mViewTeam.setBackgroundDrawable(navigationBackground);
		mViewTeam.setTypeface(myFace);
		// For teamNum 3 the header reads "--- caption 3 ---", with the caption text taken from
		// resources.
		mViewTeam.setText("--- "+mTesti.getString(R.string.extraction_caption)+ " " + teamNum+" ---");
		

		MyRow vTD = new MyRow(mContext);
		vTD.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTD.setBackgroundColor(mContext.getResources().getColor(
				R.color.holo_blue_light));

		// Separatore
		MyRow vSepar2 = new MyRow(mContext);
		vSepar2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar2.setBackgroundColor(Color.BLACK);

		MyRow vL = new MyRow(mContext);
		vL.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, U.getDP(3)));
		vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

		// Layout
		LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1);
		LayoutParams mRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);
		mRow.setBackgroundDrawable(navigationBackground);

		// An even-sized list is shown as A VS B rows, one per pair, each followed by a grey line.
		// From loadTeamsHistory the list always has two entries, which gives a single row.
		if (players.size() % 2 == 0) {
			for (int nP = 0; nP < players.size(); nP = nP + 2) {

				String playerA = players.get(nP);

				String playerB = players.get(nP + 1);

				mRow.addView(addDoubleRow(playerA, playerB));
				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(
						R.color.light_grey));
				mRow.addView(v);

			}

		} else {
			/*
			 * Stampo in ordine di squadra i giocatori
			 */
			for (int nP = 0; nP < (players.size() - 1); nP = nP + 2) {

				// The loop stops before the last entry. With five names, entries 0-1 and 2-3
				// become rows and entry 4 goes to addSingleRow below.
				String playerA = players.get(nP);

				String playerB = players.get(nP + 1);

				mRow.addView(addDoubleRow(playerA, playerB));
				MyRow v = new MyRow(mContext);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(
						R.color.light_grey));
				mRow.addView(v);
			}
			/*
			 * Se presente altro giocatore stampo fuori contesto
			 */
			mRow.addView(addSingleRow(players.get(players.size() - 1)));
			
			MyRow v = new MyRow(mContext);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, U.getDP(3)));
			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_grey));
			mRow.addView(v);

		}
		
		// Separatore titoli
		if (rCount == 1) {
			// Only the first block of this instance gets the leading grey line vI. It is posted
			// before the block's own runnable, so it sits on top.
			mLayout.post(new Runnable() {
				@Override
				public void run() {
					mLayout.addView(vI);
				}
			});
		}
		// All of a block's views are added in one runnable, so its parts stay next to each other
		// in the layout.
		mLayout.post(new Runnable() {
			@Override
			public void run() {
				
				
				mLayout.addView(vSepar);

				mLayout.addView(vTS);
				mLayout.addView(mViewTeam);
				mLayout.addView(vTD);

							// Separa dalla prossima squadra
				mLayout.addView(vSepar2);
				mLayout.addView(vL);

				mLayout.addView(mRow);

			}
		});
		
	}
	
	/**
	 * Returns a horizontal row split by weights 0.45, 0.10 and 0.45 out of a weight sum of 1. The
	 * three columns hold a name with its rating, the VS label, and a name with its rating. Each
	 * column starts from width myDp, and the weights share out the remaining width.
	 */
	private LinearLayout addDoubleRow(String a, String b) {

		LinearLayout mRowA = new LinearLayout(mContext);
		mRowA.setOrientation(LinearLayout.HORIZONTAL);
		mRowA.setWeightSum(1);
		LayoutParams mRowAParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRowA.setLayoutParams(mRowAParams);
		mRowA.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout mColA = new LinearLayout(mContext);
		LayoutParams mColAParams = new LayoutParams(100,
				LayoutParams.WRAP_CONTENT);
		mColA.setOrientation(LinearLayout.VERTICAL);
		mColAParams.width = myDp;
		mColAParams.weight = 0.45f;
		mColA.setLayoutParams(mColAParams);
		mColA.setBackgroundColor(Color.TRANSPARENT);
		mColA.setGravity(Gravity.CENTER_HORIZONTAL);
			
		mColA.setGravity(Gravity.CENTER);
		mColA.setPadding(mPad, 10, mPad, 10);

		LinearLayout mColVS = new LinearLayout(mContext);
		LayoutParams mColVSParams = new LayoutParams(100,
				LayoutParams.WRAP_CONTENT);
		mColVS.setOrientation(LinearLayout.VERTICAL);
		mColVSParams.width = myDp;
		mColVSParams.weight = 0.10f;
		mColVS.setLayoutParams(mColVSParams);
		mColVS.setBackgroundColor(Color.TRANSPARENT);
		mColVS.setGravity(Gravity.CENTER_VERTICAL);
		mColVS.setPadding(mPad, 10, mPad, 10);

		LinearLayout mColB = new LinearLayout(mContext);
		LayoutParams mColBParams = new LayoutParams(100,
				LayoutParams.WRAP_CONTENT);
		mColB.setOrientation(LinearLayout.VERTICAL);
		mColBParams.width = myDp;
		mColBParams.weight = 0.45f;
		mColB.setLayoutParams(mColAParams);
		mColB.setBackgroundColor(Color.TRANSPARENT);
		mColB.setGravity(Gravity.CENTER_HORIZONTAL);
		mColB.setGravity(Gravity.CENTER);
		mColB.setPadding(mPad, 10, mPad, 10);

		TextView mView = new TextView(mContext);
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setBackgroundColor(Color.TRANSPARENT);
		mView.setTextColor(mContext.getResources().getColor(
				R.color.white));
		mView.setTypeface(myFace);
		mView.setText(a);

		TextView mViewVS = new TextView(mContext);
		mViewVS.setTextSize(textDP);
		mViewVS.setGravity(Gravity.CENTER);
		mViewVS.setBackgroundColor(Color.TRANSPARENT);
		mViewVS.setTextColor(mContext.getResources().getColor(
				R.color.red));
		mViewVS.setTypeface(myFace);
		mViewVS.setText("VS");

		TextView mViewB = new TextView(mContext);
		mViewB.setTextSize(textDP);
		mViewB.setGravity(Gravity.CENTER);
		mViewB.setBackgroundColor(Color.TRANSPARENT);
		mViewB.setTextColor(mContext.getResources().getColor(
				R.color.white));
		mViewB.setTypeface(myFace);
		mViewB.setText(b);
		
		/*
		 * RATING
		 */
		
		float rateA = myDB.getTeamRating(a);
		
		// Ratings are looked up by team text through the DB helper. The bar shows up to five stars
		// in half-star steps, so a rating of 3.5 draws three and a half stars.
		RatingBar mRateA = new RatingBar(mContext, null,
				android.R.attr.ratingBarStyleSmall);
		mRateA.setLayoutParams(new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRateA.setNumStars(5);
		mRateA.setStepSize(0.5f);
		mRateA.setBackgroundColor(Color.TRANSPARENT);
		mRateA.setRating(rateA);
		
		float rateB = myDB.getTeamRating(b);
		
		RatingBar mRateB = new RatingBar(mContext, null,
				android.R.attr.ratingBarStyleSmall);
		mRateB.setLayoutParams(new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRateB.setNumStars(5);
		mRateB.setStepSize(0.5f);
		mRateB.setBackgroundColor(Color.TRANSPARENT);
		mRateB.setRating(rateB);
		
		/**
		 * Costruzione vista
		 */
		mColA.addView(mView);
		mColA.addView(mRateA);
		mColVS.addView(mViewVS);
		mColB.addView(mViewB);
		mColB.addView(mRateB);
		
		
		mRowA.addView(mColA);
		mRowA.addView(mColVS);
		mRowA.addView(mColB);

		return mRowA;
	}
	
	/**
	 * A full-width row 50dp tall for a leftover entry, with no rating and no VS.
	 */
	private TextView addSingleRow(String a) {

		TextView mView = new TextView(mContext);
		LayoutParams mTXTParams = new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(50)); 
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(mContext.getResources().getColor(
				R.color.white));
		mView.setTypeface(myFace);
		mView.setLayoutParams(mTXTParams);
		mView.setText(a);

		return mView;
	}
	
	/**
	 * Deletion happens only on the positive button: the displayed blocks are removed first, then
	 * the file. Cancel leaves both untouched.
	 */
	private void DeleteConfirmDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.delete_teams_confirm_title));

		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.delete_teams_confirm_text));

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.delete_teams_confirm_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/*
						 * Elimino tutto cio' che c'e' nel layout
						 */
						if (mLayout != null) {
							// mLayout stays null until addRowNTeam runs, so when nothing has been
							// drawn only the file is deleted.
							mLayout.removeAllViews();
						}
						deleteTeamsHistory();

					}
				});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(mTesti.getString(R.string.delete_teams_confirm_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Reads the history file off the UI thread. The assignment to mTeams in doInBackground is
	 * visible in onPostExecute, which hands off to drawTeams on the UI thread.
	 */
	class LoadPlayersAsync extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			// This dialog covers only the file read; drawTeams opens it again for the drawing
			// phase.
			mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... aurl) {				
			
			/* Carico lo storico in memoria */
			mTeams = mDati.readAFile("teams_history.txt");
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String...progress) {
			Log.d("ANDRO_ASYNC",progress[0]);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String unused) {
			U.MOSTRA("DONE");
			// Chiudo il dialogo di attesa lettura
			mProgDialog.StopMe();
			// drawTeams has to run after the read, because it consumes mTeams.
			drawTeams();
			super.onPostExecute(unused);
		}
	}


}
