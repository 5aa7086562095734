package de.dalveno.tools;

import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Scrollen einer JTable zu einer Zeile.
 */
public final class JTableScrolling {
	private JTableScrolling() {
	}

	// Zeile sichtbar machen
	public static void makeRowVisible(JTable t, int row) {
		t.scrollRectToVisible(t.getCellRect(row, 0, true));
	}

	// Zeile senkrecht in die Mitte des sichtbaren Ausschnitts scrollen
	public static void centerRow(JTable t, int row) {
		Rectangle r = t.getCellRect(row, 0, true);
		Scrolling.centerVertically(t, r.y, r.y + r.height, false);
	}
}
