/*
 * Wraps a non-cancelable spinner dialog: ShowMe builds and shows a fresh one on the stored
 * context, and StopMe cancels the most recent.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

    ProgressDialog mProgressDialog = null;
    Context mContext = null;

    MyProgressDialog(Context c){
        mContext = c;
    }

    public void ShowMe(String msg){
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void StopMe(){
        // Needs an earlier ShowMe call, since the field stays null until then.
        mProgressDialog.cancel();
    }

}
