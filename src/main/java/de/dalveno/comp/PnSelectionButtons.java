/*
 * Builds a row of three 30x30 icon buttons that select all entries, select none or invert the
 * selection of either a CheckBoxList or a JTable. Each button's listener reads the list and table
 * fields when clicked, not when built, so a list passed later to setList is used. The list path
 * can also run an optional Command for every entry. Both paths end by notifying the
 * I_SelectionButtons callback, if one was given.
 */
package de.dalveno.comp;

import de.dalveno.comp.CheckListManager.SelectionTyp;
import de.dalveno.tools.Command;
import de.dalveno.tools.Tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PnSelectionButtons extends JPanel {
	private static final long serialVersionUID = -2737691468552622959L;

	/**
	 * Callback run after every button click, once the list or table has been updated.
	 */
	interface I_SelectionButtons { void onSelectionChanged(); }
	final private I_SelectionButtons interf;

	private CheckBoxList list;
	private JTable table;

	public PnSelectionButtons(CheckBoxList list, Command command, I_SelectionButtons interf) {
		super( new FlowLayout(FlowLayout.LEADING, 4, 0) );
		this.list = list;
		this.interf = interf;
		
		add( createSelectionButton("alle", SelectionTyp.ALLE, "select_all.png",       command) );
		add( createSelectionButton("keine", SelectionTyp.KEINE, "select_none.png",      command) );
		add( createSelectionButton("Auswahl umkehren", SelectionTyp.REVERSE, "wiederherstellen.png", command) );
	}

	/**
	 * Table variant: no Command is passed, and list stays null unless setList is called, in which
	 * case a click updates both list and table.
	 */
	public PnSelectionButtons(JTable table, I_SelectionButtons interf) {
		super( new FlowLayout(FlowLayout.LEADING, 4, 0) );
		this.table = table;
		this.interf = interf;

		add( createSelectionButton("alle", SelectionTyp.ALLE, "select_all.png",       null) );
		add( createSelectionButton("keine", SelectionTyp.KEINE, "select_none.png",      null) );
		add( createSelectionButton("Auswahl umkehren", SelectionTyp.REVERSE, "wiederherstellen.png", null) );
	}

	/**
	 * Takes effect on the next click, because the listeners read this field when they run.
	 */
	public void setList(CheckBoxList list) { this.list = list; }

	/**
	 * The tooltip, SelectionTyp and icon file differ per button. The listener handles list and
	 * table independently, so whichever of the two is non-null gets updated.
	 */
	private JButton createSelectionButton(String tooltip, final SelectionTyp typ, String iconName, final Command command) {
		JButton bt = new JButton();
		Dimension dimButtons = new Dimension(30, 30);

		Tools.setButtonIcon(getClass(), bt, iconName);
		bt.setToolTipText(tooltip);
		bt.setPreferredSize(dimButtons);
		bt.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the check states change, command runs for every index from 0 to size-1
				// with that entry's string, whether or not the entry is now checked.
				if (list != null) {
					list.setAllChecked(typ, false);
					if (command != null)
						for (int i=0; i<list.getModel().getSize(); i++)
							command.execute(list.getAsString(i));
				}

				if (table != null)
					switch (typ) {
					case ALLE: table.selectAll(); break;
					case KEINE:
						// The guard keeps removeRowSelectionInterval from being called with the
						// index -1 on an empty table.
						if (table.getRowCount() > 0)
							table.removeRowSelectionInterval(0, table.getRowCount()-1);
						break;
					// Each row is toggled on its own. Example: with rows 0 and 2 of three
					// selected, only row 1 is selected afterwards.
					case REVERSE:
						for (int i=0; i<table.getRowCount(); i++)
							if (table.isRowSelected(i))
								table.removeRowSelectionInterval(i, i);
							else table.addRowSelectionInterval(i, i);
						break;
					}

				if (interf != null)
					interf.onSelectionChanged();
			}
		} );

		return bt;
	}

	/**
	 * Disabling the panel alone would leave the child buttons clickable, so each one is switched
	 * first.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		Component[] components = getComponents();
		for (int i=0; i<components.length; i++)
			components[i].setEnabled(enabled);
		
		super.setEnabled(enabled);
	}
	
}
