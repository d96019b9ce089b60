/*
 * Drives a match-scoring screen inside a root view supplied by the caller. Tournaments are created
 * with custom point values and listed in a spinner. Two player teams are picked from a players
 * history and, optionally, a pair of match-side names from a teams history. Both histories are
 * read in the background when initializeMe runs. Dialog row taps store a selected row and its
 * 1-based index in shared fields, and the OK buttons copy that index into the team A, team B or
 * match-pair slot. Saving writes team A, then team B, then the match, because the match row reuses
 * the team ids and names those steps set.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The class listens both for clicks on the views wired in initializeMe and for tournament spinner
 * selections. The suppression covers deprecated calls such as setBackgroundDrawable and
 * Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class ActivityTournament implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Only stores the context and root view and builds the data helper. No view is looked up here,
	 * so initializeMe must run before any listener or dialog is used.
	 */
	public ActivityTournament(Context ctx, View root) {
		this.mContext = ctx;
		this.mRootView = root;
		this.mDati = new DatiApplicazione(mContext);
	}

	/**
	 * Width set from getDP(0) in initializeMe and given to both columns in addDoubleRow, where
	 * their 1.0 weights then decide the split.
	 */
	int myDp;
	int mPad;
	Spinner dropdown;
	private boolean mIsDone = true ;
	/**
	 * Set by populateSpinner so that the selection callback triggered by filling the spinner does
	 * not rewrite the last-used tournament. onItemSelected clears it after any selection.
	 */
	private boolean mIsPopulate = false ;
	
	private Context mContext;
	private View mRootView;
	DBHelper myDB;
	GenerateTeams mGen ;
	ExtractPlayers mExtra ;

	private MyProgressDialog mProgDialog ;

	
	MyUtility U ;
	Button mBtnPlayers ;
	FloatingActionButton mBtnFirst ;
	FloatingActionButton mBtnSecond ;
	
	LinearLayout mLayout ; // Il layout della lista nel dialogo
	LinearLayout mLocalLayout ; // Il layout di pescaggio
	LinearLayout selectedTeam ;
	DatiApplicazione mDati ;
	Resources mTesti ;
	
	/**
	 * Name of the tournament chosen in the spinner. It stays null until the first selection and
	 * becomes "NONE" when the spinner reports nothing selected. saveResult refuses to save while
	 * it is null.
	 */
	String mSelectedTournament = null ;
	String mTournament ;
	String mLastUsed ;
	
	/**
	 * Row tapped in the currently open dialog, together with its 1-based position in that dialog's
	 * list. The OK handlers read both, and a value of -1 or null means no row was tapped.
	 */
	int selectedTeamIndex = -1 ;
	/**
	 * 1-based line numbers into mPlayers for the two chosen player teams. saveTeamA and saveTeamB
	 * subtract 1 to get the line back, and -1 means no team has been chosen yet.
	 */
	int selectedTeamIndexA = -1 ;
	int selectedTeamIndexB = -1 ;
	/**
	 * 1-based pair number into mTeams. Pair n covers entries 2n-2 and 2n-1, and -1 means the
	 * default team names are used.
	 */
	int selectedVSIndex = -1 ;
	
	TextView mTeamA ;
	TextView mTeamB ;
	TextView mTeamScoreA ;
	TextView mTeamScoreB ;
	CheckBox mTie ;
	
	private Typeface myFace;
	
	/**
	 * Alpha given to the tiled scoreboard background; 255 is fully opaque.
	 */
	private int myAlpha = 255 ;
	String[][] mGenerated ; // I team generati
	String[][] mHistoryTeams ; // I team giocati
	private int rCount = 0 ;
	
	int nTeams = 0 ;
	int numPlayers ;
	int numTeams ;
	private float textDP ;
	
	/**
	 * Each mPlayers entry is one team written as player names joined by '|'. The whole list is
	 * replaced by LoadPlayersAsync once the file is read, so it is empty until then.
	 */
	ArrayList<String> mHistoryPlayers = new ArrayList<String>() ;
	ArrayList<String> mPlayers = new ArrayList<String>() ;
	/**
	 * A flat list in which entries 0 and 1, then 2 and 3, and so on, are the two side names of one
	 * recorded match.
	 */
	ArrayList<String> mTeams = new ArrayList<String>() ;
	
	int mScoreA = 0 ;
	int mScoreB = 0 ;
	
	/**
	 * Team ids fetched from the database by saveTeamA and saveTeamB and then written into the
	 * match row by saveMatch. This is why saveMatch has to run after both of them.
	 */
	int teamAInd ;
	int teamBInd ;
	String teamNameA ;
	String teamNameB ;
	
	/**
	 * Mirrors the tiebreak checkbox. saveMatch stores it as 1 or 0.
	 */
	boolean tiebreak = false ;
	
	/**
	 * Point values entered in the new-tournament dialog. The OK handler sets them, and
	 * addTournament stores them with the tournament, so they only mean something between those two
	 * calls.
	 */
	private int win ;
	private int draw ;
	private int lose ;
	private int tie_win ;
	private int tie_draw ;
	private int tie_lose ;
	
	/**
	 * Builds the data helper a second time, binds this listener to every button, score and name
	 * view and to the spinner, and creates the font, utilities, progress dialog and database
	 * helper. It then starts both history loads and fills the spinner. The loads run in the
	 * background, so dialogs opened right after this see empty lists until the reads finish.
	 */
	public void initializeMe() {
        
        mDati = new DatiApplicazione(mContext);
        
        mBtnFirst = (FloatingActionButton) mRootView.findViewById(R.id.add_first_team_fab);
        mBtnSecond = (FloatingActionButton) mRootView.findViewById(R.id.add_second_team_fab);
        
        FloatingActionButton mBtnSave = (FloatingActionButton) mRootView.findViewById(R.id.score_save_fab) ;
        mBtnSave.setOnClickListener(this);
        
        FloatingActionButton mBtnAddTour = (FloatingActionButton) mRootView.findViewById(R.id.add_tournament_fab);
        
        mTie = (CheckBox) mRootView.findViewById(R.id.chk_player_tiebreak);
        mTie.setOnClickListener(this);
       
        mBtnAddTour.setOnClickListener(this);
        
        mTeamA = (TextView) mRootView.findViewById(R.id.name_team_A) ;
        mTeamB = (TextView) mRootView.findViewById(R.id.name_team_B) ;
        mTeamScoreA = (TextView) mRootView.findViewById(R.id.score_team_A) ;
        mTeamScoreB = (TextView) mRootView.findViewById(R.id.score_team_B) ;
        
        LinearLayout mTeamsScoreBoard = (LinearLayout) mRootView.findViewById(R.id.teams_score_board) ;
        mTeamsScoreBoard.setOnClickListener(this);
        mTeamScoreA.setOnClickListener(this);
        mTeamScoreB.setOnClickListener(this);
        mTeamA.setOnClickListener(this);
        mTeamB.setOnClickListener(this);
        
        mBtnFirst.setOnClickListener(this);
        mBtnSecond.setOnClickListener(this);
        dropdown = (Spinner) mRootView.findViewById(R.id.tour_spinner) ;
        
        dropdown.setOnItemSelectedListener(this);
        
        
        // The same typeface is reused for every generated row and name label, so it is loaded once
        // here rather than per view.
        myFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/led_board-7.ttf");
        
        U = new MyUtility(mContext) ;
        mProgDialog = new MyProgressDialog(mContext) ;
        
        textDP = U.getTxtSize(18);
        myDp = U.getDP(0);
        mPad = U.getDP(5);
        
		mTesti = mContext.getResources() ;
		
		myDB = new DBHelper(mContext);
		
		
		// Both tasks return at once. mPlayers and mTeams are swapped in when each read completes.
		readPlayersHistory();
		
		readTeamsHistory() ;
		
        populateSpinner();
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view. Any id that is not listed here is ignored.
		switch (v.getId()) {
		case R.id.add_tournament_fab :
			newTournament() ;
			break;
		case R.id.add_first_team_fab :
			// Clears the previous dialog's pick so that pressing OK without tapping a row changes
			// nothing.
			selectedTeam = null ;
			selectedTeamIndex = -1 ;
			selectPlayerTeams(1);
			break;
		case R.id.add_second_team_fab :
			selectedTeam = null ;
			selectedTeamIndex = -1 ;
			selectPlayerTeams(2);
			break;
		// Unlike the name labels, the scoreboard itself clears only the row and keeps the old
		// index. The OK handler still skips the update because it tests selectedTeam.
		case R.id.teams_score_board :
			selectedTeam = null ;
			selectTeams() ;
			break;
		case R.id.name_team_A :
			selectedTeam = null ;
			selectedTeamIndex = -1 ;
			selectTeams() ;
			break;
		case R.id.name_team_B :
			selectedTeam = null ;
			selectedTeamIndex = -1 ;
			selectTeams();
			break;
		case R.id.score_team_A :
			addScore(1) ;
			break;
		case R.id.score_team_B :
			addScore(2) ;
			break;
		
		case R.id.chk_player_tiebreak :
			if (mTie.isChecked()) {
				tiebreak = true ;
			} else {
				tiebreak = false ;
			}
			break;
		case R.id.score_save_fab :
			saveResult();
			break;
		default:
			break;
		}
	}
	
	private void populateSpinner() {
		
		// Dropping the old adapter first lets a repopulate after addTournament start from a fresh
		// list.
		dropdown.setAdapter(null);
		
		// ### Flag per evitare che la selezione iniziale aggiorni l'ultimo torneo usato ###
		mIsPopulate = true ;
		
		// # Popolo spinner tornei #
		mLastUsed = myDB.getLastTournamentUsed();
		
		ArrayList<String> mList = myDB.getTournaments();
		// With no tournaments, no adapter is set, so no selection callback fires and mIsPopulate
		// stays true until a later selection clears it.
		if (!mList.isEmpty()) {
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item, mList);
			dropdown.setAdapter(adapter);
			
			
			
			if (mLastUsed != null) {

                // The stored last-used name may no longer be in the list. Then the spinner keeps
                // its default first position.
                if (mList.contains(mLastUsed)) {
                    int spinnerPostion = adapter.getPosition(mLastUsed);
                    dropdown.setSelection(spinnerPostion);
                }

			}
			
		}
		
		
	}
	

	private void newTournament() {
		try {
			LayoutInflater li = LayoutInflater.from(mContext);
			View promptsView = li.inflate(R.layout.add_championship_layout, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			alertDialogBuilder.setTitle(mTesti.getString(R.string.add_tournament_title));

			final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewChampionship);
			
			final EditText mScoreWin = (EditText) promptsView.findViewById(R.id.insert_score_win);
			final EditText mScoreDraw = (EditText) promptsView.findViewById(R.id.insert_score_draw);
			final EditText mScoreLose = (EditText) promptsView.findViewById(R.id.insert_score_lose);
			final EditText mScoreTieWin = (EditText) promptsView.findViewById(R.id.insert_score_tie_win);
			final EditText mScoreTieDraw = (EditText) promptsView.findViewById(R.id.insert_score_tie_draw);
			final EditText mScoreTieLose = (EditText) promptsView.findViewById(R.id.insert_score_tie_lose);
			
			userInput.setTypeface(myFace);
			// The name field is pre-filled with the current date, so pressing OK without typing
			// still creates a tournament.
			userInput.setText(MyUtility.getDate());
			
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_team_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									// Imposto i punteggi inseriti
									
									String value = mScoreWin.getText().toString() ;
									// Each point field falls back on its own default when it is
									// not numeric, including when it is empty. The defaults are
									// win 3, draw 1, lose 0, and the same for the tiebreak values.
									if (MyUtility.isNumeric(value)) {
										win = Integer.valueOf(value);
									} else {
										win = 3 ;
									}
									
									value = mScoreDraw.getText().toString() ;
									if (MyUtility.isNumeric(value)) {
										draw = Integer.valueOf(value);
									} else {
										draw = 1 ;
									}
									
									value = mScoreLose.getText().toString() ;
									if (MyUtility.isNumeric(value)) {
										lose = Integer.valueOf(value);
									} else {
										lose = 0 ;
									}
									
									value = mScoreTieWin.getText().toString() ;
									if (MyUtility.isNumeric(value)) {
										tie_win = Integer.valueOf(value);
									} else {
										tie_win = 3 ;
									}
									
									value = mScoreTieDraw.getText().toString() ;
									if (MyUtility.isNumeric(value)) {
										tie_draw = Integer.valueOf(value);
									} else {
										tie_draw = 1 ;
									}
									
									value = mScoreTieLose.getText().toString() ;
									if (MyUtility.isNumeric(value)) {
										tie_lose = Integer.valueOf(value);
									} else {
										tie_lose = 0 ;
									}
									
									
									mTournament = userInput.getText().toString() ;
									// An empty name leaves the point fields set but creates
									// nothing.
									if ( !mTournament.isEmpty() ) {
										addTournament() ;
									}
								}
							})
					.setNegativeButton(mTesti.getString(R.string.add_new_team_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// Reads the dialog window after create() and before show(), so the animation applies
			// on first display.
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			
			// show it
			alertDialog.show();
		} catch (Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	private void selectPlayerTeams(final int teamN) {
		try {
			LayoutInflater li = LayoutInflater.from(mContext);
			View promptsView = li.inflate(R.layout.select_playing_team, null);

			mLayout = (LinearLayout) promptsView.findViewById(R.id.playing_teams_layout);
			// Fills the dialog list from mPlayers before the dialog exists. When there are no
			// players it shows a message instead, and the dialog is then never shown.
			loadPlyersHistory();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			if (teamN == 1) {
				alertDialogBuilder.setTitle(mTesti.getString(R.string.select_first_team_title));
			} else {
				alertDialogBuilder.setTitle(mTesti.getString(R.string.select_second_team_title));
			}			
			
			
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_player_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									dialog.cancel();
									
									// Clearing the list detaches every row, including the selected
									// one, so addSelected can place that row into the screen
									// layout without a parent clash.
									mLayout.removeAllViews();
									mLayout.invalidate();
										
									// Stays null when OK is pressed without tapping a row. The
									// team slot and its index are then left as they were.
									if (selectedTeam != null) {
										if (teamN == 1) {
											selectedTeamIndexA = selectedTeamIndex ;
										} else {
											selectedTeamIndexB = selectedTeamIndex ;
										}
										addSelected(selectedTeam,teamN);
									}
									
								}
							})
					.setNegativeButton(mTesti.getString(R.string.add_new_player_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			// show it
			if (!mPlayers.isEmpty()) {
				alertDialog.show();
			}
		} catch (Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	private void selectTeams() {
		try {
			LayoutInflater li = LayoutInflater.from(mContext);
			View promptsView = li.inflate(R.layout.select_playing_team, null);

			mLayout = (LinearLayout) promptsView.findViewById(R.id.playing_teams_layout);
			loadTeamsHistory();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			alertDialogBuilder.setTitle(mTesti.getString(R.string.select_played_game_title));
			
			
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_player_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									dialog.cancel();
																		
									if (selectedTeam != null) {
										// Stores the pair number before addSelectedTeam, which
										// uses it to find the two names.
										selectedVSIndex = selectedTeamIndex ;
										addSelectedTeam(selectedTeam);
									}
								}
							})
					.setNegativeButton(mTesti.getString(R.string.add_new_player_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			
			// show it
			if (!mTeams.isEmpty()) {
				alertDialog.show();
			}
		} catch (Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	private void addScore(final int teamN) {
		try {
			
			LayoutInflater li = LayoutInflater.from(mContext);
			View promptsView = li.inflate(R.layout.insert_score_layout, null);

			final EditText userInput = (EditText) promptsView.findViewById(R.id.score_inserted);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setView(promptsView);

			if (teamN == 1) {
				alertDialogBuilder.setTitle(mTesti.getString(R.string.insert_score_first_team_title));
			} else {
				alertDialogBuilder.setTitle(mTesti.getString(R.string.insert_score_second_team_title));
			}			
			
			
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(mTesti.getString(R.string.add_new_player_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
									String input = userInput.getText().toString() ;
									int result ;
									// Non-numeric or empty input is scored as 0 rather than
									// rejected.
									if (MyUtility.isNumeric(input)) {
										result = Integer.parseInt(input.toString());
									} else {
										result = 0 ;
									}
									
									addSelectedScore(result,teamN);
								}
							})
					.setNegativeButton(mTesti.getString(R.string.add_new_player_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			
			// show it
			alertDialog.show();
			
		} catch (Exception e) {
			U.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
	}
	

	/**
	 * Runs loadPlyersHistory on a new thread and joins it, so the calling thread waits until rows
	 * are queued. The rows are attached later, because addRowNTeam adds them through mLayout.post.
	 */
	private void drawPlayers() {

		// Progress dialog
		mProgDialog.ShowMe(mTesti.getString(R.string.loading_players));

		// start thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				loadPlyersHistory();
			}
		});
		
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Fine progress dialog
		mProgDialog.StopMe();

	}
	
	private void addSelectedTeam(LinearLayout mSelected) {
		mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.teams_score_board) ;
		
        TextView mTeamA = (TextView) mLocalLayout.findViewById(R.id.name_team_A) ;
        TextView mTeamB = (TextView) mLocalLayout.findViewById(R.id.name_team_B) ;
		
		int actualInd ;
		
		// Maps the 1-based pair number to mTeams entries. For example, pair 3 gives 3+(3-2)=4 for
		// side A and 3+(3-1)=5 for side B. These are the two entries that loadTeamsHistory showed
		// as its third block.
		actualInd = selectedVSIndex+(selectedVSIndex-2) ;
		
		teamNameA = mTeams.get(actualInd);
		mTeamA.setTypeface(myFace);
		mTeamA.setTextSize(textDP);
		mTeamA.setText(teamNameA) ;

		actualInd = selectedVSIndex+(selectedVSIndex-1)  ;
		
		teamNameB = mTeams.get(actualInd);
		mTeamB.setTypeface(myFace);
		mTeamB.setTextSize(textDP);
		mTeamB.setText( teamNameB ) ;
		
	}
	
	private void addSelected(LinearLayout mSelected, final int teamN) {
		switch (teamN) {
		case 1:
			mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.first_team_layout) ;
			
			// A view can have only one parent, so the row is detached from any previous layout
			// before it becomes the only child of the slot.
			ViewGroup parent = (ViewGroup) mSelected.getParent();
			if ( parent != null ) {
				parent.removeView(mSelected);
				parent.invalidate();
			}
			mLocalLayout.removeAllViews() ;
			mLocalLayout.invalidate();
			mLocalLayout.addView(mSelected);
			
			break;
		case 2:
			mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.second_team_layout) ;
			
			ViewGroup parent2 = (ViewGroup) mSelected.getParent();
			if ( parent2 != null ) {
				parent2.removeView(mSelected);
				parent2.invalidate();
			}
			mLocalLayout.removeAllViews() ;
			mLocalLayout.invalidate();
			mLocalLayout.addView(mSelected);
			
			break;

		default:
			break;
		}
		
		
	}
	
	private void addSelectedScore(int score, int teamN) {
		
		// Updates the visible score and the matching field together. saveMatch, however, reparses
		// the view text.
		String mScore = String.valueOf(score) ;
		
		
		if (teamN == 1) {
			TextView mV = (TextView) mRootView.findViewById(R.id.score_team_A) ;
			mV.setText(mScore);
			
			mScoreA = score ;
		} else {
			TextView mV = (TextView) mRootView.findViewById(R.id.score_team_B) ;
			mV.setText(mScore);
			
			mScoreB = score ;
			
		}
		
		
	}
	
	
	private void loadPlyersHistory() {
		
		// String.split takes a regex in which '|' means alternation, so the backslash makes it a
		// literal separator. For example, "Ann|Bob|Cy" gives three names.
		String DELIMITER = "|" ;
		if ( !mPlayers.isEmpty() ) {
			
			
			int i = 0 ;
			
			for (String cList : mPlayers) {
				// Numbering starts at 1, so row i shows mPlayers entry i-1. saveTeamA and
				// saveTeamB undo this offset.
				i++ ;
				String[] mRiga = cList.split("\\" + DELIMITER);
				
				ArrayList<String> mStorico = new ArrayList<String>(Arrays.asList(mRiga));

				addRowNTeam(mStorico,i);
			}
			
		} else {
			U.showMessage(mTesti.getString(R.string.no_players_history_present_title),
											mTesti.getString(R.string.no_players_history_present_msg));
		}
		
		
		
	}
	
	private void loadTeamsHistory() {
		
		if ( !mTeams.isEmpty() ) {
		
			int extrNum = 0 ;
			
			// Steps two entries at a time so that each block shows one match's pair of names,
			// numbered 1, 2, 3 in order.
			for ( int i = 0 ; i < mTeams.size() ; i+=2) {
				
				ArrayList<String> mStorico = new ArrayList<String>();
				mStorico.add(mTeams.get(i));
				mStorico.add(mTeams.get(i+1));
				
				extrNum++ ;
				addRowNTeam(mStorico,extrNum);
			}
		} else {
			U.showMessage(mTesti.getString(R.string.no_teams_history_present_title),
											mTesti.getString(R.string.no_teams_history_present_msg));
		}
	}
	
	private void addRowNTeam(final ArrayList<String> players, final int teamNum) {

		
		// Builds the block for one team: a grey top line, a black line, a coloured line, the "---
		// team N ---" header, coloured, black and grey lines, and then the player grid.
		MyRow vI = new MyRow(mContext);	// Linea grigia
		vI.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

		// Il layout di sfondo tabellone
		BitmapDrawable navigationBackground = new BitmapDrawable( BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone) );
		navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
		navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
		navigationBackground.setAlpha(myAlpha);
		navigationBackground.setDither(false);
		
		MyRow vSepar = new MyRow(mContext);	// Linea nera
		vSepar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar.setBackgroundColor(Color.BLACK);

		MyRow vTS = new MyRow(mContext);	// Linea colorata
		vTS.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));


		TextView mViewTeam = new TextView(mContext);
		mViewTeam.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
		mViewTeam.setTextSize(textDP);
		mViewTeam.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
		mViewTeam.setGravity(Gravity.CENTER);
		
		mViewTeam.setBackgroundDrawable(navigationBackground);
		
		mViewTeam.setTypeface(myFace);
		mViewTeam.setText("--- " + mTesti.getString(R.string.team_text) + " " + teamNum + " ---");
		
		
		MyRow vTD = new MyRow(mContext);	// Linea colorata
		vTD.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
		
		MyRow vSepar2 = new MyRow(mContext);	// Linea nera
		vSepar2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vSepar2.setBackgroundColor(Color.BLACK);

		MyRow vL = new MyRow(mContext);	// Linea grigia
		vL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
		vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		
		final LinearLayout mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.VERTICAL);
		mRow.setWeightSum(1f); // Weight totale row
		LayoutParams mRowParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mRow.setLayoutParams(mRowParams);
		mRow.setBackgroundDrawable(navigationBackground);
		
		
			
		// Players are laid out two per line. With 5 names, the odd branch pairs entries 0-1 and
		// 2-3 and then puts entry 4 alone on a full-width line. With 4 names, two paired lines are
		// made.
		if (players.size() % 2 == 0) {	
		
			for (int nP = 0; nP < players.size() ; nP+=2) {
				String playerA = players.get(nP) ;
				String playerB = players.get(nP+1) ;
								
				mRow.addView(addDoubleRow(playerA, playerB)) ;				
				
				// riga separatrice
				MyRow v = new MyRow(mContext) ;
				v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				mRow.addView(v);
				
			}
			
		} else {
			
			for (int nP = 0; nP < players.size() -1 ; nP+=2) {
				String playerA = players.get(nP) ;
				String playerB = players.get(nP+1) ;
								
				mRow.addView(addDoubleRow(playerA, playerB)) ;				
				
				// riga separatrice
				MyRow v = new MyRow(mContext) ;
				v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				mRow.addView(v);
				
				
			}
			
			mRow.addView(addSingleRow(players.get(players.size()-1)));
			
			// riga separatrice
			MyRow v = new MyRow(mContext) ;
			v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
			v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
			mRow.addView(v);
			
		}
		
		
		// Tapping anywhere in the block records this block and its number. teamNum is captured per
		// block, so each one reports its own position.
		mRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedTeam = mRow ;
				selectedTeamIndex = teamNum ;
			}
		});	
		
		
		
		// The extra grey top line is queued only while rCount equals 1.
		if (rCount == 1) {
			
			mLayout.post(new Runnable() {
				public void run() {					
					mLayout.addView(vI);
				}
			});
		}
		
		// Views are attached through post because drawPlayers can run this method off the UI
		// thread. Posting also keeps the block's parts in their build order.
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
	
	
	private LinearLayout addDoubleRow(String a, String b) {
	
		final LinearLayout mRowA = new LinearLayout(mContext);
		mRowA.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 2 with weight 1.0 on each column splits the line evenly between the two
		// names.
		mRowA.setWeightSum(2f); // Weight Totale row
		LayoutParams mRowAParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mRowA.setLayoutParams(mRowAParams);
		// Cell A
		
		LinearLayout mColA = new LinearLayout(mContext);
		// The height of 50 set here survives, while the width of 100 is replaced just below by
		// myDp.
		LayoutParams mColAParams = new LayoutParams(100,U.getDP(50)); // Parametri colonna
		mColA.setOrientation(LinearLayout.VERTICAL);
		mColAParams.width = myDp ;
		mColAParams.weight = 1.0f;
		mColA.setLayoutParams(mColAParams);
		mColA.setBackgroundColor(Color.TRANSPARENT);
		mColA.setGravity(Gravity.CENTER_HORIZONTAL);
		mColA.setGravity(Gravity.CENTER);
		mColA.setPadding(mPad, 10, mPad, 10) ;
		// Cell B
		LinearLayout mColB = new LinearLayout(mContext);
		LayoutParams mColBParams = new LayoutParams(100,U.getDP(50)); // Parametri colonna
		mColB.setOrientation(LinearLayout.VERTICAL);
		mColBParams.width = myDp ;
		mColBParams.weight = 1.0f;
		mColB.setLayoutParams(mColAParams);
		mColB.setBackgroundColor(Color.TRANSPARENT);
		mColB.setGravity(Gravity.CENTER_HORIZONTAL);
		mColB.setGravity(Gravity.CENTER);
		mColB.setPadding(mPad, 10, mPad, 10) ;
		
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
		// Aggiungo linee
		mColA.addView(mView);
		mColB.addView(mViewB);
		mRowA.addView(mColA);
		mRowA.addView(mColB);
		

		return mRowA ;
		
	}
	

	private TextView addSingleRow(String a) {
		TextView mView = new TextView(mContext);
		// The single leftover name spans the full width at the same 50 height as a paired line.
		LayoutParams mTXTParams = new LayoutParams(LayoutParams.MATCH_PARENT,U.getDP(50) );
		mView.setTextSize(textDP);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(mContext.getResources().getColor(R.color.white));
		mView.setTypeface(myFace);
		mView.setLayoutParams(mTXTParams);
		mView.setText(a);	
				
		return mView ; 
	}
	
	
	
	private void readPlayersHistory() {
		// The file read runs on a background thread, and onPostExecute reports "DONE" on the UI
		// thread.
		new LoadPlayersAsync().execute();
	}

	
	private void readTeamsHistory() {
		new LoadTeamsAsync().execute();
	}
	
	class LoadPlayersAsync extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
						
		}

		@Override
		protected String doInBackground(String... aurl) {
			
			// The field is reassigned from the worker thread rather than filled in place, so code
			// on the UI thread sees either the old list or the complete new one.
			mPlayers = mDati.readAFile("players_history.txt") ;
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			
		}

		@Override
		protected void onPostExecute(String unused) {
			U.MOSTRA("DONE");
			super.onPostExecute(unused);
		}
	}
	
	
	class LoadTeamsAsync extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			// A progress dialog is shown only for the teams read. It is closed in onPostExecute
			// after the list has been assigned.
			mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));
			super.onPreExecute();			
		}

		@Override
		protected String doInBackground(String... aurl) {
			
			mTeams = mDati.readAFile("teams_history.txt") ;
			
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
			super.onPostExecute(unused);
		}
	}
	
	private void addTournament() {
		
		// A name counts as new only when both the tournament lookup and the championship lookup
		// return -1. A match in either one shows the "already exists" message instead.
		int mID = myDB.getTournamentID(mTournament);
		int existID = myDB.getChampionshipID(mTournament) ;
		
		// The tournament row and its point values are inserted together, and then the spinner is
		// rebuilt so the new name appears.
		if (mID == -1 && existID == -1) {
			myDB.insertTournament(mTournament);
			myDB.insertChampionshipScore(mTournament,win,draw,lose,tie_win,tie_draw,tie_lose) ;
			populateSpinner() ;
		} else {
			U.showMessage(mTesti.getString(R.string.champioship_already_exists_title), 
									mTesti.getString(R.string.champioship_already_exists_msg));
		}
		
	}
	
	private void clearAll() {
		selectedTeamIndexA = -1 ;
		selectedTeamIndexB = -1 ;
		selectedVSIndex = -1 ;
		
		// Resets the screen after a successful save. It clears the indices, restores the default
		// side names, empties both team slots and clears the scores, leaving the hint "0". mTeams
		// and mPlayers are left intact.
		mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.teams_score_board) ;
		
        TextView mNameA = (TextView) mLocalLayout.findViewById(R.id.name_team_A) ;
        TextView mNameB = (TextView) mLocalLayout.findViewById(R.id.name_team_B) ;
        
        mNameA.setText(mTesti.getString(R.string.blue_team));
        mNameB.setText(mTesti.getString(R.string.red_team));
		
		mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.first_team_layout) ;
		
		mLocalLayout.removeAllViews() ;
		
		mLocalLayout = (LinearLayout) mRootView.findViewById(R.id.second_team_layout) ;
		
		mLocalLayout.removeAllViews() ;
		
		TextView mVA = (TextView) mRootView.findViewById(R.id.score_team_A) ;
		TextView mVB = (TextView) mRootView.findViewById(R.id.score_team_B) ;
		
		mVA.setText("");
		mVA.setHint("0");
		mVB.setText("");
		mVB.setHint("0");
		
		mTie.setChecked(false);
		tiebreak = false ;
	}
	
	private void saveResult() {
		
		// Both player teams and a tournament must be chosen. Otherwise nothing is written.
		if (selectedTeamIndexA == -1 || selectedTeamIndexB == -1 || mSelectedTournament == null) {
			
			U.showMessage(mTesti.getString(R.string.result_save_error_title),
							mTesti.getString(R.string.result_save_error_msg));
			
		} else {
		
		    // && short-circuits, so team B is only written after team A succeeds and the match
		    // only after both. A failure in team B leaves team A's rows already inserted.
		    if ( saveTeamA() && saveTeamB() && saveMatch()) {
		    	
		    	U.showMessage(mTesti.getString(R.string.result_save_success_title),
							  mTesti.getString(R.string.result_save_success_msg));
		    	
		    	// Pulisco tutto
		    	clearAll() ;
		    }
		    
		}
		
		
	}
	
	
	private boolean saveTeamA() {
		try {
			
			if (selectedTeamIndexA == -1 ) {
				U.showMessage(mTesti.getString(R.string.result_save_error_teama_title),
									mTesti.getString(R.string.result_save_error_teama_msg));
				return false ;
			} 
			
			// The team id is fetched before any player row is inserted, and every player of this
			// team is stored under it.
			teamAInd = myDB.getMaxTeamID();
			
			if (selectedVSIndex == -1) {
				teamNameA = mTesti.getString(R.string.blue_team) ;
			} else {
				// Uses the same pair mapping as addSelectedTeam, so pair n gives entry 2n-2.
				// Without a chosen pair, the default blue-team string is used.
				int actualInd = selectedVSIndex+(selectedVSIndex-2) ;
				teamNameA = mTeams.get(actualInd);
			}
			
			
			String DELIMITER = "|" ;
			
			// selectedTeamIndexA is 1-based from the dialog numbering, hence the -1. For example,
			// a tap on team 2 reads mPlayers entry 1.
			String[] mRiga = mPlayers.get(selectedTeamIndexA-1).split("\\" + DELIMITER);
			
			ArrayList<String> mPlayed = new ArrayList<String>(Arrays.asList(mRiga));
			
			// One database row is written per player name, each with the same team id and side
			// name.
			for (String aPlayer : mPlayed) {
				
				myDB.insertPlayedTeam(teamAInd,aPlayer, teamNameA) ;				
					
			}
			
			return true ;
		} catch (Exception e) {
			U.showMessage("ERROR", e.getMessage());
			e.printStackTrace();
			return false ;
		}
		
	}
	
	
	private boolean saveTeamB() {
		try {
			
			if ( selectedTeamIndexB == -1 ) {
				U.showMessage(mTesti.getString(R.string.result_save_error_teamb_title),
								mTesti.getString(R.string.result_save_error_teamb_msg));
				return false ;
			}
			
			teamBInd = myDB.getMaxTeamID();
			
			if (selectedVSIndex == -1) {
				teamNameB = mTesti.getString(R.string.red_team) ;
			} else {
				int actualInd = selectedVSIndex+(selectedVSIndex-1) ;
				teamNameB = mTeams.get(actualInd);
			}
			
			
			String DELIMITER = "|" ;
			
			String[] mRiga = mPlayers.get(selectedTeamIndexB-1).split("\\" + DELIMITER);
			
			ArrayList<String> mPlayed = new ArrayList<String>(Arrays.asList(mRiga));
			
			for (String bPlayer : mPlayed) {
				
				myDB.insertPlayedTeam(teamBInd,bPlayer, teamNameB) ;				
					
			}
			
			return true ;
			
		} catch (Exception e) {
			e.printStackTrace();
			U.showMessage("ERROR", e.getMessage());
			return false ;
		}
		
	}
	
	
	private boolean saveMatch() {
		
		int tournID = myDB.getTournamentID(mSelectedTournament) ;
		
		
		// Reads the score text from the views rather than mScoreA or mScoreB. After clearAll the
		// text is empty, so parseInt throws and the score becomes 0.
		String ScoreA = mTeamScoreA.getText().toString() ;
		String ScoreB = mTeamScoreB.getText().toString() ;
		
		int punA ;
		int punB ;
		int tie ;
		
		if(ScoreA!=null){
			try{
				// Non-numeric text falls back on 0 in the same way as the score dialog.
				punA = Integer.parseInt(ScoreA);
			} catch ( NumberFormatException e ) {
				punA = 0 ;
				e.printStackTrace();
			}
		} else {
			punA = 0 ;
		}
		
		if(ScoreB!=null){
			try{
				punB = Integer.parseInt(ScoreB);
			} catch ( NumberFormatException e ) {
				punB = 0 ;
				e.printStackTrace();
			}
		} else {
			punB = 0 ;
		}
		
		// The checkbox state becomes an integer flag in the result row.
		if (tiebreak) {
			tie = 1 ;
		} else {
			tie = 0 ;
		}
		
		// teamAInd, teamBInd, teamNameA and teamNameB come from the saveTeamA and saveTeamB calls
		// that ran just before this.
		myDB.insertResult(tournID,teamAInd,teamNameA,teamBInd, teamNameB, punA, punB, tie);
		
		// Returns true unconditionally, so in saveResult the chain's outcome rests on the two team
		// saves.
		return true ;
		
	}
	
	
	private void showAllTour() {
		// Builds one string of "name = last - " for each tournament row and shows it in a message,
		// and only when the cursor has at least one row.
		Cursor myC = myDB.getAllData("tournament") ;
		String ciao = "" ;
    	// moveToFirst returns false on an empty table, so the loop and the message are skipped and
    	// only the final close runs.
    	if (myC.moveToFirst()) {
	    	 while (myC.isAfterLast() == false) {
	    		ciao = ciao + myC.getString(myC.getColumnIndex("torunament_name")) + " = " + myC.getInt(myC.getColumnIndex("last")) +" - " ;
	    		myC.moveToNext();
    		}
	    	myC.close();
	    	U.showMessage("DATI", ciao);
    	}
    	
    	myC.close();

	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	
		parent.getItemAtPosition(position);
		// Spinner items are the tournament name strings from populateSpinner, so toString gives
		// the name back.
		mSelectedTournament = parent.getItemAtPosition(position).toString() ;
		
		// Only a selection made by the user updates the database. All tournaments are marked
		// not-last first, and then the chosen one is marked, so one last-used flag remains.
		if (!mIsPopulate) {
			myDB.setAllToFalseTournament() ;
			myDB.setLastTournamentUsed(mSelectedTournament);
		}
		
		// Cleared after any selection, so the first callback after a repopulate is skipped and
		// later ones are saved.
		mIsPopulate = false ;
		
	}

	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Sets the name to "NONE" rather than null, so saveResult's null check does not stop a
		// save while nothing is selected.
		mSelectedTournament = "NONE" ;	
		
	}
}
