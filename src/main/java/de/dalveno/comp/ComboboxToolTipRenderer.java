package de.dalveno.comp;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer fuer eine JComboBox, der jedem Eintrag einen eigenen Tooltip gibt. Die Reihenfolge der
 * Tooltips entspricht der Reihenfolge der Eintraege.
 */
public class ComboboxToolTipRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	private List<String> tooltips = new ArrayList<>();

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (index >= 0 && index < tooltips.size())
			list.setToolTipText(tooltips.get(index));
		return comp;
	}

	public void setTooltips(List<String> tooltips) {
		this.tooltips = tooltips;
	}
}
