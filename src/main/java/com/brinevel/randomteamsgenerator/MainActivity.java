/*
 * Builds one options-menu item per title in menu_array, using the array index as the item id, and
 * on selection puts a new ActivityFragment carrying that index into the content area and shows the
 * matching title. Section 0 opens only on first creation, since after recreation the fragment
 * manager brings back the last fragment.
 */
package com.brinevel.randomteamsgenerator;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Avvio dell'applicazione: il menu apre le sezioni
 */
public class MainActivity extends Activity {

	private String[] mPlanetTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlanetTitles = getResources().getStringArray(R.array.menu_array);
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < mPlanetTitles.length; i++) {
			menu.add(Menu.NONE, i, i, mPlanetTitles[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		selectItem(item.getItemId());
		return true;
	}

	// Mette nel contenuto la sezione scelta
	private void selectItem(int position) {
		Fragment fragment = new ActivityFragment();
		Bundle args = new Bundle();
		args.putInt(ActivityFragment.ARG_PLANET_NUMBER, position);
		fragment.setArguments(args);

		// replace removes the fragment already shown, so sections never stack, and nothing is
		// added to the back stack.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

		setTitle(mPlanetTitles[position]);
	}

}
