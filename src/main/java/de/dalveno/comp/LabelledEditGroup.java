/*
 * Collects the Swing components of a form in insertion order and answers questions over the whole
 * set: whether any field has an error, whether any has changed, and resetting the changed state.
 * Only elements that are LabelledEditAbstract take part in these checks; other components are kept
 * but skipped. Key strokes are built by a KeyStrokeManager created on the first call and reused
 * afterwards.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.util.ArrayList;

import javax.swing.JComponent;

public class LabelledEditGroup {
	
	/**
	 * Order matters: it is the order handed to the key stroke manager, so add(pos, comp) changes
	 * where a field falls in that sequence.
	 */
	private final ArrayList<JComponent> comps;

	private KeyStrokeManager keyStrokeManager;

	//--------------------------------------------------------------------
	public LabelledEditGroup() {
		comps = new ArrayList<JComponent>();
	}
	//--------------------------------------------------------------------
	public void add(JComponent comp) {
        Tools.requireNotNullParam(comp, "comp", this.getClass());
		comps.add(comp);
	}
	//--------------------------------------------------------------------
	public void add(int pos, JComponent comp) {
        Tools.requireNotNullParam(comp, "comp", this.getClass());
		comps.add(pos, comp);
	}

    //--------------------------------------------------------------------
    public ArrayList<JComponent> getComps() {
        // Returns the live list, so callers adding or removing here change the group itself.
        return comps;
    }
	//--------------------------------------------------------------------
	public void resetChanged() {
		for (JComponent comp : comps) {
			if (comp instanceof LabelledEditAbstract) ((LabelledEditAbstract)comp).resetChanged();
		}
	}
	//--------------------------------------------------------------------
	public void createKeyStrokes() {
		if (keyStrokeManager == null) keyStrokeManager = new KeyStrokeManager();
		keyStrokeManager.createKeyStrokes(comps);
	}	
	//---------------------------------------------------------------------
	public boolean hasErrors() {

		boolean retVal = false;
		for (JComponent comp : comps) {

			if (!(comp instanceof LabelledEditAbstract)) continue;
			
			// Stops at the first field reporting an error and prints its label to standard error;
			// later fields are not asked.
			retVal = retVal || ((LabelledEditAbstract) comp).hasError();
			
			if (retVal) {
				System.err.println(((LabelledEditAbstract) comp).getLabelText() + " hasErrors");
				break;
			}
		}
		return retVal;
	}
	//---------------------------------------------------------------------
	public boolean isChanged() {

		boolean retVal = false;
		for (JComponent comp : comps) {
			if (!(comp instanceof LabelledEditAbstract)) continue;				
			LabelledEditAbstract lEd = (LabelledEditAbstract) comp;
			retVal = retVal || lEd.isChanged();
			if (retVal) break;
		}
		return retVal;
	}
	//--------------------------------------------------------------------
}
