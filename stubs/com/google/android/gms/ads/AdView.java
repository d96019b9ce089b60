/*
 * Stand-in for Google Mobile Ads' AdView: the ad service is not part of this build.
 * It is a plain empty view; the app declares a field of this type and calls nothing on it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

}
