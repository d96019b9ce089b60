/*
 * Picks one screen of the app from the integer argument stored under ARG_PLANET_NUMBER, inflates
 * that screen's layout into rootView, and then hands the hosting activity and rootView to a
 * screen-specific object whose init method wires up the views. Indices 0 to 8 each pair a layout
 * with one start helper, index 9 only inflates the help layout, and any other index shows an image
 * and a title taken from menu_array. rootView is the state shared between onCreateView and the
 * helpers, so it must be set before a helper runs.
 */
package com.brinevel.randomteamsgenerator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Fragment that inflates and starts the section chosen in the menu
 */
public class ActivityFragment extends Fragment implements View.OnClickListener {

	MyUtility U;
	private AdView AdView;
	/**
	 * Assigned in onCreateView and read by every start helper, so a helper called before inflation
	 * would receive null.
	 */
	View rootView;
	public ActivityFragment() {
		// Empty constructor required for fragment subclasses
	}

	public void myClickMethod(/** Look at the XML and see what item calls this method */View theButton) {
		int btn = theButton.getId();
		switch (btn) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		U = new MyUtility(getActivity());

		// getInt returns 0 when the key is absent, which selects the random teams screen; if no
		// arguments Bundle was set at all, this call throws a NullPointerException.
		int i = getArguments().getInt(ARG_PLANET_NUMBER);

		// Each case inflates first and starts its helper second, because the helper is built from
		// rootView.
		switch (i) {
			// Random Teams
			case 0:
				rootView = inflater.inflate(R.layout.fragment_random_team, container, false);
				startRandomTeams();
				break;
			// Random Players
			case 1:
				rootView = inflater.inflate(R.layout.activity_random_players, container, false);
				startRandomPlayers();
				break;
			// Teams Management
			case 2:
				rootView = inflater.inflate(R.layout.activity_teams, container, false);
				startTeamsManagement();
				break;
			// Player Management
			case 3:
				rootView = inflater.inflate(R.layout.activity_players, container, false);
				startPlayersManagement();
				break;
			// Teams History Management
			case 4:
				rootView = inflater.inflate(R.layout.teams_history_management, container, false);
				startTeamsHistoryManagement();
				break;
			// Players History Management
			case 5:
				rootView = inflater.inflate(R.layout.players_history_management, container, false);
				startPlayerHistoryManagement();
				break;
			// Tournament
			case 6:
				rootView = inflater.inflate(R.layout.tournament_layout, container, false);
				startActivityTournament();
				break;
			// Tournament Results
			case 7:
				rootView = inflater.inflate(R.layout.tournament_results_layout, container, false);
				startTournamentResults();
				break;
			// Championship
			case 8:
				rootView = inflater.inflate(R.layout.teams_tournament_layout, container, false);
				startTeamsChampionship();
				break;
			// Help has no controller, so nothing beyond inflation happens here.
			case 9:
				rootView = inflater.inflate(R.layout.activity_help, container, false);
				break;
			// Default
			default:
				rootView = inflater.inflate(R.layout.fragment_planet, container, false);
				// The index is also used as a position in menu_array, so an index past the end of
				// that array throws ArrayIndexOutOfBoundsException. For example, an entry "Earth"
				// leads to a lookup of the drawable named "earth".
				String planet = getResources().getStringArray(R.array.menu_array)[i];
				// getIdentifier returns 0 when no drawable has that lowercase name.
				int imageId = getResources().getIdentifier(planet.toLowerCase(Locale.getDefault()), "drawable",
						getActivity().getPackageName());
				((ImageView) rootView.findViewById(R.id.image)).setImageResource(imageId);
				// Only this branch sets the activity title; the other branches leave it unchanged.
				getActivity().setTitle(planet);
				break;

		}

		// The returned view is the same one the helper was bound to.
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int btn = v.getId();

		switch (btn) {
		}
	}

	/**
	 * Every start helper follows one pattern: construct the controller with the activity and
	 * rootView, then call its init method, named inizializeMe or initializeMe depending on the
	 * class.
	 */
	private void startRandomTeams() {
		RandomTeams mRandomTeams =  new RandomTeams(getActivity(), rootView);
		mRandomTeams.inizializeMe();
	}

	private void startDownloadData() {
		DownloadData mDownloadData =  new DownloadData(getActivity(), rootView);
		mDownloadData.inizializeMe();
	}

	private void startTeamsManagement() {
		TeamsManagement mTeamsManagement = new TeamsManagement(getActivity(), rootView);
		mTeamsManagement.inizializeMe();
	}

	private void startPlayersManagement() {
		PlayersManagement mPlayersManagement = new PlayersManagement(getActivity(), rootView);
		mPlayersManagement.initializeMe();
	}

	private void startRandomPlayers() {
		RandomPlayers mRandomPlayers = new RandomPlayers(getActivity(), rootView);
		mRandomPlayers.initializeMe();
	}

	private void startDeleteHistory() {
		DeleteHistory mDeleteHistory = new DeleteHistory(getActivity(), rootView);
		mDeleteHistory.inizializeMe();
	}

	private void startPlayerHistoryManagement() {
		PlayerHistoryManagement mPlayerHistoryManagement = new PlayerHistoryManagement(getActivity(), rootView);
		mPlayerHistoryManagement.initializeMe();
	}

	private void startTeamsHistoryManagement() {
		TeamsHistoryManagement mTeamsHistoryManagement = new TeamsHistoryManagement(getActivity(), rootView);
		mTeamsHistoryManagement.initializeMe();
	}

	private void startActivityTournament() {
		ActivityTournament mActivityTournament = new ActivityTournament(getActivity(), rootView);
		mActivityTournament.initializeMe();
	}

	private void startTournamentResults(){
		Tournament_Results mTournament_Results = new Tournament_Results(getActivity(), rootView);
		mTournament_Results.initializeMe();
	}

	private void startTeamsChampionship() {
		TeamsChampionship mTeamsChampionship = new TeamsChampionship(getActivity(), rootView);
		mTeamsChampionship.initializeMe();
	}

	/**
	 * Bundle key under which the fragment's creator must store the menu position.
	 */
	public static final String ARG_PLANET_NUMBER = "planet_number";
}
