/*
 * Handles two buttons on a given view that delete the teams history file and the players history
 * file through DatiApplicazione.deleteFile. It then reports the outcome in a message dialog, plus
 * a toast on success. inizializeMe must run before any click, because it creates U and mTesti,
 * which onClick uses.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

public class DeleteHistory implements View.OnClickListener {

	private float textDP;
	private Typeface myFace;
	private View mRootView;
	private Context mContext;
	MyUtility U;
	Resources mTesti;
	DatiApplicazione mDati;





	/**
	 * Only stores the context and view and creates the data helper; the buttons are not touched
	 * until inizializeMe.
	 */
	public DeleteHistory(Context context, View v) {
		mContext = context;
		mRootView = v;
		mDati = new DatiApplicazione(mContext);
	}

	/**
	 * Looks up both buttons in the root view and gives them the City Birds font from assets and
	 * the text size from U.getTxtSize(20). It then registers this object as their click listener.
	 */
	@SuppressWarnings("deprecation")
	public void inizializeMe() {

		// RIFERIMENTI AI BOTTONI
		Button mBtnTHistory = (Button) mRootView
				.findViewById(R.id.btn_del_teamsHistory);
		Button mBtnPHistory = (Button) mRootView
				.findViewById(R.id.btn_del_playersHistory);

		U = new MyUtility(mContext);

		// DIMENSIONI TESTO
		textDP = U.getTxtSize(20);

		// RISORSE
		mTesti = mContext.getResources();

		// FONT BOTTONI
		myFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/City Birds.ttf");
		mBtnTHistory.setTypeface(myFace);
		mBtnPHistory.setTypeface(myFace);

		// DIMENSIONI TESTO
		mBtnTHistory.setTextSize(textDP);
		mBtnPHistory.setTextSize(textDP);

		// LISTENERS
		mBtnPHistory.setOnClickListener(this);
		mBtnTHistory.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Chooses the file by button id; since deleteFile returns true for a file that was already
		// absent, the success message appears then too.
		switch (v.getId()) {

			case R.id.btn_del_teamsHistory:
				// CANCELLO LA FILE DI HISTORY DEL GIOCO A EQUIPE
				if (mDati.deleteFile(DatiApplicazione.FILENAME_TEAMS_HISTORY)) {
					U.showMessage(mTesti.getString(R.string.file_teams_title),
							mTesti.getString(R.string.file_teams_delete_success));
					U.MOSTRA(mTesti.getString(R.string.deleted_toast));
				} else {
					U.showMessage(mTesti.getString(R.string.file_teams_title),
							mTesti.getString(R.string.file_teams_delete_error));
				}
				break;


			case R.id.btn_del_playersHistory:
				// CANCELLO LA FILE DI HISTORY DEI GIOCATORI

				if (mDati
						.deleteFile(DatiApplicazione.FILENAME_PLAYERS_HISTORY)) {
					U.showMessage(mTesti.getString(R.string.file_players_title),
							mTesti.getString(R.string.file_players_delete_success));
					U.MOSTRA(mTesti.getString(R.string.deleted_toast));
				} else {
					U.showMessage(mTesti.getString(R.string.file_players_title),
							mTesti.getString(R.string.file_players_delete_error));
				}
				break;

		}

	}

}
