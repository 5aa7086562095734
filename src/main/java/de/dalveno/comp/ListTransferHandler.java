/*
 * Accepts dropped strings on lists without exporting anything; on a CheckBoxList a drop checks the
 * entry whose text matches instead of inserting data. canImport stores the string, list and index
 * in fields, and importData acts on what the latest canImport stored.
 */
package de.dalveno.comp;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class ListTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -3722433914064745125L;
	
	private String data;
	private int index;
	private CheckBoxList chBList;
	
	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		
        if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
        
	    Transferable t = info.getTransferable();
	    
	    try {
	        data = (String)t.getTransferData(DataFlavor.stringFlavor);
	        JList<?> list = (JList<?>)info.getComponent();
	        
	        if (list instanceof CheckBoxList) {

	        	chBList = (CheckBoxList)list;
	        	index = chBList.getIndexOf(data);	    
	        	// Only strings already present in the check box list can be dropped; unknown text
	        	// is refused.
	        	if (index > -1) {
	        		return true;
	        	} else {
	        		return false;
	        	}
	        } else {
	        	return true;
	        }
	    } catch (Exception e) {
	    	return false;
	    }
    }
	
	@Override
	public int getSourceActions(JComponent c) {
		return NONE;
	}

	public boolean importData(TransferHandler.TransferSupport info) {
	    
		if (!info.isDrop()) {
	        return false;
	    }

	    if (chBList != null) {

	    	chBList.setChecked(index);
	    }
	    // Returns false even after checking the entry, so nothing counts as imported.
	    return false;
   	}
}
