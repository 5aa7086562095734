/*
 * Tests DialogExt by arming DialgTestHilfe.sobald before each blocking show call. The timer then
 * finds the dialog's components on the EDT, clicks or types into them, and so lets show return.
 * Afterwards pruefe rethrows any failure the timer caught, so assertions made inside the timer
 * still fail the test. Two tests count the property-change listeners on the global
 * KeyboardFocusManager before, during and after a dialog is shown. This checks that each shown
 * dialog adds one listener and removes it again when it is done.
 */
package de.dalveno.dialg;

import static de.dalveno.dialg.DialgTestHilfe.button;
import static de.dalveno.dialg.DialgTestHilfe.sobald;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.dalveno.dialg.DialogExt.DialogResult;
import de.dalveno.dialg.DialogExt.DialogResultExt;
import de.dalveno.dialg.DialogExt.Params;

/**
 * Job L1: Nachrichten und Fragen von DialogExt.
 */
class DialogExtTest {

	/**
	 * Disposes every window, including one a failed test left open, so the next test's search over
	 * Window.getWindows() cannot match a stale component.
	 */
	@AfterEach
	void aufraeumen() {
		DialgTestHilfe.schliesseAlle();
	}

	/** Unbeantwortete Frage schließt sich selbst mit der Vorgabe Ja (P18); ihr Focus-Listener wird abgemeldet. */
	@Test
	void frageAutoClose() {
		// Baseline count; the last assertion requires the auto-closed question to leave it
		// unchanged.
		int listener = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners().length;
		long start = System.currentTimeMillis();
		// No timer is armed, so only the one-second auto-close can end this blocking call, and it
		// must answer true (Yes).
		assertTrue(DialogExt.frage("Programm beenden?", Params.AUTO_CLOSE_IN_SECONDS.value(1)));
		// 900 ms rather than 1000 leaves slack for timer granularity while still proving the call
		// did not return at once.
		assertTrue(System.currentTimeMillis() - start >= 900, "erst nach der Wartezeit");
		assertEquals(listener, KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners().length);
	}

	/**
	 * Ein zweimal gezeigter Dialog meldet seinen Focus-Listener wieder an und danach ab; ein nicht modaler
	 * beim Schließen.
	 */
	@Test
	void focusListenerBeiErneutemUndNichtModalemDialog() throws Throwable {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		int listener = manager.getPropertyChangeListeners().length;
		// Listener counts seen from inside each showing; each one is expected to be the baseline
		// plus one.
		List<Integer> waehrend = new ArrayList<>();
		DialogExt zweimal = new DialogExt(null, "Zweimal", DialogExt.DialogTyp.OK, DialogExt.DialogStil.NONE);
		for (int i = 0; i < 2; i++) {
			// Must be armed again in every round, because sobald stops its timer after one action.
			sobald(JButton.class, b -> DialogResult.OK.equals(b.getClientProperty("retVal")), b -> {
				waehrend.add(manager.getPropertyChangeListeners().length);
				b.doClick();
			});
			assertEquals(DialogResult.OK, zweimal.show());
			// Checked after each round, so a failure in the first showing is reported before the
			// second starts.
			DialgTestHilfe.pruefe();
		}
		assertEquals(List.of(listener + 1, listener + 1), waehrend);
		assertEquals(listener, manager.getPropertyChangeListeners().length);
		DialogExt nichtModal = new DialogExt(null, "Nicht modal", DialogExt.DialogTyp.OK, DialogExt.DialogStil.NONE,
				Params.MODALITY_TYPE.value("MODELESS"));
		// MODELESS makes show return at once, so the listener is counted while the dialog is still
		// open.
		nichtModal.show();
		assertEquals(listener + 1, manager.getPropertyChangeListeners().length);
		SwingUtilities.invokeAndWait(nichtModal::close);
		// An empty task queued behind close runs only after the events posted during close have
		// been handled, so the count below sees their effect.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(listener, manager.getPropertyChangeListeners().length);
	}

	/** frageWithCheckBox liefert die gedrückte Taste und den Zustand der Check-Box. */
	@Test
	void frageMitCheckBox() throws Throwable {
		// Ticks the box and then presses No, so the result has to carry both the button and the
		// box state.
		sobald(JCheckBox.class, c -> "Diese Frage nicht mehr stellen".equals(c.getText()), c -> {
			c.doClick();
			button(DialogResult.NEIN).doClick();
		});
		DialogResultExt res = DialogExt.frageWithCheckBox(null, "Einträge löschen?", "Diese Frage nicht mehr stellen");
		DialgTestHilfe.pruefe();
		assertEquals(DialogResult.NEIN, res.result());
		assertTrue(res.isChecked());
	}

	/** Die Taste eines eigenen Buttons ist sein erster Buchstabe ("anderer Ort..." → A), nicht der Zeichencode. */
	@Test
	void eigenerButtonMitTaste() throws Throwable {
		sobald(JButton.class, b -> DialogResult.USERDEFINED.equals(b.getClientProperty("retVal")), b -> {
			// Plain A with no modifiers, the first letter of "anderer Ort..."; a binding to the
			// character code would not be found under this stroke.
			KeyStroke taste = KeyStroke.getKeyStroke(KeyEvent.VK_A, 0);
			Object name = b.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(taste);
			// notifyAction returns false when no enabled action is bound to the stroke, which
			// makes the assertion fail.
			assertTrue(SwingUtilities.notifyAction(b.getActionMap().get(name), taste,
					new KeyEvent(b, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'), b, 0), "Taste A");
		});
		DialogResultExt res = DialogExt.frageWithOption(null, "Datenbank fehlt. Neu anlegen?",
				Params.USERDEF_BT_STRING.value("anderer Ort..."));
		DialgTestHilfe.pruefe();
		assertEquals(DialogResult.USERDEFINED, res.result());
	}

	/** Ein 'k' im editierbaren Nachrichtentext wird getippt und drückt nicht OK. */
	@Test
	void tippenLoestKeineTasteAus() throws Throwable {
		// Focus arrives asynchronously, so a nested sobald waits until the pane really owns focus
		// before sending the keys.
		sobald(JTextPane.class, JTextPane::isEditable, pane -> {
			pane.requestFocusInWindow();
			sobald(JTextPane.class, JTextPane::isFocusOwner, p -> {
				// PRESSED is what a key binding for K would react to; the following TYPED event is
				// what inserts the character.
				p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_K, 'k'));
				p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));
				assertTrue(p.isShowing(), "Dialog noch offen");
				assertTrue(p.getText().replace("Hallo", "").contains("k"), "getippt: " + p.getText());
				button(DialogResult.OK).doClick();
			});
		});
		assertEquals(DialogResult.OK, DialogExt.showMessage(null, "Hallo"));
		DialgTestHilfe.pruefe();
	}

	/** Ausnahme-Bericht zeigt nur die Stack-Zeilen der Programm-Packages. */
	@Test
	void ausnahmeBericht() throws Throwable {
		// Only frames from this package are kept, so the report must show this test method and
		// none of the JUnit frames that called it.
		DialogExt.setPackageNames(new HashSet<>(Set.of("de.dalveno.dialg")));
		sobald(JTextPane.class, p -> p.getText().contains("kaputt"), p -> {
			assertTrue(p.getText().contains("DialogExtTest.ausnahmeBericht"), p.getText());
			assertFalse(p.getText().contains("org.junit"), p.getText());
			button(DialogResult.OK).doClick();
		});
		// Created here, so its stack trace holds DialogExtTest.ausnahmeBericht followed by JUnit
		// frames.
		DialogExt.showBetterException(null, new IllegalStateException("kaputt"));
		DialgTestHilfe.pruefe();
	}
}
