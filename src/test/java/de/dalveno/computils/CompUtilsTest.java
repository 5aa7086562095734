/*
 * Tests CompUtils on a small shown frame: a panel haupt with a titled border holding a label, a
 * disabled button, a text field and a nested panel innen with a checkbox. The tests cover
 * disabling with an exception and restoring, zooming fonts through the modal zoom dialog with OK,
 * reset and cancel, MinMax limits on nested components, and the structure view. Each test runs in
 * invokeAndWait; modal dialogs are handled by a Swing timer, and results are gathered into lists
 * that are asserted after the task.
 */
package de.dalveno.computils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

import de.dalveno.tools.Tools;

/**
 * Sperren/Freigeben und Schriftzoom eines Komponentenbaums (CompUtils, Comps, Comp).
 */
class CompUtilsTest {

	private JPanel haupt;
	private JPanel innen;
	private JButton knopf;

	private JFrame aufbauen() {
		haupt = CompUtils.createNamedPanel("haupt");
		haupt.setBorder(BorderFactory.createTitledBorder("Titel"));
		innen = CompUtils.createNamedPanel("innen");
		knopf = new JButton("Knopf");
		// The button starts disabled so that the restore step can show earlier states are kept.
		knopf.setEnabled(false);
		haupt.add(new JLabel("Etikett"));
		haupt.add(knopf);
		haupt.add(new JTextField("Feld", 8));
		innen.add(new JCheckBox("Haken"));
		haupt.add(innen);
		JFrame f = new JFrame();
		f.add(haupt);
		f.pack();
		f.setVisible(true);
		return f;
	}

	private static List<Component> alle(Container c) {
		return CompUtils.getStructure(c);
	}

	@Test
	void sperrenMitAusnahmeUndWiederherstellen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = aufbauen();
			// innen is excluded, so it and its checkbox stay enabled while everything else is
			// disabled; the returned Comps is what the restore step uses.
			Comps gesperrt = CompUtils.enableComponents(haupt, false, innen);
			assertFalse(haupt.isEnabled());
			for (Component c : alle(haupt)) {
				assertEquals(c == innen || c.getParent() == innen, c.isEnabled(), c.toString());
			}
			// Restoring from that list enables everything again except knopf, which was already
			// disabled.
			CompUtils.enableComponentsFromList(gesperrt);
			assertTrue(haupt.isEnabled());
			for (Component c : alle(haupt)) {
				assertEquals(c != knopf, c.isEnabled(), c.toString());
			}
			// The info string has the form "name (class)".
			assertEquals("haupt (JPanel)", CompUtils.getCompInfo(haupt));
			f.dispose();
		});
	}

	private static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
		for (Component k : CompUtils.getStructure(c)) {
			// A null text matches any component; otherwise the component is taken as a button and
			// its text is compared with the HTML stripped.
			if (klasse.isInstance(k) && (text == null || text.equals(Tools.stripHTML(((AbstractButton) k).getText())))) {
				return klasse.cast(k);
			}
		}
		return null;
	}

	private static List<Integer> groessen(Container c) {
		List<Integer> g = new ArrayList<>();
		// Entry 0 is the title font size, followed by the font size of each component from
		// getStructure.
		g.add(((TitledBorder) ((JPanel) c).getBorder()).getTitleFont().getSize());
		for (Component k : CompUtils.getStructure(c)) {
			g.add(k.getFont().getSize());
		}
		return g;
	}

	@Test
	void zoomDialogOhneMinMaxUndZuruecksetzen() throws Exception {
		List<List<Integer>> ergebnis = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = aufbauen();
			List<Integer> vorher = groessen(haupt);
			int titel = vorher.get(0);
			Comps comps = CompUtils.getComponentsFor(haupt);
			// der Dialog ist modal: Schriftgröße im Spinner um 6 erhöhen, dann OK
			Timer timer = new Timer(300, e -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						((Timer) e.getSource()).stop();
						finde((JDialog) w, JSpinner.class, null).setValue(titel + 6);
						finde((JDialog) w, JButton.class, "OK").doClick();
					}
				}
			});
			timer.start();
			comps.showZoomAllDialog();
			ergebnis.add(vorher);
			ergebnis.add(groessen(haupt));
			comps.resetAll();
			ergebnis.add(groessen(haupt));
			f.dispose();
		});
		List<Integer> vorher = ergebnis.get(0);
		for (int i = 0; i < vorher.size(); i++) {
			assertEquals(vorher.get(i) + 6, ergebnis.get(1).get(i), ergebnis.toString());
		}
		assertEquals(vorher, ergebnis.get(2));
	}

	/**
	 * Schriftgrenzen gelten auch für verschachtelte Komponenten; Abbruch im Zoom-Dialog gibt dem Panel seine
	 * eigene Schriftgröße zurück, nicht die seines Titels.
	 */
	@Test
	void minMaxVerschachteltUndZoomAbbrechen() throws Exception {
		List<Object> ergebnis = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = aufbauen();
			TitledBorder titel = (TitledBorder) haupt.getBorder();
			// The title font is set 4 points above the panel font so that the panel's own size and
			// its title's size differ.
			titel.setTitleFont(titel.getTitleFont().deriveFont(haupt.getFont().getSize() + 4f));
			// The 8-to-30 limits must reach the nested checkbox as its "minmax" client property.
			Comps comps = CompUtils.getComponentsFor(haupt, new MinMax(8, 30));
			ergebnis.add(((MinMax) finde(innen, JCheckBox.class, null).getClientProperty("minmax")).maxFontSize);
			List<Integer> vorher = groessen(haupt);
			vorher.add(haupt.getFont().getSize());
			Timer timer = new Timer(300, e -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						((Timer) e.getSource()).stop();
						// Size 20 is chosen and then cancelled; title, children and the panel's
						// own font must all keep their earlier sizes.
						finde((JDialog) w, JSpinner.class, null).setValue(20);
						finde((JDialog) w, JButton.class, "Abbruch").doClick();
					}
				}
			});
			timer.start();
			comps.showZoomAllDialog();
			List<Integer> nachher = groessen(haupt);
			nachher.add(haupt.getFont().getSize());
			ergebnis.add(vorher);
			ergebnis.add(nachher);
			f.dispose();
		});
		assertEquals(30, ergebnis.get(0), "Grenze des verschachtelten Hakens");
		assertEquals(ergebnis.get(1), ergebnis.get(2), "Titel, Kinder, Panel nach Abbruch");
	}

	/** Strukturansicht: Geschwister gleich tief, das Kind des inneren Panels eine Stufe tiefer. */
	@Test
	void strukturAnsichtRuecktJeEbeneEin() throws Exception {
		List<String> text = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = aufbauen();
			Timer timer = new Timer(300, e -> {
				for (Window w : Window.getWindows()) {
					// Waits for a shown dialog that holds a JTextPane, copies its whole text and
					// closes it so that showStructure returns.
					JTextPane pane = w instanceof JDialog && w.isShowing() ? finde((JDialog) w, JTextPane.class, null) : null;
					if (pane != null) {
						((Timer) e.getSource()).stop();
						try {
							text.add(pane.getDocument().getText(0, pane.getDocument().getLength()));
						} catch (BadLocationException ex) {
							throw new AssertionError(ex);
						}
						w.dispose();
					}
				}
			});
			timer.start();
			CompUtils.showStructure(haupt);
			f.dispose();
		});
		// Non-breaking spaces are turned into dots and whitespace runs are collapsed, which makes
		// the one-level indent of the checkbox visible as "|...".
		assertEquals("Struktur von haupt (JPanel) JLabel JButton JTextField innen (JPanel) |...JCheckBox",
				text.get(0).replace('\u00a0', '.').replaceAll("\\s+", " ").trim());
	}
}
