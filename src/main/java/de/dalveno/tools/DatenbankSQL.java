/*
 * Wraps one SQLite JDBC connection for an application. The constructor loads the driver, opens the
 * database file, creates a name/value options table with a unique index on the name, and prepares
 * the two statements that write and read it. The typed option getters all go through getOption and
 * its shared read statement. Most errors are passed through handleException to the I_Datenbank
 * callback given at construction. The transaction helpers record each auto-commit value they set,
 * and close commits, may vacuum, and then closes the connection.
 */
package de.dalveno.tools;

import com.nps.sql.NamedParameterPreparedStatement;

import java.awt.Dimension;
import java.awt.Point;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.apache.commons.lang3.SystemUtils;

/**
 * The constructor is protected, so instances come only from subclasses or this package; subclasses
 * build their own statements on connection with the prepare helpers and the insert and update
 * string builders.
 */
public class DatenbankSQL {
	private static final String DER_IN_DER_DATENBANK_GESPEICHERTE_WERT_IST_KEIN_INTEGER = "Der in der Datenbank gespeicherte Wert f\u00fcr %s ist kein Integer!";
	private static final String DER_IN_DER_DATENBANK_GESPEICHERTE_WERT_IST_KEIN_BOOLEAN = "Der in der Datenbank gespeicherte Wert f\u00fcr %s ist kein Boolean!";
	private static final String IN_DER_DATENBANK_IST_DIESER_WERT_NICHT_VORHANDEN = "In der Datenbank ist dieser Wert nicht vorhanden: %s";
	private static final String LOCATION_X = "locationX";
	private static final String LOCATION_Y = "locationY";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String AKT_BILDSCHIRM = "aktBildschirm";
	/**
	 * Passed as the class reference to Outp.getErrMI and MethodInfo when error messages are built.
	 */
	protected Class<DatenbankSQL> klasse = DatenbankSQL.class;
	protected Connection connection;
	protected I_Datenbank interf;
	/**
	 * Starts with the connection's initial auto-commit value, and each successful setAutoCommit
	 * appends to it; it is read only when commit fails, to print the history.
	 */
	private ArrayList<Boolean> autoCommitsStateList;
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS ";
	public static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS ";
	/**
	 * QUIT_ON_LOCKED and DONT_QUIT_ON_LOCKED are handed to handleException as its quitOnLocked
	 * flag, which ExceptionExt receives.
	 */
	public static boolean IS_LOCKED = true;
	public static boolean QUIT_ON_LOCKED = true;
	public static boolean DONT_QUIT_ON_LOCKED = false;

	// Optionen
	private static final String TABLE_OPTIONEN = "Optionen";
	private static final String COLUMN_OPT_ID = "ID";
	private static final String COLUMN_OPT_BEZEICHNUNG = "Bezeichnung";
	private static final String COLUMN_OPT_WERT = "Wert";
	private static final String INDEX_OPTIONEN = "Optionen_Index";
	/**
	 * Joins and splits list options; an item that itself contains this character comes back as two
	 * items.
	 */
	private static final String TRENNER_FUER_ARRAYLIST = "\u00b1";
	/**
	 * Wert is declared Boolean, but setOption binds every value as a string, so integers and lists
	 * are kept in it as text.
	 */
	private static String CREATE_TABLE_OPTIONEN = CREATE_TABLE + TABLE_OPTIONEN
			+ "(" + COLUMN_OPT_ID + " INTEGER PRIMARY KEY, "
			+ COLUMN_OPT_BEZEICHNUNG + " Text NOT NULL, "
			+ COLUMN_OPT_WERT + " Boolean)";
	/**
	 * The unique index on Bezeichnung is what makes the INSERT OR REPLACE in the write statement
	 * replace an existing row of the same name instead of adding a second one.
	 */
	private static String CREATE_INDEX_OPTIONEN = CREATE_UNIQUE_INDEX + INDEX_OPTIONEN
			+ " ON " + TABLE_OPTIONEN + "(" + COLUMN_OPT_BEZEICHNUNG + ")";
	/**
	 * Static, unlike the read statement, so each instance reassigns the same field whenever it
	 * prepares its internal statements.
	 */
	private static PreparedStatement statementSetOption;
	private PreparedStatement statementGetOption;

	/**
	 * Snapshot of total_changes() that doVacuum subtracts from the current count.
	 */
	private long limitForVacuum = 0;

	private String dbDatei;

	/**
	 * Der Aufrufende Dezernent muss sich explizit gegen Mehrfach Instanzierung
	 * sch\u00fctzen
	 */
	protected DatenbankSQL(I_Datenbank aInterf, String aDbDatei, String... aAppTitel) {
		Tools.requireNotNullParam(aInterf, "aInterf", DatenbankSQL.class);
		Tools.requireNotNullParam(aDbDatei, "aDbDatei", DatenbankSQL.class);
		interf = aInterf;
		try {
			// If loading fails, the error is reported and construction still goes on to
			// getConnection.
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException ex) {
			handleException(ex, QUIT_ON_LOCKED, "Fehler in DatenbankSQL");
		}
		try {
			// Holds the full JDBC URL, not just the file path.
			dbDatei = "jdbc:sqlite:" + aDbDatei;
			connection = DriverManager.getConnection(dbDatei);
			
			// The table and index are created before prepareInternalStatements, because preparing
			// statements on Optionen needs the table to exist.
			try(Statement statement = connection.createStatement()) {
				// Optionen
				statement.executeUpdate(CREATE_TABLE_OPTIONEN);
				statement.executeUpdate(CREATE_INDEX_OPTIONEN);
			}
			autoCommitsStateList = new ArrayList<>();
			autoCommitsStateList.add(connection.getAutoCommit());
			// An empty result means both internal statements were prepared; otherwise it is the
			// SQL text that failed, turned into an SQLException so it reaches the same handler.
			String prepareResult = prepareInternalStatements();
			if (!prepareResult.isEmpty()) 
				throw new SQLException("prepareStatements: "
						+ prepareResult);
		} catch (Exception ex) {
			handleException(ex, QUIT_ON_LOCKED, "Fehler in DatenbankSQL");
		}
	}

	public PreparedStatement prepareStatement(String sql, boolean... showException) {
		// A null methodInfo makes the error message fall back to "prepareStatement()".
		return prepareStatement(sql, null, showException);
	}

	/**
	 * Prepares SQL with :name placeholders, such as those built by makeInsertString and
	 * makeUpdateString. Only the first showException element is read: true reports through
	 * handleException with the quit flag, while false or absent only prints to stderr. Both paths
	 * return null.
	 */
	public NamedParameterPreparedStatement prepareNamedStatement(
			String sql, boolean... showException) {
		
		if (connection == null)
			return null;
		
		try {
			NamedParameterPreparedStatement statement = NamedParameterPreparedStatement.prepare(connection,
					sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
			// JDBC query timeouts are in seconds.
			statement.setQueryTimeout(5);
			return statement;

		} catch (SQLException e) {
			if (showException.length > 0 && showException[0])
				handleException(e, QUIT_ON_LOCKED, "prepareStatement()");
			else
				System.err.println(ExceptionExt.createExceptionExt(e, false,
						sql));
			return null;
		}
	}
	
	public PreparedStatement prepareStatement(String sql,
			MethodInfo methodInfo, boolean... showException) {
		if (connection == null)
			return null;
		try {
			// Cursors are forward-only and read-only, and they are closed on commit, so a result
			// set must be read before the next commit.
			PreparedStatement statement = connection.prepareStatement(sql,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
			statement.setQueryTimeout(5);
			return statement;

		} catch (SQLException e) {
			String message = "prepareStatement()";
			if (methodInfo != null)
				message = methodInfo.getMethodAndFileName();
			if (showException.length > 0 && showException[0])
				handleException(e, QUIT_ON_LOCKED, message);
			else
				System.err.println(ExceptionExt.createExceptionExt(e, false,
						sql));
			return null;
		}
	}

	/**
	 * e may be null; the option getters call it this way to report a bad or missing value with
	 * only a message.
	 */
	public void handleException(Exception e, boolean quitOnLocked, String... message) {
		if (e != null)
			e.printStackTrace();
		interf.onDataBaseException(ExceptionExt.createExceptionExt(e, quitOnLocked,
						message));
	}

	public String getSQLExceptionAsString(SQLException ex, String... 	message) {
		StringBuilder sb = new StringBuilder();
		sb.append(message.length > 0 ? message[0] + " " : "")
				.append(SystemUtils.LINE_SEPARATOR);
		// Iterating an SQLException walks its chain of next exceptions and their causes; only
		// SQLException entries get a block, and each block appends that entry's own cause chain.
		for (Throwable e : ex) {
			if (e instanceof SQLException) {
				e.printStackTrace(System.err);
				sb.append("SQLState: " + ((SQLException) e).getSQLState())
						.append(SystemUtils.LINE_SEPARATOR)
						.append("Error Code: " + ((SQLException) e).getErrorCode())
						.append(SystemUtils.LINE_SEPARATOR)
						.append("Message: " + e.getMessage());

				Throwable t = e.getCause();
				while (t != null) {
					sb.append(SystemUtils.LINE_SEPARATOR)
						.append("Cause: " + t);
					t = t.getCause();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * The read statement is prepared only after the write statement succeeded, and the first
	 * failure ends the method.
	 */
	private final String prepareInternalStatements() {
		final String SQL_ADD_OPTION = 
				"INSERT OR REPLACE INTO '" + TABLE_OPTIONEN
				+ "'('" + COLUMN_OPT_BEZEICHNUNG + "', '" + COLUMN_OPT_WERT + "') "
				+ "VALUES(?,?)";
		statementSetOption = prepareStatement(SQL_ADD_OPTION);
		if (statementSetOption == null)
			return SQL_ADD_OPTION;

		final String SQL_GET_OPTION = "SELECT * FROM " + TABLE_OPTIONEN
				+ " WHERE " + COLUMN_OPT_BEZEICHNUNG + " = ?";
		statementGetOption = prepareStatement(SQL_GET_OPTION);
		if (statementGetOption == null)
			return SQL_GET_OPTION;

		return "";
	}
	
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Every value is stored as obj.toString(), so setOption("width", 800) stores "800"; a null obj
	 * throws inside the try and is reported with the quit flag.
	 */
	public void setOption(String bezeichnung, Object obj) {
		try {
			statementSetOption.setString(1, bezeichnung);
			statementSetOption.setString(2, obj.toString());
			statementSetOption.executeUpdate();
		} catch (Exception e) {
			handleException(e, QUIT_ON_LOCKED,	
					Outp.getErrMI(e.getMessage(), klasse));
		}
	}

	public <E> void setOptionAsList(String bezeichnung, ArrayList<E> list) {
		// getOptionAsList splits on the same separator to read the list back.
		setOption(bezeichnung, Tools.concat(list, TRENNER_FUER_ARRAYLIST));
	}

	/**
	 * Returns the stored text when a row exists, otherwise the caller's default. When the resolved
	 * default is null, the missing name is reported without quitting and "" is returned. Any
	 * exception is reported with the quit flag and also yields "".
	 */
	public String getOption(String bezeichnung, String... aDefaultStr) {
		try {
			statementGetOption.setString(1, bezeichnung);
			try (ResultSet rs = statementGetOption.executeQuery()) {
				if (rs.next())
					return rs.getString(COLUMN_OPT_WERT);
				else {
					String defaultStr = Tools.getOpt(aDefaultStr, "");
					if (defaultStr == null) {
						handleException(null, DONT_QUIT_ON_LOCKED, 
								String.format(IN_DER_DATENBANK_IST_DIESER_WERT_NICHT_VORHANDEN + ":%s (%s)",
										bezeichnung, "<br>", MethodInfo.getCallerMethodAndFilenameAndLineNumber(klasse)));
						return "";
					} else
						return defaultStr;
				}
			}
		} catch (Exception e) {
			handleException(e, QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(), klasse));
			return "";
		}
	}
	
	public int getOptionAsInt(String bezeichnung, Integer... aDefaultValue) {
		Integer defaultValue = Tools.getOpt(aDefaultValue, -1);
		// No default is passed, so a missing option comes back as "" and yields defaultValue,
		// which is -1 unless the caller gives one.
		String wert = getOption(bezeichnung);
		if (wert.isEmpty())
			return defaultValue;
		try {
			// A stored "800" gives 800; "abc" throws, is reported without quitting and yields
			// defaultValue.
			return Integer.valueOf(wert);
		} catch (NumberFormatException e) {
			handleException(null, DONT_QUIT_ON_LOCKED, 
				String.format(DER_IN_DER_DATENBANK_GESPEICHERTE_WERT_IST_KEIN_INTEGER
						+ " %s (%s)",
						bezeichnung, "<br>",
						MethodInfo.getCallerMethodAndFilenameAndLineNumber(klasse)));
			return defaultValue;
		}
	}
	
	public boolean getOptionAsBoolean(String bezeichnung, Boolean... aDefaultValue) {
		Boolean defaultValue = Tools.getOpt(aDefaultValue, false);
		String defaultStr = defaultValue.toString();
		// The default is passed as text, so a missing option yields "true" or "false" without a
		// report. Any other stored text, such as "1", is reported and then counts as false,
		// because only an exact "true" matches.
		String wert = getOption(bezeichnung, defaultStr);
		if (!wert.equals(Boolean.TRUE.toString()) &&
			!wert.equals(Boolean.FALSE.toString()))
				handleException(null, DONT_QUIT_ON_LOCKED, 
					String.format(DER_IN_DER_DATENBANK_GESPEICHERTE_WERT_IST_KEIN_BOOLEAN
							+ " %s (%s)",
							bezeichnung, "<br>",
							MethodInfo.getCallerMethodAndFilenameAndLineNumber(klasse)));
		try {
			return wert.equals(Boolean.TRUE.toString());
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED,
					Outp.getErrMI(e.getMessage(), klasse));
			return defaultValue;
		}
	}
	
	/**
	 * A missing or empty option yields a one-item list holding the default, or an empty list when
	 * the default is empty too.
	 */
	public ArrayList<String> getOptionAsList(String bezeichnung, String... aDefaultStr) {
		ArrayList<String> retval = new ArrayList<>();
		String wert = getOption(bezeichnung, "");
		if (wert.isEmpty()) {
			String defaultStr = Tools.getOpt(aDefaultStr, "");
			if (!defaultStr.isEmpty())
				retval.add(defaultStr);
			return retval;
		}
		// "a±b" becomes [a, b]; String.split drops trailing empty items, so "a±" also gives [a].
		for (String item : wert.split(TRENNER_FUER_ARRAYLIST))
			retval.add(item);

		return retval;
	}

	public int getLastInsertedID(PreparedStatement statement) {
		// Returns the first column of the first generated-key row, or -1 when there is none or on
		// error.
		try (ResultSet rs = statement.getGeneratedKeys();) {
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED,
					Outp.getErrMI(e.getMessage(), klasse));
		}
		return -1;
	}

	/**
	 * With ("T", "a", "b") it builds "INSERT INTO T (a,b) VALUES(:a,:b)". At least one column is
	 * needed, because each deleteCharAt removes the trailing comma the loop left.
	 */
	protected String makeInsertString(String tableName, String... colNames) {
		Tools.requireNotNullParam(tableName, "tableName");
		Tools.requireNotEmptyParam(colNames, "fields", DatenbankSQL.class);
		// INSERT INTO table(col 1, col 2,..., col n) VALUES(value 1,value 2,
		// nothing,..., value n)
		StringBuilder sb = new StringBuilder("INSERT INTO ")
				.append(tableName).append(" (");
		for (String field : colNames) {
			sb.append(field).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") VALUES(");
		for (String field : colNames) {
			sb.append(":").append(field).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * With ("T", "id", "a", "b") it builds "UPDATE T SET a = :a,b = :b WHERE id = :id". The key
	 * gets its own named parameter, so a key that is also listed in colNames appears twice.
	 */
	protected String makeUpdateString(String tableName, String keyColName,
			String... colNames)

	{
		Tools.requireNotNullParam(tableName, "tableName");
		Tools.requireNotNullParam(keyColName, "updateField");
		Tools.requireNotEmptyParam(colNames, "fields", DatenbankSQL.class);
		// "UPDATE tab_name SET spalte_1='blub', spalte_2='bla' WHERE id='xyz'"
		StringBuilder sb = new StringBuilder("UPDATE ")
				.append(tableName)
				.append(" SET ");
		for (String field : colNames)
			sb.append(field).append(" = :").append(field).append(",");
		
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" WHERE ");
		sb.append(keyColName).append(" = :").append(keyColName);
		return sb.toString();
	}

	public boolean setAutoCommit(boolean aValue) {
		// Returns the previous value so that callers can restore it; the list is appended only
		// when the driver accepted the change.
		boolean retVal = getAutoCommit();
		try {
			connection.setAutoCommit(aValue);
			autoCommitsStateList.add(aValue);
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED,
					Outp.getErrMI(e.getMessage(), klasse));
		}
		return retVal;
	}

	public void commit() {
		try {
			connection.commit();
		} catch (Exception e) {
			// The current auto-commit state and its history are printed before the report, to show
			// whether commit was called while auto-commit was on.
			System.err.println(getAutoCommit());
			System.err.println(autoCommitsStateList.toString());
			handleException(e, DONT_QUIT_ON_LOCKED,
					Outp.getErrMI(e.getMessage(), klasse));
		}
	}
	
	public void commitForce() {
		// Turns auto-commit off for the commit and then restores the old value, which appends two
		// entries to autoCommitsStateList.
		boolean oldAutoCommit = getAutoCommit();
		setAutoCommit(false);
		commit();
		setAutoCommit(oldAutoCommit);
	}

	public boolean getAutoCommit() {
		try {
			return connection.getAutoCommit();
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED,	
					Outp.getErrMI(e.getMessage(), klasse));
		}
		// On error false comes back, and it cannot be told apart from a real false.
		return false;
	}

	public boolean exec(String sql) {
		// Errors are only printed, and the caller gets false.
		try (Statement statement = connection.createStatement();) {
			statement.executeUpdate(sql);
			return true;
		} catch (SQLException e) {
			System.err.println(e);
			return false;
		}
	}
	
	public Savepoint createSavePoint(String name) {
		try {
			// Returns null on failure after printing the stack trace.
			return connection.setSavepoint(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void releaseSavepoint(Savepoint savepoint) {
		try {
			connection.releaseSavepoint(savepoint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void rollback(Savepoint savepoint) {
		// Abbruch der Transaktion
		try {
			// A failed rollback is reported with the quit flag, unlike a failed release.
			connection.rollback(savepoint);
		} catch (Exception e) {
			handleException(e, QUIT_ON_LOCKED,
					Outp.getErrMI(e.getMessage(), klasse));
		}
	}
	
	public void setLimitForVacuumToChangesUntilNow() {
		limitForVacuum = getTotalChanges();
	}

	/**
	 * 
	 * @return true, wenn vacuum gestartet werden sollte.
	 */
	public boolean shouldVacuum(int numberOfChangesToStartVacuum) {
		// Compares the whole total_changes() count, not the changes since the snapshot: a
		// threshold of 100 with 150 changes gives true, and a threshold of 0 or less always gives
		// false.
		Outp.sysOut("getTotalChanges(): " + getTotalChanges());
		if (numberOfChangesToStartVacuum > 0
				&& getTotalChanges() > numberOfChangesToStartVacuum) {
			return true;
		}
		return false;
	}

	public boolean doVacuum(Integer... numberOfChangesToStartVacuum) {
		boolean fertig = true;
		// With no argument or a negative one, no vacuum runs. With a threshold of 500 and a
		// snapshot of 1000, a total of 1400 gives 400 and is skipped, while 1600 gives 600 and
		// vacuums.
		Integer realNumberOfChangesToStartVacuum = Tools.getOpt(
				numberOfChangesToStartVacuum, -1);
		if(realNumberOfChangesToStartVacuum < 0)
			return true;
		
		// The threshold is compared with the changes since the snapshot taken by
		// setLimitForVacuumToChangesUntilNow; without a snapshot the limit is 0, so all changes
		// since the connection opened count.
		if(getTotalChanges() - limitForVacuum < realNumberOfChangesToStartVacuum)
			return true;
		try {
			// The callback runs before the vacuum starts.
			interf.onVacuum();
			fertig = vacuum();
			if (!fertig)
				return true;
			Outp.sysOut("Vacuum erfolgreich");
			return true;
		} catch (Exception e) {
			Outp.sysOut(e.getMessage());
			handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(),
					klasse));
		}
		return fertig;
	}

	public boolean doForcedVacuum() {
		boolean fertig = true;
		try {
			// Same sequence as doVacuum, with no threshold checks.
			interf.onVacuum();
			fertig = vacuum();
			if (!fertig)
				return true;
			Outp.sysOut("Vacuum erfolgreich");
			return true;
		} catch (Exception e) {
			Outp.sysOut(e.getMessage());
			handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(),
					klasse));
		}
		return fertig;
	}

	// VACUUM scheitert mit "SQL statements in progress", solange eine schon ausgeführte schreibende
	// Anweisung offen ist (sqlite-jdbc); die internen werden daher geschlossen und neu vorbereitet.
	private boolean vacuum() throws SQLException {
		statementSetOption.close();
		statementGetOption.close();
		// The statements are re-prepared even when VACUUM fails, and the result of
		// prepareInternalStatements is not checked.
		boolean ok = exec("VACUUM");
		prepareInternalStatements();
		return ok;
	}

	public long getTotalChanges() {
		// SQLite's total_changes() counts the rows changed since this connection opened; the try
		// block closes the statement it prepares on each call.
		PreparedStatement statement = prepareStatement("select total_changes()");
		try (statement; ResultSet rs = statement.executeQuery()) {
			if (rs.next()) 
				return rs.getLong(1);
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(), klasse));
		}
		return -1;
	}

	public boolean close(Integer... numberOfChangesToStartVacuum) {
		try {
			// Pending work is committed before the optional vacuum, and the connection is closed
			// afterwards; the method returns true in every case.
			commitForce();
			if (connection != null) {
				doVacuum(numberOfChangesToStartVacuum);
					connection.close();
			}
		} catch (Exception e) {
			handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(),
					klasse));
		}
		return true;
	}
	
	public int getCount(String tableName) {
		if(tableName == null || tableName.isEmpty()) {
			RuntimeException e = new RuntimeException("tableName ist null oder leer");
			handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(), klasse));
			return -1;
		}
		final String SQL_GET_COUNT = "SELECT COUNT(*) FROM %s";
		// The table name is put into the text, not bound, because JDBC parameters cannot stand for
		// identifiers; "Optionen" gives "SELECT COUNT(*) FROM Optionen".
		String sql = String.format(SQL_GET_COUNT, tableName);
		// Passing true makes a prepare failure go through handleException with the quit flag.
		PreparedStatement statement = prepareStatement(sql,
					new MethodInfo(klasse), true);
		if (statement != null)	{
			try (statement; ResultSet rs = statement.executeQuery()) {
				if (rs.next()) 
					return rs.getInt(1);
			} catch (Exception e) {
				handleException(e, DONT_QUIT_ON_LOCKED, Outp.getErrMI(e.getMessage(), klasse));
			}
		}
		return -1;
	}
	
	public void saveLocation(Point location, Dimension size, String bildschirmIDStr) {
		// Each integer is stored as its decimal text, which getOptionAsInt parses back.
		setOption(LOCATION_X, location.x);
		setOption(LOCATION_Y, location.y);
		setOption(WIDTH, size.width);
		setOption(HEIGHT, size.height);
		setOption(AKT_BILDSCHIRM, bildschirmIDStr);
	}

	public boolean restoreLocation(JFrame mainFrame) {
		int locationX = -1;
		int locationY = -1;
		int width = -1;
		int height = -1;

		// A missing size option yields -1, so the size is applied only when both values are stored
		// and not negative.
		width = getOptionAsInt(WIDTH);
		height = getOptionAsInt(HEIGHT);
		if (width > -1 && height > -1)
			mainFrame.setSize(width, height);
		// With no default, a missing screen id comes back as "".
		String aktBildschirm = getOption(AKT_BILDSCHIRM);
		locationX = getOptionAsInt(LOCATION_X);
		locationY = getOptionAsInt(LOCATION_Y);
		// Because -1 marks a missing value, any negative stored coordinate is treated the same
		// way, and the location stays unchanged; the return value says whether the location was
		// restored.
		if (Bildschirme.bildschirmExists(aktBildschirm) && locationX > -1 && locationY > -1) {
			mainFrame.setLocation(new Point(locationX, locationY));
			return true;
		} else 
			return false;
	}
}
