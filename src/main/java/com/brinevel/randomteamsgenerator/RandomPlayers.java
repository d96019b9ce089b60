/*
 * Loads a player list from storage, lets the user choose players per team and number of teams from
 * two spinners, and draws randomly generated teams into a LinearLayout. initializeMe must run
 * first: it wires the button, toggle and helpers and starts LoadPlayersAsync, whose onPostExecute
 * fills the players-per-team spinner; picking a value there fills the team-count spinner, and
 * picking a team count enables the button. A click clears the layout and starts LoadTeamsAsync,
 * which calls GenerateTeams.getTeams off the UI thread, after which drawNTeams builds one block
 * per team and adds its views through mLayout.post. checkHistory mirrors the toggle and is passed
 * to GenerateTeams, while mIsDone and rCount are shared state that block repeated clicks and mark
 * the first block. A separate pair-based path (select2RandomTeam, populateList, selectOutPlayer)
 * keeps a pair history in mHistoryTeams and an out history in mOutHistory, saving each to a file
 * as it grows.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * Serves as the click listener for the button and toggle and the item listener for both spinners,
 * so onClick and onItemSelected switch on the view id to tell the sources apart.
 */
public class RandomPlayers implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Context mContext;
	
	private View mRootView ;
	
	/**
	 * Loaded from assets in initializeMe and applied to every team and player TextView built
	 * below; null until then.
	 */
	private Typeface myFace;
	
	MyUtility U ;
	
	/**
	 * Text size from U.getTxtSize(20), set in initializeMe and passed to setTextSize for each
	 * TextView.
	 */
	private float textDP ;
	
	Button mBtnPlayers ;
	
	/**
	 * Pixel values for 0 dp and 25 dp set in initializeMe; addDoubleRow reads these fields, while
	 * addRow and addRowWaiting compute local copies with the same values.
	 */
	int myDp;
	int mPad;

	private MyProgressDialog mProgDialog;
	
	/**
	 * False only while a generation started by onClick is running; onClick sets it false before
	 * creaTeams and generaNTeams sets it back, so a click during generation only keeps the button
	 * disabled.
	 */
	private boolean mIsDone = true ;
	
	/**
	 * Alpha for the tiled background bitmap; 255 means fully opaque.
	 */
	private int myAlpha = 255 ;
	
	/**
	 * Number of team blocks added since the last clearAll; it is incremented before each add-row
	 * call, so the value 1 marks the first block and triggers the extra top separator.
	 */
	private int rCount = 0 ;
	
	/**
	 * Results layout, fetched again by each add-row method and captured by the runnables they
	 * post.
	 */
	LinearLayout mLayout	;
	
	ToggleButton mHistorySwitch ;
	
	/**
	 * Pairs built by select2RandomTeam, one row of two names per team, read by populateList.
	 */
	String[][] mTeams ;
	
	/**
	 * Result of GenerateTeams.getTeams indexed [team][player]; generaNTeams reads numTeams rows of
	 * numPlayers entries, so it must be at least that large.
	 */
	String[][] mGenerated ;
	
	DatiApplicazione mDati ;
	
	Resources mTesti ;
	
	/**
	 * Mirrors the history toggle and is passed to GenerateTeams; code can also turn it off, when
	 * no unused pair remains or when GenerateTeams leaves mCheckHistory false.
	 */
	boolean checkHistory = true ;
		
	/**
	 * Players per team and number of teams, both parsed from the spinner selections; onClick
	 * generates nothing while either is still 0.
	 */
	int numPlayers ;
	
	int numTeams ;
	/**
	 * Generator for the current click, created in selectNRandomTeam and read by LoadTeamsAsync.
	 */
	GenerateTeams mGen ;
	
	/**
	 * Built from the loaded list in readPlayers; supplies the maximums for both spinners.
	 */
	ExtractPlayers mExtra ;
	
	/**
	 * When true, checkHistoryOut rejects players already in mOutHistory and records new ones.
	 */
	boolean checkOutHistory = false ;
	
	/**
	 * Count of whole pairs computed in select2RandomTeam as players / 2, rounding down.
	 */
	int nTeams = 0 ;
	/**
	 * Last player drawn by selectOutPlayer.
	 */
	String mWaiting = "" ;
	
	/**
	 * Each row holds one pair [a, b]; addTeamToHistory replaces the whole array with one a row
	 * longer.
	 */
	String[][] mHistoryTeams ; // Storico delle squadre di giocatori generate utilizzate
	
	ArrayList<String> mHistoryPlayers = new ArrayList<String>() ;
	/**
	 * mPlayers is replaced wholesale by LoadPlayersAsync and, in the pair path, shrinks as players
	 * are drawn; mOutHistory collects players already left out.
	 */
	ArrayList<String> mPlayers = new ArrayList<String>() ;
	ArrayList<String> mOutHistory = new ArrayList<String>() ;
    

	/**
	 * Only stores the context and root view and creates the data helper; initializeMe must be
	 * called before any listener or async task runs, because it creates U, mTesti, mProgDialog and
	 * the view references they use.
	 */
	public RandomPlayers(Context c, View root) {
		mContext = c;
		mRootView = root ;	
		mDati = new DatiApplicazione(mContext) ;
	}
	
	
    /**
     * Wires the button and toggle, sets the toggle from checkHistory so both start in step,
     * prepares the font, helpers and pixel sizes, then starts the background player load; the
     * button is enabled later by LoadPlayersAsync or a team-count selection.
     */
    public void initializeMe() {
    	
    	mBtnPlayers = (Button)mRootView.findViewById(R.id.btnRandomPlayers) ;
    	mBtnPlayers.setOnClickListener(this) ;
    	mDati = new DatiApplicazione(mContext) ;
    	mHistorySwitch = (ToggleButton)mRootView.findViewById(R.id.historySwitchPlayers) ;
    	mHistorySwitch.setOnClickListener(this) ;
    	mHistorySwitch.setChecked(checkHistory) ;
    	
    	myFace = Typeface.createFromAsset(mContext.getAssets() , "fonts/led_board-7.ttf") ;
    	
    	U = new MyUtility(mContext) ;
    	mProgDialog = new MyProgressDialog(mContext) ;
    	
    	textDP = U.getTxtSize(20) ;
    	
    	myDp = getDensityPixel(0) ;
		mPad = getDensityPixel(25) ;
		
		// Assigned before loadPlayers runs, since LoadPlayersAsync.onPreExecute already reads a
		// string from mTesti.
		mTesti = mContext.getResources() ;
		
		// Leggo i player dal file
		loadPlayers() ;
		
	}
    
    
    
    // Gestisco i click    
    @Override
	public void onClick(View v) {
		// Toggle clicks only copy the new checked state into checkHistory. Button clicks disable
		// the button at once; it is re-enabled here only for an empty player list, otherwise by
		// drawNTeams after drawing or by a new team-count selection, so a running generation
		// cannot be started twice.
		switch (v.getId()) {
			case R.id.historySwitchPlayers :
				U.MOSTRA("History") ;
				if (mHistorySwitch.isChecked()) {
					U.MOSTRA(mTesti.getString(R.string.players_history_active)) ;
					checkHistory = true ;
				} else {
					U.MOSTRA(mTesti.getString(R.string.players_history_inactive)) ;
					checkHistory = false ;
				}
				break ;
			case R.id.btnRandomPlayers :
				U.MOSTRA("CLICCATO") ;
				mBtnPlayers.setEnabled(false) ;
				if (mIsDone) {
					if (!mPlayers.isEmpty()) {
						clearAll() ;
						// Generation needs both spinner values; if either is still 0 the layout is
						// cleared, nothing is generated and mIsDone stays true.
						if ((numTeams != 0) && (numPlayers != 0)) {
							// Cleared before creaTeams so further clicks are ignored until
							// generaNTeams sets it back.
							mIsDone = false ;
							creaTeams() ;
						} 						
					} else {
						// Lista giocatori vuota	
						DisplayMessage mWarn = new DisplayMessage(mContext) ;
						mWarn.setmTitle(mTesti.getString(R.string.no_players_found_title)) ;
						mWarn.setmMsg(mTesti.getString(R.string.no_players_found_msg)) ;
						mWarn.showMessage() ;
						mIsDone = true ;
						mBtnPlayers.setEnabled(true) ;
					}
				} else {
					mBtnPlayers.setEnabled(false) ;
				}
				break ;
		}
		
	}

    
    private void creaTeams() {
    	
    	// Both cases call selectNRandomTeam, so a size of 2 takes the same path as any other.
    	switch (numPlayers) {	    		
    		case 2 : // 2 giocatori selezionati    			
    			selectNRandomTeam() ;   			
    			break;
    		default :
    			selectNRandomTeam() ; 
    			break;
    	}
    	
    }
    
    
    // selezione generica squadre
    private void selectNRandomTeam() {
    	    	    
    	// Generiamo le squadre in background
    	mGen = new GenerateTeams(mPlayers,numPlayers,numTeams,mContext,checkHistory) ;
		
		// GenerateTeams receives the current list, sizes and history flag on the UI thread;
		// LoadTeamsAsync then only calls its getTeams in the background and reads
		// mGen.mCheckHistory afterwards.
		new LoadTeamsAsync().execute() ;
    	   
    }
    
    
    // generaNTeams
    private void generaNTeams() {
    	
    	// Copies each row of mGenerated into a list and hands it to addRowNTeam with a 1-based
    	// team number. It runs on the thread started by drawNTeams; addRowNTeam only builds views
    	// and posts the addView calls, so the layout itself changes on the UI thread.
    	for (int T = 0;T < numTeams;T++) {
		    ArrayList<String> mTeamToAdd = new ArrayList<String>() ;
	    	for (int P = 0;P < numPlayers;P++) {
	    		String selPlayer = mGenerated[T][P] ;		    		
	    		mTeamToAdd.add(selPlayer) ;
	    	}		    		
	    	rCount = rCount + 1 ;
	    	addRowNTeam(mTeamToAdd,T+1) ;
    	}
    	
    	// Marks the generation finished so the next click can start another.
    	mIsDone = true ;
    	
    }
   
	
	// drawNTeams
    private void drawNTeams() {
    	
    	 // Runs generaNTeams on a new thread but then joins it, so the caller,
    	 // LoadTeamsAsync.onPostExecute on the UI thread, waits until every block is built; the
    	 // posted addView calls run after this method returns. The button comes back only after
    	 // the join.
    	 mBtnPlayers.setEnabled(false) ;
    	
    	 Thread t = new Thread(new Runnable() {
 	        public void run() {
 	        	generaNTeams() ;	             
 	        }
 	    });
    	 
 	    t.start();
 	    
 	    try {
 			t.join() ;
 		} catch (InterruptedException e) {
 			// If the wait is interrupted the trace is printed and the button is still re-enabled
 			// below.
 			e.printStackTrace();
 		}
 	    
 	    mBtnPlayers.setEnabled(true) ;
	}
	
		
	
	
	// Carica i player in background
	private void loadPlayers() {
		// Leggo i player dal file
		new LoadPlayersAsync().execute() ;		
	}
	
	
	
	/**
	 * Called from LoadPlayersAsync.onPostExecute once mPlayers has been read. A non-empty list
	 * builds ExtractPlayers, which populateSpinners needs for its maximum, fills the spinner and
	 * returns true; an empty list or any exception leaves the spinners untouched and returns
	 * false.
	 */
	private boolean readPlayers() {
		
		boolean mRet = false ;
		
		try {	
			
			if (!mPlayers.isEmpty()) {				
				mExtra = new ExtractPlayers(mPlayers,mContext) ;				
				populateSpinners() ;
				mRet = true ;
			} 
			
					
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return mRet ;
	}
	
	
	// saveOutHistory
	private void saveOutHistory() {
    	// Writes mOutHistory to players_history.txt only when it has entries.
    	if (!mOutHistory.isEmpty())
    		mDati.saveToAFile(mOutHistory, "players_history.txt") ;
    }
	
	
	// savePlayersTeamsHistory
	private void savePlayersTeamsHistory() {
    	// Saves the pair history only when it holds at least one row.
    	if (mHistoryTeams.length > 0)			
    		mDati.savePlayersHistoryToFile(mHistoryTeams) ;
    }
	
	
	
	
	
		// select2Random Team	
		private void select2RandomTeam() {
		    	
		    	// For each team draws two random players and redraws while
		    	// checkPlayersTeamsHistory rejects the pair and isThereOnePlayersTeamAvailable
		    	// still finds an unused one; once none is left, the last drawn pair is kept. Both
		    	// names then leave mPlayers, so later draws use the rest. Example: 5 players give
		    	// nTeams = 2 (5 / 2) and pairT = 1 (5 % 2).
		    	try {
		    	
		    		int nPlayers = mPlayers.size() ;
		    		
		    		int pairT = (nPlayers % 2) ;
		    		
		    		nTeams = (mPlayers.size() / 2) ;
		    		mTeams = new String[nTeams][2] ;			    		
		    		for (int i = 0; i < numTeams;i++) {		    			
		    			String bufferPlayerA ;
		    			String bufferPlayerB ;
		    			do {
		    				// A and B are drawn independently and can be the same index;
		    				// checkPlayersTeamsHistory rejects equal names, which forces a redraw.
		    				int A = RandomNumber.getRandomIndex(mPlayers.size()) ;
			    			bufferPlayerA = mPlayers.get(A) ;
			    			mTeams[i][0] = bufferPlayerA ;			    			
			    			int B = RandomNumber.getRandomIndex(mPlayers.size()) ;			    			
			    			bufferPlayerB = mPlayers.get(B) ;
			    			mTeams[i][1] = bufferPlayerB ;
		    			} while (!checkPlayersTeamsHistory(bufferPlayerA,bufferPlayerB) && isThereOnePlayersTeamAvailable()) ;
		    			
		    			// Removal is by value, so the first entry with a matching name is removed.
		    			mPlayers.remove(bufferPlayerA) ;
		    			mPlayers.remove(bufferPlayerB) ;
		    		}
			    		    		
		    	} catch (Exception e) {		    		
		    		// Any exception is passed with its message to U.MOSTRA and printed, and the
		    		// rows filled so far are kept.
		    		U.MOSTRA(e.getMessage()) ;
		    		e.printStackTrace() ;		    		
		    	}
		    		
		    }
		    
		    
		    
		    private void populateList() {
		    	
		    	
		    	try {
		    		
		    		// Adds one pair row per team with a 1-based number, pausing 100 ms between
		    		// rows; it runs on the thread from loadPlayersTeamList, and because addRow
		    		// posts its views, the pause makes rows reach the layout one after another.
		    		// rCount rises first so the first row sees 1.
		    		for (int i = 0; i < numTeams;i++) {
		    			rCount = rCount + 1 ;
		    			addRow(mTeams[i][0],mTeams[i][1],i+1) ;
		    			Thread.sleep(100) ;
		    		}
		    		
		    	} catch (Exception e) {
		    		U.MOSTRA("Error : " + e.getMessage() + e.getLocalizedMessage()) ;
		    		e.printStackTrace() ;
		    	}
		    	
		    }
			
		    
			// Controllo che il players non sia già stato generato
		    private boolean checkHistoryOut(String outPlayer) {		    	
		    	// Returns false only when the player is already in mOutHistory and checkOutHistory
		    	// is on, which makes selectOutPlayer draw again. With checkOutHistory on, a new
		    	// player is added and the file saved at once; with it off every player is accepted
		    	// and mOutHistory is not changed.
		    	boolean mRet = true ;
		    	    	
		    	U.scriviStato("HISTORY", "Controllo player : " + outPlayer) ;
		    	
		    	if (mOutHistory.contains(outPlayer)) {
		    		// Controllo se l'opzione History è attiva
		    		if (checkOutHistory) {
		    			U.scriviStato("HISTORY", "History attiva, player " + outPlayer + " già uscito") ;
		    			mRet = false ;
		    		} else {
		    			U.scriviStato("HISTORY", "History NON attiva, player " + outPlayer + " già uscito") ;
				    	mRet = true ;
		    		}
		    	} else {
		    		// Controllo se l'opzione History è attiva
		    		if (checkOutHistory) {
		    			U.scriviStato("HISTORY", "History attiva, player " + outPlayer + " NON ancora uscito") ;
		    			mOutHistory.add(outPlayer) ;
		    			saveOutHistory() ;
		    		} else {
		    			U.scriviStato("HISTORY", "History NON attiva, player " + outPlayer + " NON ancora uscito") ;
		    		}
			    	mRet = true ;
		    	}
		    	return mRet ;
		    }
		    
		    
		    
		    // Controlla se c'è almeno un player che non è uscito dall'inizio della partita
		    private boolean isThereOneAvailableOut() {
		    	// Returns true as soon as one player in mPlayers is missing from mOutHistory. If
		    	// none is and checkOutHistory is on, it shows the no-players-out warning and turns
		    	// checkOutHistory off, so later checks accept any player.
		    	boolean mFound = false ;
		    	for (String cPlayer : mPlayers) {
		    		if (!mOutHistory.contains(cPlayer)) {
		    			mFound = true ;
		    			break ;
		    		}		    			
		    	}		    	
		    	if ((!mFound) && (checkOutHistory)) {
	    			DisplayMessage myWarn = new DisplayMessage(mContext) ;
	    			myWarn.setmTitle(mTesti.getString(R.string.no_players_out_title)) ;
	    			myWarn.setmMsg(mTesti.getString(R.string.no_players_out_msg)) ;
	    			myWarn.showMessage() ;
	    			// Disabilito checkOutHistory
	    			checkOutHistory = false ;
	    		}	    		
		    	return mFound ;
		    }
		    
		    
		    
		    private void selectOutPlayer() {
		    	
		    	// Draws random indexes until checkHistoryOut accepts the player or
		    	// isThereOneAvailableOut finds no unused one; the last drawn name stays in
		    	// mWaiting and is removed from mPlayers by index. The size is read once, which
		    	// holds because nothing in the loop removes entries.
		    	int nPlayers = mPlayers.size() ;
		   	 	int mSelected ;
				do {
					// Scelgo un player a caso
					mSelected = RandomNumber.getRandomIndex(nPlayers) ;
					mWaiting = mPlayers.get(mSelected) ;					
				} while (!checkHistoryOut(mPlayers.get(mSelected)) && isThereOneAvailableOut()) ;
				// Tolgo il player dalla lista
				mPlayers.remove(mSelected) ;
				
		    }
		   
			
		    
			// Aggiunge la coppia di player allo storico e lo salva
		    private void addTeamToHistory(String a , String b) {
		    	
		    	// Appends (a, b): RidefineArray builds a copy with the new pair, which is copied
		    	// row by row into a fresh array one row longer, then the whole history is saved.
		    	// The copy reads dim + 1 rows from tempArray, so getNewArray must return at least
		    	// that many; with 3 stored pairs, rows 0 to 3 are copied.
		    	String[][] tempArray ;	    	   	
		    	
		    	RidefineArray mArray = new RidefineArray(mHistoryTeams) ;
		    	
		    	int dim = mHistoryTeams.length ;
		    	
		    	tempArray = mArray.getNewArray(a , b) ;
		    	
		    	// Cancella completamente l'array 
			    mHistoryTeams = new String[dim+1][2] ;
			    
			    for (int i = 0 ; i < dim + 1;i++) {
			    	mHistoryTeams[i][0] = tempArray[i][0] ;
			    	mHistoryTeams[i][1] = tempArray[i][1] ;
			    }			    
			    
			    savePlayersTeamsHistory() ;
		    	
		    }
		    
			
		    
		 // Controllo che il players non sia già stato generato
		    private boolean compareMatrix (String a,String b) {
		    	// Returns true if the pair is already stored in either order, ignoring case: with
		    	// row [P1, P2], both (P1, P2) and (p2, p1) match. An empty history returns false
		    	// without looping.
		    	boolean mFound = false ;
		    	String aH ;
		    	String bH ;
		    	int nHT ;
		    	    	
		    	nHT = mHistoryTeams.length ;
		    	
		    	if (nHT > 0) {
			    	for (int i = 0 ; i < nHT;i++) {
		    			aH = mHistoryTeams[i][0] ;
		    			bH = mHistoryTeams[i][1] ;
		    			if (((a.equalsIgnoreCase(aH)) && (b.equalsIgnoreCase(bH))) || ((a.equalsIgnoreCase(bH)) && (b.equalsIgnoreCase(aH)))) {
		    				U.scriviStato("HISTORY", "Player Teams esistente: " + a + " + " + b + " E " +  aH + " + " + bH) ;
			    			mFound = true ;
			    			break ;
		    			} 		    				
			    	}    	
		    	}		    	
		    	return mFound ;
		    }
		    
			
		    
		    // Controllo che il players non sia già stato generato
		    private boolean checkPlayersTeamsHistory (String a , String b) {
		    	
		    	// Returns true when the pair may be used. Equal names, ignoring case, are always
		    	// rejected. A stored pair is rejected only with checkHistory on. A new pair is
		    	// always accepted and, with checkHistory on, added to the history and saved.
		    	boolean mRet = false ;
		    	
		    	if (a.equalsIgnoreCase(b))
		    		return mRet ;
		    	    	
		    	U.scriviStato("HISTORY", "Controllo Players Team : " + a + " E " + b) ;
		    	    	
		    	if (compareMatrix(a,b)) {
		    		// Controllo se l'opzione History è attiva
		    		if (checkHistory) {
		    			U.scriviStato("HISTORY", "History attiva, Players Team " + a + " E " + b + " già uscito") ;		    			
		    		} else {
		    			U.scriviStato("HISTORY", "History NON attiva, Players Team " + a + " E " + b + " già uscito") ;
		    			mRet = true ;
		    		}
		    	} else {
		    		// Controllo se l'opzione History è attiva
		    		if (checkHistory) {
		    			U.scriviStato("HISTORY", "History attiva, player " + a + " E " + b + " NON ancora uscita") ;
		    			addTeamToHistory(a,b) ;
		    		} else {
		    			U.scriviStato("HISTORY", "History NON attiva, squadra " + a + " E " + b + " NON ancora uscita") ;        			
		    		}
		    		mRet = true ;
		    	}    		    	
		    	return mRet ;
		    }        
			
		    
			private boolean isThereOnePlayersTeamAvailable() {		    		    	
		    	
		    	// Looks through ordered pairs of distinct names in mPlayers for one missing from
		    	// the history, costing up to n × n compareMatrix scans; break leaves only the
		    	// inner loop, so the outer loop goes on but mFound stays true. If no pair is free
		    	// and checkHistory is on, the warning is shown and checkHistory is turned off, so
		    	// later checks accept repeated pairs.
		    	boolean mFound = false ;
		    	for (String aPlayer : mPlayers) {
		    		for (String bPlayer : mPlayers) {
		    			if (!aPlayer.equalsIgnoreCase(bPlayer)) {
		    				if (!compareMatrix(aPlayer,bPlayer)) {
		    					U.scriviStato("HISTORY", "Players Team disponibile : " + aPlayer + " E " + bPlayer) ;
		    					mFound = true ;
				    			break ;
		    				}
		    			}
		    		}
		    	}    	
		    	if ((!mFound) && (checkHistory)) {
	    			DisplayMessage myWarn = new DisplayMessage(mContext) ;
	    			myWarn.setmTitle(mTesti.getString(R.string.no_team_players_available_title)) ;
	    			myWarn.setmMsg(mTesti.getString(R.string.no_team_players_available_msg)) ;
	    			myWarn.showMessage() ;
	    			// Disabilito checkHistory
	    			checkHistory = false ;
	    		}    	
		    	return mFound ;
		    }
		    
			
			/**
			 * Converts dp to pixels with the display metrics and truncates to int; 25 dp on a
			 * screen of density 2.0 gives 50 px, and 0 dp gives 0.
			 */
			private int getDensityPixel(int myInt) {
				int myDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myInt, mContext.getResources().getDisplayMetrics());
				return myDp;
			}
			
			/**
			 * Removes every view from the results layout and resets rCount, so the next block
			 * counts as the first and gets the top separator. The layout is looked up locally, not
			 * through the mLayout field.
			 */
			private void clearAll() {
				// Pulisco il layout
				LinearLayout mLayout = (LinearLayout)mRootView.findViewById(R.id.Random_Players_layout) ;
				mLayout.removeAllViews() ;
				// Azzero il conteggio delle partite aggiunte nel layout
				rCount = 0 ;
			}
			
			
			
			private void addRowWaiting(String player) {
				
				// Builds the block for the player left out: a header with the out_player_text
				// string between two blue bars, a black separator, a row with the name, and a grey
				// bar. The views are created here but appended through mLayout.post, so the layout
				// changes only on the UI thread, in the order listed in the runnable.
				int myDp = getDensityPixel(0) ;
				int mPad = getDensityPixel(25) ;
				
				// Imposto il layout
				mLayout	= (LinearLayout)mRootView.findViewById(R.id.Random_Players_layout);			
			
				// The same BitmapDrawable becomes the background of both the header and the row,
				// so the tile mode and alpha set further down apply to both.
				BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tabellone));
				
				MyRow vTS = new MyRow(mContext) ;
				LayoutParams vTSParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
				vTS.setLayoutParams(vTSParams) ;
				vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
				
				
				TextView mViewTeam = new TextView(mContext);
				mViewTeam.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
				mViewTeam.setTextSize(textDP);		
				ActionBar.LayoutParams mTXTTeamParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mViewTeam.setLayoutParams(mTXTTeamParams);
				mViewTeam.setGravity(Gravity.CENTER);	
			
				mViewTeam.setBackgroundDrawable(navigationBackground);
			
				mViewTeam.setTypeface(myFace) ;
				
				mViewTeam.setText(mTesti.getString(R.string.out_player_text));
				
				MyRow vTD = new MyRow(mContext) ;
				LayoutParams vTDParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
				vTD.setLayoutParams(vTDParams) ;
				vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
				
				MyRow vSepar = new MyRow(mContext) ;
				LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
				vSepar.setLayoutParams(vParams) ;
				vSepar.setBackgroundColor(Color.BLACK) ;			
			
				MyRow mRow = new MyRow(mContext);
				mRow.setOrientation(LinearLayout.HORIZONTAL);
				
				mRow.setWeightSum(1);
			
				LayoutParams mRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mRow.setLayoutParams(mRowParams);
				
				navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
				navigationBackground.setAlpha(myAlpha);

			
				mRow.setBackgroundDrawable(navigationBackground);
									
			    LinearLayout mColA = new LinearLayout(mContext) ;
			    // The width of 100 is replaced by myDp (0 px) just below; with weight 1 inside a
			    // weightSum of 1, the column takes the whole row width.
			    LayoutParams mColAParams = new LayoutParams(100, getDensityPixel(50));
			    mColA.setOrientation(LinearLayout.VERTICAL) ;
			    
			    
				mColAParams.width  = myDp ;			    	
			    mColAParams.weight = 1 ;
			    mColA.setLayoutParams(mColAParams) ;
			    
			    mColA.setBackgroundColor(Color.TRANSPARENT) ;
			    mColA.setGravity(Gravity.CENTER_HORIZONTAL) ;
			    mColA.setGravity(Gravity.CENTER) ;
			    mColA.setPadding(mPad, 10, mPad, 10) ;
			    
				// Utilizziamo questa view per sdoppiare le righe
				View v = new View(mContext);
				LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
				v.setLayoutParams(viewParams);		        
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				
					
				// Background and text colour are each set twice; the later calls win, giving red
				// text on a transparent background.
				TextView mView = new TextView(mContext);
				mView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				mView.setTextColor(mContext.getResources().getColor(R.color.black));
				mView.setTextSize(textDP);
				mView.setGravity(Gravity.CENTER) ;
				mView.setBackgroundColor(Color.TRANSPARENT) ;
				mView.setTextColor(mContext.getResources().getColor(R.color.red));			
				mView.setTypeface(myFace) ;
				mView.setText(player);
				
				mColA.addView(mView) ;
								
			
				mRow.addView(mColA);
				
								
				mLayout.post(new Runnable() {
			        public void run() {	        	
			        	mLayout.addView(vTS) ;
			        	mLayout.addView(mViewTeam) ;
			         	mLayout.addView(vTD) ;
			        	mLayout.addView(vSepar) ;		        	
			           	mLayout.addView(mRow) ;	
			        	mLayout.addView(v);	        		        	
			        }
			    });
				
			
		}
			
		private void addRow(String playerA, String playerB, int teamNum) {
			
			// Builds one numbered block for a pair: a blue-barred header reading "--- team N ---",
			// separators, and a two-column row with playerA and playerB in white, then a grey bar.
			// Like addRowWaiting it only posts the addView calls.
			int myDp = getDensityPixel(0) ;
			int mPad = getDensityPixel(25) ;
			
			// Imposto il layout
			mLayout	= (LinearLayout)mRootView.findViewById(R.id.Random_Players_layout);
			// Utilizziamo questa view per sdoppiare le righe
			MyRow vI = new MyRow(mContext);
			LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
			vI.setLayoutParams(viewParams);		        
			vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
			
			BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tabellone));
					
			MyRow vSepar = new MyRow(mContext) ;
			LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vSepar.setLayoutParams(vParams) ;
			vSepar.setBackgroundColor(Color.BLACK) ;
			
			MyRow vTS = new MyRow(mContext) ;
			LayoutParams vTSParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vTS.setLayoutParams(vTSParams) ;
			vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
			
			
			TextView mViewTeam = new TextView(mContext);
			mViewTeam.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
			mViewTeam.setTextSize(textDP);		
			ActionBar.LayoutParams mTXTTeamParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mViewTeam.setLayoutParams(mTXTTeamParams);
			mViewTeam.setGravity(Gravity.CENTER);	
		
			mViewTeam.setBackgroundDrawable(navigationBackground);
		
			mViewTeam.setTypeface(myFace) ;
			
			mViewTeam.setText("--- " + mTesti.getString(R.string.team_text) + " " + teamNum + " ---");
			
			MyRow vTD = new MyRow(mContext) ;
			LayoutParams vTDParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vTD.setLayoutParams(vTDParams) ;
			vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
			
			MyRow vSepar2 = new MyRow(mContext) ;
			LayoutParams vParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vSepar2.setLayoutParams(vParams2) ;
			vSepar2.setBackgroundColor(Color.BLACK) ;
			
			MyRow vL = new MyRow(mContext) ;
			LayoutParams vLParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vL.setLayoutParams(vLParams) ;
			vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		
			LinearLayout mRow = new LinearLayout(mContext);
			mRow.setOrientation(LinearLayout.HORIZONTAL);
			
			mRow.setWeightSum(2);
		
			LayoutParams mRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mRow.setLayoutParams(mRowParams);
			
			navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
			navigationBackground.setAlpha(myAlpha);

		
			mRow.setBackgroundDrawable(navigationBackground);
								
		    LinearLayout mColA = new LinearLayout(mContext) ;
		    // Each column gets width 0 px and weight 1 inside a weightSum of 2, so the two names
		    // split the row in half.
		    LayoutParams mColAParams = new LayoutParams(100, getDensityPixel(50));
		    mColA.setOrientation(LinearLayout.VERTICAL) ;
		    
		    
			mColAParams.width  = myDp ;			    	
		    mColAParams.weight = 1 ;
		    mColA.setLayoutParams(mColAParams) ;
		    
		    mColA.setBackgroundColor(Color.TRANSPARENT) ;
		    mColA.setGravity(Gravity.CENTER_HORIZONTAL) ;
		    mColA.setGravity(Gravity.CENTER) ;
		    mColA.setPadding(mPad, 10, mPad, 10) ;
		    
			// Utilizziamo questa view per sdoppiare le righe
			MyRow v = new MyRow(mContext);
			LayoutParams viewParamsA = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
			v.setLayoutParams(viewParamsA);		        
			v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
			
			LinearLayout mColB = new LinearLayout(mContext) ;
		    LayoutParams mColBParams = new LayoutParams(100, getDensityPixel(50));
		    mColB.setOrientation(LinearLayout.VERTICAL) ;
		    
		    
		    mColBParams.width  = myDp ;			    	
		    mColBParams.weight = 1 ;
		    mColB.setLayoutParams(mColAParams) ;
		    
		    mColB.setBackgroundColor(Color.TRANSPARENT) ;
		    mColB.setGravity(Gravity.CENTER_HORIZONTAL) ;
		    mColB.setGravity(Gravity.CENTER) ;
		    mColB.setPadding(mPad, 10, mPad, 10) ;
				
			TextView mView = new TextView(mContext);
			mView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mView.setTextColor(mContext.getResources().getColor(R.color.black));
			mView.setTextSize(textDP);
			mView.setGravity(Gravity.CENTER) ;
			mView.setBackgroundColor(Color.TRANSPARENT) ;
			mView.setTextColor(mContext.getResources().getColor(R.color.white));			
			mView.setTypeface(myFace) ;
			mView.setText(playerA);
			
			TextView mViewB = new TextView(mContext);
			mViewB.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mViewB.setTextColor(mContext.getResources().getColor(R.color.black));
			mViewB.setTextSize(textDP);
			mViewB.setGravity(Gravity.CENTER) ;
			mViewB.setBackgroundColor(Color.TRANSPARENT) ;
			mViewB.setTextColor(mContext.getResources().getColor(R.color.white));			
			mViewB.setTypeface(myFace) ;
			mViewB.setText(playerB);
			
			// Separatore iniziale solo per la prima squadra
			if (rCount == 1) {
				// Posted before the main block's runnable, and posted runnables run in order, so
				// this separator lands above the first team.
				mLayout.post(new Runnable() {
			        public void run() {	        		        	
			        	mLayout.addView(vI);	        
			        }
			    });
			}
			
			mColA.addView(mView) ;
			mColB.addView(mViewB) ;
			
			mRow.addView(mColA);
			mRow.addView(mColB);
							
			mLayout.post(new Runnable() {
		        public void run() {		        	
		        	mLayout.addView(vSepar) ;
		        	mLayout.addView(vTS) ;
		        	mLayout.addView(mViewTeam) ;
		        	mLayout.addView(vTD) ;
		        	mLayout.addView(vSepar2) ;
		        	mLayout.addView(vL) ;
		           	mLayout.addView(mRow) ;	
		        	mLayout.addView(v);	        		        	
		        }
		    });
		}		
		
		/**
		 * Builds one team block of any size: a numbered header, separators, and a vertical column
		 * holding players two per line. For an even count the lines are (0,1), (2,3) and so on;
		 * for an odd count the last player gets a full-width line, so 5 players give (0,1), (2,3)
		 * and then player 4 alone. Every line is followed by a 3 dp grey bar.
		 */
		private void addRowNTeam(ArrayList<String> players, int teamNum) {

			// Imposto il layout
			mLayout	= (LinearLayout)mRootView.findViewById(R.id.Random_Players_layout);
			// Utilizziamo questa view per sdoppiare le righe
			MyRow vI = new MyRow(mContext);
			LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
			vI.setLayoutParams(viewParams);		        
			vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
			
			BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tabellone));
					
			// This drawable backs both the header and the player column; tiling on both axes
			// repeats the bitmap over the full column height.
			navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
			navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
			navigationBackground.setAlpha(myAlpha);
			
			navigationBackground.setDither(false) ;
			
			MyRow vSepar = new MyRow(mContext) ;
			LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vSepar.setLayoutParams(vParams) ;
			vSepar.setBackgroundColor(Color.BLACK) ;
			
			MyRow vTS = new MyRow(mContext) ;
			LayoutParams vTSParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vTS.setLayoutParams(vTSParams) ;
			vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
			
			
			TextView mViewTeam = new TextView(mContext);
			mViewTeam.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
			mViewTeam.setTextSize(textDP);		
			ActionBar.LayoutParams mTXTTeamParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mViewTeam.setLayoutParams(mTXTTeamParams);
			mViewTeam.setGravity(Gravity.CENTER);	
		
			mViewTeam.setBackgroundDrawable(navigationBackground);
		
			mViewTeam.setTypeface(myFace) ;
			
			mViewTeam.setText("--- " + mTesti.getString(R.string.team_text) + " " + teamNum + " ---");
			
			MyRow vTD = new MyRow(mContext) ;
			LayoutParams vTDParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vTD.setLayoutParams(vTDParams) ;
			vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));
			
			MyRow vSepar2 = new MyRow(mContext) ;
			LayoutParams vParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vSepar2.setLayoutParams(vParams2) ;
			vSepar2.setBackgroundColor(Color.BLACK) ;
			
			MyRow vL = new MyRow(mContext) ;
			LayoutParams vLParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3)) ;
			vL.setLayoutParams(vLParams) ;
			vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		
			LinearLayout mRow = new LinearLayout(mContext);
			mRow.setOrientation(LinearLayout.VERTICAL);
									
			mRow.setWeightSum(1);		
		    			
			
			LayoutParams mRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mRow.setLayoutParams(mRowParams);
			
			mRow.setBackgroundDrawable(navigationBackground);				
			
			if (players.size() % 2 == 0) { // Numero pari
				
				for (int nP = 0;nP < players.size();nP = nP + 2) {
										
					String playerA = players.get(nP) ;
					String playerB = players.get(nP + 1) ;
					
					mRow.addView(addDoubleRow(playerA,playerB)) ;
					
					// Utilizziamo questa view per sdoppiare le righe
					MyRow v = new MyRow(mContext);
					LayoutParams viewParamsA = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
					v.setLayoutParams(viewParamsA);		        
					v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
					mRow.addView(v);	        		
					
					
				}															
				
			} else {
				
				// The bound size - 1 with step 2 visits 0, 2, … up to size - 3, so the final odd
				// player is never paired.
				for (int nP = 0;nP < (players.size()-1);nP = nP + 2) {
					
					String playerA = players.get(nP);
					String playerB = players.get(nP + 1);
					
					mRow.addView(addDoubleRow(playerA,playerB)) ;
					
					// Utilizziamo questa view per sdoppiare le righe
					MyRow v = new MyRow(mContext);
					LayoutParams viewParamsA = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
					v.setLayoutParams(viewParamsA);		        
					v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
					mRow.addView(v);	        		
					
					
				}
				
				mRow.addView(addSingleRow(players.get(players.size()-1))) ;
				// Utilizziamo questa view per sdoppiare le righe
				MyRow v = new MyRow(mContext);
				LayoutParams viewParamsA = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(3));
				v.setLayoutParams(viewParamsA);		        
				v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
				mRow.addView(v);	   
				
			}					
			
			
			// Separatore iniziale solo per la prima squadra
			if (rCount == 1) {
				mLayout.post(new Runnable() {
			        public void run() {	        		        	
			        	mLayout.addView(vI);	        
			        }
			    });
			}
			
			// The block's views enter mLayout on the UI thread in this order; no trailing bar
			// follows the column because its last line already ends with one.
			mLayout.post(new Runnable() {
		        public void run() {		        	
		        	mLayout.addView(vSepar) ;
		        	mLayout.addView(vTS) ;
		        	mLayout.addView(mViewTeam) ;
		        	mLayout.addView(vTD) ;
		        	mLayout.addView(vSepar2) ;
		        	mLayout.addView(vL) ;
		           	mLayout.addView(mRow) ;		        	       
		        }
		    });
			

		}
		
		
		/**
		 * Returns a horizontal line with two equal-width columns, one name each, using the myDp
		 * and mPad fields set in initializeMe; addRowNTeam adds it to the team column.
		 */
		private LinearLayout addDoubleRow(String a, String b) {
			
			
    		
    		LinearLayout mRowA = new LinearLayout(mContext) ;
    		mRowA.setOrientation(LinearLayout.HORIZONTAL);
    		
    		mRowA.setWeightSum(2);
    	
    		LayoutParams mRowAParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		mRowA.setLayoutParams(mRowAParams);
    			    							
			LinearLayout mColA = new LinearLayout(mContext) ;
			LayoutParams mColAParams = new LayoutParams(100, getDensityPixel(50));
			mColA.setOrientation(LinearLayout.VERTICAL) ;
		    
		    
			mColAParams.width  = myDp ;		    	
			mColAParams.weight = 1 ;
			mColA.setLayoutParams(mColAParams) ;
		    
			mColA.setBackgroundColor(Color.TRANSPARENT) ;
			mColA.setGravity(Gravity.CENTER_HORIZONTAL) ;
			mColA.setGravity(Gravity.CENTER) ;
			mColA.setPadding(mPad, 10, mPad, 10) ;    
				    			
			LinearLayout mColB = new LinearLayout(mContext) ;
			LayoutParams mColBParams = new LayoutParams(100, getDensityPixel(50));
			mColB.setOrientation(LinearLayout.VERTICAL) ;
		    
		    
			mColBParams.width  = myDp ;			    	
			mColBParams.weight = 1 ;
			mColB.setLayoutParams(mColAParams) ;
		    
			mColB.setBackgroundColor(Color.TRANSPARENT) ;
			mColB.setGravity(Gravity.CENTER_HORIZONTAL) ;
			mColB.setGravity(Gravity.CENTER) ;
			mColB.setPadding(mPad, 10, mPad, 10) ;
    								
    		TextView mView = new TextView(mContext);
    		mView.setTextSize(textDP);
    		mView.setGravity(Gravity.CENTER) ;
    		mView.setBackgroundColor(Color.TRANSPARENT) ;
    		mView.setTextColor(mContext.getResources().getColor(R.color.white));
    		mView.setTypeface(myFace) ;
    		mView.setText(a);
    		
    		TextView mViewB = new TextView(mContext);    		
    		mViewB.setTextSize(textDP);
    		mViewB.setGravity(Gravity.CENTER) ;    		
    		mViewB.setBackgroundColor(Color.TRANSPARENT) ;
    		mViewB.setTextColor(mContext.getResources().getColor(R.color.white));
    		mViewB.setTypeface(myFace) ;
    		mViewB.setText(b);
    		
    		mColA.addView(mView) ;
    		mColB.addView(mViewB) ;
    			
    		mRowA.addView(mColA);
    		mRowA.addView(mColB);
    		
    		return mRowA ;
			
		}
		
		
		/**
		 * Returns a full-width TextView 50 dp tall for the odd player of a team, styled like the
		 * names in addDoubleRow.
		 */
		private TextView addSingleRow(String a) {
			       		
    		TextView mView = new TextView(mContext);    		
    		LayoutParams mTXTParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(50));
    		mView.setTextSize(textDP);
    		mView.setGravity(Gravity.CENTER) ;
    		mView.setTextColor(mContext.getResources().getColor(R.color.white));
    		mView.setTypeface(myFace) ;
    		mView.setLayoutParams(mTXTParams) ;
    		mView.setText(a);
    		    		
    		return mView ;
			
		}
		
		
		// Avvia in un nuovo thread il caricamento della lista dei giocatori delle partite generate
		 private void loadPlayersTeamList() {				
				// Runs populateList on a new thread without joining it, unlike drawNTeams, so the
				// caller returns at once while rows keep arriving.
				Thread t = new Thread(new Runnable() {
			        public void run() {	

			            populateList();	             
			        }
			    });
						
				t.start();
						
			}
		 
		 
		// populateSpinners
		 
	private void populateSpinners() {
	    
		// Fills the players-per-team spinner with 2 up to mExtra.getMaxPPerTeam(), so mExtra must
		// already exist. Each pass sets a fresh adapter over the same growing list, so the last
		// one holds every value: a maximum of 4 offers 2, 3, 4. A maximum below 2 sets no adapter.
		if (!mPlayers.isEmpty()) {
		
			Spinner mNumP = (Spinner)mRootView.findViewById(R.id.spinner_num_players) ;	    
			
			mNumP.setOnItemSelectedListener(this) ;
			
			ArrayList<String> mList = new ArrayList<String>() ;
			
			for (int i=2;i<=mExtra.getMaxPPerTeam();i++) {
			    mList.add(String.valueOf(i)) ;
			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item, mList);
			    mNumP.setAdapter(adapter);
			}
		}
	    
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Choosing players per team rebuilds the team-count spinner from 2 up to
		// mExtra.getMaxTeams(selN) and stores numPlayers; numTeams keeps its earlier value until
		// the team spinner reports a selection. Choosing a team count stores numTeams and enables
		// the button.
		U.MOSTRA(parent.getItemAtPosition(pos).toString()) ;
		switch (parent.getId()) {
			case R.id.spinner_num_players :
				Spinner mNumT = (Spinner)mRootView.findViewById(R.id.spinner_num_teams) ;
				// The old adapter is dropped first, so the team spinner never keeps counts
				// computed for the previous size.
				mNumT.setAdapter(null) ;
				int selN = Integer.parseInt(parent.getItemAtPosition(pos).toString());
				ArrayList<String> mList = new ArrayList<String>() ;
				if (selN >= 2) {
				    for (int i=2;i<=(mExtra.getMaxTeams(selN));i++) {
				    	mList.add(String.valueOf(i)) ;
				    }
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item, mList);
					mNumT.setAdapter(adapter);
					// Selections from the team spinner come back to this method and are handled by
					// the spinner_num_teams case.
					mNumT.setOnItemSelectedListener(this) ;
				}
				numPlayers = Integer.parseInt(parent.getItemAtPosition(pos).toString());
				break ;
			case R.id.spinner_num_teams :
				numTeams = Integer.parseInt(parent.getItemAtPosition(pos).toString());
				mBtnPlayers.setEnabled(true) ;
				break ;
		}
	}

	/**
	 * Nothing to do; the last numPlayers and numTeams stay in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
		
	/**
	 * Reads the player file off the UI thread: onPreExecute shows the progress dialog,
	 * doInBackground replaces mPlayers with the file contents, and onPostExecute, back on the UI
	 * thread, fills the spinners through readPlayers, closes the dialog and enables the button.
	 */
	class LoadPlayersAsync extends AsyncTask<String, String, String> {
		@Override
        protected void onPreExecute() {
			mProgDialog.ShowMe(mTesti.getString(R.string.loading_players)) ;
            super.onPreExecute();            
        }
		
        @Override
        protected String doInBackground(String...aurl) {
        
        	// The field gets a new list here, so the empty list created with the field is
        	// discarded.
        	mPlayers = mDati.readPlayersFromFile() ;
        	
        	return null;
        }
        
        @Override
        protected void onProgressUpdate(String...progress) {
            // Logs the first progress value under the ANDRO_ASYNC tag.
            Log.d("ANDRO_ASYNC",progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
        	U.MOSTRA("DONE") ;
        	// readPlayers touches the spinners, so it runs here on the UI thread and not in
        	// doInBackground.
        	readPlayers() ;
        	mProgDialog.StopMe() ;
        	mBtnPlayers.setEnabled(true) ;
            super.onPostExecute(unused);            
        }
	}
	
/**
 * Runs GenerateTeams.getTeams off the UI thread with the dialog shown and the button disabled,
 * then draws the result. mGen must exist before execute, as selectNRandomTeam ensures.
 */
class LoadTeamsAsync extends AsyncTask<String, String, String> {
		
	@Override
        protected void onPreExecute() {
		mBtnPlayers.setEnabled(false) ;
		mProgDialog.ShowMe(mTesti.getString(R.string.generating_teams)) ;
            super.onPreExecute();            
        }
		
        @Override
        protected String doInBackground(String...aurl) {
        	
        	// Only mGenerated is written here; the views are built later in onPostExecute.
        	mGenerated = mGen.getTeams() ;        	        	
        	
        	return null;
        }
        
        @Override
        protected void onProgressUpdate(String...progress) {
            Log.d("ANDRO_ASYNC",progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
        	U.MOSTRA("DONE") ;
        	mProgDialog.StopMe() ;
        	
        	// Se l'History è attiva ma non ha prodotto squadre 
        	// mettiamo a off l'opzione e da il messaggio
        	if (!mGen.mCheckHistory) {
        		// The toggle is unchecked whenever mCheckHistory comes back false, but the message
        		// shows only if checkHistory was still on, so it appears once until history is
        		// switched on again.
        		mHistorySwitch.setChecked(false) ;
        		if (checkHistory) {
        			checkHistory = false ;
        			U.showMessage(mTesti.getString(R.string.no_team_players_available_title), mTesti.getString(R.string.no_team_players_available_msg)) ;
        		}
    		}
        	
        	// Runs whether or not history was honoured; it blocks until all team blocks are built
        	// and then re-enables the button.
        	drawNTeams() ;
            super.onPostExecute(unused);
        }
	
}


}
