/*
 * Opens FontDialog on an attribute set with family, size, italic and colour. A sobald timer ticks
 * Fett, changes the size from 13 to 24 and presses OK. getAttributes must then return both changes
 * and keep the values that were not touched.
 */
package de.dalveno.dialg;

import static de.dalveno.dialg.DialgTestHilfe.button;
import static de.dalveno.dialg.DialgTestHilfe.sobald;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.dalveno.dialg.DialogExt.DialogResult;

/**
 * Job L3: Zeichenformat-Dialog.
 */
class FontDialogTest {

	@AfterEach
	void aufraeumen() {
		DialgTestHilfe.schliesseAlle();
	}

	/** Die Attribute kommen mit den Änderungen (fett, Größe 24) und allen übrigen Werten zurück. */
	@Test
	void attributeHinUndZurueck() throws Throwable {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, "Serif");
		StyleConstants.setFontSize(attr, 13);
		StyleConstants.setItalic(attr, true);
		StyleConstants.setForeground(attr, Color.BLUE);
		FontDialog fontDialog = new FontDialog(null, attr);

		sobald(JCheckBox.class, c -> "Fett".equals(c.getText()), c -> {
			assertFalse(c.isSelected());
			c.doClick();
			// Found by its selected item "13", the size from attr, which shows the dialog starts
			// from the passed attributes; items are compared as strings.
			JComboBox<?> groesse = DialgTestHilfe.finde(JComboBox.class, cb -> "13".equals(cb.getSelectedItem()));
			groesse.setSelectedItem("24");
			button(DialogResult.OK).doClick();
		});
		assertEquals(DialogResult.OK, fontDialog.show());
		DialgTestHilfe.pruefe();

		AttributeSet neu = fontDialog.getAttributes();
		assertEquals("Serif", StyleConstants.getFontFamily(neu));
		assertEquals(24, StyleConstants.getFontSize(neu));
		assertTrue(StyleConstants.isBold(neu));
		assertTrue(StyleConstants.isItalic(neu));
		// Underline was never set, so it must still be off.
		assertFalse(StyleConstants.isUnderline(neu));
		assertEquals(Color.BLUE, StyleConstants.getForeground(neu));
	}
}
