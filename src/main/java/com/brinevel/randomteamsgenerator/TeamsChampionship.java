/*
 * Drives a championship screen: a spinner of stored championships, a day-by-day list of fixtures
 * with editable scores, and a ranking table, all drawn into the one days_games_layout container.
 * initializeMe must run before anything else; it wires the views and helpers, restores the last
 * championship and day from the database, fills the spinner and starts the first read. Reading and
 * drawing are chained AsyncTasks: loadDaysResults fetches the current day into the shared cursor
 * mChamps, then drawDaysListTask walks it and posts rows to the UI thread, while the ranking path
 * fills and draws mRanking the same way. Buttons, swipes and spinner selection change mLastUsed
 * and mLastDay, persist them through updateLastUsed and reload. A new championship goes from the
 * input dialog through addChampionship, MyReadTeamsTask and createChampionshipData to
 * generateTeamsChampionshipTask, which refreshes the spinner and draws day 1.
 */
package com.brinevel.randomteamsgenerator;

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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One instance is the click listener for every button wired in initializeMe and the spinner's
 * selection listener, so onClick dispatches on the view id and onItemSelected handles both user
 * and programmatic selections.
 */
public class TeamsChampionship extends GestureDetector.SimpleOnGestureListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Team name that marks the idle slot of a day; a fixture with this name on either side is
     * drawn as a rest row after the real matches instead of as a scoreboard.
     */
    private static final String WAITING_TEAM = "SQUADRA-A-RIPOSO";
    /**
     * Name of the championship whose days are shown; null means none is current, and
     * loadDaysResults then runs no query.
     */
    String mLastUsed = null;
    /**
     * Points per result and their tie variants, filled by the new-championship dialog (defaults 3,
     * 1, 0 for both sets) and stored with the championship by createChampionshipData.
     */
    private int win;
    private int tie_win;
    private int draw;
    private int tie_draw;
    private int lose;
    private int tie_lose;

    private Context mContext;
    private View mRootView;
    DBHelper myDB;

    String selChampionship = null;

    /**
     * Set by populateSpinner before it changes adapter and selection, so onItemSelected can tell
     * the selection that follows from one made by the user; onItemSelected clears it again.
     */
    boolean mIsPopulate = false;

    private String selCont = null;
    private String selState = null;
    private String selLeague = null;

    /**
     * Team names read in the background by MyReadTeamsTask; createChampionshipData needs more than
     * two of them to build a championship.
     */
    private ArrayList<String> myTeams = new ArrayList<String>();
    DatiApplicazione mDati;

    private MyProgressDialog mProgDialog;

    /**
     * Fixture generator built by createChampionshipData and run off the UI thread by
     * generateTeamsChampionshipTask.
     */
    GeneraGiornateCampionato mChamp;

    /**
     * Passed to the generator; newChampionship resets it to false each time the dialog opens.
     */
    private boolean mBalilla = false;

    /**
     * mSelChampionship is the spinner's current championship, used for deleting, ranking and
     * persisting the position; mChampionship is the name typed in the new-championship dialog.
     */
    String mSelChampionship;
    String mChampionship;

    Spinner dropdown;

    private Typeface myFace;
    Resources mTesti;
    FloatingActionButton mDelFab;
    FloatingActionButton mAddFab;
    FloatingActionButton mBack;
    FloatingActionButton mFwd;

    ScrollView mScroll;
    LinearLayout mLayout;
    LinearLayout mLayoutRank;

    CalculateTeamsScores mScores;

    /**
     * Running row number while the ranking is drawn: 1 triggers the header and its parity picks
     * the row background.
     */
    int rCount = 0;
    /**
     * maxDay bounds forward navigation and mLastDay is the 1-based day being shown; the back and
     * forward steps keep mLastDay within 1..maxDay.
     */
    int maxDay;
    int mLastDay;

    /**
     * mChamps is filled in the background by loadDaysResults and closed by populateList; mRanking
     * is filled by LoadRankingDataAsync and closed by drawRanking.
     */
    Cursor mDays = null;
    Cursor mChamps = null;
    Cursor mRanking = null;

    int myDp;
    int mPad;
    private float textDP;

    MyUtility U;

    static final int MIN_DISTANCE = 150;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private GestureDetector mGestureDetector;

    static final int Y_TOLLERANCE = 250;

    private float downX, upX;
    private float downY, upY;


    /**
     * Only stores the context and root view; views and helpers stay null until initializeMe runs.
     */
    public TeamsChampionship(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;

    }

    /**
     * Order matters: myDB must exist before getLastUsed, getLastUsed must set mLastUsed before
     * populateSpinner so the spinner can select it, and readData then draws the restored day.
     */
    public void initializeMe() {

        dropdown = (Spinner) mRootView.findViewById(R.id.championship_spinner);
        dropdown.setOnItemSelectedListener(this);
        mAddFab = (FloatingActionButton) mRootView.findViewById(R.id.add_champioship_fab);
        mDelFab = (FloatingActionButton) mRootView.findViewById(R.id.delete_championship_fab);
        mBack = (FloatingActionButton) mRootView.findViewById(R.id.move_back_fab);
        mFwd = (FloatingActionButton) mRootView.findViewById(R.id.move_forward_fab);
        FloatingActionButton shareMe = (FloatingActionButton) mRootView.findViewById(R.id.share_teams_tournament_fab);
        shareMe.setOnClickListener(this);
        mScroll = (ScrollView) mRootView.findViewById(R.id.days_scroll);

        Button mBtnRank = (Button) mRootView.findViewById(R.id.btn_show_championship_rank);
        Button mBtnDays = (Button) mRootView.findViewById(R.id.btn_show_days);

        mBtnRank.setOnClickListener(TeamsChampionship.this);
        mBtnDays.setOnClickListener(TeamsChampionship.this);

        mBack.setOnClickListener(TeamsChampionship.this);
        mFwd.setOnClickListener(TeamsChampionship.this);

        mAddFab.setOnClickListener(TeamsChampionship.this);
        mDelFab.setOnClickListener(this);

        // Loaded once and reused for the dialog input and all scoreboard and rest-row text.
        myFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/led_board-7.ttf");

        U = new MyUtility(mContext);
        // Base text size for rows and headers; ranking names use it plus 2 and rest rows plus 3.
        textDP = U.getTxtSize(15);
        myDp = U.getDP(0);
        mPad = U.getDP(5);
        mTesti = mContext.getResources();
        myDB = new DBHelper(mContext);
        mDati = new DatiApplicazione(mContext);
        mProgDialog = new MyProgressDialog(mContext);
        mScores = new CalculateTeamsScores(mContext);

        getLastUsed();
        populateSpinner();

        readData();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.add_champioship_fab:
                newChampionship();
                break;
            case R.id.delete_championship_fab:
                deleteChampionshipConfirmDialog();
                break;
            case R.id.share_teams_tournament_fab:
                shareIt();
                break;
            // Shows the navigation buttons and redraws the current day; drawDaysListTask hides
            // them while drawing and shows them again when done.
            case R.id.btn_show_days:
                mBack.setVisibility(View.VISIBLE);
                mFwd.setVisibility(View.VISIBLE);
                loadResults();
                break;
            // Day navigation has no meaning on the ranking table, so the arrows are hidden before
            // it is drawn.
            case R.id.btn_show_championship_rank:
                mBack.setVisibility(View.INVISIBLE);
                mFwd.setVisibility(View.INVISIBLE);
                loadRanking();
                break;
            case R.id.move_forward_fab:
                // With mLastDay 5 and maxDay 5 nothing happens; with mLastDay 4 the day becomes 5,
                // is read and drawn, and the new position is saved.
                if (mLastDay < maxDay) { // Solo se non sono all'ultima giornata
                    mLastDay++;
                    readData();
                    updateLastUsed();
                }
                break;
            case R.id.move_back_fab:
                // Day 1 is the lower bound; from day 3 a tap moves to day 2, reloads and saves it.
                if (mLastDay > 1) { // Solo se non sono alla prima giornata
                    mLastDay--;
                    readData();
                    updateLastUsed();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Captures whatever the shared container currently shows, fixtures or ranking, as a bitmap and
     * passes it to the sharing helper.
     */
    private void shareIt() {

        LinearLayout shareView = (LinearLayout) mRootView.findViewById(R.id.days_games_layout);

        Bitmap myscreen = U.screenShot(shareView);

        U.shareMe(myscreen);
    }

    /**
     * Same step as the forward button: bounded by maxDay, then read, draw and persist.
     */
    private void onLeftSwipe() {
        if (mLastDay < maxDay) { // Solo se non sono all'ultima giornata
            mLastDay++;
            readData();
            updateLastUsed();

        }
    }

    // Swipe from left To Right
    private void onRightSwipe() {
        // Same step as the back button: stops at day 1.
        if (mLastDay > 1) { // Solo se non sono alla prima giornata
            mLastDay--;
            readData();
            updateLastUsed();

        }
    }

    /**
     * The clear is posted to the layout's queue now, ahead of the rows the ranking task posts
     * later, so the old rows go before the new ones arrive.
     */
    private void loadRanking() {

        clearScores();
        new LoadRankingDataAsync().execute();

    }

    private void loadResults() {
        readData();
    }

    /**
     * Restores the saved championship, day and that championship's day count; any exception resets
     * to no championship, day 1 and a single day.
     */
    private void getLastUsed() {

        try {
            // Recupero i dati dalla tabella SQLITE
            mLastUsed = myDB.getLasChampionship();
            mLastDay = myDB.getLasChampionshipDay();
            maxDay = myDB.getChampionshipMaxDay(mLastUsed);

            Log.w("LAST", mLastUsed + " - " + mLastDay);

        } catch (Exception e) {
            e.printStackTrace();
            mLastUsed = null;
            mLastDay = 1;
            maxDay = 1;
        }
    }

    /**
     * Walks mRanking from its first row, bumping rCount so the first row also posts the header,
     * and builds each row through addRowNRanking; the cursor is closed after the loop and also
     * when an exception stops it.
     */
    private void drawRanking() {

        try {
            // A null, closed or empty cursor draws nothing and falls through to the close.
            if ((mRanking != null) && (!mRanking.isClosed()) && (mRanking.moveToFirst())) {
                rCount = 0;
                while (!mRanking.isAfterLast()) {
                    // Leggo i dati da visualizzare
                    rCount++;

                    String player = mRanking.getString(mRanking.getColumnIndex("player"));
                    int points = mRanking.getInt(mRanking.getColumnIndex("points"));
                    int matches = mRanking.getInt(mRanking.getColumnIndex("matches"));
                    int won = mRanking.getInt(mRanking.getColumnIndex("won"));
                    int draw = mRanking.getInt(mRanking.getColumnIndex("draw"));
                    int lost = mRanking.getInt(mRanking.getColumnIndex("lost"));
                    int gf = mRanking.getInt(mRanking.getColumnIndex("gf"));
                    int gs = mRanking.getInt(mRanking.getColumnIndex("gs"));
                    int dr = mRanking.getInt(mRanking.getColumnIndex("dr"));

                    // Disegno i dati
                    addRowNRanking(player, points, matches, won, draw, lost, gf, gs, dr);

                    mRanking.moveToNext();
                }
            }
            try {
                mRanking.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            try {
                mRanking.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Posts the removal to the UI thread, so it can be called from any thread and runs in order
     * with later posted rows; it also sets mLayout, which addRowNRanking uses for the header.
     */
    private void clearScores() {
        try {
            mLayout = (LinearLayout) mRootView.findViewById(R.id.days_games_layout);
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    mLayout.removeAllViews();
                    mLayout.invalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            U.showMessage("ERROR", e.getMessage());
        }

    }

    /**
     * Removes the fixtures and the score rules of the selected championship, then refreshes the
     * spinner and clears the rows.
     */
    private void deleteChampionship() {
        try {
            myDB.deleteChampionship(mSelChampionship);
            myDB.deleteChampionshipScore(mSelChampionship);
            populateSpinner();
            clearScores();
            // Cleared after populateSpinner, so when the spinner next reports a selection,
            // onItemSelected takes that championship as the current one.
            mLastUsed = null;
        } catch (Exception e) {
            e.printStackTrace();
            U.showMessage("ERROR", e.getMessage());
        }
    }

    /**
     * Builds one ranking entry inside a vertical container and posts it to the shared layout
     * together with the ranking title; this runs on the background thread of LoadRankingDataAsync,
     * so all view changes go through post.
     */
    private void addRowNRanking(String player, int points, int matches, int won, int draw, int lost, int gf, int gs, int dr) {

        Log.d("ENTER addRowRanking", "Started ...");

        mLayoutRank = (LinearLayout) mRootView.findViewById(R.id.days_games_layout);

        final TextView mTitle = (TextView) mRootView.findViewById(R.id.txt_day_title);
        BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone));
        navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
        navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
        navigationBackground.setDither(false);

        final LinearLayout mRow = new LinearLayout(mContext);
        mRow.setOrientation(LinearLayout.VERTICAL);
        mRow.setWeightSum(1);
        final LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRow.setLayoutParams(mRowParams);
        mRow.setBackgroundColor(Color.TRANSPARENT);

        mRow.addView(addRankingRow(player, points, matches, won, draw, lost, gf, gs, dr));

        MyRow v = new MyRow(mContext);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
        v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

        // On the first entry the header is posted before the row itself, and since posts run in
        // order the header lands above it.
        if (rCount == 1) {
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
                mTitle.setText(mTesti.getString(R.string.table_title_teams_ranking));
                mLayoutRank.addView(mRow);
            }
        });
        Log.d("ENTER addRowRanking", "Finished");
    }

    /**
     * Inflates one ranking row and fills its nine cells; rCount parity alternates the background,
     * so rows 1, 3, 5 get material_grey and rows 2, 4 material_light_grey.
     */
    private LinearLayout addRankingRow(String player, int points, int matches, int won, int draw, int lost, int gf, int gs, int dr) {

        Log.d("ENTER addRankingRow", "Started ...");
        final LinearLayout mRowA = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.player_ranking_layout, null).findViewById(R.id.player_ranking_row);

        LinearLayout details = (LinearLayout) mRowA.findViewById(R.id.player_ranking_row_details);

        if ((rCount % 2) != 0) {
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

        txtname.setTextSize((textDP + 2));
        txtpt.setTextSize(textDP);
        txtg.setTextSize(textDP);
        txtv.setTextSize(textDP);
        txtn.setTextSize(textDP);
        txtp.setTextSize(textDP);
        txtgf.setTextSize(textDP);
        txtgs.setTextSize(textDP);
        txtdr.setTextSize(textDP);

        txtname.setText(player);
        txtpt.setText(String.valueOf(points));
        txtg.setText(String.valueOf(matches));
        txtv.setText(String.valueOf(won));
        txtn.setText(String.valueOf(draw));
        txtp.setText(String.valueOf(lost));
        txtgf.setText(String.valueOf(gf));
        txtgs.setText(String.valueOf(gs));
        txtdr.setText(String.valueOf(dr));

        Log.d("ENTER addRankingRow", "Finished");

        return mRowA;
    }

    /**
     * Inflates the ranking header row and sizes its nine labels to the base text size.
     */
    private LinearLayout addRankingTitle() {

        Log.d("ENTER addRankingTitle", "Started ...");
        final LinearLayout mRowTitle = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.players_ranking_headers, null).findViewById(R.id.player_ranking_title);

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

        Log.d("ENTER addRankingTitle", "Finished");

        return mRowTitle;

    }

    /**
     * Deletes every record of lastdays before writing the new pair, so the previous position is
     * dropped; it writes mSelChampionship, so callers set that name before calling.
     */
    private void updateLastUsed() {
        myDB.deleteAllrecords("lastdays"); // Cancello tutti i vecchi dati
        myDB.setLastChampionship(mSelChampionship, mLastDay);
    }

    private void readTeams() {
        new MyReadTeamsTask().execute();
    }

    /**
     * Reads the teams off the UI thread, then builds the championship on the UI thread once
     * reading is done.
     */
    public class MyReadTeamsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... sUrl) {

            myTeams = mDati.readTeams();

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            createChampionshipData();
        }
    }

    private void readData() {
        new loadDaysResults().execute();
    }

    /**
     * Showing the progress dialog in the constructor puts it up on the calling thread as soon as
     * the task is created; the background step reads the current day's fixtures and refreshes
     * maxDay, and onPostExecute hands over to drawDaysListTask.
     */
    public class loadDaysResults extends AsyncTask<Void, Void, Void> {

        public loadDaysResults() {
            mProgDialog.ShowMe("Loading Championship ...");
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... sUrl) {

            if ((mLastUsed != "NONE") && (mLastUsed != null)) {

                Log.w("GET DB", mLastUsed + " - " + mLastDay);
                mChamps = myDB.getChampionshipData(mLastUsed, mLastDay);
                maxDay = myDB.getChampionshipMaxDay(mLastUsed);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            mProgDialog.StopMe();
            loadDaysList();
        }
    }

    /**
     * Needs at least three teams: with two the error message is shown and nothing is stored;
     * otherwise the new championship becomes current at day 1, its position and score rules are
     * saved, and generation starts in the background.
     */
    private void createChampionshipData() {
        if (!myTeams.isEmpty() && myTeams.size() > 2) {

            mChamp = new GeneraGiornateCampionato(myTeams, mContext, mChampionship, mBalilla);

            mLastUsed = mChampionship;
            mSelChampionship = mChampionship;
            mLastDay = 1;

            updateLastUsed();

            myDB.insertChampionshipScore(mChampionship, win, draw, lose, tie_win, tie_draw, tie_lose);

            new generateTeamsChampionshipTask().execute();

        } else {
            // show error message
            U.showMessage(mTesti.getString(R.string.not_enough_teams_championship_title),
                    mTesti.getString(R.string.not_enough_teams_championship_msg));
        }
    }

    /**
     * Generation runs off the UI thread; afterwards the spinner is refilled and selects the new
     * championship because mLastUsed already holds it, getLastUsed re-reads the day count now
     * stored, and readData draws day 1.
     */
    public class generateTeamsChampionshipTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            mProgDialog.ShowMe(mTesti.getString(R.string.generating_championship));
        }

        @Override
        public Void doInBackground(Void... sUrl) {

            mChamp.AlgoritmoDiBerger();

            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            mProgDialog.StopMe();

            populateSpinner();
            getLastUsed();

            readData();

        }
    }

    /**
     * The name must be unused both as a tournament and as a championship, meaning both lookups
     * return -1; only then does team reading start, with the point values already held in the
     * fields by the dialog.
     */
    private void addChampionship(String name) {

        int mID = myDB.getTournamentID(name);
        int existID = myDB.getChampionshipID(name);

        if ((mID == -1) && (existID == -1)) {
            // Il torneo non esiste nella tabella
            readTeams();

        } else {
            // Torneo gia' esistente
            U.showMessage(mTesti.getString(R.string.champioship_already_exists_title), mTesti.getString(R.string.champioship_already_exists_msg));

        }
    }

    /**
     * Opens the new-championship dialog with the name prefilled by MyUtility.getDate; on OK it
     * reads the name and six point values, and a value rejected by isNumeric falls back to its
     * default, so a win field of "abc" gives 3 points.
     */
    private void newChampionship() {

        try {
            mBalilla = false;

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View promptsView = layoutInflater.inflate(R.layout.add_championship_layout, null);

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

            userInput.setText(MyUtility.getDate());

            // set dialog message
            alertDialogBuilder.setCancelable(false).setPositiveButton(mTesti.getString(R.string.add_new_team_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    mChampionship = userInput.getText().toString();

                    String value = mScoreWin.getText().toString();
                    if (MyUtility.isNumeric(value))
                        win = Integer.valueOf(value);
                    else
                        win = 3;

                    value = mScoreDraw.getText().toString();
                    if (MyUtility.isNumeric(value))
                        draw = Integer.valueOf(value);
                    else
                        draw = 1;

                    value = mScoreLose.getText().toString();
                    if (MyUtility.isNumeric(value))
                        lose = Integer.valueOf(value);
                    else
                        lose = 0;

                    value = mScoreTieWin.getText().toString();
                    if (MyUtility.isNumeric(value))
                        tie_win = Integer.valueOf(value);
                    else
                        tie_win = 3;

                    value = mScoreTieDraw.getText().toString();
                    if (MyUtility.isNumeric(value))
                        tie_draw = Integer.valueOf(value);
                    else
                        tie_draw = 1;

                    value = mScoreTieLose.getText().toString();
                    if (MyUtility.isNumeric(value))
                        tie_lose = Integer.valueOf(value);
                    else
                        tie_lose = 0;

                    // An empty name closes the dialog without creating anything.
                    if (!mChampionship.isEmpty()) {
                        addChampionship(mChampionship);
                    }

                }
            }).setNegativeButton(mTesti.getString(R.string.add_new_team_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // The window animation must be set on the created dialog before show to take effect on
            // opening.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            // show it
            alertDialog.show();

        } catch (Exception e) {
            U.MOSTRA(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Reads continent, state and lega from the last-used record; a null, closed or empty cursor
     * sets all three to null.
     */
    private void getLastTeamUsed() {

        Cursor res = myDB.getLastUsed();

        // Controllo se il cursore è valido
        if ((res != null) && (!res.isClosed())) {

            if (res.moveToFirst()) {

                // Recupero i dati
                selCont = res.getString(res.getColumnIndex("continent"));
                selState = res.getString(res.getColumnIndex("state"));
                selLeague = res.getString(res.getColumnIndex("lega"));

                // Chiudo il cursore
                res.close();

            } else {

                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Dichiaro nulle le variabili
                selCont = null;
                selState = null;
                selLeague = null;
            }
        } else {
            // Dichiaro nulle le variabili
            selCont = null;
            selState = null;
            selLeague = null;
        }
    }

    /**
     * Starts the drawing step that follows each read of the day's fixtures.
     */
    private void loadDaysList() {
        new drawDaysListTask().execute();
    }

    /**
     * The arrows are disabled and hidden while rows are built, so no day change starts a second
     * read and draw in the middle; populateList runs on the background thread and only posts view
     * changes.
     */
    public class drawDaysListTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            mBack.setEnabled(false);
            mFwd.setEnabled(false);
            mBack.setVisibility(View.INVISIBLE);
            mFwd.setVisibility(View.INVISIBLE);
        }

        @Override
        public Void doInBackground(Void... sUrl) {

            populateList();

            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            mBack.setEnabled(true);
            mBack.setVisibility(View.VISIBLE);
            mFwd.setVisibility(View.VISIBLE);
            mFwd.setEnabled(true);

        }
    }

    /**
     * Clears the container, then walks mChamps: real matches are drawn in cursor order and the
     * rest fixture is held back and drawn last, always as unplayed and without tiebreak; the
     * cursor is closed on both the normal and the exception path.
     */
    public void populateList() {

        String teamA, teamB, way;           // Data da mostrare riga di testo
        boolean played = false;             // Stato della partita
        boolean Rplayed = false;            // Stato della partita Riposo
        int scoreA, scoreB, id, play, day;  // Punteggi, id partita, giorno

        String RteamA = null;
        String RteamB = null;
        String Rway = null;
        int RscoreA = 0;
        int RscoreB = 0;
        int Rid = 0;
        int Rday = 0;

        boolean mBalilla;

        try {

            clearAll();

            if ((mChamps != null) && (!mChamps.isClosed()) && (mChamps.moveToFirst())) {

                while (!mChamps.isAfterLast()) {

                    teamA = mChamps.getString(mChamps.getColumnIndex("teama"));
                    teamB = mChamps.getString(mChamps.getColumnIndex("teamb"));
                    way = mChamps.getString(mChamps.getColumnIndex("way"));

                    scoreA = mChamps.getInt(mChamps.getColumnIndex("scorea"));
                    scoreB = mChamps.getInt(mChamps.getColumnIndex("scoreb"));
                    id = mChamps.getInt(mChamps.getColumnIndex("id"));
                    day = mChamps.getInt(mChamps.getColumnIndex("day"));
                    play = mChamps.getInt(mChamps.getColumnIndex("played"));

                    // A balilla value of 1 marks the stored result as a tiebreak, passed to addRow
                    // so the score dialog opens with the box checked.
                    int balilla = mChamps.getInt(mChamps.getColumnIndex("balilla"));
                    if (balilla == 1)
                        mBalilla = true;
                    else
                        mBalilla = false;

                    if (play == 1) {
                        played = true;
                    } else {
                        played = false;
                    }

                    // If the cursor held more than one rest fixture, each overwrites the saved
                    // one, so only the last is drawn.
                    if ((!teamA.equalsIgnoreCase(WAITING_TEAM)) && (!teamB.equalsIgnoreCase(WAITING_TEAM))) {
                        // Devo disegnare solo i match tra squadre reali, non di riposo
                        addRow(teamA, teamB, scoreA, scoreB, id, day, way, played, mBalilla);
                    } else {
                        // Mi salvo i dati per disegnarli per ultimi
                        RteamA = teamA;
                        RteamB = teamB;
                        Rway = way;
                        RscoreA = scoreA;
                        RscoreB = scoreB;
                        Rid = id;
                        Rday = day;
                    }

                    mChamps.moveToNext();
                }

                // RteamA is set only when a rest fixture was seen, so a day without one adds no
                // rest row.
                if (RteamA != null) {
                    // Finito di disegnare tutti i match disegno anche quello di riposo se c'e'
                    addRow(RteamA, RteamB, RscoreA, RscoreB, Rid, Rday, Rway, Rplayed, false);
                }

            }

            // Chiudo il cursore dei dati
            try {
                mChamps.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                mChamps.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Posts the removal so it queues ahead of the rows addRow posts afterwards, replacing the
     * previous day's rows.
     */
    private void clearAll() {
        final LinearLayout mLayout = (LinearLayout) mRootView.findViewById(R.id.days_games_layout);
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                mLayout.removeAllViews();
            }
        });
    }

    /**
     * An empty adapter is set first so a failed or empty read leaves no stale entries; with a
     * non-empty list the saved championship is selected and becomes mSelChampionship only if it is
     * still in the list, and any exception is just logged.
     */
    private void populateSpinner() {
        mIsPopulate = true;
        try {

            ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item, new ArrayList());

            dropdown.setAdapter(emptyAdapter);

            ArrayList<String> mList = myDB.getChampionships();

            if (!mList.isEmpty()) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item, mList);

                dropdown.setAdapter(adapter);

                if (mLastUsed != null) {

                    if (mList.contains(mLastUsed)) {

                        int spinnerPostion = adapter.getPosition(mLastUsed);

                        dropdown.setSelection(spinnerPostion);

                        mSelChampionship = mLastUsed;

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the new scores at once, stores them with the tiebreak as 1 or 0, then rereads the day
     * so every row, including its played state, comes from the database again.
     */
    private void updateScoreOnView(View row, final int scoreA, final int scoreB, final int matchid, final boolean tiebreak) {


        final TextView txtScoreA = (TextView) row.findViewById(R.id.ex_scoreA);
        final TextView txtScoreB = (TextView) row.findViewById(R.id.ex_scoreB);

        row.post(new Runnable() {
            @Override
            public void run() {
                txtScoreA.setText(String.valueOf(scoreA));
                txtScoreB.setText(String.valueOf(scoreB));
            }
        });

        int balilla = 0;
        if (tiebreak)
            balilla = 1;

        myDB.updateChampionshipResult(matchid, scoreA, scoreB, balilla);

        readData();
    }

    /**
     * Opens the score dialog prefilled with the stored scores and tiebreak; on OK each field
     * rejected by isNumeric counts as 0, so "x" against "2" saves 0-2.
     */
    private void addScore(final int matchid, final View row, int scoreA, int scoreB, boolean tiebreak) {
        try {

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View promptsView = layoutInflater.inflate(R.layout.insert_double_score, null);

            final EditText userInputA = (EditText) promptsView.findViewById(R.id.insert_score_A);
            final EditText userInputB = (EditText) promptsView.findViewById(R.id.insert_score_B);

            final CheckBox mTieBreak = (CheckBox) promptsView.findViewById(R.id.chk_tiebreak);

            userInputA.setText(String.valueOf(scoreA));
            userInputB.setText(String.valueOf(scoreB));

            mTieBreak.setChecked(tiebreak);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            alertDialogBuilder.setView(promptsView);

            // set dialog message
            alertDialogBuilder.setCancelable(false).setPositiveButton(mTesti.getString(R.string.add_new_player_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    String inputA = userInputA.getText().toString();

                    int resultA = 0;
                    if (MyUtility.isNumeric(inputA)) {
                        resultA = Integer.parseInt(inputA.toString());
                    }
                    String inputB = userInputB.getText().toString();

                    int resultB = 0;
                    if (MyUtility.isNumeric(inputB)) {
                        resultB = Integer.parseInt(inputB.toString());
                    }

                    boolean localtie = mTieBreak.isChecked();

                    updateScoreOnView(row, resultA, resultB, matchid, localtie);
                }
            }).setNegativeButton(mTesti.getString(R.string.add_new_player_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            alertDialog.setTitle(mTesti.getString(R.string.add_score_title));

            // show it
            alertDialog.show();

        } catch (Exception e) {
            U.MOSTRA(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds one fixture entry on the tiled board background: a rest row when either side is the
     * waiting team, otherwise a scoreboard; tapping the entry opens addScore with the values
     * captured when it was built.
     */
    private void addRow(final String teamA, final String teamB, final int scoreA, final int scoreB, final int id, final int day, String way, boolean played, final boolean tiebreak) {


        Log.d("ENTER addRow", "Started ...");

        final TextView mTitle = (TextView) mRootView.findViewById(R.id.txt_day_title);
        mLayout = (LinearLayout) mRootView.findViewById(R.id.days_games_layout);
        BitmapDrawable navigationBackground = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabellone));
        navigationBackground.setTileModeX(Shader.TileMode.REPEAT);
        navigationBackground.setTileModeY(Shader.TileMode.REPEAT);
        navigationBackground.setDither(false);

        final MyRow vI = new MyRow(mContext);
        vI.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
        vI.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

        MyRow vSepar = new MyRow(mContext);
        vSepar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
        vSepar.setBackgroundColor(Color.BLACK);

        // ROW LAYOUT
        final LinearLayout mRow = new LinearLayout(mContext);
        mRow.setOrientation(LinearLayout.VERTICAL);
        mRow.setWeightSum(1);
        final LinearLayout.LayoutParams mRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRow.setLayoutParams(mRowParams);
        mRow.setBackgroundDrawable(navigationBackground);

        if (teamA.equalsIgnoreCase(WAITING_TEAM)) {
            // Squadra A a riposo
            mRow.addView(addRestRow(teamA, teamB));
        } else if (teamB.equalsIgnoreCase(WAITING_TEAM)) {
            // Squadra B a riposo
            mRow.addView(addRestRow(teamA, teamB));
        } else {
            // Devo disegnare il match normale
            mRow.addView(addDoubleRow(teamA, teamB, scoreA, scoreB, id, played, tiebreak));
        }

        // SEPARATOR
        MyRow v = new MyRow(mContext);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, U.getDP(3)));
        v.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        mRow.addView(v);

        mRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addScore(id, mRow, scoreA, scoreB, tiebreak);
            }
        });

        // rCount is changed only while drawing the ranking, so this grey strip is posted only when
        // the last ranking drawn had exactly one row.
        if (rCount == 1) {
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    mLayout.addView(vI);
                }
            });
        }

        // Way "ANDATA" in any case gives the first-leg label and any other value the return-leg
        // label, so day 3 of the first leg titles the screen as the days title, "3", and that
        // label.
        final String s;
        if (way.equalsIgnoreCase("ANDATA"))
            s = mTesti.getString(R.string.label_way_andata);
        else
            s = mTesti.getString(R.string.label_way_ritorno);

        mLayout.post(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(mTesti.getString(R.string.days_title_teams) + " " + day + " - " + s);
                mLayout.addView(mRow);
            }
        });

        Log.d("ENTER addRow", "Finished");
    }

    /**
     * Shows the rest label with whichever side is not the waiting team; if neither side matches,
     * the text stays as inflated.
     */
    private LinearLayout addRestRow(String teamA, String teamB) {

        Log.d("ENTER addRestRow", "Started ...");

        final LinearLayout mRowA = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rest_team_layout, null).findViewById(R.id.rest_team_row);

        TextView txtA = (TextView) mRowA.findViewById(R.id.ex_rest_team);

        txtA.setTypeface(myFace);
        txtA.setTextSize(textDP + 3);

        if (teamA.equalsIgnoreCase(WAITING_TEAM)) {
            // Show second team
            txtA.setText(mTesti.getString(R.string.rest_day_label) + " : " + teamB);
        } else if (teamB.equalsIgnoreCase(WAITING_TEAM)) {
            // Show first team
            txtA.setText(mTesti.getString(R.string.rest_day_label) + " : " + teamA);
        }

        Log.d("ENTER addRestRow", "Finished");

        return mRowA;
    }

    /**
     * Fills team names and scores with the board font; an unplayed match shows "-" for both sides
     * even if scores are stored, so a 2-1 with played false shows "- -".
     */
    private LinearLayout addDoubleRow(String teamA, String teamB, int scoreA, int scoreB, int id, boolean played, boolean tiebreak) {

        Log.d("ENTER addDoubleRow", "Started ...");

        final LinearLayout mRowA = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.scoreboard_layout, null).findViewById(R.id.score_board_row);

        TextView txtA = (TextView) mRowA.findViewById(R.id.ex_teamA);
        TextView txtB = (TextView) mRowA.findViewById(R.id.ex_teamB);
        TextView txtScoreA = (TextView) mRowA.findViewById(R.id.ex_scoreA);
        TextView txtScoreB = (TextView) mRowA.findViewById(R.id.ex_scoreB);
        TextView view = (TextView) mRowA.findViewById(R.id.ex_saparator);

        txtA.setTypeface(myFace);
        txtB.setTypeface(myFace);
        txtA.setTextSize(textDP);
        txtB.setTextSize(textDP);

        txtScoreA.setTypeface(myFace);
        txtScoreA.setTextSize(textDP);
        txtScoreB.setTypeface(myFace);
        txtScoreB.setTextSize(textDP);

        txtA.setText(teamA);
        txtB.setText(teamB);
        if (played) {
            txtScoreA.setText(String.valueOf(scoreA));
            txtScoreB.setText(String.valueOf(scoreB));
        } else {
            txtScoreA.setText("-");
            txtScoreB.setText("-");
        }

        Log.d("ENTER addDoubleRow", "Finished");

        return mRowA;
    }

    /**
     * A user selection makes that championship current at day 1, reads its day count, saves the
     * position and reloads; a selection caused by populateSpinner is adopted only when no
     * championship is current, as after a delete.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {

            String name = parent.getItemAtPosition(position).toString();

            mSelChampionship = name;

            if (!mIsPopulate) {
                mLastUsed = mSelChampionship;
                mLastDay = 1;

                maxDay = myDB.getChampionshipMaxDay(mLastUsed);

                updateLastUsed();

                readData();
            } else {
                if (mLastUsed == null) {
                    mLastUsed = mSelChampionship;
                    mLastDay = 1;

                    // Provisional bound; loadDaysResults reads the real day count from the
                    // database in the background.
                    maxDay = 1;

                    updateLastUsed();

                    readData();

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Cleared on every path so the next selection counts as the user's.
        mIsPopulate = false;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Asks for confirmation; only the positive button deletes, the negative one just closes the
     * dialog.
     */
    private void deleteChampionshipConfirmDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle(mTesti.getString(R.string.delete_championship_title));

        // Setting Dialog Message
        alertDialog.setMessage(mTesti.getString(R.string.delete_championship_msg));

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.question32);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(mTesti.getString(R.string.exit_yes_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteChampionship();
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(mTesti.getString(R.string.exit_no_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds the ranking of the selected championship in the background and reads the ranking
     * table into mRanking; onPostExecute closes the progress dialog and draws the rows or shows a
     * message.
     */
    class LoadRankingDataAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            mProgDialog.ShowMe(mTesti.getString(R.string.generate_teams_ranking));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {

            if (mSelChampionship != null) {

                // Genero i dati di tutte le classifiche
                mScores.generateRanking(mSelChampionship);

                // Recupero la classifica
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

            mProgDialog.StopMe();

            // mRanking is still null when no ranking query has ever run, as when no championship
            // was selected, so a message is shown instead of rows.
            if (mRanking != null) {
                drawRanking();
            } else {
                U.showMessage(mTesti.getString(R.string.no_teams_ranking_to_show_title), mTesti.getString(R.string.no_teams_ranking_to_show_msg));
            }

            super.onPostExecute(unused);
        }

    }


}
