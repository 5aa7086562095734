package de.dalveno.dialg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Hilfen der dialg-Tests: bedient einen modalen Dialog aus einem Swing-Timer, während show() im
 * Test-Thread blockiert. Schlägt die Bedienung fehl, werden alle Fenster geschlossen (show() kehrt
 * zurück) und pruefe() wirft den Fehler.
 */
final class DialgTestHilfe {
	private static Throwable fehler;

	private DialgTestHilfe() {
	}

	/** Sucht in allen sichtbaren Fenstern die erste passende Komponente, sonst null. */
	static <T extends Component> T finde(Class<T> klasse, Predicate<T> bedingung) {
		for (Window w : Window.getWindows()) {
			T gefunden = w.isShowing() ? finde(w, klasse, bedingung) : null;
			if (gefunden != null) {
				return gefunden;
			}
		}
		return null;
	}

	static <T extends Component> T finde(Container c, Class<T> klasse, Predicate<T> bedingung) {
		for (Component k : c.getComponents()) {
			if (klasse.isInstance(k) && bedingung.test(klasse.cast(k))) {
				return klasse.cast(k);
			}
			T gefunden = k instanceof Container ? finde((Container) k, klasse, bedingung) : null;
			if (gefunden != null) {
				return gefunden;
			}
		}
		return null;
	}

	/** Button eines DialogExt mit diesem Ergebnis */
	static JButton button(DialogExt.DialogResult ergebnis) {
		return finde(JButton.class, b -> ergebnis.equals(b.getClientProperty("retVal")));
	}

	/** Button (oder Check-Box) mit diesem Text, HTML-Auszeichnung (Tastenkürzel) übergangen */
	static <T extends AbstractButton> T button(Class<T> klasse, String text) {
		return finde(klasse, b -> b.getText() != null && text.equals(b.getText().replaceAll("<[^>]*>", "")));
	}

	/** Wartet (max. 10 s), bis die Komponente sichtbar ist, und führt dann die Aktion auf dem EDT aus. */
	static <T extends Component> void sobald(Class<T> klasse, Predicate<T> bedingung, Consumer<T> aktion) {
		fehler = null;
		long ende = System.currentTimeMillis() + 10000;
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			T k = finde(klasse, bedingung);
			if (k == null && System.currentTimeMillis() < ende) {
				return;
			}
			timer.stop();
			try {
				if (k == null) {
					throw new AssertionError("nicht erschienen: " + klasse.getSimpleName());
				}
				aktion.accept(k);
			} catch (Throwable t) {
				fehler = t;
				schliesseAlle();
			}
		});
		timer.start();
	}

	static void pruefe() throws Throwable {
		if (fehler != null) {
			throw fehler;
		}
	}

	static void schliesseAlle() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}
}
