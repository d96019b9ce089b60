/*
 * Drives a screen that lists the teams of the selected league as generated rows. It lets the user
 * add, rename, rate and delete teams, create custom leagues, pick a league through cascading
 * spinners and re-import team data from the bundled fifa.txt. inizializeMe must run once after the
 * constructor; it builds the helpers and ends with readTeams. readTeams starts MyTask, which reads
 * the saved selection, the team names and the first continent's states and leagues in the
 * background, then a worker thread rebuilds the rows and posts each view to the UI thread. The
 * fields selCont, selState and selLeague are the shared selection used by database writes, deletes
 * and the title.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Every member works on the root view given to the constructor, so that view must contain
 * my_layout, teams_scroll_view, txt_filter and the three floating buttons looked up here.
 */
public class TeamsManagement implements View.OnClickListener, ContextMenu.ContextMenuInfo {

	// Context del chiamante
	private Context mContext = null;

	// Riferimento al DB
	DBHelper myDB;

	// ArrayList che conterrà la lista delle squadre
	ArrayList<String> mTeams;
	/**
	 * Filled by readFifa inside MyTask and null until that first read has assigned it.
	 */
	ArrayList<String> mContinent; // ArrayList per caricare i continenti dal db
	/**
	 * Holds the states of the first continent; it is replaced only when mContinent is not empty,
	 * otherwise it keeps the previous read.
	 */
	ArrayList<String> mState = new ArrayList<String>(); // ArrayList per caricare gli stati dal db
	/**
	 * Holds the leagues of the first state in mState; it is replaced only when mState is not
	 * empty.
	 */
	ArrayList<String> mLeague = new ArrayList<String>(); // ArrayList per caricare le leghe dal db
	/**
	 * Lines of fifa.txt, filled by startImport and walked one by one by loadFileAsync.
	 */
	ArrayList<String> mFifa;

	DatiApplicazione mDati; // Oggetto per l'accesso ai dati dell'applicazione

	private MyUtility U; // Reference al mio oggetto di utilità

	private View mRootView; // Reference alla View chiamante

	int idRow = 1000;

	int mW, mH;

	/**
	 * Incremented for each row built and never reset, so rows get ids that are not reused while
	 * this object lives.
	 */
	int i = 0; // Counter delle righe

	LinearLayout mLayout;

	private ProgressDialog mProgressDialog;

	private Typeface myFace; // Font da caricare dentro la Textview

	/**
	 * Set by the add and edit dialogs: true when OK is pressed, false on Cancel.
	 */
	boolean mAction = false;

	/**
	 * Set true whenever a team is added, renamed or deleted.
	 */
	boolean mIsMod = false;

	private boolean mIsPopulate = false;

	boolean mAnswer=false;

	private MyProgressDialog mProgDialog;
	
	private MyProgressDialog mProgDialog2;

	/**
	 * Text sizes for list rows (textDP) and for the detail dialog labels (textDPDet), both set in
	 * inizializeMe.
	 */
	private float textDP;
	
	private float textDPDet;
	
	String newTeamName;
	
	float newRate;
	
	Fifa_import myImport;
	
	int j = -1;

	/**
	 * Alpha of the tiled row background; 255 is fully opaque.
	 */
	private int myAlpha = 255;
	
	String result; // Risultato testo inserito dall'utente
	
	/**
	 * Current continent, state and league. All three are null when the lastused table has no row.
	 * Team inserts, deletes and renames use these three values to find the team in the database.
	 */
	private String selCont = null;
	private String selState = null;
	private String selLeague = null;
	
	/**
	 * Prefix and suffix of the drawable names built in showTeamDetails: a team logo becomes logo_
	 * plus the lower-cased logo plus _60, and a nation flag becomes logo_ plus the lower-cased
	 * state with underscores.
	 */
	private static final String TAG_LOGO = "logo_";
	
	private static final String TAG_LOGO_SIZE = "_60";

	// Resources dell'applicazione
	Resources mTesti;

	// Floating button
	FloatingActionButton fab;
	// Titolo della view
	TextView mTitle;

	/**
	 * Only stores the context and root view. inizializeMe must be called before any other method,
	 * because every helper, view reference and dialog is created there.
	 */
	public TeamsManagement(Context context,View rootView) {
		mContext = context;
		mRootView = rootView;
	}

	/**
	 * Creates the database, data and import helpers, fetches the views and registers this object
	 * as click listener for the title and the three floating buttons.
	 */
	public void inizializeMe() {
		
		U = new MyUtility(mContext);
		
		mW = U.mW;
		mH = U.mH;

		myDB = new DBHelper(mContext);
		
		textDP = U.getTxtSize(20);
		
		textDPDet = U.getTxtSize(15);

		mDati = new DatiApplicazione(mContext);

		myImport = new Fifa_import(mContext);
	
		// Inizializzo oggetti view
		fab = (FloatingActionButton) mRootView.findViewById(R.id.add_team_fab);
		ScrollView myList = (ScrollView) mRootView.findViewById(R.id.teams_scroll_view);
		FloatingActionButton mEditFab = (FloatingActionButton) mRootView.findViewById(R.id.filter_edit_fab);
		mEditFab.setOnClickListener(this);
		FloatingActionButton mAddFab = (FloatingActionButton) mRootView.findViewById(R.id.filter_add_fab);
		mAddFab.setOnClickListener(this);
		mTitle = (TextView)mRootView.findViewById(R.id.txt_filter);
		mTitle.setOnClickListener(this);


		fab.initBackground();
		fab.setOnClickListener(this);
		myList.setOnTouchListener(new ShowHideOnScroll(fab));
		
		// Font speciale
		myFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/led_board-7.ttf");

		mProgDialog = new MyProgressDialog(mContext);

		mTesti = mContext.getResources();

		// mProgDialog and mTesti are created before this call because MyTask's onPreExecute uses
		// both of them.
		readTeams();		


	}

	/**
	 * Dispatches by view id. The title text and the edit button both open the league filter, the
	 * small add button creates a league and the main button adds a team; other ids are ignored.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.txt_filter:
			setFilter();
			break;
		
		case R.id.filter_edit_fab:
			setFilter();
			break;
			
		case R.id.filter_add_fab:
			addNewLeague();
			break;
		
		case R.id.add_team_fab:
			addNewTeam(v);
			break;
		}


	}

	/**
	 * Removing the old rows is posted to the UI thread because populateList runs on a worker
	 * thread. The removal is posted before any new row, so the looper clears the old rows first.
	 * rCount is reset at once, so the next row built counts as the first.
	 */
	private void clearAll() {


		final LinearLayout mLayout = (LinearLayout) mRootView.findViewById(R.id.my_layout);

		mLayout.post(new Runnable() {
			@Override
			public void run() {
				mLayout.removeAllViews();
			}
		});
		rCount = 0;

	}

	/**
	 * Caches the continent list, the states of the first continent and the leagues of the first
	 * state; setFilter shows these before the user changes a spinner. Any exception is only
	 * printed, and the lists keep what they already held.
	 */
	private void readFifa() {
		try {
			mContinent = myDB.getFifaContinents();
			if (! mContinent.isEmpty()) {
				mState = myDB.getFifaStates(mContinent.get(0));
			}

			if (! mState.isEmpty()) {
				mLeague = myDB.getFifaLeague(mState.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every reload goes through MyTask. The progress dialog is shown, then the database is read,
	 * then the rows are rebuilt, in that order.
	 */
	public void readTeams() {
		new MyTask().execute();
	}
	
	/**
	 * AsyncTask to read teams saved in the database
	 */
	public class MyTask extends android.os.AsyncTask<Void, Void, Void> {

		public MyTask() {

		}

		/**
		 * Runs on the UI thread and shows the reading message before the background work starts.
		 */
		@Override
		public void onPreExecute() {

			mProgDialog.ShowMe(mTesti
					.getString(R.string.reading_teams));

		}

		/**
		 * Runs off the UI thread. getLastUsed fills the selection fields first and posts the title
		 * change back to the UI thread; then the team names and the FIFA lists are read.
		 */
		@Override
		public Void doInBackground(Void... unused) {
			
			getLastUsed();

			// Leggo i dati dal db
			mTeams = mDati.readTeams();

			// Carico dati fifa per i continenti
			readFifa();
			
			return null;

		}

		/**
		 * Back on the UI thread, this hides the dialog and hands the row building to a worker
		 * thread.
		 */
		@Override
		public void onPostExecute(Void unused) {
			
			mProgDialog.StopMe();

			loadTeamsList();

		}

	}
	
	/**
	 * Runs myImport.importIT in the background and then asks whether to reload the list. The
	 * progress dialog is shown from the constructor rather than from onPreExecute, so the task has
	 * to be created on the UI thread.
	 */
	public class importTeamsTask extends android.os.AsyncTask<Void, Void, Void> {

		public importTeamsTask() {

			mProgDialog.ShowMe(mTesti
					.getString(R.string.importing_message));

		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public Void doInBackground(Void... unused) {
			myImport.importIT();
			return null;
		}

		@Override
		public void onPostExecute(Void unused) {
			
			mProgDialog.StopMe();

			readAfterImportConfirmDialog();

		}

	}
	
	/**
	 * Leggo i dati dell'ultimo torneo usato
	 */
	private void getLastUsed() {

		// setLastUsed and addLeague both clear the lastused table before inserting, so only its
		// first row is read here.
		Cursor res = myDB.getLastUsed();

		if (res.moveToFirst()) {

			selCont = res.getString(res.getColumnIndex("continent"));
			selState = res.getString(res.getColumnIndex("state"));
			selLeague = res.getString(res.getColumnIndex("lega"));

			// This method also runs on MyTask's background thread, so the title change is posted
			// to the UI thread.
			mRootView.post(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(selLeague);
				}
			});

			// Chiudo il cursore
			res.close();

		} else {

			// With no saved selection all three fields are cleared, and addNewTeam then refuses to
			// add teams until a league is chosen.
			try {
				res.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			selCont = null;
			selState = null;
			selLeague = null;

		}

	}

	/**
	 * Salvo l'ultimo torneo aperto
	 */
	private void setLastUsed() {

		// Clearing the table before the insert keeps one saved selection. This is called from a
		// dialog button on the UI thread, so the title is set directly.
		myDB.deleteAllrecords("lastused");

		myDB.insertLastUsed(selCont, selState, selLeague);
		
		mTitle.setText(selLeague);

	}

	/**
	 * Converto da DPI a PX
	 */
	private int getDensityPixel(final int myInt) {
		// Converts dp to pixels using the display density and truncates the result. For example,
		// 32 dp at density 2.0 gives 64 px, and 5 dp at density 1.5 gives 7.5, cut to 7.
		final int myDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myInt, mContext.getResources()
				.getDisplayMetrics());
		return myDp;
	}

	/**
	 * Carico la lista delle squadre salvate. L'operazione viene eseguita in background
	 */
	private void loadTeamsList() {

		// Carico la lista delle squadre
		Thread buildTag = new Thread(new Runnable() {
			@Override
			public void run() {
				populateList();
			}
		});

		// A plain thread runs populateList, which queries each team's rating, off the UI thread;
		// the views it builds reach the screen only through post calls.
		buildTag.start();

	}
	
	/**
	 * Reads the stored rating of a team by its name; it is called once per row while the list is
	 * built.
	 */
	private float getTeamRate(final String team) {
		float myRate = myDB.getFifaTeamRating(team);
		return myRate;
	}

	//rCount è il numero di righe disegnate
	private int rCount = 0;

	/**
	 * Disegno la lista delle squadre salvate
	 */
	public void populateList() {

		try {

			clearAll();


			if (!mTeams.isEmpty()) {

				// Iterates over a copy of mTeams so that UI-thread changes to the list during the
				// build do not break the loop. rCount numbers the rows of this pass, and addRow
				// uses it to detect the first row.
				for (String team : new ArrayList<String>(mTeams)) {
					rCount += 1;
					// Disegno la riga
					addRow(team,getTeamRate(team));
				}

			}


		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Disegno una riga con i dati della squadra
	 */
	private void addRow(final String team, final float rate) {


		try {

			// Zero-pixel vertical padding shared by both buttons.
			final int myDp = getDensityPixel(0);
			final int myPadding = getDensityPixel(5);

			// mLayout is refreshed on every call; the delete listeners read this field when they
			// are clicked.
			mLayout = (LinearLayout) mRootView.findViewById(R.id.my_layout);

			i++;

			/* Create a blank view */
			MyRow vI = new MyRow(mContext);

			/* Set layout attributes to blank view */
			vI.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDensityPixel(3)));

			/* Set the background of blank view as colored line */
			vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));


			MyRow mRow = new MyRow(mContext);
			mRow.setOrientation(LinearLayout.HORIZONTAL);
			mRow.setWeightSum(1.0f);

			LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRow.setGravity(Gravity.CENTER);
			mRow.setLayoutParams(mRowParams);

			// The tabellone bitmap is tiled in both directions so it fills the row at any size;
			// its alpha comes from myAlpha.
			BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone));
			navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
			navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
			navigationBackground.setAlpha(myAlpha);
			mRow.setBackgroundDrawable(navigationBackground);


			mRow.requestLayout();

			mRow.setId(i);

			// Each column has zero width and a weight of 0.5, 0.3 or 0.2 out of the row's 1.0
			// weight sum, so name, rating and buttons share the width in those parts. For example,
			// on a 1000 px row the name column gets 500 px.
			LinearLayout mColA = new LinearLayout(mContext);
			LinearLayout.LayoutParams mColAParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			mColA.setOrientation(LinearLayout.VERTICAL);
			mColAParams.weight = 0.5f;
			mColA.setLayoutParams(mColAParams);
			mColA.setBackgroundColor(Color.TRANSPARENT);
			mColA.setGravity(Gravity.CENTER);
			mColA.setGravity(Gravity.CENTER);

			/* Create a blank view */
			MyRow v = new MyRow(mContext);

			/* Set layout attributes to blank view */
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDensityPixel(3)));

			/* Set the background of blank view as colored line */
			v.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			// v is the 3 dp white line placed under each row, and it takes the same id as the row.
			v.setId(i);

			LinearLayout mColB = new LinearLayout(mContext);
			LinearLayout.LayoutParams mColBParams = new LinearLayout.LayoutParams(0, 0);
			mColB.setOrientation(LinearLayout.HORIZONTAL);
			// The button and rating columns have a fixed height of 50 dp.
			mColBParams.height = getDensityPixel(50);
			mColBParams.weight = 0.2f;
			mColB.setLayoutParams(mColBParams);
			mColB.setBackgroundColor(Color.TRANSPARENT);
			mColB.setGravity(Gravity.CENTER);

			LinearLayout mColC = new LinearLayout(mContext);
			LinearLayout.LayoutParams mColCParams = new LinearLayout.LayoutParams(0, 0);
			mColC.setOrientation(LinearLayout.VERTICAL);
			mColCParams.height = getDensityPixel(50);
			mColCParams.weight = 0.3f;
			mColC.setLayoutParams(mColCParams);
			mColC.setBackgroundColor(Color.TRANSPARENT);
			mColC.setGravity(Gravity.CENTER);

			TextView mView = new TextView(mContext);
			mView.setTextSize(textDP);
			mView.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mView.setGravity(Gravity.CENTER);
			mView.setGravity(Gravity.CENTER);
			mView.setBackgroundColor(Color.TRANSPARENT);
			mView.setTextColor(mContext.getResources().getColor(R.color.white));
			mView.setTypeface(myFace);
			mView.setText(team);

			// Caricamento dei RatingBar
			LayoutInflater li = LayoutInflater.from(mContext);
			RatingBar mRate = (RatingBar) li.inflate(R.layout.rating_template, null);
			mRate.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// With 5 stars and 0.25 steps, the rating is drawn rounded to the nearest quarter
			// star; for example, 3.6 is shown as 3.5.
			mRate.setNumStars(5);
			mRate.setStepSize(0.25f);
			mRate.setBackgroundColor(Color.TRANSPARENT);
			mRate.setRating(rate);

			Button mDelButton = new Button(mContext);
			mDelButton.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
			ActionBar.LayoutParams mDelBParams = new ActionBar.LayoutParams(getDensityPixel(32), getDensityPixel(32));
			mDelButton.setLayoutParams(mDelBParams);
			mDelButton.setPadding(getDensityPixel(10),myDp, getDensityPixel(10), myDp);
			mDelButton.setGravity(Gravity.CENTER);
			mDelButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.delete32));
			mDelButton.setText("Del");
			mDelButton.setTextSize(12);
			// Removes the row and its white line from the layout, removes the name from mTeams and
			// deletes the team from the database, matched by the current continent, state and
			// league.
			mDelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					U.MOSTRA("Deleted : " + team);

					mLayout.removeView(mRow);
					mLayout.removeView(v);
					mTeams.remove(team);
					myDB.deleteFifaTeam(selCont, selState, selLeague, team);
					mIsMod = true;


				}

				});


			Button mEditButton = new Button(mContext);
			ActionBar.LayoutParams mEditParams = new ActionBar.LayoutParams(getDensityPixel(32), getDensityPixel(32));
			mEditButton.setLayoutParams(mEditParams);
			mEditButton.setGravity(Gravity.RIGHT);
			mEditButton.setGravity(Gravity.CENTER);
			mEditButton.setPadding(getDensityPixel(10),myDp, getDensityPixel(10), myDp);
			mEditButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit32));
			mEditButton.setText("Edit");
			mEditButton.setTextSize(12);
			// Opens the edit dialog with the rating this row was built with and the row's name
			// TextView, which modifyTeam updates directly.
			mEditButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						modTeam(team, mView, rate);
					}

				});


			// The light grey 3 dp line vI is the list's top border and is added only for the first
			// row of a populateList pass. Rows added by addTeam do not change rCount, so they
			// never add it.
			if (rCount == 1) {
				mLayout.post(new Runnable() {

					@Override
					public void run() {
						mLayout.addView(vI);
					}

				});
			}

			mColA.addView(mView);
			mColB.addView(mDelButton);
			mColB.addView(mEditButton);
			mColC.addView(mRate);

			// The order of these calls sets the columns left to right: name, rating, buttons.
			mRow.addView(mColA);
			mRow.addView(mColC);
			mRow.addView(mColB);

			mRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTeamDetails(team);
				}

				});

			// The views are attached on the UI thread because addRow may run on populateList's
			// worker thread. The row and its white line are added in one runnable, so they stay
			// next to each other.
			mLayout.post(new Runnable() {

				@Override
				public void run() {
					mLayout.addView(mRow);
					mLayout.addView(v);
					mLayout.invalidate();
				}

				});



		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}


	}

	/**
	 * Aggiunge una nuova squadra al torneo usato
	 */
	private boolean addNewTeam(View v) {


		boolean done = false;

		try {
			// Controllo se ho almeno un torneo selezionato
			if (selLeague == null) {

				// Without a selected league there is nowhere to store a team, so the user is asked
				// to add a league first.
				U.showMessage(mTesti.getString(R.string.add_league_first_title),
							mTesti.getString(R.string.add_league_first_msg));

			} else {

				LayoutInflater li = LayoutInflater.from(mContext);
				// Uses new_team_layout, with a name field and a rating bar; modTeam uses the same
				// layout for editing.
				View promptsView = li.inflate(R.layout.new_team_layout, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

				alertDialogBuilder.setView(promptsView);

				alertDialogBuilder.setTitle(mTesti.getString(R.string.add_new_team_title));

				final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewItem);
				final RatingBar mRate = (RatingBar)promptsView.findViewById(R.id.teamRate);

				userInput.setTypeface(myFace);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(mTesti.getString(R.string.add_new_team_ok), new DialogInterface.OnClickListener() {
							// The name and rating are read when OK is pressed and passed to
							// addTeam, which checks them.
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								// get user input and set it to result
								// edit text
								result = userInput.getText().toString();

								float myRate = mRate.getRating();

								// Aggiungo la squadra
								addTeam(result,myRate);

								mAction = true;

							}
						}).setNegativeButton(mTesti.getString(R.string.add_new_team_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								mAction = false;
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// Sets the window's open and close animation before the dialog is shown.
				alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				// show it
				alertDialog.show();

				done = mAction;

			}
		} catch (final Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}

		return done;
	}

	/**
	 * Looks up a drawable by name in this package. getIdentifier returns 0 when no drawable has
	 * that name, and getDrawable(0) throws Resources.NotFoundException, so a missing logo falls
	 * back to pallone_mondiale_34.
	 */
	private Drawable getLogo(String name) {

		Drawable res = null;

		try {

			Log.w("LOGO", "Look for: " + name);

			Resources myRes = mContext.getResources();

			int resourceId = myRes.getIdentifier(name, "drawable", mContext.getPackageName());

			res = myRes.getDrawable(resourceId);

		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
			res = mContext.getResources().getDrawable(R.drawable.pallone_mondiale_34);
		}

		return res;
	}
	
	/**
	 * Replaces every space with an underscore so a state name can be part of a resource name.
	 */
	private String clearNationName(String nation) {
		Log.w("LOGO", "Take : " + nation);
		String newName = nation.replaceAll(" ", "_");
		Log.w("LOGO", "Give Back : " + newName);
		return newName;
	}
	
	/**
	 * Mostro dettagli della squadra
	 */
	private boolean showTeamDetails(final String name) {

		boolean done = false;

		// Shows one team's stored data in a dialog whose OK button only closes it.
		try {
			LayoutInflater li = LayoutInflater.from(mContext);
			View promptsView = li.inflate(R.layout.team_details_layout, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			alertDialogBuilder.setTitle("");

			final TextView mTeamNation = (TextView)promptsView.findViewById(R.id.txt_team_nation);
			final TextView mTeamLeague = (TextView)promptsView.findViewById(R.id.txt_team_league);
			final TextView mTeamName = (TextView)promptsView.findViewById(R.id.txt_team_details_name);
			final TextView mTeamAtt = (TextView)promptsView.findViewById(R.id.txt_team_rate_att);
			final TextView mTeamCen = (TextView)promptsView.findViewById(R.id.txt_team_rate_cen);
			final TextView mTeamDif = (TextView)promptsView.findViewById(R.id.txt_team_rate_dif);
			final RatingBar mRate = (RatingBar)promptsView.findViewById(R.id.team_details_rate);
			final ImageView mTeamLogo = (ImageView)promptsView.findViewById(R.id.img_team_logo);
			final ImageView mNationLogo = (ImageView)promptsView.findViewById(R.id.img_team_nation);

			mTeamNation.setTextSize(textDPDet);
			mTeamName.setTextSize(textDPDet);
			mTeamLeague.setTextSize(textDPDet);

			mTeamNation.setTypeface(myFace);
			mTeamName.setTypeface(myFace);
			mTeamLeague.setTypeface(myFace);

			// Leggo i dati della squadra
			Cursor det = myDB.getFifaTeam(name);

			// The fields are filled only when a row is found; otherwise the dialog opens with the
			// layout's default texts. The dialog title becomes the team's continent.
			if ( det != null && det.moveToFirst()) {



				// Popolo i dati
				alertDialogBuilder.setTitle(det.getString(det.getColumnIndex("continent")));
				mTeamNation.setText(det.getString(det.getColumnIndex("state")));
				mTeamLeague.setText(det.getString(det.getColumnIndex("lega")));
				mTeamName.setText(name);
				mTeamAtt.setText(String.valueOf(det.getInt(det.getColumnIndex("att"))));
				mTeamCen.setText(String.valueOf(det.getInt(det.getColumnIndex("cen"))));
				mTeamDif.setText(String.valueOf(det.getInt(det.getColumnIndex("dif"))));
				
				String teamLogo = det.getString(det.getColumnIndex("logo"));
				
				String nationLogo = det.getString(det.getColumnIndex("state"));
				
				mRate.setRating(det.getFloat(det.getColumnIndex("rating")));
				
				// For example, logo ABC gives logo_abc_60, and state New Zealand gives New_Zealand
				// and then logo_new_zealand.
				teamLogo = TAG_LOGO + teamLogo.toLowerCase() + TAG_LOGO_SIZE;
				nationLogo = clearNationName(nationLogo);
				nationLogo = TAG_LOGO + nationLogo.toLowerCase();
				
				mTeamLogo.setImageDrawable(getLogo(teamLogo));
				mNationLogo.setImageDrawable(getLogo(nationLogo));

				det.close();

			}

			// Closing again also covers the case where no row was found; any exception from this
			// close is only printed.
			try {
				det.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// set dialog message
			alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton(mTesti.getString(R.string.add_new_team_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {					

				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			// show it
			alertDialog.show();

			done = mAction;
		} catch (final Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
		return done;
	}
	
	/**
	 * Aggiungo un nuovo torneo 
	 */
	private boolean addNewLeague() {


		// Asks for a league name; OK passes the text to addLeague.
		boolean done = false;

			try {
				LayoutInflater li = LayoutInflater.from(mContext);
				View promptsView = li.inflate(R.layout.add_tournament_layout, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

				alertDialogBuilder.setView(promptsView);

				alertDialogBuilder.setTitle(mTesti.getString(R.string.add_league_title));

				final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewTournament);

				userInput.setTypeface(myFace);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(mTesti.getString(R.string.add_new_team_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								// get user input and set it to result
								// edit text
								result = userInput.getText().toString();

								addLeague(result);

							}
						}).setNegativeButton(mTesti.getString(R.string.add_new_team_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								mAction = false;
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				// show it
				alertDialog.show();

				done = mAction;
			} catch (final Exception e) {
				U.MOSTRA(e.getMessage());
				e.printStackTrace();
			}

		return done;
	}

	/**
	 * Aggiunge al db il nuovo torneo
	 */
	private void addLeague(String newLeague) {
		
		// An empty name does nothing and shows no message. The league is stored by inserting a
		// placeholder team, Team1, with zero rating and values under the CUSTOM continent and
		// state, so a new league starts with one team.
		if (! newLeague.isEmpty()) {
			
			// Inserisco sul DB
			myDB.insertFIFATeam("CUSTOM", "CUSTOM", newLeague, "Team1", 0.0f, "", 0, 0, 0);
			// Segnalo che ho inserito un nuovo torneo
			U.showMessage(mTesti.getString(R.string.added_league_title), mTesti.getString(R.string.added_league_msg));
			
			// The new league becomes the current selection, is saved as last used and shown in the
			// title, and then readTeams reloads the list for it.
			selCont = "CUSTOM";
			selState = "CUSTOM";
			selLeague = newLeague;
			
			// Cancello ultima scelta Fatta
			myDB.deleteAllrecords("lastused");
			// Inserisco i dati
			myDB.insertLastUsed(selCont, selState, selLeague);
			// Mostro sul titolo la lega
			
			mRootView.post(new Runnable() {
				
				@Override
				public void run() {
					mTitle.setText(selLeague);
					
				}
			});

			
			
			
			// Rileggo i dati
			readTeams();
			
			
			
		}
		
	}
	
	/**
	 * Aggiunge la nuova squadra alla lista dell'arraylist mTeams e la aggiunge al database
	 */
	private boolean addTeam(String newTeam, float rate) {

		// Returns false only for an empty name; a duplicate shows a message but still returns
		// true.
		boolean res = true;

		try {
			
			if (! newTeam.isEmpty()) {
				
				U.MOSTRA(""+mTeams.size());
				
				// The duplicate check uses case-sensitive contains, so Alpha and alpha can both be
				// added.
				if (! mTeams.contains(newTeam)) {
					mTeams.add(newTeam);
					// The rating is rounded and multiplied by 20, and the result is passed for all
					// three numeric arguments after the logo. For example, 3.25 rounds to 3 and
					// gives 60, while 3.5 rounds to 4 and gives 80.
					int oldRating = Math.round(rate) * 20 ;
					// Salvo la nuova squadra sul database
					myDB.insertFIFATeam(selCont, selState, selLeague, newTeam, rate, "" ,oldRating, oldRating, oldRating);
					// Aggiungo la squadra alla view
					addRow(newTeam,rate);
					// The row was appended by addRow above rather than by a reload, so it appears
					// at the end of the list.
					mIsMod = true;
					U.MOSTRA("aggiunto");
					U.MOSTRA(""+mTeams.size());
				} else {
					U.showMessage(newTeam, mTesti.getString(R.string.team_present_msg));
				}
				
			} else {
				res = false;
				U.showMessage(mTesti.getString(R.string.team_cannot_be_empty_title), 
						mTesti.getString(R.string.team_cannot_be_empty_msg));
				U.MOSTRA("NON aggiunto");
			}

		} catch (Exception e) {
			e.printStackTrace();
			U.MOSTRA(e.getMessage());
		}

		return res;

	}

	/**
	 * Modifico i dati della squadra selezionata, e li reinserisco sul db
	 */
	private boolean modifyTeam(final String teamToMod, final String newName, final TextView v,final float rate) {

		boolean res = true;

		// Inside, the rename is accepted when the new name is not in mTeams or equals the old name
		// ignoring case, so a rating-only change passes. With Alpha and Beta listed, renaming
		// Alpha to Alpha or alpha is accepted, while Alpha to Beta is refused. The single |
		// evaluates both tests.
		if (! newName.isEmpty()) {

			// aggiungo la nuova squadra all'array
			if ( ( ! (mTeams.contains(newName))) | (teamToMod.equalsIgnoreCase(newName)) ) {
				// Rimuovo il vecchio nome
				int mTeamIndex = mTeams.indexOf(teamToMod);
				// set keeps the renamed team at its old position. The database row is found by id
				// from the current selection and the old name, then updated with the new name and
				// rating before the list is reloaded.
				mTeams.set(mTeamIndex, newName);
				v.setText(newName);
				// Aggiorno il database
				int id_team = myDB.getFifaTeamId(selCont, selState, selLeague, teamToMod);
				myDB.updateFifaTeam(id_team, newName, rate);
				// Segnalo che ci sono state delle modifiche
				mIsMod = true;
				// Rileggo i dati
				readTeams();
			} else {
				U.showMessage(newName, mTesti.getString(R.string.team_present_msg));
			}
		} else {
			res = false;
			U.showMessage(mTesti.getString(R.string.team_cannot_be_empty_title), 
					mTesti.getString(R.string.team_cannot_be_empty_msg));
		}

		return res;
	}

	/**
	 * Modifica una squadra dopo aver selezionato quella giusta e dopo che l'utente
	 * ha cliccato sull'immagine della penna
	 */
	private boolean modTeam(final String teamToMod, final TextView v, float rate) {


		// Opens the add-team dialog, prefilled with the current name and rating. OK stores the
		// entered values in newTeamName and newRate and passes them to modifyTeam; Cancel closes
		// the dialog.
		boolean done = false;
		
			try {
				LayoutInflater li = LayoutInflater.from(mContext);
				View promptsView = li.inflate(R.layout.new_team_layout, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

				alertDialogBuilder.setView(promptsView);

				alertDialogBuilder.setTitle(mTesti.getString(R.string.team_mod_title));

				final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewItem);
				final RatingBar myRate = (RatingBar)promptsView.findViewById(R.id.teamRate);
				
				userInput.setTypeface(myFace);

				userInput.setText(teamToMod);
				myRate.setRating(rate);
				
				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(mTesti.getString(R.string.team_mod_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								// get user input
								newTeamName = userInput.getText().toString();
								newRate = myRate.getRating();
								// Modifico la squadra
								modifyTeam(teamToMod, newTeamName, v, newRate);
								mAction = true;
							}
						}).setNegativeButton(mTesti.getString(R.string.team_mod_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								mAction = false;
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				// show it
				alertDialog.show();

				done = mAction;
			} catch (final Exception e) {
				U.MOSTRA(e.getMessage());
				e.printStackTrace();
			}
		return done;
	}
	
	/**
	 * Reads every line of fifa.txt on the calling thread before the task starts. The progress
	 * maximum is the line count minus one.
	 */
	public void startImport() {
		
		mFifa = new ArrayList<String>();
		
		mFifa = myImport.readAFile("fifa.txt");
		
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mTesti.getString(R.string.importing_message));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(mFifa.size()-1);
        mProgressDialog.setCancelable(false);
        final loadFileAsync downloadTask = new loadFileAsync();
        downloadTask.execute();
			
		
		
	}
	
	/**
	 * Deletes every team whose continent is not CUSTOM, so user-made leagues remain, then passes
	 * each line of mFifa to myImport.getBaseInfo while reporting progress.
	 */
	class loadFileAsync extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... aurl) {

			String resu = null;
			
			
			try {
				
				// cancello tutte le squadre/gironi inseriti prima dal database
				myDB.deleteAllFifaTeamsExceptContinent("CUSTOM");
				
				// r is the 1-based number of the line being processed, sent as text and parsed
				// back in onProgressUpdate; for a 300-line file it runs from 1 to 300.
				int r = 0;
				
				// Leggo riga per riga e salvo sul database
				for (String dati  : mFifa) {
					r += 1;
					publishProgress("" + r);
					Log.w("IMPORT", "Riga : " + r);
					myImport.getBaseInfo(dati);
				}
				
				
				resu = "DONE";
				
				
			} catch (Exception e) {
				Log.e("IMPORT", String.valueOf(e));
				resu = "ERROR";
			}

			return resu;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Closes the progress dialog. DONE leads to the reload question; any other result shows an
		 * error message.
		 */
		@Override
		protected void onPostExecute(String importResult) {
			mProgressDialog.cancel();
			
			if ("DONE".equals(importResult)) {
				readAfterImportConfirmDialog();
			} else {
				U.showMessage(mTesti.getString(R.string.import_teams_title), mTesti.getString(R.string.import_error_msg));
			}
			
			super.onPostExecute(importResult);

		}
	}
	
	
	/**
	 * Mostro la lista dei tornei
	 */
	private void setFilter() {


		// The spinner listeners write selCont, selState and selLeague as soon as a value is
		// picked, before OK is pressed. OK saves the values and reloads the list; Cancel restores
		// the saved values through getLastUsed.
		try {
			LayoutInflater li = LayoutInflater.from(mContext);
			final View promptsView = li.inflate(R.layout.teams_filter_layout, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			alertDialogBuilder.setTitle(mTesti.getString(R.string.filter_dialog_title));

			final Spinner sContinent =  (Spinner)promptsView.findViewById(R.id.select_continent_spinner);
			final Spinner sState =  (Spinner)promptsView.findViewById(R.id.select_state_spinner);
			final Spinner sLeague =  (Spinner)promptsView.findViewById(R.id.select_league_spinner);
			final FloatingActionButton mImportFab =  (FloatingActionButton)promptsView.findViewById(R.id.import_default_fab);

			// popolo le spinner di continenti e stati e leghe
			if (! mContinent.isEmpty()) {
				populateSpinner(sContinent,mContinent,selCont);
			}

			if (! mState.isEmpty()) {
				populateSpinner(sState,mState,selState);
			}

			if (! mLeague.isEmpty()) {
				populateSpinner(sLeague, mLeague,selLeague);	
			}

			// Picking a continent reloads the state spinner from the database. Its new adapter
			// makes it report a selection, which reloads the leagues, so the choice cascades down.
			sContinent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					parent.getItemAtPosition(position);
					selCont = (parent.getItemAtPosition(position).toString());
					populateSpinner(sState,myDB.getFifaStates(selCont),selState);	
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			}); 

			sState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					parent.getItemAtPosition(position);
					selState = (parent.getItemAtPosition(position).toString());

					populateSpinner(sLeague,myDB.getFifaLeague(selState),selLeague);	

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			}); 

			sLeague.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					parent.getItemAtPosition(position);

					selLeague = (parent.getItemAtPosition(position).toString());

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			}); 

			// set dialog message
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_team_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {

							// Salvo l'ultimo torneo aperto
							setLastUsed();
							// Rileggo i dati
							readTeams();

						}
					}).setNegativeButton(mTesti.getString(R.string.add_new_team_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// Torna al torneo mostrato
							getLastUsed();
							dialog.cancel();
						}
					});

			// create alert dialog
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

			// Chiedo conferma per cancellare tutto e importare i dati FIFA
			mImportFab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					importConfirmDialog();
				}
			});
			
			// show it
			alertDialog.show();


		} catch (final Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Riempio lo spinner richiesto
	 */
	private void populateSpinner(Spinner dropdown,ArrayList<String> data,String mLastUsed) {

		// The adapter is cleared first, so an empty list leaves the spinner blank instead of
		// showing old values. If mLastUsed is in data it is preselected; for example, data A, B, C
		// with mLastUsed B selects position 1.
		mIsPopulate = true;

		dropdown.setAdapter(null);

		if ( ! data.isEmpty() ) {		

			// creating adapter for spinner
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item,data);

			// attaching data adapterto spinner
			dropdown.setAdapter(adapter);

			// Se  la string di default passata è presente in lista mostro quella
			if ((mLastUsed != null) && data.contains(mLastUsed)) {

				// Select Default Value
				int spinnerPostion = adapter.getPosition(mLastUsed);
				dropdown.setSelection(spinnerPostion);

			}

		}

	}

	/**
	 * Chiedo conferma per l'importazione dei dati
	 */
	private void importConfirmDialog() {

		// Yes starts importData; No closes the dialog without further action.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.import_teams_title));

		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.import_teams_msg));

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						importData();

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
	 * Avvio la procedura di importazione dei dati
	 */
	private void importData() {

		startImport();    

	}

	/**
	 * Popup di conferma per la rilettura dei dati dopo l'importazione
	 */
	private void readAfterImportConfirmDialog() {

		// Yes reloads the rows and FIFA lists through readTeams; No leaves the rows from before
		// the import on screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle(mTesti.getString(R.string.import_success_title));

		// Setting Dialog Message
		alertDialog.setMessage(mTesti.getString(R.string.import_success_msg));

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.question32);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						readTeams();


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
	
	

}
