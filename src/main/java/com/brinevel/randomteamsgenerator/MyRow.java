package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Riga delle liste costruite da codice
 */
public class MyRow extends LinearLayout {

	public MyRow(Context context) {
		super(context);
	}

}
