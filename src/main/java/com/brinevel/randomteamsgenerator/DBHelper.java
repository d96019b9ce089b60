package com.brinevel.randomteamsgenerator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One helper for every table in rtg.db. Methods get the database from getReadableDatabase or
 * getWritableDatabase on each call and never close it. Methods that return a Cursor leave it open,
 * so the caller must close it. Methods that return a value close their own cursor on both
 * branches.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
	 * onUpgrade must then bring every older case up to the new schema.
	 */
	private static final int DATABASE_VERSION = 8;
	
	private HashMap hp;
	
	Context mContext;
   
	   public static final String DATABASE_NAME = "rtg.db";
	   
	   /**
	    * onCreate and onUpgrade spell the column names as literals rather than through these
	    * constants. A constant's value must stay equal to the name in that DDL, misspellings
	    * included, or lookups by getColumnIndex stop matching.
	    */
	   public static final String TEAMS_TABLE_NAME = "teams";
	   public static final String TEAMS_COLUMN_ID = "id";
	   public static final String TEAMS_COLUMN_NAME = "name";
	   public static final String TEAMS_COLUMN_RATING = "rating";
	   
	   public static final String PLAYERS_TABLE_NAME = "players";
	   public static final String PLAYERS_COLUMN_ID = "id";
	   public static final String PLAYERS_COLUMN_NAME = "name";
	   
	   public static final String TEMPTEAMS_TABLE_NAME = "temp_teams";
	   public static final String TEMPTEAMS_COLUMN_ID = "id";
	   public static final String TEMPTEAMS_COLUMN_NAME = "name";
	   public static final String TEMPTEAMS_COLUMN_RATING = "rating";
	   
	   public static final String TOURNAMENT_TABLE_NAME = "tournament";
	   public static final String TOURNAMENT_COLUMN_ID = "id";
	   public static final String TOURNAMENT_COLUMN_NAME = "torunament_name";
	   public static final String TOURNAMENT_COLUMN_DATE = "data";
	   public static final String TOURNAMENT_LAST_USED = "last";
	   
	   public static final String RESULTS_TABLE_NAME = "results";
	   public static final String RESULTS_COLUMN_ID = "id";
	   public static final String RESULTS_COLUMN_TORUNAMENT_ID = "t_id";
	   public static final String RESULTS_COLUMN_TEAMAID = "teama_id";
	   public static final String RESULTS_COLUMN_TEAMA_NAME = "teama_name";
	   public static final String RESULTS_COLUMN_TEAMBID = "teamb_id";
	   public static final String RESULTS_COLUMN_TEAMB_NAME = "teamb_name";
	   public static final String RESULTS_COLUMN_SCOREA = "score_a";
	   public static final String RESULTS_COLUMN_SCOREB = "score_b";
	   public static final String RESULTS_COLUMN_TIEBREAK = "tiebreak";
	   
	   public static final String PLAYEDTEAM_TABLE_NAME = "played_team";
	   public static final String PLAYEDTEAM_COLUMN_ID = "id";
	   public static final String PLAYEDTEAM_TEAM_ID = "id_team";
	   public static final String PLAYEDTEAM_PLAYER_NAME = "player_name";
	   public static final String PLAYEDTEAM_TEAM_NAME = "team_name";
	   
	   public static final String RANKING_TABLE_NAME = "ranking";
	   public static final String RANKING_COLUMN_ID = "id";
	   public static final String RANKING_COLUMN_PLAYER = "player";
	   public static final String RANKING_COLUMN_POINTS = "points";
	   public static final String RANKING_COLUMN_PLAYED = "matches";
	   public static final String RANKING_COLUMN_WON = "won";
	   public static final String RANKING_COLUMN_DRAW = "draw";
	   public static final String RANKING_COLUMN_LOST = "lost";
	   public static final String RANKING_COLUMN_GF = "gf";
	   public static final String RANKING_COLUMN_GS = "gs";
	   public static final String RANKING_COLUMN_DR = "dr";
	   
	   public static final String FIFA_TABLE_NAME = "fifa";
	   public static final String FIFA_COLUMN_ID = "id";
	   public static final String FIFA_COLUMN_CONTINENTE = "continent";
	   public static final String FIFA_COLUMN_STATE = "state";
	   public static final String FIFA_COLUMN_LEGA = "lega";
	   public static final String FIFA_COLUMN_TEAM = "name";
	   public static final String FIFA_COLUMN_RATING = "rating";
	   public static final String FIFA_COLUMN_LOGO = "logo";
	   public static final String FIFA_COLUMN_ATT = "att";
	   public static final String FIFA_COLUMN_CEN = "cen";
	   public static final String FIFA_COLUMN_DIF = "dif";
	   
	   public static final String LAST_TABLE_NAME = "lastused";
	   public static final String LAST_COLUMN_ID = "id";
	   public static final String LAST_COLUMN_CONTINENTE = "continent";
	   public static final String LAST_COLUMN_STATE = "state";
	   public static final String LAST_COLUMN_LEGA = "lega";
	   
	   public static final String DAY_TABLE_NAME = "days";
	   public static final String DAY_COLUMN_ID = "id";
	   public static final String DAY_COLUMN_GIVENAME = "name";
	   public static final String DAY_COLUMN_DAY = "day";
	   public static final String DAY_COLUMN_WAY = "way";
	   public static final String DAY_COLUMN_TEAMA = "teama";
	   public static final String DAY_COLUMN_TEAMB = "teamb";
	   public static final String DAY_COLUMN_SCOREA = "scorea";
	   public static final String DAY_COLUMN_SCOREB = "scoreb";
	   public static final String DAY_COLUMN_PLAYED = "played";
	   public static final String DAY_COLUMN_BALILLA = "balilla";
	   
	   public static final String LASTDAY_TABLE_NAME = "lastdays";
	   public static final String LASTDAY_COLUMN_ID = "id";
	   public static final String LASTDAY_COLUMN_GIVENAME = "name";
	   public static final String LASTDAY_COLUMN_DAY = "day";
	   
	   public static final String CHAMP_SCORE_TABLE_NAME = "champ_score";
	   public static final String CHAMP_SCORE_ID = "id";
	   public static final String CHAMP_SCORE_GIVENAME = "name";
	   public static final String CHAMP_SCORE_WIN = "score_win";
	   public static final String CHAMP_SCORE_DRAW = "score_draw";
	   public static final String CHAMP_SCORE_LOSE = "score_lose";
	   public static final String CHAMP_SCORE_TIE_WIN = "score_tie_win";
	   public static final String CHAMP_SCORE_TIE_DRAW = "score_tie_draw";
	   public static final String CHAMP_SCORE_TIE_LOSE = "score_tie_lose";
	   

	   public DBHelper(Context context) {
	      super(context, DATABASE_NAME , null, DATABASE_VERSION);
	      

	   }

	   @Override
	   public void onCreate(SQLiteDatabase db) {
		   // Crea tabella teams
		   db.execSQL(
				   "create table " + TEAMS_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT, name text,rating real)"
				   );
		   // Crea tabella players
		   db.execSQL(
				   "create table " + PLAYERS_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT, name text)"
				   );
		   // Crea tabella temp teams
		   db.execSQL(
				   "create table " + TEMPTEAMS_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT, name text,rating real)"
				   );
		   // Crea tabella per i tornei
		   db.execSQL(
				   "create table " + TOURNAMENT_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT, torunament_name text,data date, last integer)"
				   );
		   // Crea tabella per i risultati dei tornei
		   db.execSQL(
				   "create table " + RESULTS_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " t_id integer,"
				   + " teama_id integer, teama_name text,"
				   + " teamb_id integer, teamb_name text,"
				   + " score_a integer, score_b integer, tiebreak integer default 0)"
				   );
		   
		   db.execSQL(
				   "create table " + PLAYEDTEAM_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + "id_team integer, team_name text, player_name text)"
				   );
		   
		   db.execSQL(
				   "create table " + RANKING_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " player text, points integer, matches integer,"
				   + " won integer, draw integer, lost integer,"
				   + " gf integer, gs integer,"
				   + " dr integer)"
				   );
		   
		   db.execSQL(
				   "create table " + FIFA_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " continent text,"
				   + " state text,"
				   + " lega text,"
				   + " name text,"
				   + " rating float default 0,"
				   + " logo text,"
				   + " att integer default 0,"
				   + " cen integer default 0,"
				   + " dif integer default 0"
				   + ")"
				   );
		   
		   db.execSQL(
				   "create table " + LAST_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " continent text,"
				   + " state text,"
				   + " lega text)"
				   );
		   
		   db.execSQL(
				   "create table " + DAY_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " name text, day integer, way text,"
				   + " teama text, teamb text,"
				   + " scorea integer, scoreb integer,"
				   + " played integer default 0,"
				   + "balilla integer default 0)"
				   );
		   
		   db.execSQL(
				   "create table " + LASTDAY_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " name text,"
				   + " day integer)"
				   );
		   
		   db.execSQL(
				   "create table " + CHAMP_SCORE_TABLE_NAME +
				   "(id integer primary key AUTOINCREMENT,"
				   + " name text,"
				   + " score_win integer default 0,"
				   + " score_draw integer default 0,"
				   + " score_lose integer default 0,"
				   + " score_tie_win integer default 0,"
				   + " score_tie_draw integer default 0,"
				   + " score_tie_lose integer default 0"
				   + ")"
				   );
		   
		   
	   }

	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		   
		   // Only oldVersion picks a branch, and every branch ends in break, so each case must
		   // hold every change from that version up to DATABASE_VERSION by itself. A later schema
		   // change has to be added to each case, not just to a new one.
		   switch (oldVersion) {
		   
		   // From version 1, days, lastdays and champ_score do not exist yet. days is therefore
		   // created here already with balilla, and no ALTER on days is needed.
		   case 1:
			   db.execSQL("ALTER TABLE " + FIFA_TABLE_NAME + " ADD COLUMN " + FIFA_COLUMN_LOGO + " text default null");
			   db.execSQL("ALTER TABLE " + FIFA_TABLE_NAME + " ADD COLUMN " + FIFA_COLUMN_ATT + " integer default 0");
			   db.execSQL("ALTER TABLE " + FIFA_TABLE_NAME + " ADD COLUMN " + FIFA_COLUMN_CEN + " integer default 0");
			   db.execSQL("ALTER TABLE " + FIFA_TABLE_NAME + " ADD COLUMN " + FIFA_COLUMN_DIF + " integer default 0");
			   // Crea tabella delle giornate
			   db.execSQL(
					   "create table " + DAY_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text, day integer, way text,"
					   + " teama text, teamb text,"
					   + " scorea integer, scoreb integer,"
					   + " played integer default 0,"
					   + " balilla integer default 0)"
					   );
			   // Crea tabella dell'ultima giornata usata
			   db.execSQL(
					   "create table " + LASTDAY_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text,"
					   + " day integer)"
					   );
			   
			   // Crea tabella dei punteggi dei campionati
			   db.execSQL(
					   "create table " + CHAMP_SCORE_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text,"
					   + " score_win integer default 0,"
					   + " score_draw integer default 0,"
					   + " score_lose integer default 0,"
					   + " score_tie_win integer default 0,"
					   + " score_tie_draw integer default 0,"
					   + " score_tie_lose integer default 0"
					   + ")"
					   );
			   
			   // Aggiunge il campo per la partita extra (rigori, supplementari)
			   db.execSQL("ALTER TABLE " + RESULTS_TABLE_NAME + " ADD COLUMN " + RESULTS_COLUMN_TIEBREAK + " integer default 0");
			   
			   break;
			   
		   // At version 3, days exists without balilla while champ_score and tiebreak are still
		   // missing. SQLite fills existing rows with each new column's default, so old days rows
		   // read balilla 0 and old results rows read tiebreak 0.
		   case 3:
			   
			   // Aggiunge il campo balilla
			   db.execSQL("ALTER TABLE " + DAY_TABLE_NAME + " ADD COLUMN " + DAY_COLUMN_BALILLA + " integer default 0");
			   
			   // Crea tabella dei punteggi dei campionati
			   db.execSQL(
					   "create table " + CHAMP_SCORE_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text,"
					   + " score_win integer default 0,"
					   + " score_draw integer default 0,"
					   + " score_lose integer default 0,"
					   + " score_tie_win integer default 0,"
					   + " score_tie_draw integer default 0,"
					   + " score_tie_lose integer default 0"
					   + ")"
					   );
			   
			   // Aggiunge il campo per la partita extra (rigori, supplementari)
			   db.execSQL("ALTER TABLE " + RESULTS_TABLE_NAME + " ADD COLUMN " + RESULTS_COLUMN_TIEBREAK + " integer default 0");
			   
			   break;
			   
		   case 4:
			   
			   // Aggiunge il campo balilla
			   db.execSQL("ALTER TABLE " + DAY_TABLE_NAME + " ADD COLUMN " + DAY_COLUMN_BALILLA + " integer default 0");
			   
			   // Crea tabella dei punteggi dei campionati
			   db.execSQL(
					   "create table " + CHAMP_SCORE_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text,"
					   + " score_win integer default 0,"
					   + " score_draw integer default 0,"
					   + " score_lose integer default 0,"
					   + " score_tie_win integer default 0,"
					   + " score_tie_draw integer default 0,"
					   + " score_tie_lose integer default 0"
					   + ")"
					   );
			   
			   // Aggiunge il campo per la partita extra (rigori, supplementari)
			   db.execSQL("ALTER TABLE " + RESULTS_TABLE_NAME + " ADD COLUMN " + RESULTS_COLUMN_TIEBREAK + " integer default 0");
			   
			   break;
			   
		   // Versions 5 to 7 already have balilla in days, so only champ_score and the results
		   // tiebreak column are added.
		   case 5:
		   case 6:
		   case 7:
			   
			   // Crea tabella dei punteggi dei campionati
			   db.execSQL(
					   "create table " + CHAMP_SCORE_TABLE_NAME +
					   "(id integer primary key AUTOINCREMENT,"
					   + " name text,"
					   + " score_win integer default 0,"
					   + " score_draw integer default 0,"
					   + " score_lose integer default 0,"
					   + " score_tie_win integer default 0,"
					   + " score_tie_draw integer default 0,"
					   + " score_tie_lose integer default 0"
					   + ")"
					   );
			   
			   // Aggiunge il campo per la partita extra (rigori, supplementari)
			   db.execSQL("ALTER TABLE " + RESULTS_TABLE_NAME + " ADD COLUMN " + RESULTS_COLUMN_TIEBREAK + " integer default 0");
			   
			   break;
			   
			default:
				break;
		   
		   }
		   
	   }
	   
	   /**************************************************************
	    ****************** UTILITY DATABASE **************************
	    **************************************************************
	    */
	    
	   /**
	    * Restituisce il numero di record presenti in una tabella
	    * @param table tabella interessata
	    * @return il numero di record
	    */
	   public int numberOfRows(String table){
	      // queryNumEntries returns a long, cast here to int.
	      SQLiteDatabase db = this.getReadableDatabase();
	      int numRows = (int) DatabaseUtils.queryNumEntries(db, table);
	      return numRows;
	   }
	   
	   /**
	    * Restituisce il record con l'id indicato nella tabella 
	    * @param table tabella interessata
	    * @param id l'id del record che si vuole estrarre
	    * @return il cursore con il record
	    */
	   public Cursor getData(String table,int id){
	      SQLiteDatabase db = this.getReadableDatabase();
	      // table and id are written into the SQL text directly, so table must be one of the table
	      // name constants. Every table here has an id column. The cursor is returned open.
	      Cursor res =  db.rawQuery( "select * from "+table+" where id="+id, null );
	      return res;
	   }
	   
	   public Cursor getAllData(String table){
		      SQLiteDatabase db = this.getReadableDatabase();
		      // Returns an open cursor over the whole table; the caller closes it.
		      Cursor res =  db.rawQuery( "select * from " + table, null );
		      return res;
	   }
	   
	   /**
	    * Cancella il record all'interno di una tabella
	    * @param table tabella interessata
	    * @param id id del record da cancellare
	    */
	   public void deleteRecord(String table,Integer id){
		   // Every table keys its rows by a column named id, so this works for any of them. A null
		   // id throws NullPointerException when unboxed.
		   SQLiteDatabase db = this.getWritableDatabase();
		   db.delete(table,
	                  "id = ? ",
	                  new String[] { Integer.toString(id) });
		   
	   }
	   
	   /**
	    * Cancella tutti i record all'interno di una tabella
	    * @param table tabella interessata
	    */
	   public void deleteAllrecords(String table){
		   SQLiteDatabase db = this.getWritableDatabase();
		   // A null where clause deletes every row while keeping the table.
		   db.delete(table,
	                  null,
	                  null);
		   
	   }
	   
	   /**************************************************************
	    ********** GESTIONE TABELLA TEAMS ****************************
	    **************************************************************
	    */
	    
	   public boolean insertTeam  (String name, float rating)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put(TEAMS_COLUMN_NAME, name);
	      contentValues.put(TEAMS_COLUMN_RATING, rating);
	      // Returns true whatever db.insert reports; a failed insert is not signalled to the
	      // caller.
	      db.insert(TEAMS_TABLE_NAME, null, contentValues);
	      return true;
	   }
	   
	   /**
	    * Restituisce il valore dell' id per una determinata squadra della tabella FIFA
	    * @param ts nome della squadra
	    * @return l'id se trovato, 0 altrimenti
	    */
	   public int getTeamId(String ts){
		   
		   String s = ts;
		   
		   // Doubling each single quote lets the name sit inside the quoted SQL literal; for
		   // example O'Neil becomes O''Neil. ts must not be null, since contains then throws
		   // NullPointerException. This method reads the fifa table, not teams.
		   if (ts.contains("'")) {
			   s = ts.replaceAll("'", "''");
		   } 
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myID = 0;
		   
		   // COLLATE NOCASE folds only ASCII letters, so names differing only in the case of
		   // accented letters do not match. With several matching rows, the first one returned
		   // wins.
		   String query = "select " + FIFA_COLUMN_ID 
				   + " from " + FIFA_TABLE_NAME 
				   + " where "+FIFA_COLUMN_TEAM+" ='" + s + "'  COLLATE NOCASE";
		   
	      Cursor res =  db.rawQuery(query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(FIFA_COLUMN_ID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = 0; 
	      }
	      
		  // AUTOINCREMENT ids start at 1, so 0 never names a real row and means not found.
		  return myID;
	   }
	   
	   /**
	    * Restituisce il valore rating per una determinata squadra della tabella FIFA
	    * @param team nome della squadra
	    * @return il rating se trovato, 0 altrimenti
	    */
	   public float getTeamRating(String team){
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   float myRating = 0;
		   
		   String s = team;
		   
		   if (team.contains("'")) {
			   s = team.replaceAll("'", "''");
		   } 
		   
		   
		   // Reads the rating from the fifa table, not teams. 0 is returned both for a missing
		   // team and for a team stored with rating 0.
		   String query = "select * from " 
				   + FIFA_TABLE_NAME + " where " 
				   + FIFA_COLUMN_TEAM + " = '" + s + "'  COLLATE NOCASE";
		   
	      Cursor res =  db.rawQuery(query, null );
	      if (res.moveToFirst()) {
	    	  
	    	  myRating = res.getFloat(res.getColumnIndex(FIFA_COLUMN_RATING));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myRating = 0;
	      }
	      
		  return myRating;
	   }
	   
	   /**
	    * Aggiorna un record all'interno della tabella TEAMS
	    */
	   public boolean updateTeam (Integer id, String name, float rating)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put(TEAMS_COLUMN_NAME, name);
	      contentValues.put(TEAMS_COLUMN_RATING, rating);
	      // Rewrites both name and rating of the row with this id. An unknown id changes nothing
	      // and still returns true.
	      db.update(TEAMS_TABLE_NAME, contentValues, TEAMS_COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
	      return true;
	   }
	   
	   
	   /**
	    * Restituisce la lista di tutte le squadre del DB
	    * @return L'arraylist con tutte le squadre contenute nella tabella TEAMS
	    */
	   public  ArrayList<String> getAllTeams()
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      Cursor res =  db.rawQuery( "select * from " + TEAMS_TABLE_NAME, null );
	      // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
	      // not run and the list is empty.
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(TEAMS_COLUMN_NAME)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**************************************************************
	    ********** GESTIONE TABELLA TEMP_TEAMS ***********************
	    **************************************************************
	    */
	    
	   public boolean insertTempTeam  (String name, float rating)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put(TEMPTEAMS_COLUMN_NAME, name);
	      contentValues.put(TEMPTEAMS_COLUMN_RATING, rating);
	      db.insert(TEMPTEAMS_TABLE_NAME, null, contentValues);
	      return true;
	   }
	   
	   /**
	    * Restituisce il valore dell' id per una determinata squadra temporanea
	    * @param ts nome della squadra
	    * @return l'id se trovato, 0 altrimenti
	    */
	   public int getTempTeamId(String ts){
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myID = 0;
		   
		   String s = ts;
		   
		   if (ts.contains("'")) {
			   s = ts.replaceAll("'", "''");
		   } 
		   
		   // Searches temp_teams, case-insensitively. Returns 0 when absent, which AUTOINCREMENT
		   // never uses as an id.
		   String query = "select " + TEMPTEAMS_COLUMN_ID + " from " 
				   + TEMPTEAMS_TABLE_NAME + " where " 
				   + TEMPTEAMS_COLUMN_NAME + " ='" + s + "'  COLLATE NOCASE";
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(TEMPTEAMS_COLUMN_ID));
	    	  
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = 0; 
	      }
	      
		  return myID;
	   }
	   
	   /**
	    * Restituisce il numero di squadre con rating "rate" nella tabella temp_teams
	    * @param rate rating da cercare
	    * @param tollerance valore di tollerenza per il controllo
	    * @return il numero
	    */
	   public int getTeamsAproxRarting(float rate, float tollerance) {
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myNum = 0;
		   
		   // Counts only ratings exactly equal to one of three values, not a range. Example: rate
		   // 80 and tolerance 0.5 match 79.5, 80 and 80.5, but not 80.2. The floats are written
		   // into the SQL as Java prints them, so 80f appears as 80.0.
		   String query = "select count(*) as sum from " 
				   + TEMPTEAMS_TABLE_NAME + " where (("
				   + TEMPTEAMS_COLUMN_RATING +" = " + rate + ")"
				   + " or (" + TEMPTEAMS_COLUMN_RATING +" = (" + rate + " - " + tollerance + "))"
				   + " or (" + TEMPTEAMS_COLUMN_RATING +" = (" + rate + " + " + tollerance + ")))";
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  
	    	  myNum =  res.getInt(res.getColumnIndex("sum"));
	    	  
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myNum = 0; 
	      }
	      
		  return myNum;

	   }
	   
	   /**************************************************************
	    ********** GESTIONE TABELLA PLAYERS **************************
	    **************************************************************
	    */
	    
	   /**
	    * Inserisce un nuovo giocatore all'interno della tabella players 
	    * @param name nome del giocatore da inserire
	    * @return true se tutto ok
	    */
	   public boolean insertPlayer (String name){
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put(PLAYERS_COLUMN_NAME, name);
		      db.insert(PLAYERS_TABLE_NAME, null, contentValues);
		      return true;
	   }
	   
	   /**
	    * Restituisce il valore dell' id per un determinato giocatore
	    * @param ts nome del giocatore
	    * @return l'id se trovato, 0 altrimenti
	    */
	   public int getPlayerId(String ts){
		   
		   String s = ts;
		   
		   if (ts.contains("'")) {
			   s = ts.replaceAll("'", "''");
		   } 
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myID = 0;
		   // Case-insensitive search with quotes doubled, as in getTeamId. ts must not be null.
		   String query = "select " + PLAYERS_COLUMN_ID + " from " + PLAYERS_TABLE_NAME + " where " + PLAYERS_COLUMN_NAME + " = '" + s + "'  COLLATE NOCASE";
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(PLAYERS_COLUMN_ID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = 0; 
	      }
	      
		  return myID;
	   }
	   
	   /**
	    * Aggiorna un record all'interno della tabella PLAYERS
	    * @param id id del record da aggiornare
	    * @param name nome del giocatore da inserire
	    * @return true se tutto ok
	    */
	   public boolean updatePlayer (Integer id, String name)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put(PLAYERS_COLUMN_NAME, name);
	      // Only the name changes. An unknown id leaves the table untouched and still returns
	      // true.
	      db.update(PLAYERS_TABLE_NAME, contentValues, PLAYERS_COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
	      return true;
	   }
	   
	   
	   
	   /**
	    * Restituisce la lista di tutti i giocatori del DB
	    * @return L'arraylist con tutti i giocatori contenuti nella tabella PLAYERS
	    */
	   public  ArrayList<String> getAllPlayers()
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      Cursor res =  db.rawQuery( "select * from " + PLAYERS_TABLE_NAME, null );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(PLAYERS_COLUMN_NAME)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**************************************************************
	    ********** GESTIONE TABELLA STORYCAMPIONATO ******************
	    **************************************************************
	    */
	    
	   /**
	    * Restituisce il massimo valore di ID_TEAM in modo da crearne uno nuovo da inserire per un giocatore 
	    * @return il valore massimo di id_team + 1
	    */
	   public int getMaxTeamID(){
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myID = 0;
		   
		   // max() with no GROUP BY always yields exactly one row. On an empty table that row
		   // holds NULL, which getInt reads as 0, so the result is 1. The else branch is not
		   // reached. Example: highest id_team 4 gives 5.
		   String query = "select max(" + PLAYEDTEAM_TEAM_ID +") as last from " 
				   + PLAYEDTEAM_TABLE_NAME;
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex("last")) + 1; // aggiunge 1 all'ID da creare
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = 0; 
	      }
	      
		  return myID;
	   }
	   
	   
	   /**
	    * Inserisce una nuova squadra storica per un giocatore
	    * @param team_id id del team della squadra
	    * @param player nome del giocatore
	    * @param team nome della squadra
	    * @return true se tutto ok
	    */
	   public boolean insertPlayedTeam(int team_id, String player, String team) {
		   
		   // Several rows share one id_team, one per player. getMaxTeamID supplies a fresh id for
		   // a new team.
		   SQLiteDatabase db = this.getWritableDatabase();
		   
		   ContentValues contentValues = new ContentValues();
		   
		   contentValues.put(PLAYEDTEAM_TEAM_ID, team_id);
		   contentValues.put(PLAYEDTEAM_PLAYER_NAME, player);
		   contentValues.put(PLAYEDTEAM_TEAM_NAME, team);
		   
		   db.insert(PLAYEDTEAM_TABLE_NAME, null, contentValues);
		   
		   return true;
	   }
	   
	   /**
	    * Restituisce i valori giocatore/squadra in base all'id della squadra storica
	    * @param team_id id della squadra
	    * @return il cursore
	    */
	   public Cursor getPLayersFromTeam(int team_id) {
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   // Returns an open cursor with every player row for this id_team; the caller closes it.
		   String query = "select * from " + PLAYEDTEAM_TABLE_NAME
				   + " where " + PLAYEDTEAM_TEAM_ID + " = " + team_id;
		   
		   Cursor res =  db.rawQuery( query, null );

		  
		   return res;
		   
	   }
	   
	   /**************************************************************
	    ********** GESTIONE TABELLA TOURNAMENT ***********************
	    **************************************************************
	    */
	   
	   public boolean insertTournament(String tournament_name){
		   
		   SQLiteDatabase db = this.getWritableDatabase();
		   
		   // Zero-padded year, month and day make the stored text sort in date order. The date
		   // comes from the device clock in the default time zone.
		   SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		   Date now = new Date();
		   
		   ContentValues contentValues = new ContentValues();
		   contentValues.put(TOURNAMENT_COLUMN_NAME, tournament_name);
		   contentValues.put(TOURNAMENT_COLUMN_DATE, df.format(now));
		   db.insert(TOURNAMENT_TABLE_NAME, null, contentValues);
		   
		   return true;
		   
	   }
	   
	   /**
	    * Restituisce il valore dell'id di un torneo
	    * @param tournament_name nome del torneo da cercare
	    * @return l'id del torneo se trovato, -1 se non c'è
	    */
	   public int getTournamentID(String tournament_name){
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   int myID = -1;
		   
		   String query = "select " + TOURNAMENT_COLUMN_ID 
				   + " from " + TOURNAMENT_TABLE_NAME 
				   + " where "+ TOURNAMENT_COLUMN_NAME +" = ?";
		   
	      // The name is bound and compared exactly, without NOCASE. String.valueOf on a null name
	      // yields the text null, which is what then gets searched.
	      Cursor res =  db.rawQuery( query, new String[] { String.valueOf(tournament_name) } );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(TOURNAMENT_COLUMN_ID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = -1; 
	      }
	      
		  return myID;
	   
	   }
	   
	   /**
	    * Restituisce la lista di tutti i tornei salvati
	    * @return L'arraylist con tutti i nomi delle competizioni all'interno del DB
	    */
	   public  ArrayList<String> getTournaments(){
		   
		   ArrayList<String> array_list = new ArrayList<String>();
		      SQLiteDatabase db = this.getReadableDatabase();
		      Cursor res =  db.rawQuery( "select "+ TOURNAMENT_COLUMN_NAME+" from " + TOURNAMENT_TABLE_NAME, null );
		      res.moveToFirst();
		      
		      while(res.isAfterLast() == false){
	    	  
		         array_list.add(res.getString(res.getColumnIndex(TOURNAMENT_COLUMN_NAME)));
		         
		         res.moveToNext();
		      }
		      
		      res.close();
		      
		      return array_list;
		   
	   }
	   
	   /**
	    * Cancella un torneo dal DB 
	    * @param id l'id del torneo
	    */
	   public void deleteTournament(int id){
		   SQLiteDatabase db = this.getWritableDatabase();
		   db.delete(TOURNAMENT_TABLE_NAME,
	                  TOURNAMENT_COLUMN_ID + " = ? ",
	                  new String[] { Integer.toString(id) });
		   
	   }
	   
	   /**
	    * Cancella i risultati di un torneo
	    * @param id l'id del torneo
	    */
	   public void deleteTournamentResults(int id){
		   SQLiteDatabase db = this.getWritableDatabase();
		   // Deletes every results row whose t_id matches. Call this after the team ids have been
		   // read.
		   db.delete(RESULTS_TABLE_NAME,
	                  RESULTS_COLUMN_TORUNAMENT_ID + " = ? ",
	                  new String[] { Integer.toString(id) });
		   
	   }
	   
	   /**
	    * Restituisce il torneo utilizzato per ultimo
	    * @return il nome dell'ultimo torneo usato
	    */
	   public String getLastTournamentUsed() {
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   // Returns null when no row has last = 1.
		   String myTorunament = null;
		   
		   String query = "select " + TOURNAMENT_COLUMN_NAME + " from " 
				   + TOURNAMENT_TABLE_NAME + " where " 
				   + TOURNAMENT_LAST_USED + " = 1";
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myTorunament =  res.getString(res.getColumnIndex(TOURNAMENT_COLUMN_NAME));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myTorunament = null; 
	      }
	      
		  return myTorunament;
	   }
	   
	   /**
	    * Setta il torneo utilizzato per ultimo
	    */
	   public void setLastTournamentUsed(String toruname) {
		   
		   // Sets the flag on every row with this exact name and clears no other row. Call
		   // setAllToFalseTournament first to keep a single flagged row; with several flagged rows
		   // getLastTournamentUsed returns whichever the query yields first.
		   SQLiteDatabase db = this.getWritableDatabase();
		   
		   ContentValues contentValues = new ContentValues();
		   contentValues.put(TOURNAMENT_LAST_USED, 1);
		   db.update(TOURNAMENT_TABLE_NAME, contentValues, TOURNAMENT_COLUMN_NAME + " = ? ", new String[] { toruname } );
	   }
	   
	   /**
	    * Setta tutti i tornei a false
	    */
	   public void setAllToFalseTournament(){
		   
		   SQLiteDatabase db = this.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		   contentValues.put(TOURNAMENT_LAST_USED, 0);
		   // An empty where clause makes update touch every row in the table.
		   db.update(TOURNAMENT_TABLE_NAME, contentValues, "", null );
		   
	   }
	   
	   
	   /**************************************************************
	    ****************** TABELLA RESULTS ***************************
	    **************************************************************
	    */
	    
	   /**
	    * Aggiunge i risulati di un match
	    * @param t_id id del torneo
	    * @param teama_id id della squadra A
	    * @param teama_name nome della squadra A
	    * @param teamb_id id della squadra B
	    * @param teamb_name nome della squadra B
	    * @param score_a risultato della squadra A
	    * @param score_b risultato della squadra B
	    * @param tiebreak risultato dei tiri di rigore
	    * @return true
	    */
	   public boolean insertResult(int t_id, int teama_id,String teama_name,
	    		  					int teamb_id,String teamb_name,int score_a,int score_b, int tiebreak){
		   
		   SQLiteDatabase db = this.getWritableDatabase();
		   
		   ContentValues contentValues = new ContentValues();
		   contentValues.put(RESULTS_COLUMN_TORUNAMENT_ID, t_id);
		   contentValues.put(RESULTS_COLUMN_TEAMAID, teama_id);
		   contentValues.put(RESULTS_COLUMN_TEAMA_NAME, teama_name);
		   contentValues.put(RESULTS_COLUMN_TEAMBID, teamb_id);
		   contentValues.put(RESULTS_COLUMN_TEAMB_NAME, teamb_name);
		   contentValues.put(RESULTS_COLUMN_SCOREA, score_a);
		   contentValues.put(RESULTS_COLUMN_SCOREB, score_b);
		   // tiebreak is stored as given; the column defaults to 0 when a row is written without
		   // it.
		   contentValues.put(RESULTS_COLUMN_TIEBREAK, tiebreak);
		   db.insert(RESULTS_TABLE_NAME, null, contentValues);
		   
		   return true;
		   
	   }
	   
	   /**
	    * Restituisce i risultati di un torneo
	    * @param tournament_id id del torneo
	    * @return il cursore
	    */
	   public Cursor getTournamentResults(int tournament_id) {
		   
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   // tournament_id is put into the SQL directly. The cursor is returned open.
		   String query = "select * from " + RESULTS_TABLE_NAME
				   + " where " + RESULTS_COLUMN_TORUNAMENT_ID + " = " + tournament_id;
		   
		   Cursor res =  db.rawQuery( query, null );

		  
		   return res;
		   
	   }
	   
	   /**
	    * Restituisce il nome di un torneo dato il suo id
	    * @param id id del torneo da cercare
	    * @return il nome se trovato, "NOTFOUND" altrimenti
	    */
	   public String getTournamentNameByID(int id){
		   
		   SQLiteDatabase db = this.getReadableDatabase();

		   // Returns the sentinel text NOTFOUND, not null, when no tournament has this id.
		   String myTorunament = "NOTFOUND";
		   
		   String query = "select " + TOURNAMENT_COLUMN_NAME + " from " +
				   			TOURNAMENT_TABLE_NAME + " where " 
				   			+ TOURNAMENT_COLUMN_ID + " = " + id;
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myTorunament =  res.getString(res.getColumnIndex(TOURNAMENT_COLUMN_NAME));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myTorunament = "NOTFOUND"; 
	      }
	      
		  return myTorunament;
	   
	   }
	   
	   
	   /**
	    * Restituisce l'id della squadra A di una partita di un torneo
	    * @param match_id id della partita
	    * @return il valore del teama_id se trovato, -1 se non c'è
	    */
	   public int getTeamAID(int match_id){
		   
		   SQLiteDatabase db = this.getReadableDatabase();

		   int myID = -1;
		   
		   // match_id is the results row id. -1 means no such match.
		   String query = "select * from " + RESULTS_TABLE_NAME +
				   			" where " + RESULTS_COLUMN_ID + " = " + match_id;
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(RESULTS_COLUMN_TEAMAID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = -1; 
	      }
	      
		  return myID;
	   
	   }
	   
	   /**
	    * Restituisce l'id della squadra B di una partita di un torneo
	    * @param match_id id della partita
	    * @return il valore del teamb_id se trovato, -1 se non c'è
	    */
	   public int getTeamBID(int match_id){
		   
		   SQLiteDatabase db = this.getReadableDatabase();

		   int myID = -1;
		   
		   // Same lookup as getTeamAID, reading teamb_id instead.
		   String query = "select * from " + RESULTS_TABLE_NAME +
				   			" where " + RESULTS_COLUMN_ID + " = " + match_id;
		   
	      Cursor res =  db.rawQuery( query, null );
	      if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(RESULTS_COLUMN_TEAMBID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = -1; 
	      }
	      
		  return myID;
	   
	   }
	   
	   /**
	    * Restituisce la lista di tutti i giocatori impiegati in una squadra
	    * @param team_id id della squadra
	    * @return L'arraylist con i nomi dei giocatori
	    */
	   public  ArrayList<String> getPlayersWhoPlayed(int team_id){
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      // An unknown team_id gives an empty list.
	      Cursor res =  db.rawQuery( "select " + PLAYEDTEAM_PLAYER_NAME + " from " + PLAYEDTEAM_TABLE_NAME +
	    		  " where " + PLAYEDTEAM_TEAM_ID + " = " + team_id, null );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(PLAYEDTEAM_PLAYER_NAME)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutti i valori team_id di un torneo
	    * @param tournament_id id del torneo
	    * @return L'arraylist con gli id delle squadre A e B di ogni partita del torneo
	    */
	   public ArrayList<String> getDeletedTournamentTeamsID(int tournament_id){
		  
		      // Adds two entries per match, team A then team B, as decimal strings. A team that
		      // played several matches appears once per match. The results rows must still exist
		      // when this runs, so read the ids before deleteTournamentResults.
		      ArrayList<String> array_list = new ArrayList<String>();
		      SQLiteDatabase db = this.getReadableDatabase();
		      Cursor res =  db.rawQuery( "select " + RESULTS_COLUMN_TEAMAID + ", " + RESULTS_COLUMN_TEAMBID + " from " + RESULTS_TABLE_NAME +
		    		  " where " + RESULTS_COLUMN_TORUNAMENT_ID + " = " + tournament_id, null );
		      res.moveToFirst();
		      
		      while(res.isAfterLast() == false){
		    	  
		         array_list.add(String.valueOf(res.getInt(res.getColumnIndex(RESULTS_COLUMN_TEAMAID))));
		         array_list.add(String.valueOf(res.getInt(res.getColumnIndex(RESULTS_COLUMN_TEAMBID))));
		         
		         res.moveToNext();
		      }
		      
		      res.close();
		      
		      return array_list;
	   }
	   
	   /**
	    * Cancella tutti i giocatori abbinati ad una squadra di un torneo che verrà cancellato
	    * @param id id della squadra
	    */
	   public void deleteTeamOfDeletedTournament(Integer id){
		   // Removes every player row with this id_team. id must not be null, because
		   // Integer.toString unboxes it.
		   SQLiteDatabase db = this.getWritableDatabase();
		   db.delete(PLAYEDTEAM_TABLE_NAME,
	                  PLAYEDTEAM_TEAM_ID + " = ? ",
	                  new String[] { Integer.toString(id) });
		   
	   }
	   
	   
	   
	   /**************************************************************
	    ****************** TABELLA RANKING ***************************
	    **************************************************************
	    */
	    
	   /**
	    * Inserisce le posizioni di classifica per i vari giocatori presenti in tutti i tornei 
	    * @param name nome del giocatore
	    * @return true se tutto ok
	   */
	   public boolean insertRanking(String name){
		   
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      
		      // Every counter starts at 0. player is not unique, so a second insert for the same
		      // name adds another row, and later updates by name change both rows.
		      contentValues.put(RANKING_COLUMN_PLAYER, name);
		      contentValues.put(RANKING_COLUMN_POINTS, 0);
		      contentValues.put(RANKING_COLUMN_PLAYED, 0);
		      contentValues.put(RANKING_COLUMN_WON, 0);
		      contentValues.put(RANKING_COLUMN_DRAW, 0);
		      contentValues.put(RANKING_COLUMN_LOST, 0);
		      contentValues.put(RANKING_COLUMN_GF, 0);
		      contentValues.put(RANKING_COLUMN_GS, 0);
		      contentValues.put(RANKING_COLUMN_DR, 0);
		      
		      db.insert(RANKING_TABLE_NAME, null, contentValues);
		      return true;
		   
	   }
	   
	   /**
	    * Aggiorna un valore all'interno di un record (riga) all'interno della tabella RANKING
	    * @param name nome del giocatore
	    * @param column colonna interessata
	    * @param value valore da impostare
	    * @return true se tutto ok
	    */
	   public boolean updateRankingValue(String name, String column, int value){
		   
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      
		      // column becomes a column name in the update, so it must be a RANKING column
		      // constant. Every row with this exact player name is updated. If there is none,
		      // nothing changes and true is still returned.
		      contentValues.put(column, value);
		      db.update(RANKING_TABLE_NAME, contentValues, RANKING_COLUMN_PLAYER + " = ? ", new String[] { name } );
		      return true;
		   
	   }
	   
	   /**
	    * Aggiorna un valore all'interno di un record (riga) all'interno della tabella RANKING
	    * @param name nome del giocatore
	    * @param points nuovo valore di punti
	    * @param matches nuovo valore di partite
	    * @param won nuovo num di partite vinte
	    * @param draw nuovo num di partite pareggiate
	    * @param lost nuovo num di partite perse
	    * @param gf nuovo num di goal fatti
	    * @param gs nuovo num di goal subiti
	    * @param dr nuovo num di differenza reti
	    * @return true se tutto ok
	    */
	   public boolean updatePlayerRanking (String name, int points, int matches,
			   							   int won, int draw, int lost,
			   							   int gf, int gs, int dr){
		   
		      // Replaces all eight counters at once. The caller passes the new totals, not
		      // increments.
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put(RANKING_COLUMN_POINTS, points);
		      contentValues.put(RANKING_COLUMN_PLAYED, matches);
		      contentValues.put(RANKING_COLUMN_WON, won);
		      contentValues.put(RANKING_COLUMN_DRAW, draw);
		      contentValues.put(RANKING_COLUMN_LOST, lost);
		      contentValues.put(RANKING_COLUMN_GF, gf);
		      contentValues.put(RANKING_COLUMN_GS,gs);
		      contentValues.put(RANKING_COLUMN_DR, dr);
		      
		      db.update(RANKING_TABLE_NAME, contentValues, RANKING_COLUMN_PLAYER + " = ? ", new String[] { name } );
		      return true;
		   
	   }
	   
	   public int getRankingValue(String player, String field_to_get){
		      SQLiteDatabase db = this.getReadableDatabase();
		      int myValue = -1;
		      
		      // field_to_get is written into the SQL as a column name, so it must be one of the
		      // RANKING column constants. Returns -1 when the player has no row. The player name
		      // match is exact and case-sensitive.
		      String query = "select " + field_to_get + " from " 
					   + RANKING_TABLE_NAME + " where " 
					   + RANKING_COLUMN_PLAYER + " = ?";
			   
		      Cursor res =  db.rawQuery(query, new String[] { String.valueOf(player) } );
		      // Returns the first matching row's value and closes the cursor on both branches.
		      if (res.moveToFirst()) {
		    	  myValue =  res.getInt(res.getColumnIndex(field_to_get));
		    	  res.close();
		      } else {
		    	  res.close();
		    	  myValue = -1; 
		      }
		      
			  return myValue;
	   }
	   
	   
	   /**
	    * Restituisce i records per un determinato giocatore
	    * @param name nome del giocatore
	    * @return il cursore
	    */
	   public Cursor getPlayerRankingData(String name){
	      SQLiteDatabase db = this.getReadableDatabase();
	      // Exact, case-sensitive player match. The cursor is returned open.
	      Cursor res =  db.rawQuery( "select * from "+RANKING_TABLE_NAME + " where " + RANKING_COLUMN_PLAYER + " = ?", new String[] { name }  );
	      return res;
	   }
	   
	   /**
	    * Restituisce l'id di un giocatore con determinato nome
	    * @param player nome del giocatore
	    * @return l'ID se trovato, -1 altrimenti
	    */
	   public int getRankingPlayerID(String player){
		   
		      SQLiteDatabase db = this.getReadableDatabase();
		      int myValue = -1;
		      
		      String query = "select " + RANKING_COLUMN_ID + " from " 
					   + RANKING_TABLE_NAME + " where " 
					   + RANKING_COLUMN_PLAYER + " = ?";
			   
		      // -1 when the player has no ranking row.
		      Cursor res =  db.rawQuery(query, new String[] { String.valueOf(player) } );
		      if (res.moveToFirst()) {
		    	  myValue =  res.getInt(res.getColumnIndex(RANKING_COLUMN_ID));
		    	  res.close();
		      } else {
		    	  res.close();
		    	  myValue = -1; 
		      }
		      
			  return myValue;
	   }
	   
	   /**
	    * Restituisce tutta la classifica giocatori ordinata
	    * @param table tabella della classifica
	    * @return il cursore
	    */
	   public Cursor getRankingData(String table){
		      SQLiteDatabase db = this.getReadableDatabase();
		      // Standings order: points first, then goal difference, then goals scored, all
		      // descending.
		      Cursor res =  db.rawQuery( "select * from "+table + " order by " + RANKING_COLUMN_POINTS + " DESC , " + RANKING_COLUMN_DR + " DESC, " + RANKING_COLUMN_GF + " DESC",  null );
		      return res;
	   }
	   
	   /**************************************************************
	    *************** TABELLA FIFA *********************************
	    **************************************************************
	    */
	    
	   /**
	    * Inserisce i dati di una squadra del fifa
	    * @param continent nome del continente di provenienza della squadra
	    * @param state nome dello stato di provenienza della squadra
	    * @param lega nome della legue di provenienza della squadra
	    * @param name nome della squadra
	    * @param rating rating della squadra
	    * @param logo path  del logo della squadra
	    * @param att rating dell'attacco
	    * @param cen rating del centrocampo
	    * @param dif rating della difesa
	    * @return true se tutto ok
	   */
	   public boolean insertFIFATeam(String continent, String state,
			   						 String lega, String name, float rating,
			   						 String logo, int att, int cen, int dif){
		   
		      SQLiteDatabase db = this.getWritableDatabase();
		      
		      ContentValues contentValues = new ContentValues();
		      
		      contentValues.put(FIFA_COLUMN_CONTINENTE, continent);
		      contentValues.put(FIFA_COLUMN_STATE, state);
		      contentValues.put(FIFA_COLUMN_LEGA, lega);
		      contentValues.put(FIFA_COLUMN_TEAM, name);
		      contentValues.put(FIFA_COLUMN_RATING, rating);
		      
		      contentValues.put(FIFA_COLUMN_LOGO, logo);
		      contentValues.put(FIFA_COLUMN_ATT, att);
		      contentValues.put(FIFA_COLUMN_CEN, cen);
		      contentValues.put(FIFA_COLUMN_DIF, dif);
		      
		      db.insert(FIFA_TABLE_NAME, null, contentValues);
		      
		      return true;
		      
	   }
	   
	   /**
	    * Restituisce la lista di tutte le squadre del fifa DB
	    * @return L'arraylist con tutte le squadre contenute nella tabella FIFA
	    */
	   public  ArrayList<String> getAllFifaTeams()
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      Cursor res =  db.rawQuery( "select * from " + FIFA_TABLE_NAME, null );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(FIFA_COLUMN_TEAM)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutti i continenti disprenibili in fifa
	    * @return L'arraylist con tutte i continenti
	    */
	   public  ArrayList<String> getFifaContinents()
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      // GROUP BY gives one entry per distinct continent. A NULL continent appears once, as
	      // null.
	      Cursor res =  db.rawQuery( "select " + FIFA_COLUMN_CONTINENTE + " from " + FIFA_TABLE_NAME + " GROUP BY " + FIFA_COLUMN_CONTINENTE
	    		  					, null );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(FIFA_COLUMN_CONTINENTE)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutti gli stati disprenibili in fifa
	    * @param continent nome del continente in cui cercare
	    * @return L'arraylist con tutti gli stati
	    */
	   public  ArrayList<String> getFifaStates(String continent)
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      // Continent is bound and compared case-insensitively. Each state appears once.
	      Cursor res =  db.rawQuery( "select " + FIFA_COLUMN_STATE + " from " + FIFA_TABLE_NAME + " where "
	      							 + FIFA_COLUMN_CONTINENTE + " = ? COLLATE NOCASE"
	      							 + " GROUP BY " + FIFA_COLUMN_STATE
	    		  					, new String[] { String.valueOf(continent) } );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(FIFA_COLUMN_STATE)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutte le leghe disprenibili in fifa
	    * @param state nome dello stato in cui cercare
	    * @return L'arraylist con tutte le leghe
	    */
	   public  ArrayList<String> getFifaLeague(String state)
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      // Filters on state only, so a state name shared by two continents merges their leagues.
	      Cursor res =  db.rawQuery( "select " + FIFA_COLUMN_LEGA + " from " + FIFA_TABLE_NAME
	      							 + " where " + FIFA_COLUMN_STATE + " = ? COLLATE NOCASE"
	      							 + " GROUP BY " + FIFA_COLUMN_LEGA
	    		  					, new String[] { String.valueOf(state) } );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(FIFA_COLUMN_LEGA)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutte le squadre della lista che rientrano nel contienete/stato/lega
	    * @param continent nome continete da cercare
	    * @param state nome dello stato da cercare
	    * @param league nome della lega da cercare
	    * @return L'arraylist con tutte le squadre
	    */
	   public  ArrayList<String> getFifaTeams
	   		(String continent, String state, String league)
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      // All three filters ignore case. Results are sorted by team name.
	      Cursor res =  db.rawQuery( "select " + FIFA_COLUMN_TEAM + " from " + FIFA_TABLE_NAME
	      							 + " where " + FIFA_COLUMN_CONTINENTE + " = ? COLLATE NOCASE and "
	      							 + FIFA_COLUMN_STATE + " = ? COLLATE NOCASE and "
	      							 + FIFA_COLUMN_LEGA + " = ? COLLATE NOCASE"
	      							 + " ORDER BY " + FIFA_COLUMN_TEAM
	      							, new String[] { String.valueOf(continent), String.valueOf(state), String.valueOf(league) } );
	      res.moveToFirst();
	      
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(FIFA_COLUMN_TEAM)));
	         
	         res.moveToNext();
	      }
	      
	      res.close();
	      
	      return array_list;
	   }
	   
	   /**
	    * Restituisce tutti i dati delle squadre fifa di un contienete/stato/lega
	    * @param continent nome continete da cercare
	    * @param state nome dello stato da cercare
	    * @param league nome della lega da cercare
	    * @return il cursore
	    */
	   public  Cursor getFifaTeamsDB
	   		(String continent, String state, String league)
	   {
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      // Same filter and order as getFifaTeams, but with every column. The cursor is returned
	      // open.
	      Cursor res =  db.rawQuery( "select * from " + FIFA_TABLE_NAME
	      							 + " where " + FIFA_COLUMN_CONTINENTE + " = ? COLLATE NOCASE and "
	      							 + FIFA_COLUMN_STATE + " = ? COLLATE NOCASE and "
	      							 + FIFA_COLUMN_LEGA + " = ? COLLATE NOCASE"
	      							 + " ORDER BY " + FIFA_COLUMN_TEAM
	      							, new String[] { String.valueOf(continent), String.valueOf(state), String.valueOf(league) } );
	      
	      return res;
	      
	   }
	   
	   /**
	    * Restituisce i dati di una squadra
	    * @param name nome della squdra da cercare
	    * @return il cursore con i dati
	    */
	   public  Cursor getFifaTeam(String name)
	   {
	      SQLiteDatabase db = this.getReadableDatabase();
	      
	      String myTeam = name;
	      
	      if (name.contains("'")) {
	    	  myTeam = name.replaceAll("'", "''");;
	      }
	      
	      // The name is written into the SQL with quotes doubled. name must not be null. The
	      // cursor is returned open.
	      Cursor res =  db.rawQuery( "select * from " + FIFA_TABLE_NAME
	      							 + " where " + FIFA_COLUMN_TEAM + " = '" + myTeam + "' COLLATE NOCASE"
	      							, null );
	      
	      return res;
	      
	   }
	   
	   /**
	    * Inserisce l'ultimo risultato di ricerca nel fifa DB
	    * @param continent nome continete da cercare
	    * @param state nome dello stato da cercare
	    * @param league nome della lega da cercare
	    * @return true se tutto ok
	    */
	   public boolean insertLastUsed(String continent, String state, String league)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      
	      // Appends a row each time. getLastUsed returns every stored row, and the caller picks
	      // the one it needs.
	      contentValues.put(LAST_COLUMN_CONTINENTE, continent);
	      contentValues.put(LAST_COLUMN_LEGA, league);
	      contentValues.put(LAST_COLUMN_STATE, state);
	      
	      db.insert(LAST_TABLE_NAME, null, contentValues);
	      return true;
	   }
	   
	   /**
	    * Restituisce il cursore con l'ultimo campionato utilizzato
	    * @return il cursore con i dati del campionato
	    */
	   public Cursor getLastUsed(){
		      SQLiteDatabase db = this.getReadableDatabase();
		      // Returns an open cursor over all rows, in no set order.
		      Cursor res =  db.rawQuery( "select * from "+LAST_TABLE_NAME,  null );
		      return res;  
	   }
	   
	   	/**
	      * Restituisce l'id di una squadra del fifa database
	      * @param continent continente di provenienza
	      * @param state stato di provenienza
	      * @param league leaga di provenienza
	      * @param team nome della squdra
	      * @return l'ID della squadra, 0 se non trovata
	      */
	    public int getFifaTeamId(String continent,String state, String league, String team){
	 		   
	 		   String s = team;
	 		   		  
	 		   if (team.contains("'")) {
	 			   s = team.replaceAll("'", "''");
	 		   } 
	 		   
	 		   String c = league;
	 		   if (league.contains("'")) {
	 			   c = league.replaceAll("'", "''");
	 		   } 
	 		   
	 		   SQLiteDatabase db = this.getReadableDatabase();
	 		   
	 		   int myID = 0;
	 		   // Team and league are written into the SQL with quotes doubled, while continent and
	 		   // state are bound. The array passed to rawQuery must list continent then state, the
	 		   // order of the two ? marks in the text.
	 		   String query = "select " + FIFA_COLUMN_ID + " from " + FIFA_TABLE_NAME
	 				   + " where " + FIFA_COLUMN_TEAM + " ='" + s + "'  COLLATE NOCASE"
	 				   + " AND " + FIFA_COLUMN_CONTINENTE + " = ?  COLLATE NOCASE"
	 				   + " AND " + FIFA_COLUMN_LEGA + " ='" + c + "'  COLLATE NOCASE"
	 				   + " AND " + FIFA_COLUMN_STATE + " = ?  COLLATE NOCASE";
	 		   
	 	      Cursor res =  db.rawQuery( query, new String[] { String.valueOf(continent), String.valueOf(state) } );
	 	      if (res.moveToFirst()) {
	 	    	  myID =  res.getInt(res.getColumnIndex(FIFA_COLUMN_ID));
	 	    	  res.close();
	 	      } else {
	 	    	  res.close();
	 	    	  myID = 0; 
	 	      }
	 	      
	 		  return myID;
	 	}
	    
	    /**
	     * Aggiorna un record all'interno della tabella FIFA
	     */
	    public boolean updateFifaTeam (Integer id, String name, float rating)
	    {
	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   ContentValues contentValues = new ContentValues();
	 	   contentValues.put(FIFA_COLUMN_TEAM, name);
	 	   contentValues.put(FIFA_COLUMN_RATING, rating);
	 	   // Changes only name and rating. att, cen, dif and logo keep their values.
	 	   db.update(FIFA_TABLE_NAME, contentValues, " " + FIFA_COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
	 	   return true;
	    }
	    
	    /**
	     * Restituisce il valore del rating per la squadra
	     * @param ts nome della squadra
	     * @return il rating se trovato, 0 altrimenti
	     */
	    public float getFifaTeamRating(String ts){
	 		   
	 		   SQLiteDatabase db = this.getReadableDatabase();
	 		   
	 		   float myRating = 0;
	 		   
	 		   String s = ts;
	 		   
	 		   if (ts.contains("'")) {
	 			   s = ts.replaceAll("'", "''");
	 		   } 
	 		   
	 		   // Same lookup as getTeamRating. 0 means either a missing team or a stored rating of
	 		   // 0.
	 		   String query = "select * from " + FIFA_TABLE_NAME
	 				   + " where " + FIFA_COLUMN_TEAM + " = '" + s + "'  COLLATE NOCASE";
	 		   
	 	      Cursor res =  db.rawQuery( query, null );
	 	      if (res.moveToFirst()) {
	 	    	  
	 	    	  myRating = res.getFloat(res.getColumnIndex(FIFA_COLUMN_RATING));
	 	    	  res.close();
	 	      } else {
	 	    	  res.close();
	 	    	  myRating = 0;
	 	      }
	 	      
	 		  return myRating;
	 	}
	    
	    /*********************
	      * Cancella la squadra di un determinato campionato
	      * @param continent continente della squadra
	      * @param state stato della squadra
	      * @param league lega della squadra
	      * @param team nome della squadra
	      */
	     public void deleteFifaTeam(String continent, String state, String league,String team){

	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   // All four values must match, ignoring case. The array order continent, state, league,
	 	   // team follows the ? marks.
	 	   db.delete(FIFA_TABLE_NAME,
	 	                  FIFA_COLUMN_CONTINENTE + "= ? COLLATE NOCASE and " + FIFA_COLUMN_STATE + " = ? COLLATE NOCASE and " +
	 	                		 FIFA_COLUMN_LEGA + " = ? COLLATE NOCASE and " + FIFA_COLUMN_TEAM + " = ? COLLATE NOCASE",
	 	                  new String[] { continent, state, league, team  });
	 	   
	 	}
	    
	    /**
	     * Cancella i valori di tutte le squadre eccetto quelle del continente indicato
	     * @param continent continente da conservare
	     * @return true
	     */
	    public boolean deleteAllFifaTeamsExceptContinent (String continent){

	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   // Rows whose continent is NULL are kept, because NULL <> ? is not true.
	 	   db.delete(FIFA_TABLE_NAME, FIFA_COLUMN_CONTINENTE + " <> ? COLLATE NOCASE",
		                  new String[] { continent  });
	 	   
	       return true;
	 	}
	  /**************************************************************
	    *************** TABELLA DAYS *********************************
	    **************************************************************
	    */
	    
	    /**
	     * Inserisce una nuova giornata di campionato nella tabella days
	     * @param name nome del campionato
	     * @param day numero del giorno del campionato
	     * @param teama nome della squadra A
	     * @param teamb nome della squadra B
	     * @param way g se di andata, r se di ritorno
	     * @param balilla numero dei tiri di rigore, 0 se da definire
	     * @return true se tutto ok
	     */
	 public boolean insertChampioship (String name, int day, 
			 						String teama, String teamb, String way, int balilla){
		   
		      // played is left at its default 0 and scorea and scoreb stay NULL until
		      // updateChampionshipResult fills them.
		      SQLiteDatabase db = this.getWritableDatabase();
		      
		      ContentValues contentValues = new ContentValues();
		      contentValues.put(DAY_COLUMN_GIVENAME, name);
		      contentValues.put(DAY_COLUMN_DAY, day);
		      contentValues.put(DAY_COLUMN_TEAMA, teama);
		      contentValues.put(DAY_COLUMN_TEAMB, teamb);
		      contentValues.put(DAY_COLUMN_WAY, way);
		      contentValues.put(DAY_COLUMN_BALILLA, balilla);
		      
		      
		      db.insert(DAY_TABLE_NAME, null, contentValues);
		      return true;
		   
	}
	
	 /**
	  * Restituisce tutti i valori di un determinato giorno 
	  * @param name nome del campionato
	  * @param day giorno desiderato
	  * @return il cursore
	  */
	 public Cursor getChampionshipData(String name, int day){   
		 
		 	SQLiteDatabase db = this.getReadableDatabase();
		    // day is put into the SQL directly, while the name is bound.
		    Cursor res =  db.rawQuery( "select * from "+DAY_TABLE_NAME 
		    						   + " where " + DAY_COLUMN_GIVENAME + " = ? COLLATE NOCASE"
		    						   + " AND " + DAY_COLUMN_DAY + " = " + day 
		    						   + " ORDER BY " + DAY_COLUMN_DAY, new String[] { name }  );
		    return res;
		 
	 }
	 
	 /**
	  * Restituisce le partite giocate di un campionato
	  * @param name nome del campionato
	  * @return il cursore
	  */
	 public Cursor getAllChampionshipData(String name){   
		 
		 	SQLiteDatabase db = this.getReadableDatabase();
		    // Only matches with played = 1 are returned; scheduled matches are left out.
		    Cursor res =  db.rawQuery( "select * from "+DAY_TABLE_NAME 
		    						   + " where " + DAY_COLUMN_GIVENAME + " = ? COLLATE NOCASE"
		    						   + " AND " + DAY_COLUMN_PLAYED + " = 1 ", new String[] { name }  );
		    return res;
		 
	 }
	 
	 /**
	  * Restituisce tutti i campionati
	  * @return l'Arraylist con tutti i campionati disponibili
	  */
	 public  ArrayList<String> getChampionships(){
		 
		   ArrayList<String> array_list = new ArrayList<String>();
		      SQLiteDatabase db = this.getReadableDatabase();
		      // GROUP BY uses the default binary collation, so names differing only in case are
		      // listed separately even though the lookups by name ignore case.
		      Cursor res =  db.rawQuery( "select "+DAY_COLUMN_GIVENAME+" from " + DAY_TABLE_NAME + " GROUP BY " + DAY_COLUMN_GIVENAME, null );
		      res.moveToFirst();
		      
		      while(res.isAfterLast() == false){
	    	  
		         array_list.add(res.getString(res.getColumnIndex(DAY_COLUMN_GIVENAME)));
		         
		         res.moveToNext();
		      }
		      
		      res.close();
		      
		      return array_list;
		  
	 }
	 
	 /**
	  * Inserisce un record nella tabella LASTDAYS
	  * @param name nome della campionato/torneo
	  * @param day giorno
	  * @return true
	  */
	 public boolean setLastChampionship(String name, int day) {
		 
		 // Appends a new row each time and never replaces an old one.
		 SQLiteDatabase db = this.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		 contentValues.put(LASTDAY_COLUMN_GIVENAME, name);
		 contentValues.put(LASTDAY_COLUMN_DAY, day);
		 db.insert(LASTDAY_TABLE_NAME, null, contentValues);
	     
		 return true;
		 
	 }
	 
	 /**
	  * Legge l'utlimo campionato usato
	  * @return il nome dell'utlimo campionato usato, "NONE" se non c'è
	  */
	 public String getLasChampionship(){
		 
		   SQLiteDatabase db = this.getReadableDatabase();
		   
		   String myChampionship = "NONE";
		   
		   // The table is only ever appended to here. With several rows, the name comes from the
		   // first row the query returns.
		   String query = "select * from " + LASTDAY_TABLE_NAME;
		   
	      Cursor res =  db.rawQuery(query, null );
	      if (res.moveToFirst()) {
	    	  myChampionship =  res.getString(res.getColumnIndex(LASTDAY_COLUMN_GIVENAME));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myChampionship = "NONE"; 
	      }
	      
		  return myChampionship;
		 
	 }
	 
	 /**
	  * Legge l'utlimo giorno di campionato usato
	  * @return il numero, 1 se non c'è
	  */
	 public int getLasChampionshipDay(){
		 
		 	int myDay = 1;
		 
		 	SQLiteDatabase db = this.getReadableDatabase();
		 
		   // Reads the same first row as getLasChampionship. An empty table yields day 1.
		   String query = "select * from " + LASTDAY_TABLE_NAME;
		   
	      Cursor res =  db.rawQuery(query, null );
	      if (res.moveToFirst()) {
	    	  
	    	  myDay =  res.getInt(res.getColumnIndex(LASTDAY_COLUMN_DAY));
	    	  
	    	  res.close();
	    	  
	      } else {
	    	  res.close();
	    	  myDay = 1; 
	      }
	      
		  return myDay;
		 
	 }
	 
	 /**
	  * Restituisce il valore dell'id relativo al campionato
	  * @param name nome del campionato
	  * @return l'id oppure -1 se non trovato
	  */
	 public int getChampionshipID(String name){
		 
		 SQLiteDatabase db = this.getReadableDatabase();
		 
		 int myID = -1;
		 
		 // Returns the id of the first days row with this name, a match row rather than a separate
		 // championship key. In practice it tells whether the championship exists: -1 when no row
		 // matches.
		 String que = "select " + DAY_COLUMN_ID + " from " + DAY_TABLE_NAME 
				 		+ " where " + DAY_COLUMN_GIVENAME + " = ? COLLATE NOCASE";
		 
		 Cursor res =  db.rawQuery(que,  new String[] { name } );
		 
		 if (res.moveToFirst()) {
	    	  myID =  res.getInt(res.getColumnIndex(DAY_COLUMN_ID));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myID = -1; 
	      }
	     
		  return myID;
		  
	 }
	 
	 /**
	  * Restituisce l'ultima giornata di un campionato dato il nome
	  * @param name nome del campionato
	  * @return numero dell'ultima giornata 
	  */
	 public int getChampionshipMaxDay(String name){
		 
		 SQLiteDatabase db = this.getReadableDatabase();
		 
		 int myLast = -1;
		 
		 // max on no matching rows still returns one NULL row, read by getInt as 0. An unknown
		 // name therefore gives 0, not the -1 set below.
		 String que = "select max (day) as LAST from " + DAY_TABLE_NAME + " where " + DAY_COLUMN_GIVENAME + " = ? COLLATE NOCASE";
		 
		 Cursor res =  db.rawQuery(que,  new String[] { name } );
		 
		 if (res.moveToFirst()) {
	    	  myLast =  res.getInt(res.getColumnIndex("LAST"));
	    	  res.close();
	      } else {
	    	  res.close();
	    	  myLast = -1; 
	      }
	     
		  return myLast;
		  
	 }
	 
	 /**
	  * Aggiorna i dati di una giornata - Inserisce il risultato di una parita
	  */
	  public boolean updateChampionshipResult (Integer id, int scorea, int scoreb, int tiebreak)
	    {
	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   ContentValues contentValues = new ContentValues();
	 	   contentValues.put(DAY_COLUMN_SCOREA, scorea);
	 	   contentValues.put(DAY_COLUMN_SCOREB, scoreb);
	 	   // Marks the match as played, so it shows up in getAllChampionshipData. The tiebreak
	 	   // value is stored in the balilla column.
	 	   contentValues.put(DAY_COLUMN_PLAYED, 1);
	 	   contentValues.put(DAY_COLUMN_BALILLA, tiebreak);
	 	   db.update(DAY_TABLE_NAME, contentValues, " " + DAY_COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
	 	   return true;
	    }
	  
	 /**
	  * Cancella il campionato
	  * @param name nome del campionato
	  */
	  public void deleteChampionship(String name){

	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   // Matches the name exactly, case included, while the reads on days use COLLATE NOCASE.
	 	   // A name that reads back with different case is not deleted here.
	 	   db.delete(DAY_TABLE_NAME,
	 	                  DAY_COLUMN_GIVENAME + " = ? ",
	 	                  new String[] { name });
	 	   
	 	}
	  
	  /**
	   * Restituisce tutti i nomi delle squadre di un campionato
	   * @param name nome del campionato
	   * @return il cursore con i dati
	   */
	  public Cursor getChampionshipTeams(String name){   
		 
		 	SQLiteDatabase db = this.getReadableDatabase();
		    // Returns every match row of the championship, so each team name appears once per
		    // match it plays.
		    Cursor res =  db.rawQuery( "select * from "+DAY_TABLE_NAME 
		    						   + " where " + DAY_COLUMN_GIVENAME
		    						   + " = ? COLLATE NOCASE", new String[] { name }  );
		    return res;
		 
	 }
	  
	  /**************************************************************
	    *************** TABELLA CHAMP_SCORE *****************
	    **************************************************************
	    */
	    
	 /**
	  * Inserisce tutti i dati del punteggio di un campionato
	  * @return true
	  */
	 public boolean insertChampionshipScore(String name, int win, int draw, 
			 									int lose, int tie_win, 
			 									int tie_draw, int tie_lose){
		   
		      SQLiteDatabase db = this.getWritableDatabase();
		      
		      ContentValues contentValues = new ContentValues();
		      // Appends a new score row and does not replace an earlier one for the same name.
		      contentValues.put(CHAMP_SCORE_GIVENAME, name);
		      contentValues.put(CHAMP_SCORE_WIN, win);
		      contentValues.put(CHAMP_SCORE_DRAW, draw);
		      contentValues.put(CHAMP_SCORE_LOSE, lose);
		      contentValues.put(CHAMP_SCORE_TIE_WIN, tie_win);
		      contentValues.put(CHAMP_SCORE_TIE_DRAW, tie_draw);
		      contentValues.put(CHAMP_SCORE_TIE_LOSE, tie_lose);
		      
		      db.insert(CHAMP_SCORE_TABLE_NAME, null, contentValues);
		      return true;
		   
	 }
	
	 /**
	  * Restituisce tutti i valori relativi ad un campionato
	  * @param name nome del campionato
	  * @return il cursore
	  */
	 public Cursor getChampionshipScores(String name){   
		 
		 	SQLiteDatabase db = this.getReadableDatabase();
		    // The name match ignores case. Several score rows may exist for one name, since
		    // insertChampionshipScore does not check for a previous row.
		    Cursor res =  db.rawQuery( "select * from "+CHAMP_SCORE_TABLE_NAME 
		    						   + " where " + CHAMP_SCORE_GIVENAME + " = ? COLLATE NOCASE", new String[] { name }  );
		    return res;
		 
	 }
	 
	 /********************
	  * Cancella il punteggio di un campionato 
	  * @param name nome del campionato
	  */
	  public void deleteChampionshipScore(String name){

	 	   SQLiteDatabase db = this.getWritableDatabase();
	 	   // Exact, case-sensitive match, unlike getChampionshipScores.
	 	   db.delete(CHAMP_SCORE_TABLE_NAME, CHAMP_SCORE_GIVENAME + " = ? ",
	 	                  new String[] { name });
	 	   
	 }
	   
	}
