package com.brinevel.randomteamsgenerator;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws mNTeams teams of mNPlayers names, preferring names picked least often in
 * "players_history.txt". While history checking is on, a team is rejected if all its names appear
 * on one history line.
 */
public class GenerateTeams {

	ArrayList<String> mPlayers;
	ArrayList<String> mBckPlayers;
	String[][] mGenerated;
	String[][] mHCount;
	int totCreated = 0;
	boolean mCheckHistory = false;
	boolean mCheckLowest = true;
	int mNPlayers;
	int mNTeams;
	Context mContext;
	int mMax;
	RandomNumber mRandom;
	MyUtility U;
	DatiApplicazione mData;
	Resources mTesti;
    
	public GenerateTeams(ArrayList<String> Players,int nPlayers, int nTeams,Context context, boolean history) {
		
		// Crea una copia dei giocatori
		mPlayers	=	new ArrayList<String>(Players);
		// Crea un backup dei giocatori
		mBckPlayers = new ArrayList<String>(Players);
		mNPlayers	=	nPlayers;
		mNTeams		=	nTeams;
		mContext	=	context;
		// determina le possibilità di creare squadre diverse estraendo a sorte
		// tante combinazioni
		mMax 		=	maxCombo();
		mCheckHistory	=	history;
		mRandom	=		new RandomNumber();
		U		=		new MyUtility(mContext);	
		mData	=		new DatiApplicazione(mContext);
		mTesti	=		mContext.getResources();
		
		// This can delete the history file when its line width differs from nPlayers.
		loadHistoryCount();
		
	}
    
	/**
	 * Each row takes distinct names from those not yet placed, so the list needs at least
	 * nTeams*nPlayers names. If a row cannot be built, the counts of earlier rows are undone and
	 * all teams start again. History is written only once a full set exists, one pipe-joined line
	 * per team.
	 */
	public String[][] getTeams() {
		// Inizializza la matrice con le squadre
		boolean eOK = false; 
		// Conta le ripartenze senza storico utilizzabile
		int nFailed = 0;
		do {
			totCreated = 0;
			// Reinizializza i giocatori
			mPlayers = new ArrayList<String>(mBckPlayers);
			// Crea matrice con { squadre }{ giocatori }
			mGenerated = (String[][]) Array.newInstance(String.class, mNTeams, mNPlayers);
			eOK = false;
			for (int T=0; T < mNTeams; T++) {
				boolean Added = true;
				ArrayList<String> currentList;
				do {
					Added = true;
						// Crea elenco vuoto per costruire la riga
						currentList = new ArrayList<String>();
						// Prepara la lista per non prendere sempre dall'elenco iniziale
						ArrayList<String> mLocalPlayers = new ArrayList<String>(mPlayers);
						// Works on a copy, so a rejected attempt does not consume names from
						// mPlayers.
						for (int P=0; P < mNPlayers; P++) {
							// Estrae un giocatore a sorte
							int totP = mLocalPlayers.size();
							// Estrae un numero a caso
							String selPlayer;
							// Redraws until the pick has the lowest count among the names still
							// available; a name with count zero always passes.
							do {
								int x = RandomNumber.getRandomIndex(totP);
								// Seleziona il player
								selPlayer = mLocalPlayers.get(x);
							} while(!isItTheLowestInRemainingHistory(selPlayer, mLocalPlayers));
							// Aggiunge alla lista corrente
							currentList.add(selPlayer);
							// Incrementa il conteggio del giocatore
							addHistoryCount(selPlayer);
							// Se il giocatore è ancora presente nell'elenco lo rimuove
							if (mLocalPlayers.contains(selPlayer)) {
								// The count was already raised so that later picks see it; it is
								// undone below if the row is rejected.
								mLocalPlayers.remove(selPlayer);
							}
						}
						// Se lo storico non è valido toglie i nomi e cerca un altra combinazione
						if (!checkHistory(currentList)) {
							// Rimuove il conteggio dalla history count
							for (String cTeam : currentList) {
								// Added false makes the storing loop count the replacement row,
								// since this row's counts were removed. getNextLow also removes
								// these names from mLocalPlayers.
								subHistoryCount(cTeam);
								Added = false;
							}
							// Esegue una ulteriore verifica per vedere se
							// utilizzando il player successivo è possibile generare
							// una nuova riga
							currentList = getNextLow(mLocalPlayers, currentList);
						}
						// Controllo se le combinazioni sono tutte esaurite
						if (currentList == null) {
							// Non c'è più storico utilizzabile
							eOK = false;
							// Dopo mMax ripartenze fallite non controlla più lo storico
							if (++nFailed >= mMax) {
								// With history checking off, checkHistory passes any non-null row,
								// so the next restart cannot fail this way and the loop ends.
								mCheckHistory = false;
							}
							break;
						} else {
							// OK
							eOK = true;
						}
					// Continua fino a che non trova una riga dei giocatori da utilizzare che non è nello storico
				} while(!checkHistory(currentList));
				// Se la riga non contiene elementi non la registra
				if (currentList != null) {
					int i = -1;
					// Aggiorna le occorrenze dei player per variare ancora
					// la riga
					for (String cTeam : currentList) {
						i++;
						// Counts are re-added only for a replacement row; a row drawn directly was
						// counted while picking.
						if (!Added) {
							// Aggiorna la nuova riga nel conteggio
							addHistoryCount(cTeam);
						}
						totCreated++;
						// rimuove dall'elenco il giocatore appena utilizzato
						mPlayers.remove(cTeam);
						// Aggiunge il giocatore alla matrice dei giocatori
						mGenerated[T][i] = cTeam;
					}
				} else {
					// Riga non creata, toglie il conteggio delle squadre già fatte e ricomincia tutte le squadre
					for (int t = 0; t < T; t++) {
						// The failed row's counts were already removed, so only rows 0..T-1 are
						// undone here.
						for (String cTeam : mGenerated[t]) {
							subHistoryCount(cTeam);
						}
					}
					break;
				}
			}
		} while(eOK == false);
		// Salva la history delle squadre
		for (int i = 0 ; i < mNTeams ; i++ ) {
			// Selezione i giocatori della riga
			ArrayList<String> currentList = new ArrayList<String>();
			// aggiunge ogni giocatore alla lista
			for (int j = 0 ; j < mNPlayers ; j++ ) {
				currentList.add(mGenerated[i][j]);
			}
			// salva l'elenco nello storico per la riga
			saveHistory(currentList);
		}
		// Ritorna l'array delle squadre
		return mGenerated;
	}
    
	/**
	 * Returns false for null, and true when checking is off or no history of the current width
	 * exists; otherwise neverUsed decides.
	 */
	private boolean checkHistory(ArrayList<String> data) {
		boolean result = false;
		if (data != null) {
			if (!mCheckHistory) {
				result = true;
			} else {
				// Controlla che ci sia lo storico da verificare
				if (isHistoryPresent(mNPlayers)) {
					if (neverUsed(data)) {
						result = true;
					} // altrimenti è gia stata utilizzata
				} else {
					// OK, non c'è lo Storico
					result = true;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Builds a [name, count-as-text] table starting at zero, then adds one for each appearance in
	 * the history file. Names in the file that are not current players are ignored.
	 */
	private void loadHistoryCount() {
		// Si crea una matrice contenente player/conteggio
		mHCount = (String[][]) Array.newInstance(String.class, mPlayers.size(), 2);
		int i = -1;
		for (String cTeam : mPlayers) {
			i++;
			mHCount[i][0] = cTeam;
			mHCount[i][1] = String.valueOf(0);
		}
		// se è possibile carica tutte le occorrenze dei giocatori
		if (isHistoryPresent(mNPlayers)) {
			ArrayList<String> mHPlayers = new ArrayList<String>();
			// Legge l'intero file di history
			mHPlayers = mData.readAFile("players_history.txt");
			if (!mHPlayers.isEmpty()) {
				// Scorre tutto il file di history
				for (String s : mHPlayers ) {
					// Trasforma la riga in array di stringhe
					String[] mRiga = s.split("\\|");
					// Trasforma l'array in lista
					ArrayList<String> mStorico = new ArrayList<String>(Arrays.asList(mRiga));
					// Cicla tutti i giocatori della riga
					for (String cTeam : mStorico) {
						// Incrementa il conteggio del giocatore
						addHistoryCount(cTeam);
					}
				}
				printHistoryCount();
			}
		}
	}
	
	
	private void printHistoryCount() {
		for (int i = 0 ; i < mHCount.length ; i++ ) {
			U.scriviStato("COUNT", "Il Player " + mHCount[i][0] + " E' uscito : " + mHCount[i][1] + " Volte");
		}
	}
	/**
	 * Matches case-insensitively and updates only the first matching entry; unknown names are
	 * ignored.
	 */
	private void addHistoryCount(String team) {
		U.scriviStato("ADD", "Aggiungo 1 a : " + team);
		int i = 0;
		while (i < mHCount.length ) {
			if (mHCount[i][0].equalsIgnoreCase(team)) {
				// Accede al contenuto
				int sum = Integer.parseInt(mHCount[i][1]);
				U.scriviStato("ADD", team + " AVEVA : " + sum);
				// Lo incrementa
				sum++;		
				mHCount[i][1] = String.valueOf(sum);
				U.scriviStato("ADD", team + " ORA HA : " + sum);
				// Esce
				break;
			} else {
				i++;
			}
		}
	}
	
	private void subHistoryCount(String team) {
		U.scriviStato("ADD", "Tolgo 1 a : " + team);
		int i = 0;
		while (i < mHCount.length ) {
			if (mHCount[i][0].equalsIgnoreCase(team)) {
				// Accede al contenuto
				int sum = Integer.parseInt(mHCount[i][1]);
				U.scriviStato("ADD", team + " AVEVA : " + sum);
				// Lo decrementa
				if (sum > 0) {
					// The count never goes below zero, so undoing a count that was never added
					// leaves it at zero.
					sum--;
				}
				mHCount[i][1] = String.valueOf(sum);
				U.scriviStato("ADD", team + " ORA HA : " + sum);
				// Esce
				break;
			} else {
				i++;
			}
		}
	}
	
	
	/**
	 * A name with count zero, or one not in the table, is lowest. Otherwise, any lower-counted
	 * name not yet placed in mGenerated makes this false. An unparsable count is treated as
	 * lowest.
	 */
	private boolean isItTheLowestInHistory(String player) {
		boolean result = false;
		int currentC = 0;
		U.scriviStato("COUNT", "Verifico Player : " + player);
		try {
			// Ricerca il player
			for (int i = 0 ; i < mHCount.length ; i++ ) {
				if (mHCount[i][0].equalsIgnoreCase(player)) {
					currentC = Integer.parseInt(mHCount[i][1]);
					break;
				}
			}
			// con conteggio a zero è sempre il più basso
			if (currentC != 0) {
				// Cerca se ci sono player con più basso numero
				for (int i = 0 ; i < mHCount.length ; i++ ) {
					int actualC = Integer.parseInt(mHCount[i][1]);
					if (actualC < currentC) {
						// Esclude ciò che è stato generato
						if (!alreadyGenerated(mHCount[i][0])) {
							U.scriviStato("COUNT", "NON \u00e8 il pi\u00f9 basso");
							U.scriviStato("COUNT", "Il Player : " + mHCount[i][0] + " \u00e8 pi\u00f9 basso");
							return result;
						}
					}
				}
				U.scriviStato("COUNT", "E' il pi\u00f9 basso");
				result = true;
				return result;
			} else {
				U.scriviStato("COUNT", "E' il pi\u00f9 basso");
				result = true;
				return result;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = true;
			return result;
		}
		
	}
	
	/**
	 * Same rule, but compared only against remaining. The table lookup ignores case, while
	 * remaining.contains does not.
	 */
	private boolean isItTheLowestInRemainingHistory(String player, ArrayList<String> remaining) {
		boolean result = false;
		int currentC = 0;
		U.scriviStato("COUNT", "Verifico Player : " + player);
		try {
			// Ricerca il player
			for (int i = 0 ; i < mHCount.length ; i++ ) {
				if (mHCount[i][0].equalsIgnoreCase(player)) {
					currentC = Integer.parseInt(mHCount[i][1]);
					break;
				}
			}
			// con conteggio a zero è sempre il più basso
			if (currentC != 0) {
				// Cerca se ci sono player con un numero più basso
				for (int i = 0 ; i < mHCount.length ; i++ ) {
					int actualC = Integer.parseInt(mHCount[i][1]);
					if (actualC < currentC) {
						// Deve essere preso in considerazione solo ciò che deve essere ancora assegnato 
						if (remaining.contains(mHCount[i][0])) {
							// Se sono stati trovati player con numero più basso loro dovranno essere usati
							U.scriviStato("COUNT", "NON \u00e8 il pi\u00f9 basso");
							U.scriviStato("COUNT", "Il Player : " + mHCount[i][0] + " \u00e8 pi\u00f9 basso");
							return result;
						}
					}
				}
				U.scriviStato("COUNT", "E' il pi\u00f9 basso");
				result = true;
				return result;
			} else {
				U.scriviStato("COUNT", "E' il pi\u00f9 basso");
				result = true;
				return result;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = true;
			return result;
		}
		
	}
	
	/**
	 * Removes list's names from data, changing the caller's list. Position by position, it tries
	 * the lowest-counted remaining name and returns the first row that passes checkHistory;
	 * otherwise it restores the name and moves on. Only one position is replaced, and null means
	 * no single replacement works. The returned row's counts are not added here.
	 */
	public ArrayList<String> getNextLow(ArrayList<String> data, ArrayList<String> list) {
		
		// rimuove i player che erano stati eliminati
		for (String actual : list) {
			data.remove(actual);
		}
			
		// Crea una lista nuova
		ArrayList<String> Lista = new ArrayList<String>(list);
		// Cicla ogni giocatore della lista
		for (String cList : list) {
			// recupera l'indice del giocatore in lista
			int cIndex = list.indexOf(cList);
			// Crea una serie disponibile di giocatori 
			ArrayList<String> lData = new ArrayList<String>(data);
			// Cicla la lista disponibile fino ad assegnare il più basso o esaurire
			do {
				for (String cData : lData) {
					// Controlla se è il più basso in lista
					if (isItTheLowestInRemainingHistory(cData, lData)) {
						// Lo inserisce nella nuova lista
						Lista.set(cIndex, cData);
						// Controlla se le possibili combinazioni sono eseguibili
						if (checkHistory(Lista)) {
							// Se sono eseguibili
							return Lista;
						} else {
							// Altrimenti rimuove e cerca un altro
							lData.remove(cData);
							// The rejected candidate is dropped and the scan restarts on the
							// shorter list, so the loop ends when lData is empty.
							break;
						}
					}
				}
			} while (!lData.isEmpty());
			// non esistono combinazioni eseguibili, re imposta la riga originale
			Lista.set(cIndex, cList);
		}
		// Esaurite le possibilità di creare una riga
		return null;
	}
	
    /**
     * Compares case-insensitively and skips the null cells of rows not yet filled.
     */
    private boolean alreadyGenerated(String player) {
    	// Cicla la matrice cercando se esiste già il giocatore
    	for ( int r = 0 ;  r < mNTeams ; r++ ) {
    		for ( int c = 0 ; c < mNPlayers ; c++ ) {
    			if (mGenerated[r][c] != null) {
    				String test = mGenerated[r][c].toString();
    				if (test.equalsIgnoreCase(player)) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
	}
	
	/**
	 * A history file whose first line has a different number of names, or has no lines, is
	 * deleted, so changing team size discards all history.
	 */
	private boolean isHistoryPresent(int nActual) {
		
		if (nActual == numHistory()) {
			return true;
		} else {
			// Cancella il file di history se il numero di giocatori e' cambiato
			mData.deleteFile("players_history.txt");
			return false;
		}
	}
	/**
	 * Returns the number of names on the first line, or 0 when there are no lines or reading
	 * throws.
	 */
	private int numHistory() {
		try {
			ArrayList<String> mHPlayers = new ArrayList<String>();
			mHPlayers = mData.readAFile("players_history.txt");
			// Verifica la dimensione dei giocatori nel primo elemento del file
			if (!mHPlayers.isEmpty()) {
				// elabora la prima riga
				String mAppo = mHPlayers.get(0).toString();
				// Spezza i dati
				String [] result = mAppo.split("\\|");
				return result.length;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	// Controllo storico
	private boolean neverUsed(ArrayList<String> data) {
		// Returns false when some history line contains every name of data, in any order, compared
		// case-sensitively. History lines plus rows made in this run (totCreated / mNPlayers) are
		// checked against mMax. For example, 6 players in teams of 3 gives mMax 20, and 18 lines
		// plus 6 placed names makes 20. Then checking is turned off for this instance and true is
		// returned.
		boolean result		=	false;
		boolean mUsed 		= 	true;
		// legge lo storico presente
		ArrayList<String> mHPlayers = new ArrayList<String>();
		mHPlayers = mData.readAFile("players_history.txt");
		// Se non c'è storico ignora tutto
		if (!mHPlayers.isEmpty()) {
			// controllo se ha raggiunto il massimo di possibili combinazioni
			if ((mHPlayers.size() + totCreated / mNPlayers) < mMax) {
				// Controlla ogni riga
				for (String s : mHPlayers ) {
					// Trasforma la riga in array di stringhe
					String[] mRiga = s.split("\\|");
					// Trasforma l'array in lista
					ArrayList<String> mStorico = new ArrayList<String>(Arrays.asList(mRiga));
						// Cicla tutti i giocatori della riga
						for (String cTeam : data) {
							// Controlla il giocatore
							if (mStorico.contains(cTeam)) {
								// Trovata possibile corrispondenza, passa al prossimo
								mUsed = true;
							} else {
								// Esce appena trovata una non corrispondenza
								mUsed = false;
								break;
							}
						}
						// Verifica
						if (mUsed) {
							U.scriviStato("STORICO", "Teams gi\u00e0 uscito");
							return result;
						}
				}
				U.scriviStato("STORICO", "Teams Libero");
				result = true;
			} else {
				// Ha raggiunto il numero massimo di possibilità
				mCheckHistory = false;
				result = true;
			}
			
		} else {
			result = true;
		}
		return result;
		
	}
	
	// Salva l'elenco dei giocatori sullo storico
	private void saveHistory(ArrayList<String> data) {
		// Appende la riga al file
		
		String toSave = "";
		// A name containing "|" would be read back as two names.
		for(String content : data ) {
			if (!toSave.isEmpty()) {
				toSave = toSave + "|" + content;
			} else {
				toSave = content;
			}
		}
		// Salva lo storico
		mData.updateAFile(toSave, "players_history.txt");
		
	}
	
	// Determina quante combinazioni possibili posso ottenere
	private int maxCombo() {
		// Computes n!/(k!(n-k)!) capped at Integer.MAX_VALUE; for example, 10 players in teams of
		// 5 gives 252. If k exceeds n, factorial returns zero, the division throws, and the result
		// is 0.
		int max;
		try {
			// Applica la formula per determinare il numero di combinazioni
			max = factorial(mPlayers.size()).divide( factorial(mNPlayers).multiply(factorial( mPlayers.size() - mNPlayers )) )
					.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			max = 0;
		}
		return max;
	}
	
	/**
	 * A negative n gives zero rather than a factorial; n of 0 gives 1.
	 */
	private BigInteger factorial(int n) {
		BigInteger fact = BigInteger.ONE; // this  will be the result
		if (n >= 0) {
			for ( int i = 1 ; i <=n ; i++ ) {
				fact = fact.multiply(BigInteger.valueOf(i));
			}
			return fact;
		} else {
			return BigInteger.ZERO;
		}
	}
	
}
