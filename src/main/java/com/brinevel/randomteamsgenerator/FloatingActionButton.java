/*
 * A button whose look stays as its layout attributes set it until initBackground is called, which
 * swaps the background for an oval filled with holo_blue_light.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Bottone rotondo che galleggia sopra le liste
 */
public class FloatingActionButton extends Button {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Disegna lo sfondo rotondo
	public void initBackground() {
		// The oval fills the view's bounds, so the button is round only when its width and height
		// are equal.
		ShapeDrawable mCircle = new ShapeDrawable(new OvalShape());
		mCircle.getPaint().setColor(getResources().getColor(R.color.holo_blue_light));
		setBackgroundDrawable(mCircle);
	}

}
