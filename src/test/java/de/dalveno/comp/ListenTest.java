/*
 * Tests ScrollPaneButtonsAndList, a list of Sprichwort items with checkmarks and buttons, and the
 * ScrollPaneList selection dialog. panel fills six items and builds a panel whose callback writes
 * "auswahl" for each selection change and "item=state" for each toggle into meldungen. The tests
 * reach the inner JList through the view of the scroll pane's viewport. The dialog test drives a
 * modal dialog from a Swing timer.
 */
package de.dalveno.comp;

import static de.dalveno.comp.CompTestHilfe.edt;
import static de.dalveno.comp.CompTestHilfe.finde;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import de.dalveno.dialg.DialogExt;
import de.dalveno.sprichworte.Sprichwort;
import de.dalveno.tools.StringWithTag;

/**
 * Job L10 (Liste mit Haken) und L18 (Auswahldialog) sowie die Regeln der Haken.
 */
class ListenTest {
	/**
	 * The tests append to this list themselves and hand copies of it to setItems.
	 */
	private final ArrayList<Sprichwort> items = new ArrayList<>();
	private final List<String> meldungen = new ArrayList<>();
	private ScrollPaneButtonsAndList<Sprichwort> pn;

	private void panel() {
		for (int i = 0; i < 6; i++)
			items.add(new Sprichwort(i, "Sprichwort " + i, i == 1, i == 2));
		pn = new ScrollPaneButtonsAndList<>(items, new ScrollPaneButtonsAndList.ScrollPaneButtonsAndListChanged() {
			@Override
			public void onSelectionChanged() {
				meldungen.add("auswahl");
			}

			@Override
			public void onToggle(int index, Object object, boolean isSelected, ScrollPaneButtonsAndList<?>... p) {
				meldungen.add(object + "=" + isSelected);
			}
		}, "Liste", 14);
	}

	private JList<?> liste() {
		// The first JScrollPane found depth-first holds the list as its view.
		return (JList<?>) finde(pn, JScrollPane.class).getViewport().getView();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object ostIcon(int index) {
		JList liste = liste();
		// Renders the item without selection and focus; the third child label of the cell holds
		// the icon when there is one, otherwise the method returns null.
		Container zelle = (Container) ((ListCellRenderer) liste.getCellRenderer()).getListCellRendererComponent(liste,
				items.get(index), index, false, false);
		return zelle.getComponentCount() > 2 ? ((JLabel) zelle.getComponent(2)).getIcon() : null;
	}

	@Test
	void l10ListeMitHaken() throws Throwable {
		edt(() -> {
			panel();
			pn.setCheckedItems(new ArrayList<>(List.of(items.get(3), items.get(4))));
			// toString gives the title and the number of checked items: 2 gives "2 Einträge", 1
			// gives "1 Eintrag".
			assertEquals("Liste: 2 Einträge", pn.toString());
			// The first JButton in depth-first order is the button marked "alle" and checks all
			// six items.
			finde(pn, JButton.class).doClick(); // "alle"
			assertEquals(6, pn.getCheckedItemsCount());
			assertTrue(meldungen.contains("auswahl"));
			pn.setAllChecked(false);
			TransferHandler th = liste().getTransferHandler();
			// The transfer handler accepts text that matches an item and rejects any other text.
			assertTrue(th.canImport(new TransferHandler.TransferSupport(liste(), new StringSelection("Sprichwort 5"))));
			assertFalse(th.canImport(new TransferHandler.TransferSupport(liste(), new StringSelection("fremd"))));

			// With 60 items the list must scroll inside the 300x300 frame; the frame is shown so
			// that the visible rectangle is real.
			for (int i = 6; i < 60; i++)
				items.add(new Sprichwort(i, "Sprichwort " + i, false, false));
			pn.setItems(new ArrayList<>(items));
			JFrame frame = new JFrame();
			frame.add(pn);
			frame.setSize(300, 300);
			frame.setVisible(true);
			// Selecting by tooltip text must scroll item 50 into view.
			pn.onToolTipSelection("Sprichwort 50");
			assertTrue(liste().getVisibleRect().contains(liste().getCellBounds(50, 50)), "Eintrag 50 sichtbar");
			frame.dispose();

			// With a null listener, setChecked must still work and the count must still be kept.
			ScrollPaneButtonsAndList<Sprichwort> ohneListener = new ScrollPaneButtonsAndList<>(items, null, "Liste");
			ohneListener.setChecked(items.get(3));
			assertEquals("Liste: 1 Eintrag", ohneListener.toString());
		});
	}

	@Test
	void hakenBleibenBeimEintrag() throws Throwable {
		edt(() -> {
			panel();
			pn.setCheckedItems(new ArrayList<>(List.of(items.get(1), items.get(3), items.get(4))));
			liste().setSelectedIndex(4);
			// Checks stick to items, not to indices: removing the unchecked item 0 keeps 1, 3 and
			// 4 checked.
			pn.remove(items.get(0));
			assertEquals(List.of(items.get(1), items.get(3), items.get(4)), pn.getCheckedItems());
			pn.remove(new ArrayList<>(List.of(items.get(1), items.get(2))));
			assertEquals(List.of(items.get(3), items.get(4)), pn.getCheckedItems());
			// Item 4 moves to a lower index after the removals, and the row selection moves with
			// it.
			assertEquals(items.get(4), pn.getSelectedItem(), "die Zeilenauswahl rückt mit auf");
			meldungen.clear();
			// A copy is iterated because setChecked changes the unchecked list; after the removals
			// only item 5 is left unchecked, so exactly one toggle is reported.
			new ArrayList<>(pn.getUncheckedItems()).forEach(pn::setChecked);
			assertEquals(List.of("Sprichwort 5=true"), meldungen);
			assertEquals(3, pn.getCheckedItemsCount());
			pn.remove(new ArrayList<>(List.of(items.get(3), items.get(4))));
			liste().setSelectedIndex(0);
			// Removing the last item leaves an empty list with no row selected.
			pn.remove(items.get(5));
			assertEquals(-1, liste().getSelectedIndex(), "leere Liste ohne Zeilenauswahl");
		});
	}

	@Test
	void neueListeBehaeltEinstellungen() throws Throwable {
		edt(() -> {
			panel();
			// The 4x4 image only serves as an icon whose identity assertSame checks.
			ImageIcon favorit = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
			pn.setImgFavorit(favorit);
			MouseListener maus = new MouseAdapter() {
			};
			pn.addMouseListener(maus);
			pn.setItems(new ArrayList<>(items));
			// Adding the same listener again after setItems must not register it twice on the new
			// list.
			pn.addMouseListener(maus);
			JList<?> liste = liste();
			assertEquals(ListSelectionModel.SINGLE_SELECTION, liste.getSelectionMode());
			assertSame(favorit, ostIcon(1));
			assertEquals(1, Arrays.stream(liste.getMouseListeners()).filter(m -> m == maus).count());

			// While the panel is disabled, the list must reject a row selection.
			pn.setEnabled(false);
			liste.setSelectedIndex(3);
			assertEquals(-1, liste.getSelectedIndex(), "gesperrt: keine Zeilenauswahl");
			pn.setEnabled(true);
			liste.setSelectedIndex(3);
			assertEquals(3, liste.getSelectedIndex());
			assertSame(favorit, ostIcon(1));
		});
	}

	@Test
	void l18AuswahlDialog() throws Throwable {
		// Tags run from 10 to 40, so the entry at index 2, "Eintrag 3", carries tag 30.
		ArrayList<StringWithTag> eintraege = new ArrayList<>();
		for (int i = 1; i <= 4; i++)
			eintraege.add(new StringWithTag("Eintrag " + i, i * 10));
		for (String knopf : List.of("Auswählen", "Abbrechen")) {
			ScrollPaneList spl = new ScrollPaneList(eintraege, "Bitte wählen");
			// show blocks until the dialog closes, so this timer, firing on the event thread,
			// finds the showing window with a list, stops itself, selects index 2 and clicks the
			// button; when the button is not found it disposes the window so that show returns.
			Timer timer = new Timer(200, e -> {
				for (Window w : Window.getWindows()) {
					JList<?> liste = w.isShowing() ? finde(w, JList.class) : null;
					if (liste != null) {
						((Timer) e.getSource()).stop();
						liste.setSelectedIndex(2);
						JButton b = finde(w, JButton.class, k -> knopf.equals(k.getText()));
						if (b != null)
							b.doClick();
						else
							w.dispose();
					}
				}
			});
			timer.start();
			DialogExt.DialogResult[] ergebnis = new DialogExt.DialogResult[1];
			edt(() -> ergebnis[0] = spl.show(null, null, 10, 10));
			// The timer is stopped here as well in case it never found the dialog.
			timer.stop();
			if (knopf.equals("Auswählen")) {
				assertEquals(DialogExt.DialogResult.OK, ergebnis[0]);
				assertEquals(30, spl.getSelected().getTag());
			} else {
				// After cancelling, getSelected is null even though a row was selected.
				assertEquals(DialogExt.DialogResult.ABBRUCH, ergebnis[0]);
				assertNull(spl.getSelected());
			}
		}
	}
}
