/*
 * Each test arms DialgTestHilfe.sobald with a callback that runs once a text area starting with
 * "Der Hund" appears. It then calls the blocking SortierPanelDialog.show and checks the string it
 * returns. The callback ends the dialog by clicking a result button, and DialgTestHilfe.pruefe
 * runs after show has returned.
 */
package de.dalveno.dialg;

import static de.dalveno.dialg.DialgTestHilfe.button;
import static de.dalveno.dialg.DialgTestHilfe.sobald;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.dalveno.dialg.DialogExt.DialogResult;

/**
 * Job L8: Wörter eines Satzes umstellen.
 */
class SortierPanelDialogTest {

	@AfterEach
	void aufraeumen() {
		DialgTestHilfe.schliesseAlle();
	}

	/** "Hund" anklicken, mit Pfeil rechts verschieben, übernehmen. */
	@Test
	void wortNachRechts() throws Throwable {
		sobald(JTextArea.class, t -> t.getText().startsWith("Der Hund"), t -> {
			// Position 5 lies inside "Hund", which occupies characters 4 to 7 of "Der Hund bellt
			// laut".
			t.setCaretPosition(5);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 40, 5, 1, false));
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			button(DialogResult.USERDEFINED).doClick();
		});
		// Hund and bellt swap places, and the returned text ends with a space after the last word.
		assertEquals("Der bellt Hund laut ", SortierPanelDialog.show(null, "Der Hund bellt laut"));
		DialgTestHilfe.pruefe();
	}

	/** Abbruch gibt null; das erste Wort lässt sich nicht nach links schieben. */
	@Test
	void abbruchUndRand() throws Throwable {
		sobald(JTextArea.class, t -> t.getText().startsWith("Der Hund"), t -> {
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			assertEquals("Der Hund bellt", t.getText());
			button(DialogResult.ABBRUCH).doClick();
		});
		assertNull(SortierPanelDialog.show(null, "Der Hund bellt"));
		DialgTestHilfe.pruefe();
	}
}
