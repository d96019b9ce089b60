/*
 * Drives a screen that fetches team lists from a remote site into the app's files directory. The
 * list button downloads availablelist.txt, whose lines then fill the spinner. The download button
 * fetches the chosen entry, and the save button copies the lines of the chosen local file into the
 * teams table through DatiApplicazione.saveTeamsToFile. Downloads run in DownloadFileAsync, which
 * shares isDone and mCaller with this object. This lets onPostExecute, on the UI thread, know the
 * outcome and whether to refill the spinner. inizializeMe must run before any click.
 */
package com.brinevel.randomteamsgenerator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadData extends MainActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {




	private Context mContext;
	private View mRootView;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	MyUtility U;
	Resources mTesti;
	private float textDP;
	Spinner dropdown;
	Button mBtnDown;
	Button mBtnSave;
	FileOutputStream outputStream;
	/**
	 * Set by the background download and read by onPostExecute to pick the success or error toast.
	 */
	private boolean isDone = false;
	/**
	 * Spinner entry used both as the remote file name and the local file name; NONE means nothing
	 * is selected.
	 */
	private String selectedFile = "NONE";
	/**
	 * Files directory without a trailing separator, set in inizializeMe and used as the parent for
	 * downloaded files.
	 */
	private String PATH = "";
	private MyProgressDialog mProgDialog;
	/**
	 * Third argument passed to execute; MAIN_LIST tells onPostExecute to refill the spinner.
	 */
	String mCaller = "";
	private final static String FILENAME_LIST = "availablelist.txt";
	private final static String MAIN_SITE_URL = "http://download-host.example/";

	public DownloadData(Context context, View v) {
		mContext = context;
		mRootView = v;
	}

	public void inizializeMe() {
		// RIFERIMENTI AI BOTTONI
		Button mBtnDownList = (Button) mRootView.findViewById(R.id.btnDownList);
		mBtnDown = (Button) mRootView.findViewById(R.id.btnDownload);
		mBtnSave = (Button) mRootView.findViewById(R.id.btnSaveAsYourTeams);
		// Download and save stay disabled until populateSpinner finds a non-empty list.
		mBtnDown.setEnabled(false);

		// LISTENERS
		mBtnDown.setOnClickListener(this);
		mBtnDownList.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnSave.setEnabled(false);

		U = new MyUtility(mContext);
		// DIMENSIONI TESTO
		textDP = U.getTxtSize(20);
		// RISORSE
		mContext.getPackageManager();
		mTesti = mContext.getResources();

		// PATH DI RIFERIMENTO
		PATH = mContext.getFilesDir().getAbsolutePath();

		dropdown = (Spinner) mRootView.findViewById(R.id.list_spinner);

		dropdown.setOnItemSelectedListener(this);

		mProgDialog = new MyProgressDialog(mContext);

	}

	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnDownList:
				U.MOSTRA("Scarico");
				getList();
				break;

			case R.id.btnDownload:
				// FILE SCELTO DALL'UTENTE DA SCARICARE
				if (selectedFile != "NONE") {
					// The selected spinner text is appended to the base URL and also names the
					// local file.
					String url = MAIN_SITE_URL + selectedFile;
					new DownloadFileAsync().execute(url, selectedFile);
				} else {
					DisplayMessage mWarn = new DisplayMessage(mContext);
					mWarn.setmTitle(mTesti.getString(R.string.warning_title));
					mWarn.setmMsg(mTesti.getString(R.string.warning_message));
					mWarn.showMessage();
				}
				break;

			case R.id.btnSaveAsYourTeams:
				// FILE SCELTO DALL'UTENTE DA ASSEGNARE COME
				// SUE SQUADRE PERSONALI
				saveTeams();
				break;

		}
	}

	private void getList() {

		// proviamo a scaricare la lista completa
		new DownloadFileAsync().execute(MAIN_SITE_URL + FILENAME_LIST,
				FILENAME_LIST, "MAIN_LIST");

	}

	/**
	 * Fills the spinner with the lines of the downloaded list file and enables download and save;
	 * an empty or missing list leaves the spinner and buttons as they were.
	 */
	private boolean populateSpinner() {

		DatiApplicazione mData;
		ArrayList<String> mList;
		boolean mResult = true;

		mData = new DatiApplicazione(mContext);
		mList = mData.readAFile(FILENAME_LIST);

		if (!mList.isEmpty()) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.dropdown_item, mList);
			dropdown.setAdapter(adapter);
			mBtnDown.setEnabled(true);
			mBtnSave.setEnabled(true);
		}

		return (mResult);

	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
							   long id) {
		// An item was selected
		U.MOSTRA(parent.getItemAtPosition(pos).toString());
		parent.getItemAtPosition(pos);
		selectedFile = parent.getItemAtPosition(pos).toString();

	}

	public void onNothingSelected(AdapterView<?> parent) {
		selectedFile = "NONE";
	}

	/**
	 * Reads the selected file from private storage, so it must have been downloaded first;
	 * otherwise readAFile yields an empty list and saveTeamsToFile empties the teams table.
	 */
	private void saveTeams() {
		DatiApplicazione mData;

		ArrayList<String> mTeams;

		mData = new DatiApplicazione(mContext);

		mTeams = mData.readAFile(selectedFile);

		mData.saveTeamsToFile(mTeams);

	}

	/**
	 * Takes the URL, the local file name and an optional caller tag.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgDialog.ShowMe(mTesti.getString(R.string.downloading_text));

		}

		@SuppressWarnings("resource")
		@Override
		protected String doInBackground(String... aurl) {
			int count;

			// Reset so a success left over from an earlier run is not reported again.
			isDone = false;

			if (aurl.length > 2)
				mCaller = aurl[2];
			else
				mCaller = "NONE";

			try {

				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				// il file scaricato resta nella cartella dell'app
				File outFile = new File(PATH, aurl[1]);
				// Rejects any name whose file would not sit directly in PATH: "../x" or "sub/x"
				// gives a different parent, the IOException is caught, and the download counts as
				// failed.
				if (!outFile.getCanonicalFile().getParentFile().equals(new File(PATH).getCanonicalFile()))
					throw new IOException("File name not allowed: " + aurl[1]);

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(outFile);

				byte data[] = new byte[1024];

				long total = 0;

				// Copies 1024 bytes at a time; when the length is known, 512 of 2048 bytes
				// publishes 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// the progress is only known when the server sends a length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				isDone = true;

			} catch (Exception e) {

				// Any exception, including a failed connection, is reported only through isDone.
				isDone = false;

			}
			return null;

		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);

		}

		/**
		 * Runs on the UI thread after the download; the spinner is refilled for a list download
		 * even if it failed, from whatever list file is stored.
		 */
		@Override
		protected void onPostExecute(String unused) {
			mProgDialog.StopMe();
			U.MOSTRA("DONE");
			if (mCaller == "MAIN_LIST")
				populateSpinner();
			if (isDone) {
				U.MOSTRA(mTesti.getString(R.string.download_success));
			} else {
				U.MOSTRA(mTesti.getString(R.string.download_error));
			}
		}
	}

}
