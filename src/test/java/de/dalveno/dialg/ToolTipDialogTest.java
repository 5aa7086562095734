/*
 * Builds a frame with two labels on the EDT, attaches ToolTipDialog popups to them, simulates the
 * mouse entering each label and, after a fixed wait, checks whether the popups are showing. The
 * global on/off switch is static, so aufraeumen turns it back on after every test before closing
 * all windows.
 */
package de.dalveno.dialg;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job L7: eigene Tooltips erscheinen, wenn die Maus die Komponente betritt.
 */
class ToolTipDialogTest {
	private final JLabel normal = new JLabel("normal");
	private final JLabel leer = new JLabel("leer erzeugt");
	private ToolTipDialog tipNormal;
	private ToolTipDialog tipLeer;

	@AfterEach
	void aufraeumen() {
		ToolTipDialog.setGlobalShowTooltips(true);
		DialgTestHilfe.schliesseAlle();
	}

	private void betreten(JLabel label) throws Exception {
		SwingUtilities.invokeAndWait(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)));
	}

	private void fenster() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Tooltips");
			frame.setLayout(new GridLayout(1, 2));
			frame.add(normal);
			frame.add(leer);
			frame.setBounds(0, 0, 400, 100);
			frame.setVisible(true);
			tipNormal = ToolTipDialog.addMe(frame, normal, "Gleich gesetzter Text");
			// wie ScrollPaneButtonsAndList: erst leer, der Text kommt später
			ToolTipDialog.addMe(frame, leer, "");
			// The label gets a second addMe call, this time with real text, and the popup returned
			// here is the one erscheint checks.
			tipLeer = ToolTipDialog.addMe(frame, leer, "Später gesetzter Text");
		});
	}

	/** Tooltip mit Text und später gesetztem Text erscheinen nach der Verzögerung. */
	@Test
	void erscheint() throws Exception {
		fenster();
		betreten(normal);
		betreten(leer);
		// The 1.5-second sleep has to cover the popup's display delay, because the assertions only
		// read the showing state afterwards.
		Thread.sleep(1500);
		assertTrue(tipNormal.isShowing());
		assertTrue(tipLeer.isShowing());
	}

	/** Global ausgeschaltet (Strg+T) erscheint keiner. */
	@Test
	void globalAus() throws Exception {
		fenster();
		ToolTipDialog.setGlobalShowTooltips(false);
		betreten(normal);
		Thread.sleep(1500);
		assertFalse(tipNormal.isShowing());
	}
}
