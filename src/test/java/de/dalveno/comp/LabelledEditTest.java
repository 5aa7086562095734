/*
 * Exercises the labelled edit components on the event thread through one shared Beobachter, which
 * supplies the Undoer and records the last check string, error message and numeric value that an
 * edit reports. Most tests build their edits through mit, which attaches that listener, turns on
 * change marking and calls init before any initial text is set. The tests then drive the Swing
 * models and documents directly and assert change flags, label markup, restriction messages and
 * the order of undo and redo. The tests built without a listener also check that setting initial
 * values writes nothing to System.err.
 */
package de.dalveno.comp;

import static de.dalveno.comp.CompTestHilfe.edt;
import static de.dalveno.comp.CompTestHilfe.fehlerAusgabe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import de.dalveno.comp.CompTestHilfe.Beobachter;
import de.dalveno.tools.StringWithTag;
import de.dalveno.tools.StringWithTagExt;

/**
 * Job L14 (Labelled edits: Änderungsmarken, Restriktionen, Undo/Redo, Gruppen) und L16 (Datumswähler).
 */
class LabelledEditTest {
	/**
	 * JUnit Jupiter creates a new test instance for each test method, so each test gets its own
	 * listener and its own undo history.
	 */
	private final Beobachter beobachter = new Beobachter();

	/**
	 * Returns the edit with its own static type, so callers need no cast; init runs only after the
	 * listener and change marking are set.
	 */
	private <T extends LabelledEditAbstract> T mit(T edit) {
		edit.withListener(beobachter).withMarkChanged(true).init();
		return edit;
	}

	@Test
	void l14EditsInGruppe() throws Throwable {
		edt(() -> {
			LabelledEdit name = mit(new LabelledEdit("Name"));
			LabelledIntegerTextField anzahl = mit(new LabelledIntegerTextField("Anzahl"));
			name.setInitialText("Max");
			anzahl.setInitialText("3");
			anzahl.setRestriction(1, 10, false);
			LabelledEditGroup gruppe = new LabelledEditGroup();
			gruppe.add(name);
			gruppe.add(anzahl);
			gruppe.createKeyStrokes();
			// createKeyStrokes must give the two labels different mnemonics.
			assertNotEquals(name.getLabel().getDisplayedMnemonic(), anzahl.getLabel().getDisplayedMnemonic());
			assertFalse(gruppe.isChanged());

			// Inserting "i" at offset 3 appends to "Max", which gives "Maxi" and sets the change
			// flag.
			name.getTextField().getDocument().insertString(3, "i", null);
			assertTrue(name.isChanged());
			// A change marking shows up as markup in the label text that contains "blue".
			assertTrue(name.getLabel().getText().contains("blue"), "Änderung markiert");
			// "11" lies outside the range 1 to 10, so the group reports an error and the check
			// string carries the range message.
			anzahl.getTextField().setText("11");
			assertTrue(gruppe.hasErrors());
			assertEquals("muß zwischen 1 und 10 liegen!", beobachter.checkString);

			// Undo runs in reverse order, so the third undo reaches the name field's insertion,
			// the edit made first; the redo that follows restores only that insertion.
			beobachter.undoer.doUndo();
			beobachter.undoer.doUndo();
			beobachter.undoer.doUndo();
			assertEquals("Max", name.getText());
			assertFalse(name.isChanged());
			beobachter.undoer.doRedo();
			assertEquals("Maxi", name.getText());

			// resetChanged on the group clears every mark, and the label falls back to the plain
			// text "Name".
			gruppe.resetChanged();
			assertFalse(gruppe.isChanged());
			assertEquals("Name", name.getLabel().getText());
		});
	}

	@Test
	void restriktionOhneFormat() throws Throwable {
		edt(() -> {
			// Built without mit, so change marking stays off and only the listener is attached.
			LabelledEdit zahl = (LabelledEdit) new LabelledEdit("Zahl").withListener(beobachter).init();
			zahl.setInitialText("5");
			zahl.setRestriction(1, 10, false);
			// Each case pairs an input with the expected check string; an empty expected string
			// means the input is valid.
			String[][] faelle = { { "50", "muß zwischen 1 und 10 liegen!" }, { "7", "" }, { "", "darf nicht leer sein!" },
					{ "0", "muß größer als 0 sein!" }, { "x", "ungültiger Wert!" } };
			zahl.getTextField().setText("7");
			assertEquals(7, beobachter.wert);
			for (String[] fall : faelle) {
				zahl.getTextField().setText(fall[0]);
				assertEquals(fall[1], beobachter.checkString, fall[0]);
				// fehler keeps the last message, so it is only compared for the inputs that fail.
				if (!fall[1].isEmpty())
					assertEquals(fall[1], beobachter.fehler, fall[0]);
				assertEquals(!fall[1].isEmpty(), zahl.hasError(), fall[0]);
			}
			// A null bound leaves that side open and switches the message: with lower bound 5,
			// input "3" gives "muß mindestens 5 sein!".
			zahl.setRestriction(5, null, false);
			zahl.getTextField().setText("3");
			assertEquals("muß mindestens 5 sein!", beobachter.checkString);
			// With true as the third argument an empty field is accepted, which the assertion
			// after "" confirms.
			zahl.setRestriction(null, 10, true);
			zahl.getTextField().setText("12");
			assertEquals("darf höchstens 10 sein!", beobachter.checkString);
			zahl.getTextField().setText("");
			assertFalse(zahl.hasError(), "leer erlaubt");
		});
	}

	@Test
	void aenderungsmarken() throws Throwable {
		edt(() -> {
			LabelledEdit edit = mit(new LabelledEdit("Text"));
			// setInitialText sets the baseline that later text is compared with.
			edit.setInitialText("alt");
			assertFalse(edit.isChanged(), "setInitialText ist keine Änderung");
			edit.getTextField().setText("neu");
			assertTrue(edit.isChanged());
			edit.getTextField().setText("alt");
			assertFalse(edit.isChanged(), "zurück zum Ausgangstext");
			edit.getTextField().setText("neu");
			// resetChanged takes the current "neu" as the new baseline, so returning to "alt" now
			// counts as a change.
			edit.resetChanged();
			edit.getTextField().setText("alt");
			assertTrue(edit.isChanged(), "resetChanged setzt den neuen Ausgangstext");

			// This constructor takes the width and the listener; the test expects the preferred
			// width to be 80 and the label to be marked after a change.
			LabelledNumberTextField betrag = new LabelledNumberTextField("Betrag", 80, beobachter);
			betrag.init();
			betrag.setInitialText("1");
			betrag.getTextField().setText("2");
			assertTrue(betrag.getLabel().getText().contains("blue"), "Breite/Listener/Markierung übernommen");
			assertEquals(80, betrag.getTextField().getPreferredSize().width);
		});
	}

	@Test
	void undoRedoDerAuswahlfelder() throws Throwable {
		edt(() -> {
			Undoer undoer = beobachter.undoer;
			LabelledCheckBox box = mit(new LabelledCheckBox("Aktiv"));
			// From an unchecked box, three clicks give true, false, true; three undos must then
			// give false, true, false, which shows that the first click was recorded too.
			for (int i = 0; i < 3; i++)
				box.getCheckBox().doClick();
			List<Boolean> zustaende = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				undoer.doUndo();
				zustaende.add(box.isSelected());
			}
			assertEquals(List.of(false, true, false), zustaende, "schon die erste Änderung ist rückgängig zu machen");
			assertFalse(box.isChanged());

			ArrayList<StringWithTagExt> items = new ArrayList<>();
			for (int i = 1; i <= 3; i++)
				items.add(new StringWithTagExt("w" + i, i));
			LabelledComboBox<?> combo = mit(new LabelledComboBox<>("Wahl", items));
			combo.setInitialComboBoxByTag(1);
			// The undo history is restarted after the initial selection; the following steps
			// expect one undo to return to w1.
			undoer.restart();
			combo.getComboBox().setSelectedIndex(1);
			undoer.doUndo();
			assertEquals("w1", combo.getText());
			undoer.doRedo();
			assertEquals("w2", combo.getText());
			combo.getComboBox().setSelectedIndex(2);
			assertTrue(combo.isChanged());
			// A selection made after a redo is recorded again, so this undo returns to w2.
			undoer.doUndo();
			assertEquals("w2", combo.getText(), "nach Redo wird die nächste Auswahl wieder aufgezeichnet");
			combo.getComboBox().setSelectedIndex(0);
			// A fresh selection after an undo must disable the redo action.
			assertFalse(undoer.getActionRedo().isEnabled(), "eine neue Auswahl verwirft das Wiederherstellen");

			ArrayList<StringWithTag> knoepfe = new ArrayList<>();
			knoepfe.add(new StringWithTag("rot", 1));
			knoepfe.add(new StringWithTag("grün", 2));
			LabelledRadioGroup farbe = mit(new LabelledRadioGroup("Farbe", knoepfe));
			((AbstractButton) farbe.getPanelRadioGroup().getComponent(1)).doClick();
			assertEquals("grün", farbe.getText(), "der erste Klick bleibt");
			assertTrue(farbe.isChanged());
			undoer.doUndo();
			assertEquals("rot", farbe.getText());
			assertFalse(farbe.isChanged());

			// Built without a listener and thus without an Undoer; the initial setters must print
			// nothing to System.err and must still select tag 2.
			LabelledComboBox<?> comboOhne = (LabelledComboBox<?>) new LabelledComboBox<>("Wahl", items).init();
			LabelledRadioGroup farbeOhne = (LabelledRadioGroup) new LabelledRadioGroup("Farbe", knoepfe).init();
			assertEquals("", fehlerAusgabe(() -> {
				comboOhne.setInitialComboBoxByTag(2);
				farbeOhne.setInitialRadioGroupByTag(2);
			}), "ohne Undoer");
			assertEquals("w2", comboOhne.getText());
			assertEquals("grün", farbeOhne.getText());
		});
	}

	@Test
	void l16Datumswaehler() throws Throwable {
		edt(() -> {
			LabelledDatePicker ohne = (LabelledDatePicker) new LabelledDatePicker("Datum").withMarkChanged(true).init();
			ohne.getDatePicker().setDate(LocalDate.of(2024, 3, 15));
			// The model takes a zero-based month, so month 3 on day 20 shows as "20.04" in the
			// text.
			ohne.getDatePicker().getModel().setDate(2024, 3, 20);
			assertEquals("20.04.2024", ohne.getText());
			// An emptied picker returns null from getText, not an empty string.
			ohne.getDatePicker().setEmpty();
			assertNull(ohne.getText());
			assertEquals("", fehlerAusgabe(() -> ohne.setInitialDate(LocalDate.of(2024, 3, 15))), "ohne Undoer");

			LabelledDatePicker datum = mit(new LabelledDatePicker("Datum"));
			datum.setInitialDate(LocalDate.of(2024, 3, 15));
			// Changing the day within the initial month marks the edit; one undo restores the
			// initial date and clears the mark.
			datum.getDatePicker().getModel().setDate(2024, 3, 21);
			assertTrue(datum.isChanged());
			beobachter.undoer.doUndo();
			assertEquals("15.03.2024", datum.getText());
			assertFalse(datum.isChanged());
		});
	}
}
