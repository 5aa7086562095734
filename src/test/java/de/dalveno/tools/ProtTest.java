/*
 * Tests the logging tools. Entries from Prot land in the shared list of the Prot instance that
 * ProtAndOutp holds. addMe and quitMe bracket a method with opening and closing marks, nested
 * calls are indented, and a repeated recursion is collapsed into one entry. The tests also cover
 * writing the list to a file, reporting an invalid level, finding callers with MethodInfo, named
 * timers in ElapsedTime and per-class levels in Outp. @BeforeAll sets the app name and log folder
 * and activates Prot once, so every test shares one list and looks only at entries added after a
 * remembered start index.
 */
package de.dalveno.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Protokoll, Aufrufer-Suche und Zeitmessung (Prot, Outp, MethodInfo, ElapsedTime).
 */
class ProtTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void aktivieren() {
		ProtAndOutp.setAppName("ProtTest");
		ProtAndOutp.getOrCreateProt().setPathForProt(tmp.toString());
		Prot.setAktiv(true, false);
	}

	private static List<String> liste() {
		return ProtAndOutp.getOrCreateProt().protList;
	}

	/**
	 * Each level opens with addMe and closes with quitMe in reverse order. A call with 3 gives
	 * four nested levels, which the list shows collapsed with "(4x)".
	 */
	private static void rekursiv(int n) {
		MethodInfo mi = Prot.addMe();
		if (n > 0) {
			rekursiv(n - 1);
		}
		Prot.quitMe(mi);
	}

	/**
	 * Adds three entries: an opening line, the message "drin" followed by its caller (WITHCALLER),
	 * and a closing line.
	 */
	private static void methode() {
		MethodInfo mi = Prot.addMe();
		Prot.add("drin", ProtAndOutpParams.WITHCALLER);
		Prot.quitMe(mi);
	}

	@Test
	void protokollNenntAufruferUndLandetInDatei() throws Exception {
		int start = liste().size();
		methode();
		Prot.add("vor");
		rekursiv(3);
		methode();
		methode(); // zweimal hintereinander: die zweite Meldung bleibt stehen
		Prot.add("nach");
		List<String> neu = liste().subList(start, liste().size());
		// The opening line shows ┌ plus two non-breaking spaces before "methode (ProtTest.java):".
		// The message line has five spaces, "in", then the caller with its line number.
		assertTrue(neu.get(0).contains("\u250c\u00a0\u00a0methode (ProtTest.java):"), neu.get(0));
		assertTrue(neu.get(1).matches(".*drin {5}in methode \\(ProtTest\\.java\\):\\d+"), neu.get(1));
		assertTrue(neu.get(2).contains("\u2514\u00a0\u00a0methode (ProtTest.java):"), neu.get(2));
		assertTrue(neu.stream().anyMatch(z -> z.contains("rekursiv (ProtTest.java):") && z.contains("(4x)")), neu.toString());
		// nach der Rekursion steht "nach" so tief wie "vor"
		String vor = neu.stream().filter(z -> z.endsWith("vor")).findFirst().get();
		String nach = neu.get(neu.size() - 1);
		// Equal columns for "vor" and "nach" show that the indentation returns to its old depth
		// after the recursion.
		assertEquals(vor.indexOf("vor"), nach.indexOf("nach"), neu.toString());
		// die zusammengefasste Rekursion schließt auf der Tiefe, auf der "methode" öffnet
		assertEquals(neu.get(0).indexOf('\u250c'), neu.get(4).indexOf('\u2514'), neu.toString());
		// Three calls of methode leave three "drin" entries; none is dropped, even when two calls
		// run back to back.
		assertEquals(3, neu.stream().filter(z -> z.contains("drin")).count(), neu.toString());

		// writeProtList returns a status text. The file lies in tmp, and its name starts with the
		// app name plus " Protokoll ".
		assertTrue(Prot.writeProtList().startsWith("Schreiben der Protokoll-Liste"));
		File datei = Prot.getProtDatei();
		assertEquals(tmp.toFile(), datei.getParentFile());
		assertTrue(datei.getName().startsWith("ProtTest Protokoll "));
		assertTrue(Files.readString(datei.toPath()).contains("drin in methode (ProtTest.java)"));
		// zweites Schreiben in die vorhandene Datei: der Dialog bietet sie zum Öffnen an, ohne Fehler
		Prot.add("noch");
		Prot.writeProtList();
		PrintStream alt = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Every 200 ms on the event thread, the timer disposes any showing window and stops
		// itself, so the window opened by Prot.show is closed without user input. Anything printed
		// to stderr meanwhile is captured and must be empty.
		Timer zu = new Timer(200, null);
		zu.addActionListener(e -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).forEach(w -> {
			w.dispose();
			zu.stop();
		}));
		zu.start();
		try {
			System.setErr(new PrintStream(err, true));
			Prot.show();
		} finally {
			System.setErr(alt);
		}
		assertEquals("", err.toString());
	}

	@Test
	void protokollNachLeerenNullObjektUndOhneDatei() throws Exception {
		// mehrere Objekte, eines davon null
		Prot.add(new Object[] { "eins", null, "drei" });
		assertTrue(liste().get(liste().size() - 1).endsWith("drei"), liste().toString());
		// nach clear() werden neue Einträge wieder in die Datei geschrieben
		ProtClass prot = ProtAndOutp.getOrCreateProt();
		Prot.add("vor dem Leeren");
		prot.writeProtList();
		// After clear, the next writeProtList still writes new entries into the file.
		prot.clear();
		Prot.add("nach dem Leeren");
		prot.writeProtList();
		assertTrue(Files.readString(prot.getProtDatei().toPath()).contains("nach dem Leeren"));
		assertTrue(prot.hasProtDatei());
		// vor dem ersten Schreiben gibt es keine Datei
		ProtClass neu = new ProtClass();
		assertFalse(neu.hasProtDatei());
		assertFalse(neu.deleteProt());
	}

	@Test
	void protokollVerzeichnisEndetMitTrenner() {
		assertTrue(Constants.DEFAULT_VERZ.endsWith(File.separator));
		assertEquals(new File(Constants.DEFAULT_VERZ), new File(Constants.DEFAULT_VERZ + "x").getParentFile());
	}

	@Test
	void falscherProtLevelGehtMitOptionenNachStderr() {
		PrintStream alt = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int start = liste().size();
		try {
			System.setErr(new PrintStream(err, true));
			// The bad level string is logged without the "syserr, force" option text. Its stderr
			// copy names the calling test method.
			Prot.setGlobalProtLevel("quatsch");
		} finally {
			System.setErr(alt);
		}
		String zeile = liste().get(start);
		assertTrue(zeile.contains("Falscher Aufruf f\u00fcr ProtLevel: quatsch"), zeile);
		assertFalse(zeile.contains("syserr, force"), zeile);
		assertTrue(err.toString().contains("in falscherProtLevelGehtMitOptionenNachStderr (ProtTest.java):"), err.toString());
		// null wird als Parameterfehler gemeldet, nicht als NullPointerException
		assertThrows(ExceptionExt.class, () -> Prot.setGlobalProtLevel((ProtAndOutp.Protlevel) null));
	}

	/** Steht für eine Bibliotheksklasse wie DatenbankSQL, deren Aufrufer gesucht wird. */
	static class Bibliothek {
		/**
		 * The anonymous class adds a frame from Bibliothek$1 on top of Bibliothek's own.
		 * getCallerSkipClasses must skip both and report aufruferRegel.
		 */
		static MethodInfo aufrufer() {
			return new Object() {
				MethodInfo innen() {
					return MethodInfo.getCallerSkipClasses(Bibliothek.class);
				}
			}.innen();
		}

		/**
		 * Returns the ExceptionExt message, "<name> darf nicht null sein!" followed by a newline
		 * and the first caller outside Bibliothek, or "" when no exception is thrown.
		 */
		static String pruefe(Object o) {
			try {
				Tools.requireNotNullParam(o, "o", Bibliothek.class);
			} catch (ExceptionExt e) {
				return e.getMessage();
			}
			return "";
		}
	}

	@Test
	void aufruferRegel() {
		// ganzer Block der Klasse (auch innere Klassen "Bibliothek$1") wird übersprungen
		MethodInfo mi = Bibliothek.aufrufer();
		assertEquals(ProtTest.class.getName(), mi.getClassName());
		assertEquals("aufruferRegel", mi.getMethodName());
		assertTrue(mi.getMethodAndFileNameAndLineNumber().startsWith(mi.getMethodAndFileName() + ":"));
		// ein Tools-Block oben auf dem Stack ändert daran nichts
		assertTrue(Bibliothek.pruefe(null).matches("(?s)o darf nicht null sein!\naufruferRegel \\(ProtTest\\.java\\):\\d+"));
		// ohne übersprungene Klasse im Stack: der Aufrufer der fragenden Methode
		assertEquals("aufruferRegel", ohneSkip().getMethodName());
		// gleiche Methode an anderer Zeile ist dieselbe, null nie
		assertTrue(mi.isSame(Bibliothek.aufrufer()));
		// A constructor frame "<init>" is shown as "[init]". isSame is false for a different
		// method and for null, niceElement gives class.method (file:line), and the package is the
		// class name up to its last dot.
		StackTraceElement init = new StackTraceElement("de.x.Klasse", "<init>", "Klasse.java", 12);
		assertFalse(mi.isSame(new MethodInfo(init)) || mi.isSame(null));
		assertEquals("[init] (Klasse.java)", new MethodInfo(init).getMethodAndFileName());
		assertEquals("de.x.Klasse.[init] (Klasse.java:12)", MethodInfo.niceElement(init));
		assertEquals("de.x", MethodInfo.getPackageName(init));
	}

	/**
	 * String.class never appears on this stack, so the lookup falls back to whoever called
	 * ohneSkip, here aufruferRegel.
	 */
	private static MethodInfo ohneSkip() {
		return MethodInfo.getCallerSkipClasses(String.class);
	}

	@Test
	void zeitmessungFindetStartInDerselbenMethode() {
		// The timer "t" belongs to this method: stopping it from another method returns "".
		// Stopping it here returns the HH:MM:SS duration, and a second stop returns "" again.
		ElapsedTime.start("t");
		assertEquals("", andereMethodeStoppt());
		String ergebnis = ElapsedTime.stopAndGetElapsedUntilNow("t");
		assertTrue(ergebnis.matches("Ausf\u00fchrungsdauer f\u00fcr  \\[t\\] in zeitmessungFindetStartInDerselbenMethode \\(ProtTest\\.java\\): \\d\\d:\\d\\d:\\d\\d"), ergebnis);
		assertEquals("", ElapsedTime.stopAndGetElapsedUntilNow("t"));
	}

	private static String andereMethodeStoppt() {
		return ElapsedTime.stopAndGetElapsedUntilNow("t");
	}

	@Test
	void levelFuerKlasseBremst() {
		// A class level of MINI lets MINI output through and blocks MAXI. The finally block
		// restores MAXI so later tests see full output.
		Outp.setProtLevelForClass(ProtAndOutp.Protlevel.MINI);
		try {
			assertTrue(ProtAndOutp.getOutp().canProt(ProtAndOutp.Protlevel.MINI, Outp.class));
			assertFalse(ProtAndOutp.getOutp().canProt(ProtAndOutp.Protlevel.MAXI, Outp.class));
		} finally {
			Outp.setProtLevelForClass(ProtAndOutp.Protlevel.MAXI);
		}
	}
}
