package de.dalveno.tools;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Zellen-Renderer mit einstellbarer Schriftgröße für {@link ResizableTable}; bei einer Änderung werden die
 * Zeilenhöhe der zuletzt gezeichneten Tabelle angepasst und die Tabelle neu gezeichnet.
 */
public class ResizeableRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private int fontsize = ResizableTable.DEFAULT_FONTSIZE;
	private JTable table;

	@Override
	public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
		c.setFont(aTable.getFont().deriveFont((float) fontsize));
		if (table != aTable) {
			table = aTable;
			anpassen();
		}
		return c;
	}

	public void setFontsize(int size) {
		fontsize = size;
		anpassen();
	}

	public void resetFontsize() {
		setFontsize(ResizableTable.DEFAULT_FONTSIZE);
	}

	public int getFontsize() {
		return fontsize;
	}

	// Zeilenhöhe an die Schrift anpassen und neu zeichnen
	private void anpassen() {
		if (table != null) {
			int height = table.getFontMetrics(table.getFont().deriveFont((float) fontsize)).getHeight() + 2;
			if (table.getRowHeight() != height) {
				table.setRowHeight(height);
			}
			table.repaint();
		}
	}
}
