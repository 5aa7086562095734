/*
 * Exercises the SQLite-backed DatenbankSQL through a subclass whose callback records each reported
 * database error message in a list and counts vacuum notifications. The database file lives in a
 * fresh JUnit temporary directory. The before-each hook opens a new instance, so each test starts
 * with its own empty options, tables and counters. The tests cover typed options, the window
 * placement round trip, a transaction with a savepoint, named insert and update statements, vacuum
 * thresholds and how ExceptionExt builds its messages.
 */
package de.dalveno.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nps.sql.NamedParameterPreparedStatement;

/**
 * SQLite-Basis: Optionen, Fensterplatz, Transaktionen, benannte Anweisungen, Vacuum (DatenbankSQL, ExceptionExt).
 */
class DatenbankSQLTest {

	@TempDir
	Path tmp;

	/**
	 * Receives the message of every exception passed to onDataBaseException, in order; tests
	 * assert it stays empty or inspect its entries by index.
	 */
	private final List<String> fehler = new ArrayList<>();
	private int vacuums;
	private Db db;

	/**
	 * A non-static inner class, so the anonymous callback can reach fehler, vacuums and tmp of the
	 * running test instance. Building a second Db on the same path reopens the same file, which
	 * the first test uses to check that data persisted.
	 */
	class Db extends DatenbankSQL {
		Db() {
			super(new I_Datenbank() {
				@Override
				public void onDataBaseException(ExceptionExt e) {
					fehler.add(e.getMessage());
				}

				@Override
				public void onVacuum() {
					vacuums++;
				}
			}, tmp.resolve("test.db").toString());
		}
	}

	@BeforeEach
	void oeffnen() {
		db = new Db();
	}

	/**
	 * Returns column a of table T ordered by id, so values come back in key order.
	 */
	private List<String> spalteA() throws SQLException {
		List<String> werte = new ArrayList<>();
		try (ResultSet rs = db.prepareStatement("SELECT a FROM T ORDER BY id").executeQuery()) {
			while (rs.next()) {
				werte.add(rs.getString(1));
			}
		}
		return werte;
	}

	@Test
	void optionenFensterplatzTransaktionenUndVacuum() throws Exception {
		db.setOption("s", "hallo");
		db.setOption("i", 42);
		db.setOption("b", true);
		db.setOptionAsList("l", new ArrayList<>(List.of("a", "b")));
		assertEquals("hallo", db.getOption("s"));
		assertEquals(42, db.getOptionAsInt("i"));
		assertTrue(db.getOptionAsBoolean("b"));
		assertEquals(List.of("a", "b"), db.getOptionAsList("l"));
		assertEquals(5, db.getOptionAsInt("fehlt", 5));

		// Runs on the Swing event thread; invokeAndWait blocks until it finishes and rethrows a
		// failed assertion wrapped, so the test fails.
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame();
			f.setBounds(100, 120, 300, 200);
			// Stores position, size and screen device id of frame f; restoreLocation on a fresh
			// frame g must return true and reproduce the bounds 100, 120, 300, 200.
			db.saveLocation(f.getLocation(), f.getSize(), f.getGraphicsConfiguration().getDevice().getIDstring());
			JFrame g = new JFrame();
			assertTrue(db.restoreLocation(g));
			assertEquals(f.getBounds(), g.getBounds());
		});

		assertTrue(db.exec("CREATE TABLE T (id INTEGER PRIMARY KEY, a TEXT, b INTEGER)"));
		// setAutoCommit returns the previous mode, which is restored after the commit.
		boolean alt = db.setAutoCommit(false);
		db.exec("INSERT INTO T(a,b) VALUES('x',1)");
		Savepoint sp = db.createSavePoint("sp");
		db.exec("INSERT INTO T(a,b) VALUES('y',2)");
		// Rolling back to the savepoint drops only the 'y' row inserted after it; the 'x' row
		// survives the commit, hence a count of 1.
		db.rollback(sp);
		db.commit();
		db.setAutoCommit(alt);
		assertEquals(1, db.getCount("T"));

		// The insert parameters are named after the columns a and b. For the update, "id" selects
		// the row and "a" carries the new value.
		NamedParameterPreparedStatement ein = db.prepareNamedStatement(db.makeInsertString("T", "a", "b"));
		ein.setString("a", "z");
		ein.setInt("b", 3);
		ein.executeUpdate();
		NamedParameterPreparedStatement aend = db.prepareNamedStatement(db.makeUpdateString("T", "id", "a"));
		aend.setString("a", "xx");
		aend.setInt("id", 1);
		aend.executeUpdate();
		// Row 1 ('x') became 'xx' and the inserted row holds 'z', so reading in id order gives xx,
		// z.
		assertEquals(List.of("xx", "z"), spalteA());
		ein.getStatement().close();
		aend.getStatement().close();

		// ab der Schwelle wird aufgeräumt; die Optionen gehen danach weiter
		assertTrue(db.doVacuum(5));
		assertEquals(1, vacuums);
		db.setOption("s", "danach");
		assertEquals("danach", db.getOption("s"));
		assertTrue(fehler.isEmpty(), fehler.toString());
		// After close, a new Db on the same file still reads the option written after the vacuum.
		assertTrue(db.close());
		assertEquals("danach", new Db().getOption("s"));
	}

	@Test
	void vacuumErstAbSchwelleSeitDemStand() {
		for (int i = 0; i < 3; i++) {
			db.setOption("o" + i, i);
		}
		// Three option writes stay below 100, and doVacuum without an argument does not vacuum
		// either; both calls still return true.
		assertTrue(db.doVacuum(100));
		assertTrue(db.doVacuum());
		assertEquals(0, vacuums);
		// Resets the count of changes to zero. The single write that follows is below a threshold
		// of 2 but reaches 1, which triggers the one vacuum.
		db.setLimitForVacuumToChangesUntilNow();
		db.setOption("o9", 9);
		assertTrue(db.doVacuum(2));
		assertEquals(0, vacuums);
		assertTrue(db.doVacuum(1));
		assertEquals(1, vacuums);
	}

	@Test
	void fehlerWerdenGemeldet() {
		// Reading "abc" as an int yields -1 and reports one error, and getCount(null) reports a
		// second. Both messages name the calling test method as "method (File.java):line".
		db.setOption("i", "abc");
		assertEquals(-1, db.getOptionAsInt("i"));
		assertEquals(-1, db.getCount(null));
		assertEquals(2, fehler.size(), fehler.toString());
		assertTrue(fehler.get(0).contains("ist kein Integer!") && fehler.get(0).contains("fehlerWerdenGemeldet (DatenbankSQLTest.java):"), fehler.get(0));
		assertTrue(fehler.get(1).contains("(fehlerWerdenGemeldet (DatenbankSQLTest.java):"), fehler.get(1));
		// Invalid SQL makes exec return false.
		assertFalse(db.exec("kein SQL"));
	}

	@Test
	void exceptionExtFolgtJederUrsacheUndErkenntSperre() {
		SQLException aussen = new SQLException("aussen", new java.io.IOException("io"));
		aussen.setNextException(new SQLException("zweite", new IllegalStateException("ise")));
		// The message starts with the given text, then lists each exception of the SQLException
		// chain followed by its cause, each closed by <br>.
		assertEquals("msg <br>aussen<br>Cause: java.io.IOException: io<br>zweite<br>Cause: java.lang.IllegalStateException: ise<br>",
				ExceptionExt.createExceptionExt(aussen, false, "msg").getMessage());
		// A message containing the SQLITE_BUSY locked text sets isQuitOnLocked, and the error code
		// reads -1.
		ExceptionExt gesperrt = ExceptionExt.createExceptionExt(new SQLException("[SQLITE_BUSY] database is locked"), false);
		assertTrue(gesperrt.isQuitOnLocked());
		assertEquals(-1, gesperrt.getErrorCode());
	}
}
