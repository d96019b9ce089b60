/*
 * Shows the stored player names as rows in a scrollable layout and lets the user add, rename and
 * delete players. initializeMe must run first: it creates the helpers, wires the floating button,
 * shows a progress dialog and, when the stored list is non-empty, builds the rows on a background
 * thread. addRow builds one row at a time and posts each view insertion to the layout, so
 * insertions run in call order on the UI thread. Every add, rename or delete rewrites the stored
 * list through savePlayers. Add and rename also remove the history file, but only once per
 * instance.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayersManagement implements View.OnClickListener {
	
	private Context mContext;
	private View mRootView;
	
	DatiApplicazione mDati;
	Resources mTesti;
	/**
	 * In-memory player list that rows, duplicate checks and saves all work from; readPlayers
	 * replaces it wholesale.
	 */
	ArrayList<String> mPlayers;
	FloatingActionButton fab;
	
	private MyUtility utility;
	private float textDP;
	private MyProgressDialog mProgDialog;
	/**
	 * Set after the first history deletion so that later adds or renames skip deleting it again.
	 */
	private boolean mDeleted = false;
	private int myAlpha = 255;
	/**
	 * Rows added since the last clearAll; a value of 1 inside addRow marks the first row, which
	 * also gets the top spacer.
	 */
	private int rCount = 0 ;
	/**
	 * Written only by the dialog button listeners; addNewPlayer and modPlayer read it right after
	 * show.
	 */
	boolean mAction = false;
	/**
	 * Set true on changes and reset to false by savePlayers.
	 */
	boolean mIsMod = false;
	boolean mAnswer = false;
	String newPlayerName;
	String result ;
	LinearLayout mLayout;
	private Typeface myFace ;
    /**
     * Used as each row's view id; it grows across reloads because clearAll does not reset it.
     */
    int rowId = 0 ;
	
	public PlayersManagement(Context mContext, View mRoot) {
		
		this.mContext = mContext;
		this.mRootView = mRoot;
		
	}
	
	
	/**
	 * Must be called before any other method, since it creates utility, mDati, mTesti and the FAB
	 * reference they use.
	 */
	public void initializeMe() {
		

		utility = new MyUtility(mContext);
		mDati = new DatiApplicazione(mContext);

		textDP = utility.getTxtSize(20);
		mTesti = mContext.getResources();

		fab = (FloatingActionButton) mRootView.findViewById(R.id.add_players_fab);
		ScrollView myList = (ScrollView) mRootView.findViewById(R.id.teams_management_scroll);

		fab.initBackground();
		// The scroll view's touch events are handed to a listener that holds the FAB.
		myList.setOnTouchListener(new ShowHideOnScroll(fab));

		// Imposto il listener al click sulla FAB
		fab.setOnClickListener(this);

		// Loaded once here and shared by every row's TextView.
		myFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/led_board-7.ttf");

		// Mostro dialogo attesa lista
        mProgDialog = new MyProgressDialog(mContext);
        mProgDialog.ShowMe(mTesti.getString(R.string.players_loading));

		// On success the progress dialog stays open until loadPlayersList's thread closes it;
		// otherwise it is closed here.
		if (readPlayers()) {

            loadPlayersList();

		} else {
            // Chiudo il ProgressDialog
            mProgDialog.StopMe();
			// Avviso che non ci sono giocatori
            utility.MOSTRA(mTesti.getString(R.string.no_players_file_found));
		}
	}


    /**
     * Converts dp to pixels with the screen's display metrics, truncating to int; for example, 10
     * dp at density 2.0 gives 20 px.
     */
    private int getDensityPixel(int myInt) {
        // Converto dp in pixel
        int myDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                myInt, mContext.getResources().getDisplayMetrics());
        return myDp;
    }

	
	private void deleteHistory() {
		
		if (!mDeleted) {
			mDati.deleteFile("players_history.txt");
			utility.showMessage(mTesti.getString(R.string.history_deleted_title), mTesti.getString(R.string.history_deleted_msg));
			mDeleted = true;
		}
	}

	/**
	 * Returns true only when the file yields at least one name; the local mDati shadows the field
	 * but reads the same file.
	 */
	private boolean readPlayers() {
		
		boolean values = false ;
		
		DatiApplicazione mDati = new DatiApplicazione(mContext);
		mPlayers = mDati.readPlayersFromFile();
		
		if (! mPlayers.isEmpty() ) {
			values = true;
		}
		
		return values;
	}

	// Salvo la lista giocatori
	private void savePlayers() {
		
		// Writes the whole list and clears mIsMod, so any caller that sets mIsMod afterwards
		// leaves it true.
		DatiApplicazione mDati = new DatiApplicazione(mContext);
		mDati.savePlayersToFile(mPlayers);
		mIsMod = false;
		
	}



	@Override
	public void onClick(View v) {
		// Only the add FAB is handled; clicks on other views are ignored.
		switch (v.getId()) {
		
		case R.id.add_players_fab :  // Clic su Fab aggiungi giocatore
			addNewPlayer(v);
			break;
		}
	}

	/**
	 * The removal is posted rather than run directly, so it queues ahead of the row insertions
	 * that addRow posts afterwards; rCount resets at once so the next row counts as the first.
	 */
	private void clearAll() {
		
		final LinearLayout mLayout = (LinearLayout) mRootView.findViewById(R.id.my_layout_Players);

		mLayout.post(new Runnable() {
			@Override
			public void run() {
				mLayout.removeAllViews();
			}
		});

		rCount = 0;
		
	}
	
	/**
	 * The rows are built off the UI thread; the dialog is closed by a post made after populateList
	 * has queued all of its insertions.
	 */
	private void loadPlayersList() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                populateList();
                // Chiudo il ProgressDialog a lista caricata
                mRootView.post(new Runnable() {
                    public void run() {
                        mProgDialog.StopMe();
                    }
                });
            }
        }).start();
		
	}
	
	private void populateList() {

        try {

            // Pulisco il layout
            clearAll();

            // Iterates over a copy so that list changes made from the UI during the loop do not
            // disturb the iteration.
            for (final String player : new ArrayList<String>(mPlayers)) {

                rCount++;
                // Aggiungo giocatore
                addRow(player);
                // Adds a 50 ms pause per row; with 20 players the progress dialog stays up for at
                // least one second. Any exception, including an interrupt here, ends the loop.
                Thread.sleep(50);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
		
	}
	

	/**
	 * Builds one row with a 70/30 split between the name column and the buttons column, followed
	 * by a grey bottom spacer. Only the first row after a clear also gets a grey top spacer. The
	 * views are created on the calling thread and attached only through posts to the layout.
	 */
	private void addRow(final String player) {

        // Zero pixels: used as the column widths so that the weights alone divide the row width.
        int myDp = getDensityPixel(0);

        int mPad =  getDensityPixel(10);

        // Ottengo layout contenitore
        mLayout = (LinearLayout) mRootView.findViewById(R.id.my_layout_Players);

// ------------------------------------------------------------------------------------------------------------------
// TOP SPACER
// ------------------------------------------------------------------------------------------------------------------

        rowId++;

        // Creo il primo separatore tra le righe (TOP)
        final MyRow spacerTop = new MyRow(mContext);

        // Separator 3 dp tall and as wide as the parent.
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDensityPixel(3));
        spacerTop.setLayoutParams(topParams);
        spacerTop.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));


// *************************************************************************************************************************************
// ROW
// ************************************************************************************************************************************

        // Creo la riga
        final MyRow mRow = new MyRow(mContext);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setWeightSum(1f);

        // Setto layout della riga
        LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mRow.setLayoutParams(mRowParams);

        // The background bitmap is decoded for every row and repeated horizontally.
        BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone));
        navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
        navigationBackground.setAlpha(myAlpha);

        mRow.setBackgroundDrawable(navigationBackground);

        mRow.setId(rowId);

// ************************************************************************************************************************************
// -------------- LEFT COLUMN -----------------
// ************************************************************************************************************************************


        final LinearLayout mColA = new LinearLayout(mContext);

        // The width of 100 is replaced by myDp below; the height is 50 dp.
        LinearLayout.LayoutParams mColAParams = new LinearLayout.LayoutParams(100, getDensityPixel(50));
        mColA.setOrientation(LinearLayout.VERTICAL);
        mColAParams.width = myDp;
        mColAParams.weight = (float) 0.70;
        mColA.setLayoutParams(mColAParams);
        mColA.setBackgroundColor(Color.TRANSPARENT);
        mColA.setGravity(Gravity.CENTER_HORIZONTAL);
        // Replaces the gravity set on the previous line.
        mColA.setGravity(Gravity.CENTER);
        // The horizontal padding is in dp; the vertical padding of 10 is raw pixels.
        mColA.setPadding(mPad, 10, mPad, 10);

// --------------------------- SEPARATORE ---------------------------------
        // Creo il separatore tra le righe (bottom)
        final MyRow spacerBottom = new MyRow(mContext);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDensityPixel(3));
        spacerBottom.setLayoutParams(bottomParams);
        spacerBottom.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

        // Creo colonna
        final LinearLayout mColB = new LinearLayout(mContext);
        LinearLayout.LayoutParams mColBParams = new LinearLayout.LayoutParams(100, getDensityPixel(50));
        mColB.setOrientation(LinearLayout.HORIZONTAL);
        mColBParams.width = myDp;
        mColBParams.weight = (float) 0.30;
        mColB.setLayoutParams(mColBParams);
        mColB.setBackgroundColor(Color.TRANSPARENT);
        mColB.setGravity(Gravity.END);
        mColB.setPadding(mPad, 10, mPad, 10);


        final TextView mView = new TextView(mContext);
        mView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mView.setTextSize(textDP);
        mView.setGravity(Gravity.LEFT);
        // Overrides the white background set above, so the text sits on the row's bitmap.
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setTextColor(mContext.getResources().getColor(R.color.white));
        mView.setTypeface(myFace);
        mView.setText(player);


        final Button mDelButton = new Button(mContext);
        mDelButton.setBackgroundColor(mContext.getResources().getColor(R.color.blue));

        ActionBar.LayoutParams mDelBParams = new ActionBar.LayoutParams(getDensityPixel(32), getDensityPixel(32));
        mDelButton.setLayoutParams(mDelBParams);
        mDelButton.setPadding(getDensityPixel(10), myDp,getDensityPixel(10), myDp);
        mDelButton.setGravity(Gravity.CENTER);
        mDelButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.delete32));
        mDelButton.setText("Del");
        mDelButton.setTextSize(12);
        // Removes the row and its bottom spacer but leaves any top spacer. It removes the first
        // equal name from the list and saves. rCount is not decremented and the history file is
        // kept.
        mDelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                utility.MOSTRA("Deleted : " + player);

                mLayout.removeView(spacerBottom);
                mLayout.removeView(mRow);
                mPlayers.remove(player);
                savePlayers();
                // Runs after savePlayers cleared the flag, so mIsMod stays true after a delete.
                mIsMod = true;

            }

        });

        final Button mEditButton = new Button(mContext);

        ActionBar.LayoutParams mEditParams = new ActionBar.LayoutParams(getDensityPixel(32), getDensityPixel(32));
        mEditButton.setLayoutParams(mEditParams);
        mEditButton.setGravity(Gravity.RIGHT);
        mEditButton.setPadding(getDensityPixel(10), myDp,getDensityPixel(10), myDp);
        mEditButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit32));
        mEditButton.setText("Edit");
        mEditButton.setTextSize(12);
        // Passes this row's TextView so that a rename can update the shown text.
        mEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modPlayer(player, mView);

            }

        });

        // With posts running in order, the top spacer lands above the first row.
        if (rCount == 1) {

            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Aggiungo Primo separatore
                    mLayout.addView(spacerTop);
                }
            });

        }

        // AGGIUNGO LA COLONNA

        mColA.addView(mView); // Aggiungo TextView

        mColB.addView(mDelButton); // Aggiungo bottone rimozione

        mColB.addView(mEditButton); // Aggiungo bottone modifica

        // Aggiungo le colonne
        mRow.addView(mColA);
        mRow.addView(mColB);

// -----------------------------------------------------------------------------------------------------------------------------------------------------

        // Aggiungo riga al layout
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                // Aggiungo riga
                mLayout.addView(mRow);
                // Aggiungo separatore
                mLayout.addView(spacerBottom);
            }
        });


	}


	
	// Aggiunge un giocatore
	private boolean addNewPlayer(View v) {
		
		// show does not wait for a button, so the value returned is mAction as earlier dialog
		// clicks left it.
		boolean added = false;
		
		try {
			
			LayoutInflater li = LayoutInflater.from(mContext);

			// The add-team layout is reused; its txtNewTeam field holds the player name.
			View promptsView = li.inflate(R.layout.add_team_layout, null);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			
			alertDialogBuilder.setView(promptsView);
			
			alertDialogBuilder.setTitle(mTesti.getString(R.string.add_new_player_title));
			
			final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewTeam);
			
			// setCancelable(false) means only the two buttons can close the dialog.
			alertDialogBuilder.setCancelable(false).setPositiveButton(mTesti.getString(R.string.add_new_player_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// get user input and set it to result
					
					result = userInput.getText().toString();

					addPlayer(result);
					mAction = true ;
				}
			}).setNegativeButton(mTesti.getString(R.string.add_new_player_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mAction = false ;
					dialog.cancel();
				}
			});
			
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			
			// The animation style must be set on the window before show for it to apply.
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			
			// show it
			alertDialog.show();

			added = mAction ;

		
		} catch (Exception e) {
			utility.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
		
		return added;
		
	}
	
	/**
	 * Rejects empty names and exact, case-sensitive duplicates, and returns false only for an
	 * empty name. For example, adding "Ann" when "Ann" already exists shows a message and still
	 * returns true.
	 */
	private boolean addPlayer(String newPlayer) {
		
		boolean added = true ;
		
		try {
			
			if (! newPlayer.isEmpty() ) {
				utility.MOSTRA("" + mPlayers.size());
				
				if (! mPlayers.contains(newPlayer)) {
				
					// Aggiungo il giocatore
					mPlayers.add(newPlayer);
					
					// Stampo la riga
					rCount++;
					// rCount was incremented first. After loading 5 players the new row counts as
					// 6, so no top spacer is added; on an empty list it counts as 1 and gets one.
					addRow(newPlayer);
					
					// Setto comunque il flag per salvare 
					mIsMod = true ; 
	                // Salvo la lista
	                savePlayers();
	                // cancello lo storico
	                deleteHistory();
		
					utility.MOSTRA("aggiunto");
					utility.MOSTRA("" + mPlayers.size());
				} else {
					// Messaggio di errore
					utility.showMessage(newPlayer, mTesti.getString(R.string.player_present_msg));
				}
				
			} else {
				// Messaggio di errore
				utility.showMessage(mTesti.getString(R.string.name_cannot_be_empty_title), mTesti.getString(R.string.name_cannot_be_empty_msg));
				
				utility.MOSTRA("NON aggiunto");
				// NON Aggiungo il giocatore
				added=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			utility.MOSTRA(e.getMessage());
		}
		
		return added;
		
	}
	
	
	
	/**
	 * Validates the new name, replaces the first matching entry, saves, removes the history file
	 * and rebuilds every row. Renaming "Bob" to "Bob" fails the contains check and shows the
	 * already-present message. Only an empty name returns false.
	 */
	private boolean modifyPlayer(String playerToMod,String newName, View v) {
		
		boolean changed = true ;
		
		TextView playerView = (TextView) v;
		
		if (! newName.isEmpty() ) {

			if ( ! mPlayers.contains(newName) ) {
				
				// Prendo l'indice del giocatore da modificare
				int mPlayerIndex = mPlayers.indexOf(playerToMod);
				
				// Modifico il giocatore
				mPlayers.set(mPlayerIndex,newName);
				// Updates the row at once; the full reload below then clears and rebuilds every
				// row anyway.
				playerView.setText(newName);
			
                 // Setto comunque il flag per salvare 
				 mIsMod = true ; 
                 // Salvo la lista
                 savePlayers();
                 // cancello lo storico
                 deleteHistory();
                 
                 // Ricreo gli elementi della lista
                 loadPlayersList();
			
			} else {
				// Messaggio di errore
				utility.showMessage(newName, mTesti.getString(R.string.player_present_msg) );
			}

		} else {
			// Messaggio di errore
			utility.showMessage(mTesti.getString(R.string.name_cannot_be_empty_title), mTesti.getString(R.string.name_cannot_be_empty_msg));
			changed=false;
		}
		
		return changed;
		
	}
	
	
	/**
	 * Same dialog as adding a player, prefilled with the current name; the confirm button hands
	 * the text and the row's TextView to modifyPlayer.
	 */
	private boolean modPlayer(final String playerToMod, final View v) {
		
		boolean modified = false;
		
		try {
		
		LayoutInflater li = LayoutInflater.from(mContext);

		View promptsView = li.inflate(R.layout.add_team_layout, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setView(promptsView);
		
		alertDialogBuilder.setTitle(mTesti.getString(R.string.mod_player_title));
		
		final EditText userInput = (EditText) promptsView.findViewById(R.id.txtNewTeam);

		// Imposto il testo da modificare
		userInput.setText(playerToMod);
		
		alertDialogBuilder.setCancelable(false).setPositiveButton(mTesti.getString(R.string.mod_player_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				newPlayerName = userInput.getText().toString();
	
			    modifyPlayer(playerToMod, newPlayerName,v); 
			
			    mAction = true ;
			    
			}
		}).setNegativeButton(mTesti.getString(R.string.mod_player_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mAction = false ;
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// Must be set before show, as when adding a player.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		alertDialog.show();

		// Like addNewPlayer, this returns mAction from before the user answers.
		modified = mAction ;
		
		} catch (Exception e) {
			utility.MOSTRA(e.getMessage());
			e.printStackTrace();
		}
		
		return modified;
		
		}
		
	
	

}
