/*
 * Picks two teams at random from a list loaded in the background and shows them as a match in
 * three text views of the given root view, driven by one button and two toggle switches. Teams
 * already drawn are kept in mHistoryTeams, read from and saved to a file through DatiApplicazione,
 * and removed from the temp_teams table through DBHelper. Each candidate passes through
 * checkHistory, which rejects the previous pick, refuses already-drawn teams while history is on,
 * and when the rating switch is on requires a rating close to the first team's, with the allowed
 * gap widened in 0.25 steps up to 5. inizializeMe must run before any click, and the button stays
 * disabled until the history has been read. When no teams are loaded, a dialog offers an import
 * that parses fifa.txt line by line in the background and then offers to reload the list.
 */
package com.brinevel.randomteamsgenerator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Random;

public class RandomTeams implements View.OnClickListener {

    private ProgressDialog mProgressDialog;
    boolean rightRate;
    Button myBtn;
    DatiApplicazione mDatiTeams;
    Fifa_import myImport;
    ArrayList<String> mFifa;
    Resources mTesti;
    DBHelper myDB;
    private MyProgressDialog mProgDialog;
    private Context mContext;
    /**
     * Most recent pick, compared case-insensitively so the same team is never returned twice in a
     * row; cleared once both teams of a pair are written.
     */
    private String lastChoosen = "";
    private View mRootView;
    private ToggleButton mHistorySwitch;
    private ToggleButton mRatingSwitch;
    /**
     * Mirrors the history switch: while true, teams already in mHistoryTeams are refused.
     */
    private boolean checkHistory = true;
    /**
     * Mirrors the rating switch: while true, the second team must be rated close to the first.
     */
    private boolean checkRate = true;
    /**
     * Teams drawn so far; replaced by readTeamsHistory and extended by checkHistory on every
     * accepted pick.
     */
    private ArrayList<String> mHistoryTeams = new ArrayList<>();

    /**
     * Full team list, replaced in the background by MyReadTeamsTask; getARandomteam needs at least
     * two entries.
     */
    private ArrayList<String> myTeams = new ArrayList<String>();

    private float textDP = 0;
    private MyUtility U;

    /**
     * Largest rating gap accepted by checkRate; set to 0 before the second draw and only raised by
     * raiseTollerance.
     */
    float mTollerance = 0;
    /**
     * Rating the second team must match; 99 makes checkRate skip the rating test, which is how the
     * first draw is left unrestricted.
     */
    float currentRate = 0;


    public RandomTeams(Context context, View aRootView) {
        mContext = context;
        mRootView = aRootView;
    }

    /**
     * Must be called before any click, since onClick relies on U, myDB and mDatiTeams created
     * here.
     */
    public void inizializeMe() {
        this.myBtn         = (Button)       mRootView.findViewById(R.id.btnRandomTeam);
        this.mHistorySwitch = (ToggleButton) mRootView.findViewById(R.id.historySwitch);
        this.mRatingSwitch  = (ToggleButton) mRootView.findViewById(R.id.ratingSwitch);
        this.myBtn.setOnClickListener(this);

        // Both switches start checked because checkHistory and checkRate start true.
        this.mHistorySwitch.setChecked(checkHistory);
        this.mHistorySwitch.setOnClickListener(this);
        
        this.mRatingSwitch.setChecked(checkRate);
        this.mRatingSwitch.setOnClickListener(this);
        
        
        
        
        U = new MyUtility(mContext);
        textDP = U.getTxtSize(25); 

        this.mProgDialog = new MyProgressDialog(mContext);

        Animation mAnimationBall = AnimationUtils.loadAnimation(mContext,
                R.anim.infinite_pulse);
        this.myBtn.startAnimation(mAnimationBall);

        // Re-enabled by MyReadHistoryTask once the history has been loaded.
        this.myBtn.setEnabled(false);

        this.mTesti = mContext.getResources();
        this.mDatiTeams = new DatiApplicazione(mContext);

        this.myDB = new DBHelper(mContext);


        this.myImport = new Fifa_import(mContext);


        // Reading teams fills temp_teams; reading history then removes the drawn teams from it, so
        // these are started in this order.
        this.readTeams();
        this.readHistory();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRandomTeam:
                U.MOSTRA("Execute");

                this.writeRandomTeam();

                break;
            case R.id.historySwitch:

                U.MOSTRA("History");

                if (this.mHistorySwitch.isChecked()) {
                    this.checkHistory = true;
                    // toglie di nuovo le squadre già uscite da temp_teams
                    this.readTeamsHistory();
                } else {
                    // With history off, temp_teams is refilled through populateTempTeams so drawn
                    // teams can come out again.
                    this.mDatiTeams.populateTempTeams();
                    this.checkHistory = false;
                }

                break;
            case R.id.ratingSwitch:
                
                // Only the flag changes; it takes effect on the next call to checkRate.
                if (this.mRatingSwitch.isChecked()) {
                    this.checkRate = true;
                } else {
                    this.checkRate = false;
                }


        }

    }

    private void importData() {

        this.startImport();

    }

    /**
     * Yes reloads the team list through readTeams; No only closes the dialog.
     */
    private void readAfterImportConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(this.mTesti.getString(R.string.import_success_title));
        alertDialog.setMessage(this.mTesti.getString(R.string.import_success_msg));
        alertDialog.setIcon(R.drawable.question32);
        alertDialog.setPositiveButton(this.mTesti.getString(R.string.exit_yes_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        readTeams();


                    }
                });
        alertDialog.setNegativeButton(this.mTesti.getString(R.string.exit_no_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Draws a pair: the first draw runs with currentRate 99, so no rating limit applies; its
     * rating then becomes currentRate with tolerance 0 for the second draw, and lastChoosen still
     * holds the first team, so the second one differs from it.
     */
    private void writeRandomTeam() {

        this.myBtn.setEnabled(false);

        this.mProgDialog.ShowMe(mTesti.getString(R.string.choosing_teams));

        TextView selTeam = (TextView) mRootView.findViewById(R.id.txtSelectedRandomteam);
        TextView selTeamVS = (TextView) mRootView.findViewById(R.id.txtSelectedRandomteamVS);
        TextView selTeam2 = (TextView) mRootView.findViewById(R.id.txtSelectedRandomteam2);

        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/PWChalk.ttf");

        selTeam.setTypeface(face);
        selTeam.setTextSize(textDP);

        selTeam2.setTypeface(face);
        selTeam2.setTextSize(textDP);

        selTeamVS.setTypeface(face);

        // 99 disables the rating check in checkRate for the first draw.
        currentRate = 99;
        final String extractedTeam = getARandomteam();

        // The second draw starts from an exact-rating requirement and widens only if needed.
        mTollerance = 0;

        selTeam.setText(extractedTeam);
        this.saveTeamsHistory();
        selTeamVS.setText("VS");

        // Example: first team rated 80, tolerance 0; if rateAvailable finds no team, tolerance
        // grows to 0.25, 0.5 and so on, and a team rated 80.5 passes once it reaches 0.5.
        currentRate = this.myDB.getTeamRating(extractedTeam);

        Log.d("RATING", "Primo team ha :" + currentRate);


        final String extractedTeam2 = getARandomteam();
        selTeam2.setText(extractedTeam2);

        // getARandomteam returns this text when fewer than two teams are loaded.
        if (extractedTeam.equalsIgnoreCase("NO TEAMS FOUND!")) {
            U.showMessage(mTesti.getString(R.string.no_teams_found_title), mTesti.getString(R.string.no_teams_found_msg));
        } else {
            this.saveTeamsHistory();
        }
        this.mProgDialog.StopMe();


        // Cleared so the next pair may start with the team just shown second.
        lastChoosen = "";

        this.myBtn.setEnabled(true);

    }
    
    /**
     * Adds 0.25 until rateAvailable reports a team or the tolerance reaches 5; from 0 that is at
     * most 20 steps, and 0.25 is exact in float, so 5 is hit exactly. The raised value stays for
     * later candidates of the same draw.
     */
    private void raiseTollerance(float rating) {
        
        if (!this.rateAvailable(rating)) {
            do {
                mTollerance = mTollerance + 0.25f;
                
                Log.d("RATING", "Alzo la tolleranza a " + mTollerance);
            } while (!this.rateAvailable(rating) && mTollerance < 5);
        }
        
    }
    
    /**
     * True when the database counts at least one team within mTollerance of rating.
     */
    private boolean rateAvailable(float rating) {
        int teamsAvailable = this.myDB.getTeamsAproxRarting(rating, mTollerance);
        
        if (teamsAvailable > 0) {
            Log.d("RATING", "Ci sono " + teamsAvailable + " squadre con un rating valido!");
            return true;
        } else {
            Log.d("RATING", "NON ci sono squadre con un rating valido!");
            return false;
        }
    }

    /**
     * Returns true without a lookup when the rating switch is off or aRate is 99; otherwise widens
     * the tolerance if no team fits and compares the gap. Example: aRate 78, team rated 80: passes
     * with tolerance 2, fails with 1.75.
     */
    private boolean checkRate(String aTeam, float aRate) {

        boolean found = true;

        if (this.checkRate && (aRate != 99)) {

            float cRate = this.myDB.getTeamRating(aTeam);

            Log.d("RATING", "Controllo team :" + aTeam);

            if (!this.rateAvailable(aRate)) {

                this.raiseTollerance(aRate);

            }


            Log.d("RATING", "Richiesto : " + aRate + " il Team " + aTeam + " ha : " + cRate);

            if (Math.abs(aRate - cRate) <= mTollerance) {
                Log.d("RATING", "PERFETTO!");
            } else {
                found = false;
                Log.d("RATING", "Non basta");
            }

        } else {
            Log.d("RATING", "Salto controllo per " + aTeam);
        }


        return found;
    }

    /**
     * Keeps drawing until checkHistory accepts a team, or until no undrawn team is left, in which
     * case the history verdict is ignored; the previous pick is still refused. Returns the name
     * upper-cased, or the no-teams text when the list has fewer than two entries.
     */
    private String getARandomteam() {

        if (!myTeams.isEmpty()) {


            if (myTeams.size() > 1) {
                this.stampaElencoSquadre(myTeams);

                int mIndex = 0;
                int mRandomSteps = 0;

                boolean foundOneNotUsed = false;

                int nTeams = myTeams.size();

                log("Ci sono : " + nTeams + " squadre");
                log("Le Mescolo");


                log("Generating random steps... ");

                mRandomSteps = RandomNumber.getRandomIndex(50);

                log("Random steps : " + mRandomSteps);

                while (true) {

                    // Each pass overwrites mIndex, so only the last of the mRandomSteps + 50 draws
                    // is used.
                    for (int i = 0; i < mRandomSteps + 50; i++) {
                        mIndex = RandomNumber.getRandomIndex(nTeams);
                    }


                    // May switch history off and refill temp_teams as a side effect, before
                    // checkHistory reads checkHistory below.
                    foundOneNotUsed = this.isThereOneAvailable();

                    // When no team is left the history check is not required
                    boolean accepted = checkHistory(myTeams.get(mIndex));
                    if (!accepted && foundOneNotUsed) {
                        continue;
                    }

                    if (myTeams.get(mIndex).equalsIgnoreCase(lastChoosen)) {
                        // La squadra è la stessa saltiamola
                        Log.e("NO CARO", "E' la stessa :-(");
                    }

                    // Reached either after acceptance or when no undrawn team is left; a repeat of
                    // lastChoosen loops again.
                    if (!myTeams.get(mIndex).equalsIgnoreCase(lastChoosen)) {

                        log("-------------------------------------------------");
                        log("Scelta la squadra in posizione :  " + mIndex);

                        lastChoosen = myTeams.get(mIndex);

                        return myTeams.get(mIndex).toUpperCase();

                    }
                }

            } else {
                return "NO TEAMS FOUND!";
            }
        }


        return "NO TEAMS FOUND!";

    }

    /**
     * Writes debug traces at error level under the DEBUG tag.
     */
    private static void log(String aMessage) {
        Log.e("DEBUG", aMessage);
    }

    /**
     * Logs at warning level and also prints to standard output without a newline.
     */
    private static void scriviStato(String TAG, String msg) {
        Log.w(TAG, msg);
        System.out.print(msg);
    }

    /**
     * Shuffles in place with 500 random swaps and returns the same list; an empty list makes
     * nextInt throw IllegalArgumentException.
     */
    private ArrayList<String> mescolaTeams(ArrayList<String> mSquadre) {

        String mAppo = "";

        int sA = 0;
        int sB = 0;
        int totS = mSquadre.size();

        Random randomGenerator = new Random();

        log("mescolo le squadre ...");

        // Scambio un certo numero di volte
        for (int i = 0; i < 500; i++) {

            sA = randomGenerator.nextInt(totS);
            sB = randomGenerator.nextInt(totS);

            log("Scambio : " + mSquadre.get(sA) + " Con : " + mSquadre.get(sB));

            mAppo = mSquadre.get(sA);
            mSquadre.set(sA, mSquadre.get(sB));
            mSquadre.set(sB, mAppo);

        }

        return mSquadre;
    }

    /**
     * Logs the teams numbered from 1 between separator lines.
     */
    private void stampaElencoSquadre(ArrayList<String> mSquadre) {
        int i = 0;
        log("-------------------------------------------------");
        log("Elenco Squadre: ");
        for (String team : mSquadre) {
            i++;
            log(i + " - " + team);
        }
        log("-------------------------------------------------");
    }

    /**
     * Writes the history file only when mHistoryTeams has entries; any exception is logged and
     * turned into false.
     */
    private boolean saveTeamsHistory() {

        try {
            if (!this.mHistoryTeams.isEmpty()) {
                DatiApplicazione mHistory = new DatiApplicazione(mContext);
                mHistory.saveTeamsHistoryToFile(this.mHistoryTeams);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Accepts aTeam only if it is not lastChoosen, is not already drawn while history is on, and
     * passes checkRate; on acceptance it is added to mHistoryTeams and its temp_teams row deleted
     * by id.
     */
    private boolean checkHistory(String aTeam) {

        boolean aTeamAccepted = false;
        int cID = 0;
        scriviStato("HISTORY", "Controllo team : " + aTeam);
        if (aTeam.equalsIgnoreCase(lastChoosen)) {
            scriviStato("DUPLICATED", "Squadra " + aTeam + " APPENA uscita! Duplicato negato");
        } else if (this.mHistoryTeams.contains(aTeam)) {
            if (checkHistory) {
                scriviStato("HISTORY", "History attiva, squadra " + aTeam + " già uscita");
            } else {
                scriviStato("HISTORY", "History NON attiva, squadra " + aTeam + " già uscita");

                if (checkRate(aTeam, this.currentRate)) {
                    // Il controllo del punteggio ha passato la squadra
                    this.mHistoryTeams.add(aTeam);
                    // Cerco l'id di aTeam in temp_teams e lo cancello
                    cID = myDB.getTempTeamId(aTeam);
                    this.myDB.deleteRecord("temp_teams", cID);
                    aTeamAccepted = true;
                }

            }
        } else {
            if (checkHistory) {
                scriviStato("HISTORY", "History attiva, squadra " + aTeam + " NON ancora uscita");
                if (checkRate(aTeam, this.currentRate)) {
                    // Il controllo del punteggio ha passato la squadra
                    this.mHistoryTeams.add(aTeam);
                    // Cerco l'id di aTeam in temp_teams e lo cancello
                    cID = myDB.getTempTeamId(aTeam);
                    this.myDB.deleteRecord("temp_teams", cID);
                    aTeamAccepted = true;
                }
            } else {
                scriviStato("HISTORY", "History NON attiva, squadra " + aTeam + " NON ancora uscita");
                if (checkRate(aTeam, this.currentRate)) {
                    // Il controllo del punteggio ha passato la squadra
                    this.mHistoryTeams.add(aTeam);
                    // Cerco l'id di aTeam in temp_teams e lo cancello
                    cID = myDB.getTempTeamId(aTeam);
                    this.myDB.deleteRecord("temp_teams", cID);
                    aTeamAccepted = true;
                }
            }
        }


        return aTeamAccepted;

    }

    /**
     * True as soon as one team of myTeams is missing from the history. When all are drawn and
     * history is on, warns the user, turns the switch and flag off and refills temp_teams; the
     * false result lets getARandomteam accept a pick without the history verdict.
     */
    private boolean isThereOneAvailable() {
        boolean mFound = false;
        for (String cTeam : myTeams) {
            if (!this.mHistoryTeams.contains(cTeam)) {
                // Squadra libera
                mFound = true;
                break; // Interrompo il ciclo
            }
        }

        if (!mFound && this.checkHistory) {
            DisplayMessage myWarn = new DisplayMessage(mContext);
            myWarn.setmTitle(this.mTesti.getString(R.string.no_teams_available_title));
            myWarn.setmMsg(this.mTesti.getString(R.string.no_teams_available_msg));
            myWarn.showMessage();

            this.mHistorySwitch.setChecked(false);
            this.checkHistory = false;

            this.mDatiTeams.populateTempTeams();

        }

        return mFound;
    }

    private void readTeams() {
        new MyReadTeamsTask().execute();
    }

    private void readHistory() {
        new MyReadHistoryTask().execute();
    }

    /**
     * Replaces mHistoryTeams with the file contents and deletes each listed team from temp_teams;
     * true unless an exception is thrown. Runs on the background thread at start-up and on the UI
     * thread when history is switched on.
     */
    private boolean readTeamsHistory() {

        boolean haveData = false;

        try {
            DatiApplicazione mHistory = new DatiApplicazione(mContext);
            this.mHistoryTeams = mHistory.readTeamsHistoryFromFile();

            if (!this.mHistoryTeams.isEmpty()) {
                int cID = 0;
                for (String team : this.mHistoryTeams) {
                    cID = myDB.getTempTeamId(team);
                    this.myDB.deleteRecord("temp_teams", cID);
                }
            }
            haveData = true;
        } catch (Exception e) {
            e.printStackTrace();
            return haveData;
        }

        return haveData;
    }

    /**
     * Yes starts the import; No only closes the dialog.
     */
    private void fistTimeImportConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(this.mTesti.getString(R.string.first_time_title));
        alertDialog.setMessage(this.mTesti.getString(R.string.first_time_msg));
        alertDialog.setIcon(R.drawable.question32);
        alertDialog.setPositiveButton(this.mTesti.getString(R.string.exit_yes_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        importData();

                    }
                });
        alertDialog.setNegativeButton(this.mTesti.getString(R.string.exit_no_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * The constructor runs on the calling thread, so the progress dialog shows before the
     * background work starts.
     */
    public class MyReadTeamsTask extends AsyncTask<Void, Void, Void> {

        public MyReadTeamsTask() {
            mProgDialog.ShowMe("Carico Teams");
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... unused) {

            // Replaces the list and refills temp_teams on the background thread.
            myTeams = mDatiTeams.readTeams();

            mDatiTeams.populateTempTeams();

            return null;

        }


        @Override
        public void onPostExecute(Void unused) {

            mProgDialog.StopMe();

            // An empty list after loading is treated as first use and offers the import.
            if (myTeams.isEmpty()) {
                fistTimeImportConfirmDialog();
            }
        }

    }

    /**
     * Only enables the draw button after readTeamsHistory finishes.
     */
    public class MyReadHistoryTask extends AsyncTask<Void, Void, Void> {

        public MyReadHistoryTask() {

        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... unused) {

            readTeamsHistory();

            return null;

        }

        @Override
        public void onPostExecute(Void unused) {
            myBtn.setEnabled(true);
        }

    }

    /**
     * Runs importIT in the background, then hides the progress dialog and offers to reload the
     * teams.
     */
    public class importTeamsTask extends AsyncTask<Void, Void, Void> {

        public importTeamsTask() {
            mProgDialog.ShowMe(mTesti.getString(R.string.importing_message));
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
     * Reads fifa.txt synchronously on the calling thread, sizes a horizontal, non-cancelable
     * progress bar to its line count and starts loadFileAsync.
     */
    public void startImport() {

        mFifa = new ArrayList<>();
        mFifa = myImport.readAFile("fifa.txt");

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mTesti.getString(R.string.importing_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(mFifa.size() - 1);
        mProgressDialog.setCancelable(false);

        new loadFileAsync().execute();

    }

    /**
     * Deletes the imported teams, keeping those with continent CUSTOM, then parses every line of
     * mFifa through getBaseInfo while reporting progress.
     */
    class loadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                int r = 0;

                // CANCELLO LE SQUADRE GIA' INSERITE
                myDB.deleteAllFifaTeamsExceptContinent("CUSTOM");

                for (String dati : mFifa) {
                    r++;

                    // The row count travels as a string and is parsed back in onProgressUpdate.
                    publishProgress("" + r);

                    Log.w("IMPORT", "Riga : " + r);

                    myImport.getBaseInfo(dati);

                }

                return "DONE";

            } catch (Exception e) {
                Log.e("IMPORT", String.valueOf(e));
                // Any exception stops the loop; lines already parsed stay in the database.
                return "ERROR";
            }
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String importResult) {
            mProgressDialog.cancel();

            // Only a full pass offers to reload; ERROR shows the import error message.
            if ("DONE".equals(importResult)) {
                readAfterImportConfirmDialog();
            } else {
                U.showMessage(mTesti.getString(R.string.import_teams_title), mTesti.getString(R.string.import_error_msg));
            }

            super.onPostExecute(importResult);
        }
    }

}
