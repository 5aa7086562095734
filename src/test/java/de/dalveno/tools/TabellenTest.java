/*
 * Swing checks, each run on the event thread through invokeAndWait. They cover the word table from
 * ArrayListWithTag with its counts and adjustable font, row and list scrolling in TableExt and
 * Scrolling, and highlighting in a text area. They also check the date formatter and a focus
 * policy that skips a disabled button. Frames are made visible to get a real layout and are
 * disposed at the end.
 */
package de.dalveno.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * Tabellen und Scrollen (ArrayListWithTag, ResizableTable, TableExt, HighlightInText, Scrolling), dazu
 * Datumsformat und Fokusreihenfolge der Dialogknöpfe.
 */
class TabellenTest {

	/**
	 * A TableExt subclass that answers getAktRow from the inherited field aktRow.
	 */
	static class Tabelle extends TableExt {
		private static final long serialVersionUID = 1L;

		@Override
		protected int getAktRow() {
			return aktRow;
		}
	}

	@Test
	void worttabelleSchriftgroesseUndZeilenScrollen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ArrayListWithTag woerter = new ArrayListWithTag();
			for (String s : "der Hund und der Mann und das Haus".split(" ")) {
				woerter.add(s);
			}
			// After sorting, the table lists each word once with its count: "das" 1, then "der" 2.
			woerter.sort();
			JTable t = woerter.getTable();
			assertEquals(List.of("das", "1", "der", "2"),
					List.of(t.getValueAt(0, 0), t.getValueAt(0, 1), t.getValueAt(1, 0), t.getValueAt(1, 1)));
			ResizableTable rt = (ResizableTable) t;
			Component zelle = t.prepareRenderer(t.getCellRenderer(0, 0), 0, 0);
			// The renderer starts at font size 9. setFontsize(20) grows the row height to at least
			// the 20-point font height, and resetFontsize brings back the 9-point height.
			assertEquals(9, zelle.getFont().getSize());
			int hoehe9 = t.getRowHeight();
			rt.setFontsize(20);
			assertEquals(20, t.prepareRenderer(t.getCellRenderer(0, 0), 0, 0).getFont().getSize());
			assertTrue(t.getRowHeight() > hoehe9 && t.getRowHeight() >= t.getFontMetrics(zelle.getFont().deriveFont(20f)).getHeight());
			rt.resetFontsize();
			assertEquals(hoehe9, t.getRowHeight());

			Object[][] daten = new Object[100][1];
			for (int i = 0; i < 100; i++) {
				daten[i][0] = "Zeile " + i;
			}
			Tabelle te = new Tabelle();
			te.setModel(new DefaultTableModel(daten, new Object[] { "Z" }));
			JScrollPane sp = new JScrollPane(te);
			JTextArea ta = new JTextArea("Das Haus ist alt.\nHaus und Hof\nhausen");
			JFrame f = new JFrame();
			f.add(sp);
			f.add(ta, java.awt.BorderLayout.SOUTH);
			f.setSize(200, 300);
			f.setVisible(true);
			JViewport vp = sp.getViewport();
			// showLast selects row 99 and scrolls it into view.
			te.showLast();
			assertEquals(99, te.getSelectedRow());
			assertTrue(vp.getViewRect().contains(te.getCellRect(99, 0, true)));
			// Centering row 50 puts its middle within one pixel of the viewport's middle;
			// showPrevious on the first row keeps row 0 selected with the view at the top.
			te.scrollToCenter(50);
			Rectangle r = te.getCellRect(50, 0, true);
			assertTrue(Math.abs(r.y + r.height / 2 - (vp.getViewPosition().y + vp.getExtentSize().height / 2)) <= 1);
			te.showFirst();
			te.showPrevious();
			assertEquals(0, te.getSelectedRow());
			assertEquals(0, vp.getViewPosition().y);

			// Of the three lines, "hausen" yields no match, so two lines are returned and two
			// highlights are added.
			assertEquals(List.of("Das Haus ist alt.", "Haus und Hof"),
					HighlightInText.highLightWortInAna(ta, "Haus").stream().map(Object::toString).toList());
			assertEquals(2, ta.getHighlighter().getHighlights().length);
			f.dispose();
		});
	}

	@Test
	void scrollenMittigUndBegrenzt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			String[] eintraege = new String[200];
			for (int i = 0; i < eintraege.length; i++) {
				eintraege[i] = "Eintrag " + i;
			}
			JList<String> liste = new JList<>(eintraege);
			JScrollPane sp = new JScrollPane(liste);
			sp.setSize(200, 100);
			sp.doLayout();
			JViewport vp = sp.getViewport();
			vp.doLayout();
			// With 200 rows and a 100-pixel viewport, centering on y = 1000 puts the view top at
			// 1000 minus half the extent. A negative target clamps to 0, and a target past the end
			// clamps to list height minus extent.
			Scrolling.centerVertically(liste, 1000, 1000, false);
			assertEquals(1000 - vp.getExtentSize().height / 2, vp.getViewPosition().y);
			// -1 (nicht gefunden) und über das Ende hinaus bleiben im gültigen Bereich
			Scrolling.centerVertically(liste, -15, -15, true);
			assertEquals(0, vp.getViewPosition().y);
			Scrolling.centerVertically(liste, 100000, 100000, false);
			assertEquals(liste.getHeight() - vp.getExtentSize().height, vp.getViewPosition().y);
		});
	}

	@Test
	void datumsformatFuerDenDatumswaehler() throws Exception {
		// Parses dd.MM.yyyy text into a Calendar and formats it back. Blank text gives null, null
		// gives "", and day 32 or month 13 throw ParseException instead of rolling over.
		DateLabelFormatter f = new DateLabelFormatter();
		Calendar c = (Calendar) f.stringToValue("24.12.2025");
		assertEquals("24.12.2025", f.valueToString(c));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertNull(f.stringToValue(" "));
		assertEquals("", f.valueToString(null));
		assertThrows(ParseException.class, () -> f.stringToValue("32.13.2025"));
		// getDatePattern also works as a java.time pattern and produces the same text.
		assertEquals("24.12.2025", java.time.format.DateTimeFormatter.ofPattern(f.getDatePattern())
				.format(java.time.LocalDate.of(2025, 12, 24)));
	}

	@Test
	void fokusReihumUeberSichtbareKnoepfe() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JButton a = new JButton("a");
			JButton b = new JButton("b");
			JButton c = new JButton("c");
			JPanel p = new JPanel();
			p.add(a);
			p.add(b);
			p.add(c);
			JFrame f = new JFrame();
			f.add(p);
			f.pack();
			f.setVisible(true);
			// With b disabled, the policy over a, b, c skips it. After a comes c, after c wraps to
			// a, and before a wraps to c. The panel, which is not in the list, leads to a, the
			// first entry. An empty list has no first component.
			b.setEnabled(false);
			MyOwnFocusTraversalPolicy pol = new MyOwnFocusTraversalPolicy(new Vector<>(List.of(a, b, c)));
			assertEquals(c, pol.getComponentAfter(f, a));
			assertEquals(a, pol.getComponentAfter(f, c));
			assertEquals(c, pol.getComponentBefore(f, a));
			assertEquals(a, pol.getComponentAfter(f, p));
			assertEquals(a, pol.getDefaultComponent(f));
			assertEquals(c, pol.getLastComponent(f));
			assertNull(new MyOwnFocusTraversalPolicy(new Vector<>()).getFirstComponent(f));
			f.dispose();
		});
	}
}
