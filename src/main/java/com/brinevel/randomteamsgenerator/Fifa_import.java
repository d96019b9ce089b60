/*
 * Loads team ratings from the bundled asset fifa.txt into the database. readAFile turns the asset
 * into a list of lines, and getBaseInfo splits each pipe-separated line, converts the raw rating
 * to a star value with roundMe and inserts one team. importIT does this on the calling thread.
 * startImport reads the file into mFifa and shows a progress dialog, then runs loadFileAsync,
 * which clears the old teams and runs the same per-line loop in the background.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class Fifa_import {
	
	Context mContext;
	ArrayList<String> mFifa;
	ArrayList<String> mTeams;
	MyUtility U;
	String[] test;
	String PATH		="";
	private static final String TAG = DatiApplicazione.class.getName();
	Resources mTesti;
	DBHelper myDB;
	private ProgressDialog mProgressDialog;
	
	ArrayList<String> Europe = null;
	ArrayList<String> AsiaAndOceania = null;
	ArrayList<String> NorthAmerica = null;
	ArrayList<String> RestOfTheWorld = null;
	ArrayList<String> SouthhAmerica = null;
	public Fifa_import(Context context) {
		
		mContext	=	context;
		U			=	new MyUtility(mContext);
		PATH	=	"/" + mContext.getFilesDir().getAbsolutePath() + "/";
		// Ripesca i testi della classe
		mTesti		=		mContext.getResources();
		myDB = new DBHelper(mContext);
		
	}
	private void loadContinents() {
		// Europe
		String [] temp = {"DENMARK","NETHERLANDS","ENGLAND","FRANCE","SWITZERLAND","GERMANY","NORWAY",
						  "SCOTLAND","SPAIN","SWEDEN","ENGLAND","BELGIUM","PORTUGAL","ITALY","POLAND",
						  "RUSSIA","REPUBLIC OF IRELAND","AUSTRIA","DENMARK","NETHERLANDS","TURKEY"};
		Europe = new ArrayList<String>(Arrays.asList(temp));
		// Asia and Oceania
		String [] temp1 = {"AUSTRALIA","KOREA REPUBLIC","SAUDI ARABIA"};
		AsiaAndOceania = new ArrayList<String>(Arrays.asList(temp1));
		// North america
		String [] temp2 = {"UNITED STATES","MEXICO"};
		NorthAmerica = new ArrayList<String>(Arrays.asList(temp2));
		// South america
		String [] temp3 = {"CHILE","COLOMBIA","ARGENTINA"};
		SouthhAmerica = new ArrayList<String>(Arrays.asList(temp3));
		
		
	}
	

	
	public void importIT() {
		
		// Called before any row is inserted, so the teams kept are those whose continent is
		// CUSTOM, and the cleanup cannot remove rows added by this import.
		myDB.deleteAllFifaTeamsExceptContinent("CUSTOM");		
		// Leggo i teams del FIFA
		mFifa = new ArrayList<String>();
		mFifa = readAFile("fifa.txt");
    	int r = 0;
    	// Analizza ogni riga del ranking
    	for (String dati : mFifa) {
    		r++;
    		Log.w("IMPORT", "Riga : " + r);
    		// Ripesca le informazioni dal FIFA
    		getBaseInfo(dati);
    	}
	}
	/**
	 * Expects at least eight pipe-separated fields:
	 * continent|state|league|team|rating|att|cen|dif, with the logo taken from the last field. A
	 * shorter line throws ArrayIndexOutOfBoundsException, and a non-numeric rating or att/cen/dif
	 * throws NumberFormatException.
	 */
	public void getBaseInfo(String data) {
		
		String continent	=	"";
		String state		=	"";
		String lega			=	"";
		String team			=	"";
		String logo			=	"";
		float rate			=	0;
		int att				=	0;
		int cen				=	0;
		int dif				=	0;
		
		// Separo le varie parti
		String[] mData = data.split("\\|");
		// Continente
		continent = mData[0].trim();
		// Stato
		state = mData[1].trim();
		Log.w("IMPORT", "Stato : " + state);
		// Lega
		lega = mData[2].trim();
		Log.w("IMPORT", "Lega : " + lega);
		// Team
		team= mData[3].trim();
		// Logo
		logo = mData[mData.length - 1];
		// Rate
		rate = Float.valueOf(mData[4].trim());
		// Att
		att = Integer.valueOf(mData[5].trim());
		// Cen
		cen = Integer.valueOf(mData[6].trim());
		// Dif
		dif = Integer.valueOf(mData[7].trim());
		
		Log.w("IMPORT", "Team : " + team);
		Log.w("IMPORT", "Rating : " + String.valueOf(rate));
		// calcola quante stelle assegnare
		rate = roundMe(rate);
		Log.w("IMPORT", "Stars : " + String.valueOf(rate));
    	
		// Inserisce i dati nel database
    	myDB.insertFIFATeam(continent, state, lega, team, rate, logo, att, cen, dif);
    	
	}
    // legge un file e ritorna l'ArrayList con il suo contenuto
    public ArrayList<String> readAFile(String fileName) {
    	
    	ArrayList<String> mContent = new ArrayList<String>(); 
    	
    	try {
    		
    		// A missing asset makes open throw, so the method logs it and returns an empty list,
    		// and the import loops then do nothing.
    		InputStream inputStream = mContext.getResources().getAssets().open(fileName);
  
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
  
                // readLine strips line terminators, so each entry is one raw record ready for
                // getBaseInfo.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                    mContent.add(receiveString.toString());
                }
  
                inputStream.close();
                
                return mContent;
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, mTesti.getString(R.string.file_not_found_message) + e.toString());
        } catch (IOException e) {
            // Errors are logged rather than rethrown; the caller gets the lines read before the
            // failure.
            Log.e(TAG, mTesti.getString(R.string.file_read_error) + e.toString());
        }
 
    	return mContent;
    }
	/**
	 * Maps a 0–100 style rating to stars in quarter steps: each full 20 points is one star, and
	 * the remainder within that 20 adds a fraction. For example, 87.6 truncates to 87, giving q=4
	 * and resto=7, so the result is 4.25. For 99, q=4 and resto=19 becomes 0.5 plus a remainder of
	 * 9, giving 5.0.
	 */
	private float roundMe(float rate) {
		float result = 0;
		// Tronca la cifra decimale
		int value = (int)  rate;
		try {
			int q = value / 20;
			Log.w("IMPORT", "Intero : " + q);
			int resto = ( value % 20);
			Log.w("IMPORT", "Resto : " + resto);
			
			// A remainder of 10–19 earns half a star first and is reduced to 0–9, so the switch
			// below only handles one half-band; 91 gives 4 + 0.5 = 4.5 through the default branch.
			if (resto >= 10) {
				result += 0.5;
				resto = resto - 10;
			}
			
			switch(resto) {
			
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					
					result = q + result + 0.25f;
					break;
				
				case 8:
				case 9:
					
					result = q + result + 0.5f;
					break;
					
				default :
					
					result += q;
					break;
					
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		
		return result;
	}
	public void startImport() {
		// Leggo i teams del FIFA
		mFifa = new ArrayList<String>();
		// mFifa must be filled before the task starts, because doInBackground iterates this list
		// rather than reading the asset again.
		mFifa = readAFile("fifa.txt");
		
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Importing Teams..");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(mFifa.size() - 1);
		// The dialog cannot be dismissed by the user while the background loop is running; only
		// onPostExecute closes it.
		mProgressDialog.setCancelable(false);		
		new loadFileAsync().execute();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, and progress
	 * strings pass through onProgressUpdate to reach the dialog.
	 */
	class loadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Mostra la progress Dialog
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {		
				// Elimina le vecchie squadre del fifa 
		    	myDB.deleteAllFifaTeamsExceptContinent("CUSTOM");
		    	int r = 0;
		    	// Analizza ogni riga del ranking
		    	for (String dati : mFifa) {
		    		r++;
		    		// Sends the 1-based row number as text, which onProgressUpdate parses back
		    		// into the dialog position.
		    		publishProgress(String.valueOf(r));
		    		Log.w("IMPORT", "Riga : " + r);
		    		// Ripesca le informazioni dal FIFA
		    		getBaseInfo(dati);
		    	}
				
				return "DONE";
			} catch (Exception e) {
				Log.e("IMPORT", String.valueOf(e) );
				return "ERROR";
			}
			
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.cancel();
			super.onPostExecute(unused);
		}
	}
}
