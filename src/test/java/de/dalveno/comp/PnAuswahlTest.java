/*
 * Tests the search-criteria panels PnLaenge, PnRadioGroup and PnBedingungen, the renderer of the
 * mode combo box in PnTextSuche, and the static comparison rule PnTextSuche.isBedingung. The panel
 * tests run on the event thread and find their inner Swing components depth-first; the comparison
 * test needs no Swing. The length panel reports its active state through a callback, which the
 * first test collects and checks only after the event thread task has finished.
 */
package de.dalveno.comp;

import static de.dalveno.comp.CompTestHilfe.edt;
import static de.dalveno.comp.CompTestHilfe.finde;
import static de.dalveno.comp.CompTestHilfe.tippe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

import org.junit.jupiter.api.Test;

import de.dalveno.tools.StringWithTag;

/**
 * Job L17 (Suchkriterien) und die Vergleichsregeln von PnTextSuche.
 */
class PnAuswahlTest {

	@Test
	void l17Suchkriterien() throws Throwable {
		// Filled by the panel's callback on the event thread and read after edt returns.
		List<Boolean> aktiv = new ArrayList<>();
		edt(() -> {
			PnLaenge laenge = new PnLaenge("Länge", 1, 10, aktiv::add);
			assertFalse(laenge.isActive());
			// The panel may hold several combo boxes; the one whose first item is an Integer holds
			// the length values, and choosing 5 makes the text "> 5".
			finde(laenge, JComboBox.class, c -> c.getItemAt(0) instanceof Integer).setSelectedItem(5);
			assertTrue(laenge.isActive(), "Wahl eines Wertes hakt an");
			assertEquals("> 5", laenge.getGroesseStr());
			finde(laenge, JComboBox.class, c -> c.getItemAt(0) instanceof Integer).setSelectedItem(10);
			assertEquals("> 10", laenge.getGroesseStr(), "der Höchstwert ist wählbar");
			laenge.setValues(3, 3);
			assertEquals(3, laenge.getValue());
			// This variant holds a spinner; typing into its text field and calling commitEdit sets
			// the value to 25.
			PnLaenge mitSpinner = new PnLaenge("Länge", 10, 100, true);
			JFormattedTextField feld = finde(mitSpinner, JFormattedTextField.class);
			tippe(feld, "25");
			feld.commitEdit();
			assertEquals(25, mitSpinner.getValue(), "getippter Wert im Bereich");

			ArrayList<StringWithTag> knoepfe = new ArrayList<>();
			knoepfe.add(new StringWithTag("klein", 1));
			knoepfe.add(new StringWithTag("groß", 2));
			PnRadioGroup groesse = new PnRadioGroup("Größe", true, knoepfe);
			finde(groesse, JRadioButton.class, b -> b.getText().equals("groß")).doClick();
			assertTrue(groesse.isActive());
			assertEquals(2, groesse.getSelectedTag());

			// Built with two null arguments, the panel starts in the "alle" mode.
			PnBedingungen bedingungen = new PnBedingungen(null, null);
			assertTrue(bedingungen.isAlle());
			bedingungen.setAlle(false);
			assertFalse(bedingungen.isAlle());
		});
		assertTrue(aktiv.contains(true));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void textSucheTrennlinienUndTooltips() throws Throwable {
		edt(() -> {
			JComboBox<String> modi = finde(new PnTextSuche("Text", false), JComboBox.class);
			JList<String> liste = new JList<>();
			ListCellRenderer renderer = modi.getRenderer();
			List<Integer> mitLinie = new ArrayList<>();
			for (int i = -1; i < modi.getItemCount(); i++) {
				// Index -1 is the renderer call for the closed combo box; Math.max gives that call
				// item 0. A separator must appear only at indices 2 and 5.
				Component zelle = renderer.getListCellRendererComponent(liste, modi.getItemAt(Math.max(i, 0)), i, false, false);
				if (zelle instanceof Container && finde((Container) zelle, JSeparator.class) != null)
					mitLinie.add(i);
				if (i >= 0)
					assertTrue(liste.getToolTipText().contains("'" + modi.getItemAt(i) + "'"), liste.getToolTipText());
			}
			assertEquals(List.of(2, 5), mitLinie, "Linie unter 'endet mit' und 'endet nicht mit'");
		});
	}

	@Test
	void vergleichsregeln() {
		// Each row holds a mode, a search text and the expected result against "Wortschatz"; for
		// example ENDET_NICHT_MIT with "Wort" is true because the text ends with "schatz", and an
		// unknown mode gives false.
		String[][] faelle = { { PnTextSuche.ENTHAELT, "ort", "true" }, { PnTextSuche.BEGINNT_MIT, "Wort", "true" },
				{ PnTextSuche.ENDET_MIT, "schatz", "true" }, { PnTextSuche.ENTHAELT_NICHT, "ort", "false" },
				{ PnTextSuche.BEGINNT_NICHT_MIT, "Schatz", "true" }, { PnTextSuche.ENDET_NICHT_MIT, "Wort", "true" },
				{ PnTextSuche.IST_GLEICH, "Wortschatz", "true" }, { PnTextSuche.IST_UNGLEICH, "Wortschatz", "false" },
				{ "unbekannt", "Wort", "false" } };
		for (String[] fall : faelle)
			assertEquals(Boolean.parseBoolean(fall[2]), PnTextSuche.isBedingung(fall[1], fall[0], "Wortschatz"),
					fall[0]);
	}
}
