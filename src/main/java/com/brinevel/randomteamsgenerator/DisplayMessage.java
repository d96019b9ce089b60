/*
 * Holds a title and a message, both empty strings until their setters run, and passes them with
 * the stored context to MyUtility's showMessage whenever showMessage is called.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;

/**
 * Messaggio informativo per l'utente
 */
public class DisplayMessage {

	private Context mContext;
	private String mTitle = "";
	private String mMsg = "";

	public DisplayMessage(Context context) {
		mContext = context;
	}

	public void setmTitle(String title) {
		mTitle = title;
	}

	public void setmMsg(String msg) {
		mMsg = msg;
	}

	public void showMessage() {
		new MyUtility(mContext).showMessage(mTitle, mMsg);
	}

}
