/*
 * Shows a PanelRadioGroup built from tagged strings as a labelled edit, whose text is the selected
 * button's action command. The baseline selection is kept in orgRadioButtonName, taken in init or
 * setInitialRadioGroupByTag, and the field counts as changed whenever the current selection
 * differs from it. User clicks go through RadioGroupActionListener, which records an undo step
 * when undoable; programmatic selection switches that listener off.
 */
package de.dalveno.comp;

import de.dalveno.tools.Outp;
import de.dalveno.tools.StringWithTag;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;

public class LabelledRadioGroup extends LabelledEditAbstract {

	private static final long serialVersionUID = 1L;

	private final PanelRadioGroup panelRadioGroup;
	private Undoer.UndoableLabelledEdit undoableRG;
	private String orgRadioButtonName;
	//---------------------------------------------------------------------
	public LabelledRadioGroup(String s, ArrayList<StringWithTag> items) {

		super(s);

		panelRadioGroup = new PanelRadioGroup(items);
		// The inherited allListener field must point at this listener, because
		// setInitialRadioGroupByTag switches it off and on around programmatic selection.
		panelRadioGroup.addActionListener(allListener = new RadioGroupActionListener());
		withComp(panelRadioGroup);
	}
	//---------------------------------------------------------------------
	@Override
	public LabelledEditAbstract init() {
		super.init();
		// Without an initial selection the default button is the baseline. It is taken here,
		// where unDoer is known, so a first click is kept and can be undone.
		orgRadioButtonName = panelRadioGroup.getSelectedActionCommand();
		if (unDoer != null) undoableRG = unDoer.getUndoableLabelledEdit(this);
		isValid = true;
		return this;
	}
	//---------------------------------------------------------------------
	class RadioGroupActionListener extends AllListener {

		public void actionPerformed(ActionEvent e) {

			if (!isActive()) return;

			super.actionPerformed(e);

			if (e.getSource() instanceof AbstractButton) {

				String aktActionCommand = ((AbstractButton) e.getSource()).getActionCommand(); 
				Outp.sysOut("RadioGroupActionListener.actionPerformed aktActionCommand: " + aktActionCommand);
	
	            // An undo step is recorded before the change state is updated, using the undoable
	            // fetched in init or setInitialRadioGroupByTag.
	            if (isUnDoable()) unDoer.add(undoableRG);
		
				checkChanged(!aktActionCommand.equals(orgRadioButtonName));			
			}
		}
    }
	//---------------------------------------------------------------------
    protected void checkChanged(Boolean... hasChanged) {
        super.checkChanged(!panelRadioGroup.getSelectedActionCommand().equals(orgRadioButtonName));
    }
	//---------------------------------------------------------------------
	public void setInitialRadioGroupByTag(long tag) {
		
		String selectedRadioButtonName = panelRadioGroup.getRadioGroupStringByTag(tag);

		orgRadioButtonName = selectedRadioButtonName;
		
		AbstractButton selButton = panelRadioGroup.buttonByName(selectedRadioButtonName);
		
		// If the tag maps to no button, the baseline is still replaced but the visible selection
		// stays as it was.
		if (selButton != null) {
            mark(false);
            allListener.setActive(false);
			panelRadioGroup.setSelected(selButton);
			allListener.setActive(true);
		}
		getUndoable();
		isValid = true;
	}
	//---------------------------------------------------------------------
	private void getUndoable() {
		
		try {
			if (unDoer != null)
				undoableRG = unDoer.getUndoableLabelledEdit(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	//----------------------------------------------------------------------
	public int getIDFromRadioGroup() {
		return panelRadioGroup.getID();
	}
	//----------------------------------------------------------------------
	public PanelRadioGroup getPanelRadioGroup() {
		return panelRadioGroup;
	}
	//----------------------------------------------------------------------
	@Override
	public String getText() {
		return panelRadioGroup.getSelectedActionCommand();
	}
}
