package de.dalveno.comp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Renderer fuer eine JComboBox, der unter den angegebenen Eintraegen eine Trennlinie zeichnet. Das
 * Zeichnen selbst uebernimmt der uebergebene Renderer (z.B. ComboboxToolTipRenderer mit Tooltips).
 */
public class ComboSeparatorsRenderer implements ListCellRenderer<String> {

	private final ListCellRenderer<? super String> delegate;
	private final List<String> itemsWithSeparatorBelow;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JSeparator separator = new JSeparator();

	public ComboSeparatorsRenderer(ListCellRenderer<? super String> delegate, String... itemsWithSeparatorBelow) {
		this.delegate = delegate;
		this.itemsWithSeparatorBelow = Arrays.asList(itemsWithSeparatorBelow);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Component comp = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// In der geschlossenen Combo (index -1) keine Trennlinie
		if (index < 0 || !itemsWithSeparatorBelow.contains(value))
			return comp;
		panel.removeAll();
		panel.add(comp, BorderLayout.CENTER);
		panel.add(separator, BorderLayout.SOUTH);
		return panel;
	}
}
