/*
 * Puts a HistoryComboBox and a delete button side by side in a left-aligned panel and hands that
 * panel to LabelledEditAbstract as its edit component, with the label above it. Instances come
 * only from create, which builds the combo box, the icon button whose action opens the combo box's
 * delete dialog, and the panel. The other methods forward to the wrapped combo box.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class LabelledHistoryComboBox extends LabelledEditAbstract {

	private static final long serialVersionUID = 1249551387111559553L;
	private static final String ICON_DELETE = "ic_menu_delete 16.png";
	//---------------------------------------------------------------------
	HistoryComboBox historyComboBox;
	//---------------------------------------------------------------------
	private LabelledHistoryComboBox(String s, JPanel pn, HistoryComboBox historyComboBox, int width, int height, LabelledEditChangeListener interf, Boolean... markChanged) {

		super(s, pn, Position.TEXT_TOP, width, height, 0, interf, markChanged);
		this.historyComboBox = historyComboBox;
	}
	//---------------------------------------------------------------------
	/**
	 * Creates a history combo box with a button for deleting entries from the history.
	 * @param s the label text
	 * @param frame the owner frame
	 * @param width the width of the combo box
	 * @param interf optional history callbacks
	 * @return the new component
	 */
	public static LabelledHistoryComboBox create(String s, JFrame frame, int width, HistoryComboBox.I_HistoryComboBox... interf) {

		JPanel pn = new JPanel(new FlowLayout(FlowLayout.LEFT));

        final HistoryComboBox historyComboBox = new HistoryComboBox(frame, interf);
        // The combo box gets the requested width, while the surrounding labelled edit is given
        // width + 80 below to leave room for the delete button, so 200 becomes 280.
        historyComboBox.setWidth(width);
        
		 // Empty text plus an icon, so the button shows the icon only; the tooltip set next
		 // carries the description.
		 Action actionDeleteAusHistory = new AbstractAction("", Tools.getImageIcon(LabelledHistoryComboBox.class, ICON_DELETE)) {
			 
				private static final long serialVersionUID = 4230210555731411978L;
	            public void actionPerformed(ActionEvent e) {
                    // historyComboBox is final so the anonymous action can capture it; clicking
                    // opens the same dialog as showDeleteDialog.
                    historyComboBox.showDeleteDialog();
	            } 
		 };	
		 actionDeleteAusHistory.putValue(Action.SHORT_DESCRIPTION, "Begriff aus History löschen");
		 JButton bt = new JButton(actionDeleteAusHistory);        
        
        pn.add(historyComboBox);
        pn.add(bt);
        
        // Passes height 0, a null change listener and no markChanged flag; the constructor places
        // the label above the panel with Position.TEXT_TOP.
        return new LabelledHistoryComboBox(s, pn, historyComboBox, 
        		width + 80, 0, null);
	}
	//---------------------------------------------------------------------
	public void add(ArrayList<String> items) {
		historyComboBox.add(items);
	}
	//---------------------------------------------------------------------
	public void setFilterAlphaAndBlank() {
		historyComboBox.setFilterAlphaAndBlank();
	}
	//---------------------------------------------------------------------
	public void setFilterAlphaAndBlankUpperCase() {
		historyComboBox.setFilterAlphaAndBlankUpperCase();
	}
	//---------------------------------------------------------------------
	public ArrayList<String> getItems() {
		return historyComboBox.getItems();
	}
	//---------------------------------------------------------------------
	public String getText() {
		return historyComboBox.getText();
	}

	//---------------------------------------------------------------------
	/**
	 * add a listener to the wrapped comboBox
	 * @param listener the new listener to add
	 */
	public void addItemListener(ItemListener listener) {
		historyComboBox.addItemListener(listener);
	}
	//---------------------------------------------------------------------
	public void showDeleteDialog() {
		historyComboBox.showDeleteDialog();
	}
	//---------------------------------------------------------------------
	public JTextComponent getEditor() {
		return historyComboBox.getTextEditor();
	}
	//---------------------------------------------------------------------
}
