package de.dalveno.comp;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Hilfen der comp-Tests: Ausführung auf dem EDT, Suche von Kindkomponenten, user.home in einem
 * temporären Ordner (Prot schreibt in den Dokumente-Ordner).
 */
final class CompTestHilfe {
	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("comp").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	interface Aktion {
		void run() throws Exception;
	}

	private CompTestHilfe() {
	}

	/** Führt die Aktion auf dem EDT aus und wirft deren Fehler im Test-Thread. */
	static void edt(Aktion aktion) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					aktion.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException && t.getCause() != null ? t.getCause() : t;
		}
	}

	/** Was die Aktion auf System.err schreibt. */
	static String fehlerAusgabe(Aktion aktion) throws Exception {
		PrintStream alt = System.err;
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(puffer, true));
		try {
			aktion.run();
		} finally {
			System.setErr(alt);
		}
		return puffer.toString();
	}

	/** Tippt den Text Zeichen für Zeichen über den ganzen Inhalt. */
	static void tippe(JTextComponent feld, String text) {
		feld.selectAll();
		for (char zeichen : text.toCharArray())
			feld.replaceSelection("" + zeichen);
	}

	/** Erste Kindkomponente der Klasse (Tiefensuche), sonst null. */
	static <T extends Component> T finde(Container c, Class<T> klasse) {
		return finde(c, klasse, k -> true);
	}

	static <T extends Component> T finde(Container c, Class<T> klasse, Predicate<T> bedingung) {
		for (Component k : c.getComponents()) {
			if (klasse.isInstance(k) && bedingung.test(klasse.cast(k)))
				return klasse.cast(k);
			T gefunden = k instanceof Container ? finde((Container) k, klasse, bedingung) : null;
			if (gefunden != null)
				return gefunden;
		}
		return null;
	}

	/** Ein Listener mit Undoer, der den letzten Prüfstring, Fehler und Zahlenwert merkt. */
	static class Beobachter implements LabelledEditChangeListener {
		final Undoer undoer = new Undoer("test");
		String checkString, fehler;
		Integer wert;

		@Override
		public void onLabelledEditRestrictionError(LabelledEditAbstract labelledEdit, String message) {
			fehler = message;
		}

		@Override
		public void onLabelledEditValueChanged(LabelledEditAbstract labelledEdit, int value) {
			wert = value;
		}

		@Override
		public Undoer getUndoer() {
			return undoer;
		}

		@Override
		public void onLabelledEditChanged(LabelledEditAbstract labelledEdit, boolean changed, String aCheckString) {
			checkString = aCheckString;
		}
	}
}
