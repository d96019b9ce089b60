/*
 * Builds a home-and-away league schedule with a rotating round-robin and stores every match
 * through DBHelper.insertChampioship. The constructor pads an odd team list with a resting
 * placeholder, so pairs always fill each round. AlgoritmoDiBerger then produces n-1 first-leg
 * rounds and mirrors each match into round i+1+(n-1) with home and away swapped.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public class GeneraGiornateCampionato {

	private static final String WAITING_TEAM = "SQUADRA-A-RIPOSO";
	
	ArrayList<String> mPlayers;
	ArrayList<String> mBckPlayers;
	String[][] mGenerated;
	String[][] mHCount;
	int mNPlayers;
	int mNTeams;
	Context mContext;
	int mMax;
	RandomNumber mRandom;
	MyUtility U;
	DBHelper myDB;
	DatiApplicazione mData;
	Resources mTesti;
	String mChampName;
	ArrayList<String> mTeams;
	int totCreated = 0;
	boolean mCheckHistory = false;
	boolean mCheckLowest = true;
	int mBalilla = 0;
    
	public GeneraGiornateCampionato(ArrayList<String> Teams, Context context, String name, boolean balilla) {
		
		// Con un numero dispari di squadre ne aggiunge una che riposa
		if ((Teams.size() % 2) != 0) {
			Teams.add(WAITING_TEAM);
		}
		
		mContext	=	context;
		// Crea una copia delle squadre
		mTeams = new ArrayList<String>(Teams);
		U			= 		new MyUtility(mContext);	
		myDB		=		new DBHelper(mContext);
		mChampName	=		name;
		
		if (balilla) {
			mBalilla = 1;
		} else {
			mBalilla = 0;
		}
		
	}
    
	
	/**
	 * With teams A,B,C,D, casa=[A,B] and trasferta=[D,C] give round 1 D-A, C-B. After rotation,
	 * round 2 is A-B, C-D and round 3 is C-A, B-D, so every pair meets exactly once per leg.
	 */
	public void AlgoritmoDiBerger() {
	        // Copia le squadre in un array
	        String[] squadre = mTeams.toArray(new String[mTeams.size()]);
	        int numero_squadre = squadre.length;
	        int giornate = numero_squadre - 1;
	        String[] casa = new String[numero_squadre / 2];
	        String[] trasferta = new String[numero_squadre / 2];
	        for (int i = 0; i < (numero_squadre / 2); ++i) {
	            casa[i] = squadre[i];
	            trasferta[i] = squadre[(numero_squadre - 1) - i];
	        }
	        for (int i = 0; i < giornate; ++i) {
	            System.out.printf("%d^ Giornata\n", (i + 1));
	            // Alternating which side hosts on even and odd rounds keeps the fixed first team
	            // from always playing at home.
	            if ((i % 2) == 0) {
	                for (int j = 0; j < (numero_squadre / 2); ++j) {
	                    System.out.printf("%d  %s - %s\n", (j + 1), trasferta[j], casa[j]);
	                    myDB.insertChampioship(mChampName, (i + 1), trasferta[j], casa[j], "ANDATA", mBalilla);
	                    myDB.insertChampioship(mChampName, (i + 1 + giornate), casa[j], trasferta[j], "RITORNO", mBalilla);
	                }
	            } else {
	                for (int j = 0; j < (numero_squadre / 2); ++j) {
	                    System.out.printf("%d  %s - %s\n", (j + 1), casa[j], trasferta[j]);
	                    myDB.insertChampioship(mChampName, (i + 1), casa[j], trasferta[j], "ANDATA", mBalilla);
	                    myDB.insertChampioship(mChampName, (i + 1 + giornate), trasferta[j], casa[j], "RITORNO", mBalilla);
	                }
	            }
	            // Ruota le squadre tenendo fissa la prima di casa
	            String pivot = casa[0];
	            String riporto = trasferta[trasferta.length - 1];
	            trasferta = shiftRight(trasferta, casa[1]);
	            casa = shiftLeft(casa, riporto);
	            casa[0] = pivot;
	        }
	}
    
	/**
	 * Returns a new array with every element moved one place toward the front, dropping data[0]
	 * and putting add last.
	 */
	private String[] shiftLeft(String[] data,String add) {
		String[] temp = new String[data.length];
		for(int i=0;i<data.length-1;i++) {
			temp[i] =data[i+1];
		}
		temp[data.length-1] = add;
		return temp;
	}
    
	/**
	 * Returns a new array with every element moved one place toward the end, dropping the last
	 * element and putting add first.
	 */
	private String[] shiftRight(String[] data,String add) {
		String[] temp = new String[data.length];
		for(int i=1;i<data.length;i++) {
			temp[i] =data[i-1];
		}
		temp[0] = add;
		return temp;
	}
	
}
