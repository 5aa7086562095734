/*
 * Opens ParagraphDialog on a 10-point left indent with centred alignment. A timer changes the
 * indent to 40, picks right alignment and presses OK, and getAttributes must then reflect both
 * changes.
 */
package de.dalveno.dialg;

import static de.dalveno.dialg.DialgTestHilfe.button;
import static de.dalveno.dialg.DialgTestHilfe.sobald;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.dalveno.dialg.DialogExt.DialogResult;

/**
 * Job L4: Absatz-Dialog. show() wartet auf OK (modal), erst dann gelten die Eingaben.
 */
class ParagraphDialogTest {

	@AfterEach
	void aufraeumen() {
		DialgTestHilfe.schliesseAlle();
	}

	@Test
	void aenderungWirdUebernommen() throws Throwable {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setLeftIndent(attr, 10f);
		StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
		ParagraphDialog dialog = new ParagraphDialog(null, attr);

		// The field is matched by "10.0", the float 10f as the dialog shows it; the alignment
		// button is found only by its tool tip.
		sobald(JTextField.class, t -> "10.0".equals(t.getText()), links -> {
			links.setText("40");
			DialgTestHilfe.finde(JToggleButton.class, b -> "Rechts".equals(b.getToolTipText())).doClick();
			button(DialogResult.OK).doClick();
		});
		// Blocks until the timer's OK click closes the modal dialog.
		assertEquals(DialogResult.OK, dialog.show());
		DialgTestHilfe.pruefe();

		AttributeSet neu = dialog.getAttributes();
		assertEquals(40f, StyleConstants.getLeftIndent(neu));
		assertEquals(StyleConstants.ALIGN_RIGHT, StyleConstants.getAlignment(neu));
	}
}
