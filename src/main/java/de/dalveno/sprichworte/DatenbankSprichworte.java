/*
 * Keeps a database of proverbs in three tables: first halves (teil1), second halves (teil2), and
 * alle, which holds the combined sentences with used, favorit and unschoen flags. setDbDatei must
 * supply the file name before getInstance creates the single instance. Its constructor creates the
 * tables and then prepares every statement once, and all public methods reuse those prepared
 * statements. fillAlle builds alle from compatible pairs. The random pickers draw rows that are
 * neither used nor unschoen and mark them used until clearUsed resets them. The flag methods match
 * proverb text with LIKE, and errors go to handleException, after which lists come back empty and
 * single results null.
 */
package de.dalveno.sprichworte;

import de.dalveno.tools.DatenbankSQL;
import de.dalveno.tools.I_Datenbank;
import de.dalveno.tools.StringWithTagExt;
import de.dalveno.tools.Tools;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Verwaltung für die Texte der Sprichworte
 * 
 * 3 Tabellen:
 * 		alle: 		Liste aller Sprichworte
 * 		teil1:		alle verschiedenen erste Teile und ihre Eigenschaften
 * 		teil2:		alle verschiedenen zweite Teile und ihre Eigenschaften
 */
public final class DatenbankSprichworte extends DatenbankSQL {

	/**
	 * Die Datenbank ist eine Singleton-Klasse<br>
	 * Wenn getInstance einmal aufgerufen wird und die Datenbankdatei gesetzt ist,
	 * wird einmal eine Instanz der Klasse erzeugt.
	 */
	private static DatenbankSprichworte sINSTANCE = null;

	/**
	 * Der Dateiname für die Sprichwörterdatenbank
	 */
	private static String dbDatei;

	/**
	 * typ and typ2 are compared as text against teil2.typ with instr in SQL_FILL_ALLE, so a value
	 * containing several digits matches each of them, e.g. typ2 123 matches a teil2 typ of 2.
	 * genus is used the same way.
	 */
	private static final String CREATE_TABLE_TEIL1  = "CREATE TABLE IF NOT EXISTS teil1 ("
														+ "ID Integer PRIMARY KEY, "
														+ "'teil1'\tText,"
														+ "'typ' \tInteger,"
														+ "'typ2' \tInteger,"
														+ "'genus' \tInteger)";
	
	/**
	 * IDvonTeil1 names one teil1 row this second half must not be joined with. Because the fill
	 * query tests it with !=, a NULL here makes the comparison NULL, so such a row is never
	 * paired.
	 */
	private static final String CREATE_TABLE_TEIL2  = "CREATE TABLE IF NOT EXISTS teil2 ("
														+ "ID Integer PRIMARY KEY, "
														+ "'teil2'\tText,"
														+ "'typ' \tInteger,"
														+ "'IDvonTeil1'\tInteger,"
														+ "'genus' \tInteger)";
	
	/**
	 * The three flags are stored as 0/1 and every query compares them with those numbers. teil1ID
	 * and teil2ID point back to the halves a sentence was built from.
	 */
	private static final String CREATE_TABLE_ALLE = "CREATE TABLE IF NOT EXISTS alle ("
														+ "ID Integer PRIMARY KEY, "
														+ "'sprichwort'\tText, "
														+ "'used' \tBoolean, "
														+ "'favorit' \tBoolean, "
														+ "'unschoen' \tBoolean, "
														+ "'teil1ID' Integer, "
														+ "'teil2ID' Integer)";

	/**
	 * Parameter 1 is a teil1 ID. The query returns at most one random row that is still unused and
	 * not marked unschoen.
	 */
	private static final String SQL_SELECT_RANDOM_ZU_TEIL1 = "SELECT ID, sprichwort, favorit FROM alle "
			+ "WHERE used = 0 AND unschoen = 0 AND teil1ID = ? ORDER BY RANDOM() LIMIT 1";
	
	/**
	 * Each allowed pair becomes teil1 + ' ' + teil2 + '.', and the text is then tidied: "Wer
	 * rastet ," with "der rostet" gives "Wer rastet , der rostet.", which becomes "Wer rastet, der
	 * rostet.". A pair is allowed when the types overlap as substrings, the first half does not
	 * start with the placeholder prefix teil1Leer, and the second half is not bound to this first
	 * half. The genus values must also be equal, or one side must have a non-empty genus
	 * containing the other's. New rows get a fresh ID and start with all flags at 0.
	 */
	private static final String SQL_FILL_ALLE = "INSERT OR IGNORE INTO alle "
			+ "SELECT "
				+ "null, "
				+ "replace(replace(s1.teil1 || ' ' || s2.teil2 || '.', ' , ', ', '), ',,',','), "
				+ "0, 0, 0, s1.ID, s2.ID "
				+ "FROM teil1 s1, teil2 s2 "
				+ "WHERE ("
					+ "\t\tinstr(s1.typ2,s2.typ) > 0 OR instr(s1.typ, s2.typ) > 0"
				+ ") "
				+ "AND s1.teil1 NOT LIKE 'teil1Leer%' "
				+ "AND s2.IDVonTeil1 != s1.id AND ("
					+ "\t\ts2.genus = s1.genus "
					+ "\t\tOR "
					+ "\t\t("
							+ "\t\t\ts1.genus not LIKE '' "
							+ "AND instr(s1.genus, s2.genus) > 0"
					+ "\t\t)"
					+ "\t\tOR "
					+ "\t\t("
					        + "\t\t\ts2.genus not LIKE '' "
							+ "AND instr(s2.genus, s1.genus) > 0"
					+ "\t\t)"
				+ ")";

		/**
		 * Resets every row, so the random pickers can draw from the whole table again.
		 */
		private static final String SQL_CLEAR_USED = "UPDATE alle set used = 0";
		
		/**
		 * Only rows not marked unschoen can become favourites. SQL_SET_UNSCHOEN has the mirror
		 * condition, so these two setters never leave a row with both flags.
		 */
		private static final String SQL_SET_FAVORIT = "UPDATE alle set favorit = 1 "
				+ "WHERE sprichwort LIKE ? AND unschoen = 0";
		
		/**
		 * Unlike the setter, this has no condition on the other flag. Because the match uses LIKE,
		 * % and _ in the passed text act as wildcards.
		 */
		private static final String SQL_REMOVE_FAVORIT = "UPDATE alle set favorit = 0 "
				+ "WHERE sprichwort LIKE ?"; 

		private static final String SQL_SET_UNSCHOEN = "UPDATE alle SET unschoen = 1 "
				+ "WHERE sprichwort LIKE ? AND favorit = 0";
		
		private static final String SQL_REMOVE_UNSCHOEN = "UPDATE alle set unschoen = 0 "
				+ "WHERE sprichwort LIKE ?";

		/**
		 * Removes matching sentences outright, not just flagging them.
		 */
		private static final String SQL_DELETE_UNMOEGLICHE = "DELETE FROM alle WHERE sprichwort LIKE ?";
		
		private static final String SQL_SELECT_RANDOM_ALLE = "SELECT ID, sprichwort, favorit FROM alle "
				+ "WHERE used = 0 AND unschoen = 0 ORDER BY RANDOM() LIMIT 1";
		
		private static final String SQL_SET_USED = "UPDATE alle SET used = 1 WHERE ID = ?";

		/**
		 * Lists the second halves that still have an unused, not unschoen sentence with the given
		 * teil1 ID, sorted without regard to case.
		 */
		private static final String SQL_SELECT_NOT_USED_TEIL2 = "SELECT id, teil2 FROM teil2 "
				+ "WHERE ID IN (SELECT teil2id FROM alle WHERE used = 0 AND unschoen = 0 and teil1id = ?)"
				+ "ORDER BY teil2 COLLATE NOCASE";
						
		/**
		 * Returns the text first and the ID second, the column order getSprichworteTeil1 reads.
		 * Placeholder first halves are left out.
		 */
		private static final String SQL_SELECT_ALLE_TEIL1 = "SELECT teil1, ID FROM teil1 WHERE "
				+ "(teil1 NOT LIKE 'teil1Leer%') ORDER BY teil1 COLLATE NOCASE";
				
		/**
		 * Looks up the sentence for an exact pair of halves. It ignores the used flag but still
		 * skips unschoen rows.
		 */
		private static final String SQL_SELECT_FROM_ALLE_TEIL1_UND_TEIL2 = "SELECT ID, sprichwort, favorit "
				+ "FROM alle "
				+ "WHERE teil1ID = ? AND teil2ID = ? AND unschoen = 0 ";
		
		private static final String SQL_SELECT_FAVORITEN = "SELECT ID, sprichwort FROM alle "
				+ "WHERE favorit = 1 ORDER BY sprichwort";
		
		private static final String SQL_SELECT_UNSCHOENE = "SELECT ID, sprichwort FROM alle "
				+ "WHERE unschoen = 1 ORDER BY sprichwort"; 
		
		/**
		 * The only query that returns both flags, so getSprichworteFromID can report unschoen
		 * faithfully.
		 */
		private static final String SQL_SELECT_FROM_ID = "SELECT ID, sprichwort, favorit, unschoen "
				+ "FROM alle WHERE ID = ?"; 
		
	
	/**
	 * prepared Statements für die Datenbankabfrage
	 */
	protected PreparedStatement statementSelect1;
	/**
	 * Each of these is assigned in prepareStatements. If an earlier preparation fails, the later
	 * fields stay null.
	 */
	private PreparedStatement statementSelectAlleTeil1;
	private PreparedStatement statementSelectRandomZuTeil1;
	private PreparedStatement statementSelectRandomAlle;
	private PreparedStatement statementUpdateUsed;
	private PreparedStatement statementFillAlle;
	private PreparedStatement statementClearUsed;
	private PreparedStatement statementSelectNotUsedTeil2;
	private PreparedStatement statementSelectFromAlleTeil1UndTeil2;
	private PreparedStatement statementSetFavorit;
	private PreparedStatement statementRemoveFavorit;
	private PreparedStatement statementSelectFavoriten;
	private PreparedStatement statementUpdateUse;
	private PreparedStatement statementSetUnschoen;
	private PreparedStatement statementSelectUnschoene;
	private PreparedStatement statementRemoveUnschoene;
	private PreparedStatement statementDeleteUnMoegliche;
	private PreparedStatement statementSelectFromID;

	
	/**
	 * The caller must have set dbDatei, since a null value fails the check. While dbDatei is empty
	 * the method returns null. The first call that creates the instance fixes the file and title,
	 * and later calls ignore their arguments. synchronized keeps two simultaneous first calls from
	 * creating two instances.
	 */
	static synchronized DatenbankSprichworte getInstance(I_Datenbank aInterf, String appTitel) {
		Tools.requireNotNullParam(aInterf, "aInterf");
		Tools.requireNotNullParam(dbDatei, "dbDatei");
		if (sINSTANCE == null && !dbDatei.isEmpty()) {
			sINSTANCE = new DatenbankSprichworte(aInterf, dbDatei, appTitel);
		}
		return sINSTANCE;
	}
	
	/**
	 * The tables are created before prepareStatements runs because the prepared statements name
	 * them. Failures here are reported with QUIT_ON_LOCKED, unlike the DONT_QUIT_ON_LOCKED used by
	 * the query methods.
	 */
	private DatenbankSprichworte(I_Datenbank aInterf, String dbDatei, String appTitel) {
		super(aInterf, dbDatei, appTitel);

		try {
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(5);
			statement.executeUpdate(CREATE_TABLE_ALLE);
			statement.executeUpdate(CREATE_TABLE_TEIL1);
			statement.executeUpdate(CREATE_TABLE_TEIL2);
			statement.close();
		} catch (Exception ex) {
			handleException(ex, QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		try {
			String prepareResult = prepareStatements();
			// An empty result means every statement was prepared. Otherwise it is the SQL text
			// that failed, wrapped in an SQLException so it goes through the same handler.
			if (!prepareResult.isEmpty()) {
				handleException(new SQLException("prepareStatements: " + prepareResult), QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		} catch (Exception ex) {
			handleException(ex, QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
	}


	/**
	 * Prepares the statements in a fixed order and stops at the first one for which
	 * prepareStatement returns null, returning that SQL text; on success it returns an empty
	 * string.
	 */
	private String prepareStatements() {
		if ((statementSelectAlleTeil1 = prepareStatement(SQL_SELECT_ALLE_TEIL1)) == null) {
			return SQL_SELECT_ALLE_TEIL1; }
		if ((statementSelectRandomZuTeil1 = prepareStatement(SQL_SELECT_RANDOM_ZU_TEIL1)) == null) {
			return SQL_SELECT_RANDOM_ZU_TEIL1; }
		if ((statementSelectNotUsedTeil2 = prepareStatement(SQL_SELECT_NOT_USED_TEIL2)) == null) {
			return SQL_SELECT_NOT_USED_TEIL2; }
		if ((statementFillAlle = prepareStatement(SQL_FILL_ALLE)) == null) {
			return SQL_FILL_ALLE; }
		if ((statementSelectRandomAlle = prepareStatement(SQL_SELECT_RANDOM_ALLE)) == null) {
			return SQL_SELECT_RANDOM_ALLE; }
		if ((statementUpdateUsed = prepareStatement(SQL_SET_USED)) == null) {
			return SQL_SET_USED; }
		if ((statementSetUnschoen = prepareStatement(SQL_SET_UNSCHOEN)) == null) {
			return SQL_SET_UNSCHOEN; }
		if ((statementClearUsed = prepareStatement(SQL_CLEAR_USED)) == null) {
			return SQL_CLEAR_USED; }
		if ((statementSetFavorit = prepareStatement(SQL_SET_FAVORIT)) == null) {
			return SQL_SET_FAVORIT; }
		if ((statementRemoveFavorit = prepareStatement(SQL_REMOVE_FAVORIT)) == null) {
			return SQL_REMOVE_FAVORIT; }
		if ((statementSelectFromAlleTeil1UndTeil2 = prepareStatement(SQL_SELECT_FROM_ALLE_TEIL1_UND_TEIL2)) == null) {
			return SQL_SELECT_FROM_ALLE_TEIL1_UND_TEIL2; }
		if ((statementSelectFavoriten = prepareStatement(SQL_SELECT_FAVORITEN)) == null) {
			return SQL_SELECT_FAVORITEN; }
		if ((statementSelectUnschoene = prepareStatement(SQL_SELECT_UNSCHOENE)) == null) {
			return SQL_SELECT_UNSCHOENE; }
		if ((statementRemoveUnschoene = prepareStatement(SQL_REMOVE_UNSCHOEN)) == null) {
			return SQL_REMOVE_UNSCHOEN; }
		if ((statementDeleteUnMoegliche = prepareStatement(SQL_DELETE_UNMOEGLICHE)) == null) {
			return SQL_DELETE_UNMOEGLICHE; }
		if ((statementSelectFromID = prepareStatement(SQL_SELECT_FROM_ID)) == null) {
			return SQL_SELECT_FROM_ID; }
		return "";
	}
	
	
	
	/**
	 * Each first half comes back as its text tagged with its ID, in the order of
	 * SQL_SELECT_ALLE_TEIL1. After an error the rows read so far are returned.
	 */
	public ArrayList<StringWithTagExt> getSprichworteTeil1() {
		ArrayList<StringWithTagExt> result = new ArrayList<StringWithTagExt>();
		try (ResultSet rs = statementSelectAlleTeil1.executeQuery();) {
			while (rs.next()) {
				String teil1 = rs.getString(1);
				int ID = rs.getInt(2);
				StringWithTagExt stringWithTag = new StringWithTagExt(teil1, ID);
				result.add(stringWithTag);
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in getSprichworteTeil1()");
		}
		return result;
	}


	public void clearUsed() {
		try {
			statementClearUsed.execute();
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in clearUsed()");
		}
	}


	/**
	 * Prints how many rows the insert added. This only reports the count and does not check it.
	 */
	public void fillAlle() {
		try {
			statementFillAlle.execute();
			System.out.println("fillAlle count: " + statementFillAlle.getUpdateCount());
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
	}


	/**
	 * Returns the first match, or null when there is none or binding or the query fails. unschoen
	 * is passed as false because the query excludes unschoen rows.
	 */
	public Sprichwort getSprichwortTeil1UndTeil2(int idTeil1, int idTeil2) {
		Sprichwort retVal = null;
		try {
			statementSelectFromAlleTeil1UndTeil2.setInt(1, idTeil1);
			statementSelectFromAlleTeil1UndTeil2.setInt(2, idTeil2);
		} catch (Exception ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			return retVal;
		}
		try (ResultSet rs = statementSelectFromAlleTeil1UndTeil2.executeQuery();) {
			if (rs.next()) {
				retVal = new Sprichwort(rs.getInt(1), rs.getString(2), rs.getInt(3) == 1, false);
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return retVal;
	}


	/**
	 * Picks a random unused, not unschoen sentence and marks it used at once, so it is not drawn
	 * again before clearUsed. It returns null when no such row is left.
	 */
	public Sprichwort getRandomSprichworteAlle() {
		Sprichwort retVal = null;
		try (ResultSet rs = statementSelectRandomAlle.executeQuery();) {
			if (rs.next()) {
				int id = rs.getInt(1);
				retVal = new Sprichwort(id, rs.getString(2), (rs.getInt(3)==1), false);
				statementUpdateUsed.setInt(1, id);
				statementUpdateUsed.execute();
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return retVal;
	}


	/**
	 * Returns null if the ID does not exist or binding fails.
	 */
	public Sprichwort getSprichworteFromID(int ID) {
		Sprichwort retVal = null;
		try {
			statementSelectFromID.setInt(1, ID);
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			return null;
		}
		try (ResultSet rs = statementSelectFromID.executeQuery();) {
			if (rs.next()) {
				int id = rs.getInt(1);
				retVal = new Sprichwort(id, rs.getString(2), (rs.getInt(3)==1), (rs.getInt(4)==1));
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return retVal;
	}


	public void updateUsed(int id) {
		try {
			statementUpdateUsed.setInt(1, id);
			statementUpdateUsed.execute();
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
	}


	/**
	 * Tools.getOpt reads the optional update flag, with true as the fallback, and that flag
	 * decides whether the picked row is marked used. A failed bind returns null before any query
	 * runs.
	 */
	public Sprichwort getRandomSprichwortZuTeil1(int ID_Teil1, Boolean... update) {
		Sprichwort retVal = null;
		try {
			statementSelectRandomZuTeil1.setInt(1, ID_Teil1);
		} catch (Exception ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			return retVal;
		}
		try (ResultSet rs = statementSelectRandomZuTeil1.executeQuery();) {
			if (rs.next()) {
				int ID = rs.getInt(1);
				retVal = new Sprichwort(ID, rs.getString(2), (rs.getInt(3)==1), false);
				if (Tools.getOpt(update, true)) {
					statementUpdateUsed.setInt(1, ID);
					statementUpdateUsed.execute();
				}
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return retVal;
	}


	/**
	 * ID is bound twice: as the alle row ID for the used update, and as teil1ID for the
	 * second-half query. If setUsed is true and the update fails, an empty list is returned
	 * without querying.
	 */
	public ArrayList<StringWithTagExt> getSprichworteTeil2(int ID, boolean setUsed) {
		ArrayList<StringWithTagExt> retVal = new ArrayList<StringWithTagExt>();
		if (setUsed) {
			try {
				statementUpdateUsed.setInt(1, ID);
				statementUpdateUsed.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
				return retVal;
			}
		}
		try {
			statementSelectNotUsedTeil2.setInt(1, ID);
		} catch (Exception ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		try (ResultSet rs = statementSelectNotUsedTeil2.executeQuery();) {
			while (rs.next()) {
				int ID_Teil2 = rs.getInt(1);
				String teil2 = rs.getString(2);
				StringWithTagExt stringWithTag = new StringWithTagExt(teil2, ID_Teil2);
				retVal.add(stringWithTag);
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return retVal;
	}


	/**
	 * Each text is applied on its own, so a failure on one entry is reported and the loop goes on
	 * with the next.
	 */
	public void setFavoriten(ArrayList<String> selected) {
		for (String string : selected) {
			try {
				statementSetFavorit.setString(1, string);
				statementSetFavorit.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		}
	}
	
	public void setFavorit(String selected) {
		try {
			statementSetFavorit.setString(1, selected);
			statementSetFavorit.executeUpdate();
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
	}

	/**
	 * Prints the text to stderr when it matched no row, for example when that sentence is a
	 * favourite, which SQL_SET_UNSCHOEN excludes, or when the text is not found.
	 */
	public void setUnschoene(ArrayList<String> selected) {
		for (String string : selected) {
			try {
				statementSetUnschoen.setString(1, string);
				int res = statementSetUnschoen.executeUpdate();
				if (res == 0) {
					System.err.println(string + " setUnschoene: " + res);
				}
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		}
	}
	
	/**
	 * Unlike setUnschoene, a text that matches no row is not reported here.
	 */
	public void setUnschoen(String selected) {
			try {
				statementSetUnschoen.setString(1, selected);
				statementSetUnschoen.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
	}
	
	public void removeUnschoene(ArrayList<String> selected) {
		for (String string : selected) {
			try {
				statementRemoveUnschoene.setString(1, string);
				statementRemoveUnschoene.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		}
	}
	
	public void removeUnschoen(String selected) {
			try {
				statementRemoveUnschoene.setString(1, selected);
				statementRemoveUnschoene.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
	}

	/**
	 * Prints the text to stderr when no row matched, so nothing was deleted.
	 */
	public void deleteUnmoegliche(ArrayList<String> selected) {
		for (String string : selected) {
			try {
				statementDeleteUnMoegliche.setString(1, string);
				int res = statementDeleteUnMoegliche.executeUpdate();
				if (res == 0) {
					System.err.println(string + " deleteUnmoegliche: " + res);
				}
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		}
	}


	public void removeFavoriten(ArrayList<String> selected) {
		for (String string : selected) {
			try {
				statementRemoveFavorit.setString(1, string);
				statementRemoveFavorit.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
		}
	}
	
	public void removeFavorit(String selected) {
			try {
				statementRemoveFavorit.setString(1, selected);
				statementRemoveFavorit.executeUpdate();
			} catch (SQLException ex) {
				handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
			}
	}

	
	/**
	 * favorit is passed as true and unschoen as false. Rows are set favourite only while not
	 * unschoen, and set unschoen only while not favourite.
	 */
	public ArrayList<Sprichwort> getFavoriten() {
		ArrayList<Sprichwort> result = new ArrayList<Sprichwort>();
		try (ResultSet rs = statementSelectFavoriten.executeQuery();) {
			while (rs.next()) {
				Sprichwort sprichwort = new Sprichwort(rs.getInt(1), rs.getString(2), true, false);
				result.add(sprichwort);
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return result;
	}
	
	/**
	 * The mirror of getFavoriten: every row returned has unschoen set.
	 */
	public ArrayList<Sprichwort> getUnschoene() {
		ArrayList<Sprichwort> result = new ArrayList<Sprichwort>();
		try (ResultSet rs = statementSelectUnschoene.executeQuery();) {
			while (rs.next()) {
				Sprichwort sprichwort = new Sprichwort(rs.getInt(1), rs.getString(2), false, true);
				result.add(sprichwort);
			}
		} catch (SQLException ex) {
			handleException(ex, DONT_QUIT_ON_LOCKED, "Fehler in Datenbank()");
		}
		return result;
	}


	/**
	 * Must be called before the first getInstance. After the instance exists, a new value is
	 * returned by getDbDatei but does not change the open database.
	 */
	static public void setDbDatei(String dbDatei) {
		DatenbankSprichworte.dbDatei = dbDatei;
	}


	public static String getDbDatei() {
		return dbDatei;
	}
	
}
