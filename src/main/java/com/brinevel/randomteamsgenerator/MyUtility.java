package com.brinevel.randomteamsgenerator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtility {

    private boolean showToast = false; // Serve per indicare se visualizzare i messaggi TOAST in tutto il programma
    private boolean showLog = true;   // Serve per indicare se scrivere o meno i LOG di stato in tutto il programma
    private int DurataToast = Toast.LENGTH_LONG;
    
    private Context mContext;
    public int mW = 0;
    public int mH = 0;
    Resources mTesti;

    public MyUtility(Context context) {
        mContext = context;
        getMySize();    // Rileva dimensioni dello schermo del device
        mTesti = mContext.getResources();
    }
    
    /**
     * Read once in the constructor, so mW and mH keep the size from creation time.
     */
    private void getMySize(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mW = size.x;
		mH = size.y;
	}

    // Torna la data del giorno in formato dd-MM-yyyy
    public static String getDate() {
        // Uses the device's default time zone and locale.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String today = formatter.format(new Date());
        return today;
    }

    // Indica se il valore in entrata è numerico o meno
    public static boolean isNumeric(String str) {
        boolean ret = false;
        try {
            // Only integers in int range count, so "12.5", "", null or a larger number give false.
            Integer.parseInt(str);
            ret = true;
        } catch (NumberFormatException nfe) {
        }
        return ret;
    }

    /**
     * Visualizza un messaggio toast .
     * La durata del messaggio dipende dalla variabile globale DurataToast
     * Il messaggio viene sempre visualizzato, qualunque sia il valore di Ignora.
     *
     * @param (String msg, boolean Ignora)  Messaggio, Ignora
     */
    public void MOSTRA(String msg, boolean Ignora) {

        if (showToast || true) {
            Toast.makeText(mContext, msg, DurataToast).show();
        }
    }

    /**
     * Visualizza un messaggio toast .
     * La durata del messaggio dipende dalla variabile globale DurataToast
     * Il messaggio viene visualizzato solo se showToast è impostata a TRUE.
     *
     * @param (String msg)  Messaggio
     */
    public void MOSTRA(String msg) {

        if (showToast) {
            Toast.makeText(mContext, msg, DurataToast).show();
        }
    }


    /**
     * Scrive un messaggio di log.
     * <p/>
     * Scrive solo se showLog è impostata a TRUE.
     *
     * @param (String TAG,String msg)  Tag e Messaggio
     */

    public void scriviStato(String TAG, String msg) {

        if (showLog) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Utility per Font e dimensioni
     */
    public float getTxtSize(int DP) {
        float XX = 4;

        // Converts sp to pixels, then divides by density. With density 2 and font scale 1, an
        // input of 16 gives 32 px and returns 16.0. The pixel value is truncated to int before the
        // division.
        XX = mContext.getResources().getDisplayMetrics().density; // ritorna densità schermo
        int mySP = getSP(DP);
        float PR = mySP / XX;
        return PR;
    }

    /**
     * Ritorna la grandezza del testo SP in base al valore in entrata
     */
    public int getSP(int txtInt) {
        int mySp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, txtInt, mContext.getResources().getDisplayMetrics());
        return mySp;

    }

    public int getDP(int txtint) {
        int myDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, txtint, mContext.getResources().getDisplayMetrics());
        return myDp;
    }


    /**
     * Mostra messaggio all'utente
     *
     * @param title
     * @param message
     */
    public void showMessage(final String title, final String message) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setIcon(R.drawable.information);
        builder1.setCancelable(true);
        builder1.setPositiveButton(mTesti.getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public Bitmap screenShot(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public boolean shareMe(Bitmap bitmap) {

        boolean condiviso = false;

        try {
            // Every share overwrites the same file.
            String mFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/LatestShare.jpg";

            File mScreenShot = new File(mFullPath);
            try (OutputStream fout = new FileOutputStream(mScreenShot)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Returns false if the image cannot be written. It is true only once the chooser
                // has been started.
                return condiviso;
            }


            mFullPath = mScreenShot.getPath();
            Uri bmpUri = Uri.parse("file://" + mFullPath);

            final Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            emailIntent.setType("image/jpg");

            mContext.startActivity(Intent.createChooser(emailIntent, "Share with"));
            condiviso = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return condiviso;
    }

    public int maxCombo(int nTeams) {
        int nCombinazioni = 0;

        try {
            // Formula : combinazioni = (n! / (k!(n-k)!) )
            // n = numero tot di valori/items
            // k = sottoinsieme di valori/items
            nCombinazioni = factorial(nTeams).divide(factorial(2).multiply(factorial(nTeams - 2))).intValue();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nCombinazioni;
    }

    // Ritorna 0 per valori negativi
    private BigInteger factorial(int n) {
        BigInteger fact = BigInteger.ONE;
        if (n >= 0) {
            for (int c = 1; c <= n; c++)
                fact = fact.multiply(BigInteger.valueOf(c));
        } else {
            return BigInteger.ZERO;
        }

        return fact;
    }

}
