/*
 * Reads the saved teams history file and builds a scrolling list of past extractions, each shown
 * as a header and rows of two opposing teams with star ratings from the database. A floating
 * button lets the user wipe the history after confirming. After the constructor, initializeMe must
 * be called: it sets up the font, sizes, database helper and button, then starts LoadPlayersAsync.
 * That task reads the file into mTeams off the main thread, and its onPostExecute calls drawTeams,
 * which walks mTeams on a plain thread two lines at a time. Views are built on that thread but
 * attached to history_teams_layout only through posted runnables, so the view tree changes on the
 * UI thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The class is its own click listener for the delete button, so onClick picks the action by view
 * id.
 */
public class TeamsHistoryManagement implements View.OnClickListener {

    String[][] mGenerated;
    String[][] mHistoryTeams;
    GenerateTeams mGen;
    ExtractPlayers mExtra;
    MyUtility U;
    int myDp, mPad;
    int numPlayers;
    int numTeams;
    Resources mTesti;
    FloatingActionButton fab;
    /**
     * Set by addRowNTeam the first time an extraction is drawn, so it stays null while the history
     * is empty or still loading.
     */
    LinearLayout mLayout;
    DBHelper myDB;
    DatiApplicazione mDati;
    private MyProgressDialog mProgDialog;
    private Context mContext;
    private View mRootView;
    private Typeface myFace;
    private float textDP;
    private boolean mIsDone = true;
    /**
     * Full opacity on the 0 to 255 scale used by Drawable.setAlpha, applied to the tiled board
     * background.
     */
    private int myAlpha = 255;
    /**
     * Counts the extractions drawn since this object was created. It is never reset, so only the
     * very first drawn extraction gets the top grey line in addRowNTeam.
     */
    private int rCount = 0;
    int nTeams = 0;
    ArrayList<String> mHistoryPlayers = new ArrayList<>();
    /**
     * Raw lines of teams_history.txt. doInBackground replaces the whole list, and loadTeamsHistory
     * reads it in pairs.
     */
    ArrayList<String> mTeams = new ArrayList<>();
    ArrayList<String> mOutHistory = new ArrayList<>();

    /**
     * Only stores the context and root view. Nothing is read or drawn until initializeMe runs.
     */
    public TeamsHistoryManagement(Context aContext, View aRoot) {

        mContext = aContext;
        mRootView = aRoot;

        mDati = new DatiApplicazione(mContext);

    }

    /**
     * Must run once before any history is shown, because every later step uses the helpers, font
     * and sizes set here.
     */
    public void initializeMe() {

        /* Importo colori e file di testi */

        mDati = new DatiApplicazione(mContext);
        myFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/led_board-7.ttf");
        U = new MyUtility(mContext);
        mProgDialog = new MyProgressDialog(mContext);
        // Text size and the two spacing values are computed once here and reused for every row
        // built later.
        textDP = U.getTxtSize(18);
        myDp = U.getDP(0);
        mPad = U.getDP(1);
        mTesti = mContext.getResources();
        myDB = new DBHelper(mContext);

        ScrollView myList = (ScrollView) mRootView.findViewById(R.id.teams_history_scroll);
        fab = (FloatingActionButton) mRootView.findViewById(R.id.delete_all_teams_history_fab);
        fab.initBackground();
        fab.setOnClickListener(this);
        // Touches on the scroll view go to ShowHideOnScroll, which is handed the delete button.
        myList.setOnTouchListener(new ShowHideOnScroll(fab));

        // Called last because the reading task and the rows it draws depend on U, myDB, textDP,
        // myFace and mProgDialog being set above.
        readHistory();

    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Only the delete button is handled; clicks from any other view are ignored.
        switch (id) {
            case R.id.delete_all_teams_history_fab:
                deleteAll();
                break;
        }

    }


    /**
     * funzione per cancellare la cronologia
     */
    private void deleteAll() {

        // Nothing is removed here; views and file are cleared only from the dialog's positive
        // button.
        DeleteConfirmDialog();

    }


    /**
     * Legge file cronologia
     */

    private void readHistory() {
        // A new task is created on each call, since an AsyncTask instance can be executed only
        // once.
        new LoadPlayersAsync().execute();
    }

    /**
     * Cancella file cronologia
     */
    private void deleteTeamsHistory() {
        // The result of the delete picks the success or the error message; both use the same
        // title.
        if (mDati.deleteFile("teams_history.txt")) {
            U.showMessage(mTesti.getString(R.string.file_teams_title), mTesti.getString(R.string.file_teams_delete_success));
            U.MOSTRA(mTesti.getString(R.string.deleted_toast));
        } else
            U.showMessage(mTesti.getString(R.string.file_teams_title), mTesti.getString(R.string.file_teams_delete_error));
    }


    /**
     * Runs on the UI thread, called from onPostExecute. The dialog is shown here, and the heavy
     * view building happens on a separate thread so the UI thread is not blocked.
     */
    private void drawTeams() {

        mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadTeamsHistory();
                // chiude il dialogo di attesa a fine lavori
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
     * Runs on the background thread. Each pair of consecutive lines becomes one extraction. For
     * example, lines A, B, C, D give extraction 1 with [A, B] and extraction 2 with [C, D]. Any
     * exception is only printed and stops the remaining pairs.
     */
    private void loadTeamsHistory() {

        try {

            // An empty history draws nothing at all, not even the top grey line.
            if (!mTeams.isEmpty()) {

                int extrNum = 0;

                // ogni estrazione occupa due righe consecutive del file
                for (int i = 0; i < mTeams.size(); i += 2) {

                    ArrayList<String> mStorico = new ArrayList<>();

                    mStorico.add(mTeams.get(i));
                    mStorico.add(mTeams.get(i + 1));

                    extrNum++;
                    // Incremented before addRowNTeam so the first call sees rCount equal to 1 and
                    // adds the top line.
                    rCount++;

                    addRowNTeam(mStorico, extrNum);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the background thread. Every view is created here, but attaching them to mLayout
     * is posted to the UI thread. Each extraction becomes a block: black line, blue line, title,
     * blue line, black line, grey line, then the table of team rows.
     */
    private void addRowNTeam(ArrayList<String> players, int teamNum) {
        mLayout = (LinearLayout) mRootView.findViewById(R.id.history_teams_layout);
        TextView mView;
        MyRow vI, vSepar, vTS, vL, vSepar2, vTD, v;
        LinearLayout mRow;

//			  -----------------------------------------------
//			 |   --------------------      -----------------  |
//			 |  |                    |    |                 | |
//			 |  |       Player       |    |     Player      | |
//			 |  |                    |    |                 | |
//			 |  |       Rating       |    |     Rating      | |
//			 |  |                    |    |                 | |
//			 |   --------------------      -----------------  |
//			 |                                                 |
//			  -----------------------------------------------

        vI = new MyRow(mContext);
        vI.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));


      /* ------------------- Sfondo tabellone ------------------- */
        BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.tabellone));
        // Repeating the bitmap on both axes tiles the board image across views of any size instead
        // of stretching it.
        navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
        navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
        navigationBackground.setAlpha(myAlpha);
        navigationBackground.setDither(false);

        vSepar = new MyRow(mContext);

        vSepar.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vSepar.setBackgroundColor(Color.BLACK);

      /* ------------------- */
        vTS = new MyRow(mContext);
        vTS.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vTS.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));

       /* ----------------- Titolo Estrazione ---------------------- */

        mView = new TextView(mContext);

        mView.setTextColor(mContext.getResources().getColor(R.color.holo_blue_bright));
        mView.setTextSize(textDP);

        mView.setLayoutParams(
                new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mView.setGravity(Gravity.CENTER);

        mView.setBackgroundDrawable(navigationBackground);

        mView.setTypeface(myFace);
        // For extraction 2 this gives "--- " + the caption string + " 2 ---".
        mView.setText("--- " + mTesti.getString(R.string.extraction_caption) + " " + teamNum + " ---");

      /* ------------------- */
        vTD = new MyRow(mContext);

        vTD.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vTD.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light));

      /*riga nera*/
        vSepar2 = new MyRow(mContext);

        vSepar2.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vSepar2.setBackgroundColor(Color.BLACK);
    /*
      * riga esterna alla tabella
      */
        vL = new MyRow(mContext);

        vL.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
        vL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));


        /* ------ tabella ----- */
        mRow = new LinearLayout(mContext);
        mRow.setOrientation(LinearLayout.VERTICAL);
        mRow.setWeightSum(1);
        LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRow.setLayoutParams(mRowParams);
        mRow.setBackgroundDrawable(navigationBackground);

        // Calls from loadTeamsHistory always pass two names, so they take the even branch and get
        // one double row. With three names A, B, C the odd branch draws A vs B, then C on its own
        // row.
        if (players.size() % 2 == 0) { // se i giocatori sono pari

            for (int nP = 0; nP < players.size(); nP += 2) {

                String playerA = players.get(nP);
                String playerB = players.get(nP + 1);

                mRow.addView(addDoubleRow(playerA, playerB));

                v = new MyRow(mContext);
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
                v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

                mRow.addView(v);

            }

        } else {

            // Stops one short of the end so the last, unpaired name is left for addSingleRow
            // below.
            for (int nP = 0; nP < players.size() - 1; nP += 2) {

                String playerA = players.get(nP);
                String playerB = players.get(nP + 1);

                mRow.addView(addDoubleRow(playerA, playerB));

                v = new MyRow(mContext);
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
                v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

                mRow.addView(v);

            }

            // The leftover name is shown alone, without a VS column or ratings.
            mRow.addView(addSingleRow(players.get(players.size() - 1)));

            v = new MyRow(mContext);
            v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(3)));
            v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

            mRow.addView(v);
        }

        // Adds a grey top border only once, above the first extraction.
        if (rCount == 1)
            mLayout.post(new Runnable() {
                public void run() {
                    mLayout.addView(vI);
                }
            });

        // The order of these calls sets the visual order of the block. All seven views go into one
        // posted runnable so a block is never half attached.
        mLayout.post(new Runnable() {
            public void run() {
                mLayout.addView(vSepar);
                mLayout.addView(vTS);
                mLayout.addView(mView);
                mLayout.addView(vTD);
                mLayout.addView(vSepar2);
                mLayout.addView(vL);
                mLayout.addView(mRow);
            }
        });
    }


    /**
     * Builds one horizontal row of three columns: name and rating of team A, a red VS label, then
     * name and rating of team B. Called on the background thread, including the two database
     * lookups.
     */
    private LinearLayout addDoubleRow(String nameA, String nameB) {

        LinearLayout mRowA, mColA, mColVS, mColB;
        TextView mView, mViewB, mViewVS;
        RatingBar mRateA, mRateB;

        //riga giocatori
        mRowA = new LinearLayout(mContext);
        mRowA.setOrientation(LinearLayout.HORIZONTAL);
        mRowA.setWeightSum(1);
        LinearLayout.LayoutParams mRowAParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRowA.setLayoutParams(mRowAParams);
        mRowA.setGravity(Gravity.CENTER_VERTICAL);

        //colonna giocatore a
        mColA = new LinearLayout(mContext);
        LinearLayout.LayoutParams mColAParams = new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT);
        mColA.setOrientation(LinearLayout.VERTICAL);
        mColAParams.width = myDp;
        // The weights add up to the row's weightSum of 1, so the space left after the base widths
        // from myDp is split 45/10/45. On a 1000 px row with no base width, A and B get 450 px
        // each and VS gets 100 px.
        mColAParams.weight = (float) 0.45;
        mColA.setLayoutParams(mColAParams);
        mColA.setBackgroundColor(Color.TRANSPARENT);
        mColA.setGravity(Gravity.CENTER_HORIZONTAL);
        mColA.setGravity(Gravity.CENTER);
        mColA.setPadding(mPad, 10, mPad, 10);

        //colonna vs
        mColVS = new LinearLayout(mContext);
        LinearLayout.LayoutParams mColVSParams = new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT);
        mColVS.setOrientation(LinearLayout.VERTICAL);
        mColVSParams.width = myDp;
        mColVSParams.weight = (float) 0.10;
        mColVS.setLayoutParams(mColVSParams);
        mColVS.setBackgroundColor(Color.TRANSPARENT);
        mColVS.setGravity(Gravity.CENTER_VERTICAL);
        mColVS.setPadding(mPad, 10, mPad, 10);

        //colonna giocatore b
        mColB = new LinearLayout(mContext);
        LinearLayout.LayoutParams mColBParams = new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT);
        mColB.setOrientation(LinearLayout.VERTICAL);
        mColBParams.width = myDp;
        mColBParams.weight = (float) 0.45;
        mColB.setLayoutParams(mColAParams);
        mColB.setBackgroundColor(Color.TRANSPARENT);
        mColB.setGravity(Gravity.CENTER_HORIZONTAL);
        mColB.setGravity(Gravity.CENTER);
        mColB.setPadding(mPad, 10, mPad, 10);

        //Giocatore a

        mView = new TextView(mContext);
        mView.setTextSize(textDP);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setTextColor(mContext.getResources().getColor(R.color.white));
        mView.setTypeface(myFace);
        mView.setText(nameA);

        //vs
        mViewVS = new TextView(mContext);
        mViewVS.setTextSize(textDP);
        mViewVS.setGravity(Gravity.CENTER);
        mViewVS.setBackgroundColor(Color.TRANSPARENT);
        mViewVS.setTextColor(mContext.getResources().getColor(R.color.red));
        mViewVS.setTypeface(myFace);
        mViewVS.setText("VS");

        //giocatore b
        float rateB;
        mViewB = new TextView(mContext);
        mViewB.setTextSize(textDP);
        mViewB.setGravity(Gravity.CENTER);
        mViewB.setBackgroundColor(Color.TRANSPARENT);
        mViewB.setTextColor(mContext.getResources().getColor(R.color.white));
        mViewB.setTypeface(myFace);
        mViewB.setText(nameB);

        // The rating is looked up by the exact name string read from the history file.
        float rateA = myDB.getTeamRating(nameA);

        //Valutazioni
        LayoutInflater li = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the layout parameters from the template root are not
        // applied; they are set explicitly on the next line.
        mRateA = (RatingBar) li.inflate(R.layout.rating_template, null);
        mRateA.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The star count is set before the step size because RatingBar works out its maximum
        // progress from the current star count when the step size is set. Five stars with 0.5
        // steps gives ten positions.
        mRateA.setNumStars(5);
        mRateA.setStepSize((float) 0.5);
        mRateA.setBackgroundColor(Color.TRANSPARENT);
        mRateA.setRating(rateA);

        rateB = myDB.getTeamRating(nameB);

        mRateB = (RatingBar) li.inflate(R.layout.rating_template, null);
        mRateB.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRateB.setNumStars(5);
        mRateB.setStepSize((float) 0.5);
        mRateB.setBackgroundColor(Color.TRANSPARENT);
        mRateB.setRating(rateB);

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
     * Used only for an unpaired last name. It is a plain centred label with a fixed height and no
     * rating.
     */
    private TextView addSingleRow(String name) {

        TextView mView;

        mView = new TextView(mContext);

        LinearLayout.LayoutParams mTXTParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, U.getDP(50));
        mView.setTextSize(textDP);

        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(mContext.getResources().getColor(R.color.white));
        mView.setTypeface(myFace);
        mView.setLayoutParams(mTXTParams);
        mView.setText(name);

        return mView;
    }

    /**
     * The positive button clears the drawn rows first and then deletes the file. The negative
     * button only closes the dialog.
     */
    private void DeleteConfirmDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mTesti.getString(R.string.delete_teams_confirm_title));
        alertDialog.setMessage(mTesti.getString(R.string.delete_teams_confirm_text));
        alertDialog.setIcon(R.drawable.question32);

        alertDialog.setPositiveButton(mTesti.getString(R.string.delete_teams_confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Null when no extraction was ever drawn, so there are no rows to remove.
                if (mLayout != null) {
                    mLayout.removeAllViews();
                }
                deleteTeamsHistory();

            }
        });

        alertDialog.setNegativeButton(mTesti.getString(R.string.delete_teams_confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }


    /**
     * AsyncTask to read teams history
     */
    class LoadPlayersAsync extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground starts.
            mProgDialog.ShowMe(mTesti.getString(R.string.reading_teams));

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... aurl) {

            // Runs on a worker thread. The list is ready for the UI thread by the time
            // onPostExecute runs.
            mTeams = mDati.readAFile("teams_history.txt");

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
            // Started only after the file has been read, so loadTeamsHistory always sees the
            // filled mTeams. drawTeams shows the progress dialog again while the rows are built.
            drawTeams();

            super.onPostExecute(unused);

        }
    }
}
