package com.brinevel.randomteamsgenerator;

import android.view.MotionEvent;
import android.view.View;

/**
 * Nasconde il bottone quando la lista scorre verso il basso, lo mostra quando scorre verso l'alto
 */
public class ShowHideOnScroll implements View.OnTouchListener {

	private final View mFab;
	private float mLastY;

	public ShowHideOnScroll(View fab) {
		mFab = fab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - mLastY;
			if (dy < 0) {
				mFab.setVisibility(View.INVISIBLE);
			} else if (dy > 0) {
				mFab.setVisibility(View.VISIBLE);
			}
		}
		mLastY = event.getY();
		return false;
	}

}
