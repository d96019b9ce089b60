package com.brinevel.randomteamsgenerator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads the team list and the rating list from the app's assets and writes one "fifa" row per
 * team, each with a rating rounded by roundMe.
 */
public class ImportTeams {

    private static final String TAG = DatiApplicazione.class.getName();
    String PATH = "";
    private Context mContext;
    private View mRootView;
    MyUtility U;
    Resources mTesti;
    DBHelper myDB;
    ArrayList<String> mRating;

    public ImportTeams(Context context, View view) {
        mContext = context;
        mRootView = view;
        U = new MyUtility(mContext);
        PATH = "/" + mContext.getFilesDir().getAbsolutePath() + "/";
        mTesti = mContext.getResources();
        myDB = new DBHelper(mContext);
    }

    public void importIT() {
                // The table is emptied before anything is read, so an exception from a malformed
                // line leaves only the rows inserted before it.
                myDB.deleteAllrecords("fifa");

                mRating = new ArrayList<String>();


                ArrayList<String> mFifa = readAFile("fifa.txt");

                // Must be loaded before the loop below, because getRating scans mRating once for
                // every team.
                mRating = readAFile("fifa_rating.txt");

                int r = 0;

                for (String dati : mFifa) {
                    r++;
                    Log.w("IMPORT", "Riga : "+ r);
                    getBaseInfo(dati);
                }

    }

    // Legge il contenuto del file di testo passato
    public ArrayList<String> readAFile(String fileToRead) {
        // Reads from the packaged assets, not from PATH, one entry per line in file order. A
        // missing or unreadable file is logged and gives an empty or partial list, never null.
        ArrayList<String> mContent = new ArrayList<String>();
        StringBuilder stringBuilder = null;
        String receiveString = null;
        try {
            InputStream inputStream = mContext.getResources().getAssets().open(fileToRead);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    mContent.add(receiveString.toString());
                }
                inputStream.close();
                return mContent;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, mTesti.getString(R.string.file_not_found_message) + e.toString());
        } catch (IOException e) {
            Log.e(TAG, mTesti.getString(R.string.file_read_error) + e.toString());
        }
        return mContent;
    }

// Legge le informazioni della riga e calcola il rating di ogni team
    private ArrayList<String> getBaseInfo(String infoTeam) {
        // Expects "continent|state|league|team, team, ...". With fewer than four fields mData[3]
        // throws and stops the whole import.
        String[] mData = infoTeam.split("\\|");
        String continent = mData[0].trim();
        Log.w("IMPORT", "Continente : " + continent);
        String state = mData[1].trim();
        Log.w("IMPORT", "Stato : " + state);
        String lega = mData[2].trim();
        Log.w("IMPORT", "Lega : " + lega);
        ArrayList<String> mTeams = new ArrayList<String>();
        String teams = mData[3].trim();
        mTeams = getTeams(teams);
        for (String team : mTeams) {
            myDB.insertFIFATeam(continent, state, lega, team, getRating(team), "", 0, 0, 0);
            Log.w("IMPORT", "Team : " + team);
        }

        return null;
    }

//Dato un elenco di team con divisore "," torna un arraylist di team
    private ArrayList<String> getTeams(String teams) {
        // Trailing empty pieces are dropped by split, but an inner ",," yields an empty team name.
        String[] mData = teams.split("\\,");
        ArrayList<String> mTeams = new ArrayList<String>();
        for (int i = 0; i < mData.length; i++) {
            mTeams.add(mData[i].trim());
        }
        return mTeams;
    }

    // Vero se al massimo due caratteri di teama non coincidono con quelli di teamb nella stessa posizione
    private boolean compareString(String teama, String teamb) {
        // Only positions within teama's length are compared, so extra characters in teamb are
        // ignored. For example, "Roma" against "Roma FC" gives 4 equal, which is at least 2, so
        // true. A teama of two characters or fewer matches anything.
        char[] chartTeamA = teama.toCharArray();
        char[] chartTeamB = teamb.toCharArray();

        int maxa = chartTeamA.length;
        int maxb = chartTeamB.length;
        int equal = 0;


        for (int i = 0; i < chartTeamA.length; ++i) {
            if (i < maxb) {
                String char1 = String.valueOf(chartTeamA[i]);
                String char2 = String.valueOf(chartTeamB[i]);
                if (char1.equalsIgnoreCase(char2)) {
                    equal++;
                }
            }
        }

        if (equal >= (maxa - 2)) {
            return true;
        } else {
            return false;
        }


    }


    private float getRating(String team) {
        float mRate = 0;
        String teamGame = null;
        boolean teamFound = false;
        // First pass is a positional match allowing up to two differences, and the first rating
        // line in file order wins.
        for (String cTeam : mRating) {
            teamGame = getName(cTeam);
            if (compareString(team, teamGame)) {
                mRate = getRate(cTeam);
                teamFound = true;
                break;
            }
        }
        if (!teamFound) {
            // Second pass is a case-insensitive containment test in either direction. An empty
            // rating line has an empty name, which every team contains.
            for (String cTeam : mRating) {
                teamGame = getName(cTeam);
                if (teamGame.toLowerCase().contains(team.toLowerCase()) || team.toLowerCase().contains(teamGame.toLowerCase())) {
                    mRate = getRate(cTeam);
                    teamFound = true;
                    break;
                }
            }
            if (!teamFound) {
                Log.e("ERRORE", "NOT RATE :" + team);
            }
        }
        // A team with no match in either pass keeps rating 0.
        return mRate;
    }


    private String getName(String teamRate) {
        String team = null;
        // Rating lines look like "name|value". The name part may carry extra ";" fields, which are
        // dropped, so "Team A;x|78" gives "Team A".
        String[] mData = teamRate.split("\\|");
        if (mData.length >= 0) {
            if (mData[0].toString().contains(";")) {
                String[] mDati = mData[0].toString().split("\\;");
                team = mDati[0].toString();
            } else {
                team = mData[0].toString();
            }

        } else {
            Log.e("ERRORE", "NOT FOUND :" + teamRate);
        }

        return team;
    }

    private float getRate(String teamRate) {
        float mRate = 0;
        String[] mData = teamRate.split("\\|");
        // A line without "|" rates 0. A non-numeric value makes Float.valueOf throw
        // NumberFormatException, which is not caught here.
        if (mData.length > 1) {
            Log.w("IMPORT RATE", "Team : " + teamRate);
            String rateStr = mData[1];
            float mRatePar = Float.valueOf(rateStr);
            mRate = roundMe(mRatePar);
            Log.w("IMPORT RATE", "Rating : " + mRate);
        }

        return mRate;

    }

    private float roundMe(float value) {

        // Maps the value to half steps per 20 points. A remainder of 0-5 gives q, 6-15 gives q +
        // 0.5, and 16-19 gives q + 1, so 65 gives 3.0, 75 gives 3.5 and 78 gives 4.0. Decimals are
        // truncated first.
        int parteIntera = (int) value;

        int q = parteIntera / 20;

        // il resto su 20 riportato in decimi, come i casi qui sotto
        int resto = (parteIntera % 20) / 2;

        float arrotonda;

        switch (resto) {

            case 1:
                arrotonda = q;

                break;
            case 2:
                arrotonda = q;

                break;
            case 3:
                arrotonda = q + 0.5F;

                break;
            case 4:
                arrotonda = q + 0.5F;

                break;
            case 5:
                arrotonda = q + 0.5F;

                break;
            case 6:
                arrotonda = q + 0.5F;

                break;
            case 7:
                arrotonda = q + 0.5F;

                break;
            case 8:
                arrotonda = q + 1;

                break;
            case 9:
                arrotonda = q + 1;

                break;
            case 10:
                arrotonda = q;

                break;
            case 11:
                arrotonda = q;

                break;
            case 12:
                arrotonda = q;

                break;
            default:
                arrotonda = q;
        }
        return arrotonda;

    }


    class DownloadFileAsync extends AsyncTask<String, String, String> {

        ProgressDialog mDialog = new ProgressDialog(mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the dialog built at field initialization, and onPostExecute dismisses this
            // one.
            mDialog = ProgressDialog.show(mContext, null,
                    "Loading", false);
        }


        @Override
        protected String doInBackground(String... str) {

            publishProgress(new String[]{
                    "50"
            });

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress travels as a string and is parsed back here on the UI thread, so a
            // non-numeric value would throw.
            int progress = Integer.valueOf(values[0]);
            mDialog.setProgress(progress);
        }


        @Override
        protected void onPostExecute(String unused) {
            mDialog.dismiss();
        }
    }


}
